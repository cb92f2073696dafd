// Stand-in for the UpYun upload SDK (com.upyun): only the app's old v1 screens use it. An upload sends
// the picture's bytes, on a worker thread, to the upload service named by the system property
// "upyun.upload.url" (the stub server's /stub/upyun), which keeps them and answers the picture's URL.
// The outcome reaches the callers through the broadcast they listen for; without the property, an
// unreadable file or a failed request, the upload reports failure.
package com.upyun;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpYunApi {

    public static void upLoadImage(final Context context, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = upload(path);
                Intent intent = new Intent("com.telrelia.fishing_intent_upload_youpai_finish");
                intent.putExtra("com.telrelia.extra_success", url != null);
                if (url != null) {
                    intent.putExtra("com.telrelia.extra_pic_url", url);
                }
                context.sendBroadcast(intent);
            }
        }, "UpYun").start();
    }

    private static String upload(String path) {
        String service = System.getProperty("upyun.upload.url");
        if (service == null || path == null) {
            return null;
        }
        try {
            File file = new File(path);
            byte[] bytes = read(new FileInputStream(file));
            HttpURLConnection conn = (HttpURLConnection) new URL(service + "/"
                    + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
                JSONObject reply = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
                return reply.optInt("code") == 200 ? reply.getString("url") : null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
