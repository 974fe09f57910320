/*
 * Holds a log tag string visible only inside this file.
 */
package app.ad.intercept

private const val TAG = "AdShowInterceptor"
