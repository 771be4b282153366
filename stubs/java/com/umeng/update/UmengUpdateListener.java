package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener (a vendor jar no registry serves), written from its
 * caller UpdateResponseListener. Statuses: 0 a newer version exists, 1 up to date, 2 not on Wi-Fi
 * while only-Wi-Fi is set, 3 no connection (or the update server could not be reached).
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
