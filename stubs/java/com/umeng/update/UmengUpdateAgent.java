package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (a vendor jar no registry serves), written
 * from its callers MenuClickListener and UpdateResponseListener. forceUpdate checks the network
 * (ConnectivityManager), then asks the update server for the latest version of this package
 * (GET &lt;url&gt;?package=..., reply {"versionCode":n,"versionName":".."}) off the UI thread and
 * compares it with the installed versionCode; the listener gets the status on the main thread.
 * The server's address is the system property {@code umeng.update.url}, by default the replacement
 * server (stubs/server, SiteApi) at http://update.umeng.example/update/latest.
 */
public class UmengUpdateAgent {

    public static final String URL_PROPERTY = "umeng.update.url";
    static final String DEFAULT_URL = "http://update.umeng.example/update/latest";

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** With auto popup on, the agent itself shows the dialog when a newer version exists. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Checks now; the answer goes to the listener set at this moment. */
    public static void forceUpdate(Context context) {
        new CheckTask(context, updateListener, updateOnlyWifi, updateAutoPopup).execute();
    }

    /** A plain dialog naming the new version. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("Version " + response.versionName + " (" + response.versionCode + ") is available.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static final class CheckTask extends AsyncTask<Void, Void, Integer> {
        private final Context context;
        private final UmengUpdateListener listener;
        private final boolean onlyWifi;
        private final boolean autoPopup;
        private UpdateResponse response;

        CheckTask(Context context, UmengUpdateListener listener, boolean onlyWifi, boolean autoPopup) {
            this.context = context;
            this.listener = listener;
            this.onlyWifi = onlyWifi;
            this.autoPopup = autoPopup;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) return 3;
            if (onlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) return 2;
            try {
                String pkg = context.getPackageName();
                int installed = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
                JSONObject latest = new JSONObject(get(System.getProperty(URL_PROPERTY, DEFAULT_URL)
                        + "?package=" + URLEncoder.encode(pkg, "UTF-8")));
                response = new UpdateResponse(latest.getInt("versionCode"), latest.optString("versionName"));
                return response.versionCode > installed ? 0 : 1;
            } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                return 3;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            if (listener != null) listener.onUpdateReturned(status, response);
            if (autoPopup && status == 0) showUpdateDialog(context, response);
        }

        private static String get(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("update server answered " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    return out.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
