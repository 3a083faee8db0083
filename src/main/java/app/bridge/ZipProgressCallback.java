/*
 * Turns extraction events into JSON messages sent through host.callGameNative, each carrying the
 * archive and destination paths plus a state code: 0 for success, 1 for an error with msg, 2 for
 * entry progress, 3 for byte progress. Entry and byte reports keep separate timestamps, so
 * throttling one kind does not suppress the other.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports ZIP extraction progress to the native bridge under the "yx5" key.
 * Progress callbacks are throttled to one per 200 ms unless the count is complete.
 */
class ZipProgressCallback implements ZipExtractor.OnZipListener {

    final NativeBridge host;
    final String zipPath;
    final String destPath;
    /**
     * Both start at 0, so the first report of each kind is always sent.
     */
    long lastEntryReportTime = 0;
    long lastBytesReportTime = 0;

    ZipProgressCallback(NativeBridge host, String zipPath, String destPath) {
        this.host = host;
        this.zipPath = zipPath;
        this.destPath = destPath;
    }

    @Override
    public void onSuccess() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", 0);
            obj.put("zipFilePath", zipPath);
            obj.put("destPath", destPath);
            host.callGameNative("yx5", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", 1);
            obj.put("destPath", destPath);
            obj.put("zipFilePath", zipPath);
            obj.put("msg", msg);
            host.callGameNative("yx5", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEntry(int entry, int total) {
        long currentTime = System.currentTimeMillis();
        // Example: entry 4 of 10 arriving 150 ms after the last sent report is dropped, while
        // entry 10 of 10 is sent regardless of timing, so the final count always goes out.
        if (currentTime - lastEntryReportTime < 200L && entry != total) {
            return;
        }
        lastEntryReportTime = currentTime;
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", 2);
            obj.put("zipFilePath", zipPath);
            obj.put("destPath", destPath);
            obj.put("length", total);
            obj.put("progress", entry);
            host.callGameNative("yx5", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBytes(int bytes, int total) {
        long currentTime = System.currentTimeMillis();
        // bytes equals total only on the last chunk of an entry whose reported total matches the
        // bytes read, so that chunk is always sent.
        if (currentTime - lastBytesReportTime < 200L && bytes != total) {
            return;
        }
        lastBytesReportTime = currentTime;
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", 3);
            obj.put("progress", bytes);
            obj.put("length", total);
            obj.put("zipFilePath", zipPath);
            obj.put("destPath", destPath);
            host.callGameNative("yx5", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
