// Stand-in for the map vendors' reverse-geocoding web service that the AMap and Baidu SDKs call:
// asks the project's stub server (/stub/regeo under the URL in the system property "telrelia.api")
// for the address at a point. Blocking; call it off the main thread. Null when no server is set,
// it can't be reached or it finds nothing.
package geocoding;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ReverseGeocoding {

    /** The address found: province, city, district and the whole address line. */
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    private ReverseGeocoding(JSONObject data) {
        province = data.optString("province");
        city = data.optString("city");
        district = data.optString("district");
        address = data.optString("address");
    }

    public static ReverseGeocoding lookUp(double latitude, double longitude) {
        String base = System.getProperty("telrelia.api");
        if (base == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/stub/regeo?lat=" + latitude + "&lng="
                    + longitude).openConnection();
            try {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
                return reply.optInt("status", 1) == 0 ? new ReverseGeocoding(reply.getJSONObject("data")) : null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
