// Stand-in for the afinal HTTP library (net.tsz.afinal.http.AjaxParams): the request's string
// parameters, sent as a form body (POST) or a query string (GET), UTF-8 URL-encoded.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    /** A null key or value is left out, as the library does. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** "k1=v1&k2=v2" in insertion order, each part URL-encoded as UTF-8. */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
