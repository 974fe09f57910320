/*
 * Generic response carrying source, status code, typed body, URL and header map.
 */
package app.imageload;

import java.util.Map;

public interface Response2<T> {

    ResponseSource getSource();

    int getCode();

    T getBody();
    String getUrl();

    Map<String, String> getHeaders();
}
