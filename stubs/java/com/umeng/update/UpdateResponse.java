package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's update response (a vendor jar no registry serves): the
 * latest version the update server named. The app only passes it on to showUpdateDialog.
 */
public class UpdateResponse {

    final int versionCode;
    final String versionName;

    UpdateResponse(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
