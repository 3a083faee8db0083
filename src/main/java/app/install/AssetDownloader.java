/*
 * Streams a URL to dir/fileName on a new thread for each call and reports the outcome to the game
 * as one JSON string. The JSON holds id and url, then either state 0 with the absolute path, or
 * state 1 with the exception text after the partial file is deleted. Any non-2xx status counts as
 * a failure, so an error page is not saved as the file.
 */
package app.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.NativeBridge;

/**
 * Downloads a file off the main thread and reports to the game as "yx4": state 0 with the path, or
 * state 1 with the error.
 */
public class AssetDownloader {
    private static AssetDownloader instance;

    public static synchronized AssetDownloader getInstance() {
        if (instance == null) {
            instance = new AssetDownloader();
        }
        return instance;
    }

    public void download(String url, String dir, String fileName, int id) {
        new Thread(() -> {
            File file = new File(dir, fileName);
            JSONObject result = new JSONObject();
            try {
                result.put("id", id);
                result.put("url", url);
                try {
                    save(url, file);
                    result.put("state", 0);
                    result.put("path", file.getAbsolutePath());
                } catch (IOException e) {
                    // Removes what was written so far, so a half-written file is not left in
                    // place; state 1 tells the game there is nothing at the path.
                    file.delete();
                    result.put("state", 1);
                    result.put("msg", e.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeBridge.getInstance().callGameNative("yx4", result.toString());
        }).start();
    }

    private void save(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Integer division groups statuses by class: 200 to 299 give 2 and pass, while 404
            // gives 4 and throws before any file is created.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
