package com.dradetor.mobile.hospital.binkun.Library.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a request to the hospital server and returns the reply text. When the system property
 * binkun.server is set (e.g. http://127.0.0.1:41234), it replaces the URL's scheme, host and port.
 */
public class NetworkHelper {

    // sends the body as the form field of that name
    public static String postFHC(String url, String field, String body) throws IOException {
        String form = field + "=" + URLEncoder.encode(body, "UTF-8");
        return post(url, "application/x-www-form-urlencoded; charset=UTF-8", form);
    }

    // sends the body as is
    public static String postFHC(String url, String body) throws IOException {
        return post(url, "text/plain; charset=UTF-8", body);
    }

    private static String post(String url, String contentType, String body) throws IOException {
        URL u = new URL(url);
        String server = System.getProperty("binkun.server");
        if (server != null && server.length() > 0) {
            u = new URL(server + u.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
