/*
 * Sends blocking HTTP GET and form-encoded POST requests through the Apache client and returns the
 * response body as a string. httpGet decodes the body with the charset from the Content-Type
 * header, falling back to UTF-8, and joins lines with no separator. httpPost reads the body as
 * UTF-8 and puts a newline after each line. Each call builds its own client and shuts its
 * connection manager down in finally, and any failure yields an empty string instead of an
 * exception.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
    /**
     * Reads the stream line by line and appends "\n" to each line, so a body "a\r\nb" becomes
     * "a\nb\n". An IOException stops reading and returns what was collected so far, and the stream
     * is closed either way.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r;
        try {
            r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String httpGet(String url) {
        // creates a standard HTTP request
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
        // disable expect-continue
        httpParameters.setBooleanParameter("http.protocol.expect-continue", false);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = client.execute(request);
            // Anything thrown while executing or reading is caught below and becomes "", including
            // the IllegalArgumentException from getCharset when the response has no entity.
            return readResponse(response);
        } catch (Exception e) {
            return "";
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Line terminators are dropped, so a body "a\nb" comes back as "ab".
     */
    private static final String readResponse(HttpResponse response) throws Exception {
        String charset = getCharset(response.getEntity());
        InputStream is = response.getEntity().getContent();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, charset));
        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }

        is.close();
        return sb.toString();
    }

    /**
     * Takes the charset parameter of the first Content-Type element, so "text/html;
     * charset=ISO-8859-1" gives "ISO-8859-1". It falls back to UTF-8 when the header, the element
     * or the parameter is missing or empty.
     */
    private static String getCharset(final HttpEntity entity) throws ParseException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        String charsetName = "";
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();

            if (values.length > 0) {
                NameValuePair param = values[0].getParameterByName("charset");
                if (param != null) {
                    charsetName = param.getValue();
                }
            }
        }
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }

        return charsetName;
    }

    public static String httpPost(String url, List<NameValuePair> nameValuePairs) {
        String responseString = "";

        // This client is built with default parameters, so the HTTP version and content charset
        // set in httpGet do not apply here.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            // A null or empty list sends the POST with no body.
            if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
            HttpResponse response = httpClient.execute(httpPost);

            InputStream content = response.getEntity().getContent();
            responseString = readStream(content);
            content.close();
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // After any exception, including a response without an entity, this is still the initial
        // empty string.
        return responseString;
    }
}
