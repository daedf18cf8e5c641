/*
 * Sends one HTTP request to a URL and returns the whole response body as a UTF-8 string. With POST
 * it first writes the pairs as a form-encoded body; any other method value sends no body. The
 * connection is disconnected in a finally block, whether reading succeeds or throws.
 */
package com.velvimex.secinto.qparkswebview.API;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a request to the server and returns the body of its response.
 */
public class ServiceHandler {

    /**
     * Only this value makes makeServiceCall write a body. Any other number leaves
     * HttpURLConnection at its default GET, and the params are ignored.
     */
    public final static int POST = 2;

    /**
     * With method POST the pairs are sent form-encoded in UTF-8. A failed connection throws
     * IOException.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (method == POST) {
                StringBuilder body = new StringBuilder();
                for (NameValuePair pair : params) {
                    // Puts an '&' only between pairs, so the pairs a=1 and b=2 give "a=1&b=2". An
                    // empty list still sends a POST, with an empty body.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Encoding each name and value keeps a '&' or '=' inside a value from
                    // splitting the body. For example, "a&b" is written as a%26b.
                    body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                // Must be set before getOutputStream, which otherwise throws ProtocolException.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an error status, HttpURLConnection throws IOException here, so the caller gets
            // an exception and never the body of the error.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            // Decodes all bytes at once after the loop. A multi-byte character split across two
            // 4096-byte reads is therefore not broken.
            return response.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
