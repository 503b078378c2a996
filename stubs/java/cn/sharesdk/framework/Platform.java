/*
 * Every call finishes on the caller's thread and calls the listener before it returns; one
 * instance per name holds the listener that was set last.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK, which is not served: one sign-in and share platform. Authorising or
 * asking for the user completes at once as a user who accepts (the account is made once per
 * platform and kept in its PlatformDb); a share completes and is written to the log.
 */
public class Platform {
    public static final int SHARE_IMAGE = 1;
    public static final int SHARE_WEBPAGE = 2;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 2;
    private static final int ACTION_SHARE = 3;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean disableSSO;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is stored but nothing reads it, so signing in is the same either way, unlike
     * ShareSDK, where disabling SSO signs in through a web page instead of the client app.
     */
    public void SSOSetting(boolean disableSSO) {
        this.disableSSO = disableSSO;
    }

    public void authorize() {
        db.authorize();
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    /**
     * Authorises first when needed, then answers with the user's id and nickname.
     */
    public void showUser(String account) {
        if (!db.isValid()) {
            db.authorize();
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share: " + params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /**
     * The cookie flag is ignored here; ShareSDK clears its web sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String site;
        private String url;
        private String titleUrl;
        private String siteUrl;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", text=" + text + ", site=" + site + ", url=" + url + ", titleUrl=" + titleUrl
                    + ", siteUrl=" + siteUrl + ", imageUrl=" + imageUrl + ", imagePath=" + imagePath
                    + ", shareType=" + shareType;
        }
    }
}
