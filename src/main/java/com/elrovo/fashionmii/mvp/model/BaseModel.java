/*
 * Base for the app's network models. Each subclass inherits one AsyncHttpClient, the application
 * Context, a page size, some endpoint paths and the listener shapes used to report start, success
 * or error to callers. Subclass methods build RequestParams, send them to the server host through
 * client, and turn the JSON replies into listener calls. The class also offers helpers for the
 * device id, the app's version code, and a hex string made by encrypting the current time with
 * AES/CBC.
 */
package com.elrovo.fashionmii.mvp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.elrovo.fashionmii.FashionMiiApp;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.StringUtil;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BaseModel {
    /**
     * Set once in the constructor from FashionMiiApp.getContext(); subclasses pass it to client
     * calls, login checks and string resource lookups.
     */
    protected Context mContext;
    /**
     * One client for all of a model's requests, and each request with an HttpContext of its own:
     * the requests of one model run at the same time (a collocation's detail and its goods), and on
     * the client's one shared context each could take the other's connection, which had been
     * released ("Connection has been shut down"), so that an answer never came.
     */
    protected AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            // A new BasicHttpContext with the given context as parent still falls back to the
            // parent for lookups, but attributes written during this request stay in the wrapper.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    /**
     * Sent as limit by each paged request in these models; it is a mutable static, so changing it
     * affects every model at once.
     */
    public static int LIMIT = 10;

    /**
     * Paths relative to the server host, meant to be joined with getUrl.
     */
    protected String explore_header = "v1/explore/header";
    protected String sku_fresh_list = "v1/sku/fresh/list";
    protected String uset_list = "v1/uset/list";
    protected String sets_recommend = "v1/sets/recommend";
    protected String tag_list = "v1/tag/list";
    protected String home_hot = "v2/home/hot";

    public BaseModel() {
        super();
        mContext = FashionMiiApp.getContext();
    }

    /**
     * Plain concatenation with no separator added, so link takes the same form as the paths above,
     * e.g. getUrl("v1/comment/list").
     */
    protected String getUrl(String link) {
        return RetrofitHelper.SERVER_HOST + link;
    }

    /**
     * For calls whose success carries no payload, such as deleting a comment.
     */
    public interface BaseListener {
        public void onStart();

        public void onSuccess();

        public void onError(String err);
    }

    /**
     * For calls that deliver one typed result, often a list of parsed items.
     */
    public interface BaseDataListener<T> {
        public void onStart();

        public void onSuccess(T data);

        public void onError(String err);
    }

    public interface BaseDataProListener<T> {
        public void onStart();

        /**
         * Adds a progress report, a text form plus a numeric value, between start and the final
         * result.
         */
        public void onProgress(String progress, double d);

        public void onSuccess(T data);

        public void onError(String err);
    }

    public String loadIMEI() { //获取设备信息
        TelephonyManager tm = (TelephonyManager) FashionMiiApp.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission at runtime.
        return tm.getDeviceId();
    }

    public String getSecurityKey() { // 加密key
        long currDate = System.currentTimeMillis();
        // The plaintext is the current time in milliseconds as decimal text, so the result changes
        // with every call. The key is StringUtil.MD5Encode applied to a fixed seed, and the IV is
        // a fixed string.
        return getSecurityKey(StringUtil.MD5Encode("YOUR_KEY_SEED"), "YOUR_AES_IV_HERE",
                Long.toString(currDate));
    }

    /**
     * Encrypts text with AES in CBC mode with PKCS5 padding and returns the ciphertext as
     * lowercase hex. key and iv are used as their default-charset bytes, so the key must come to
     * 16, 24 or 32 bytes and the IV to 16. A 13-digit millisecond time pads to one 16-byte block,
     * giving 32 hex characters. Each listed crypto exception is printed, and the empty string is
     * returned.
     */
    public String getSecurityKey(String key, String iv, String text) {
        String securityKey = "";
        byte[] raw;
        SecretKeySpec skeySpec;
        Cipher cipher;
        IvParameterSpec ivp;
        try {
            raw = key.getBytes();
            skeySpec = new SecretKeySpec(raw, "AES");

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ivp = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivp);

            byte[] encrypted = cipher.doFinal(text.getBytes());
            securityKey = bytesToHexString(encrypted);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return securityKey;
    }

    /**
     * Writes each byte as two lowercase hex digits. The & 0xFF turns a signed byte such as -1 into
     * 255, giving ff, and a value below 16 such as 10 gets a leading zero, giving 0a. Null or
     * empty input returns null, not an empty string.
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();

    }

    /**
     * Returns the installed package's versionCode. It falls back to 1 when the package manager
     * cannot find this app's own package name.
     */
    public int getVersionCode() {
        int VERSION_CODE = 1;
        try {
            PackageInfo info = FashionMiiApp.getContext().getPackageManager()
                    .getPackageInfo(FashionMiiApp.getContext().getPackageName(), 0);
            VERSION_CODE = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION_CODE = 1;
            e.printStackTrace();
        }
        return VERSION_CODE;
    }

}
