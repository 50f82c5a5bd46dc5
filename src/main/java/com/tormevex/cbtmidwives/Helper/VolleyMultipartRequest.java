/*
 * Builds a multipart/form-data body for Volley by hand. getBody first writes a text part for each
 * entry of getParams, then a file part for each entry of getByteData, and ends with the closing
 * boundary. Subclasses supply the parts by overriding those two methods. getBodyContentType and
 * getBody read the same boundary field, so the header names the delimiter the body actually uses.
 * The reply is not decoded here: parseNetworkResponse passes the whole NetworkResponse on, and
 * deliverResponse hands it to the listener given at construction.
 */
package com.tormevex.cbtmidwives.Helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley request that sends getParams as text parts and getByteData as file parts of one
 * multipart/form-data body, and hands back the raw reply.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Fixed once per request object from the clock, as "volley-" followed by the millisecond
     * count. The header and the body both read this one field, so they always agree.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The default null is taken by getBody to mean there are no file parts; subclasses override
     * this to attach files.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Every part is written into memory, so the whole body, file bytes included, is held at
        // once before it is returned.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A text part is the boundary line, a Content-Disposition header with the
                    // field name, a blank line, the value, and then CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // A file part also carries the filename and its own Content-Type before the
                    // blank line. Its raw bytes follow, and a CRLF ends the part.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    body.write(part.content);
                    write(body, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by two dashes. It is written even
            // when neither map has any entries.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Each string piece is encoded as UTF-8, and file bytes are appended as they are.
        out.write(text.getBytes(UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The NetworkResponse itself is the result, so the listener gets the status code, headers
        // and raw bytes and decodes them itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part. getBody reads the file name, bytes and MIME type directly from these fields.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
