/*
 * Describes a source reachable both as a URL and as a File.
 */
package app.imageload.source;

import java.io.File;

public interface Source {

    String getUrl();

    File getFile();
}
