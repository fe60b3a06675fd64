/*
 * Performs one blocking HTTP GET with the configured user agent and 8-second connect and read
 * timeouts, and returns the whole response body decoded as UTF-8. A non-2xx status gives an empty
 * string, and an IOException is logged with the URL and also gives an empty string.
 */
package com.synolix.mytotaltv.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    // The body of a GET; "" when the server refuses or does not answer
    public String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are in milliseconds; an exceeded one surfaces as an IOException, which
            // the outer catch turns into "".
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("User-Agent", Config.userAgent);
            try {
                // Integer division keeps the status class: 200 to 299 give 2 and go on, while 404
                // gives 4 and returns "" without reading a body.
                if (connection.getResponseCode() / 100 != 2) {
                    return "";
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; chunks are collected as
                // raw bytes, so a multi-byte character split between chunks is decoded whole at
                // the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                // Runs after either return, and after a failed read before the outer catch, so the
                // connection is released in each of those cases.
                connection.disconnect();
            }
        } catch (IOException e) {
            AppLog.log("HttpFetcher " + url + " - " + e);
            return "";
        }
    }
}
