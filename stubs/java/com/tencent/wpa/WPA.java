package com.tencent.wpa;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the Tencent SDK's WPA (QQ chat with a service account; a vendor jar no registry
 * serves), written from its caller MenuClickListener. A conversation is handed to a chat app that
 * answers the view intent {@code wpa://conversation?uin=..&msg=..}; no such app is installed, so by
 * default it returns -1 (not started). 0 means a chat app took the conversation.
 */
public class WPA {

    private final Context context;

    public WPA(Context context, QQToken token) {
        this.context = context;
    }

    public int startWPAConversation(String uin, String msg) {
        Uri uri = new Uri.Builder().scheme("wpa").authority("conversation")
                .appendQueryParameter("uin", uin).appendQueryParameter("msg", msg).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null) return -1;
        try {
            context.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            return -1;
        }
    }
}
