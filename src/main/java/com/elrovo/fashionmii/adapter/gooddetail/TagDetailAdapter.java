/*
 * Holds a private doCollect that toggles a tag detail's favourite state through a Retrofit call.
 * It sends the opposite of the stored status, reads the JSON reply, and on success updates both
 * the heart view and the stored status. Errors show a toast or are only logged.
 */
package com.elrovo.fashionmii.adapter.gooddetail;

import android.content.Context;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.bean.tags.TagsDetail;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.elrovo.fashionmii.widget.superadapter.internal.SuperViewHolder;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagDetailAdapter extends SuperAdapter<TagsDetail> {

    public TagDetailAdapter(Context context, List<TagsDetail> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    /* 参数说明（依次）：
     * holder 该item的viewHolder
     * viewType item的viewType
     * layoutPosition item的位置
     * item 数据
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition,
                       final TagsDetail item) {
    }

    /**
     * 收藏或取消收藏
     */
    private void doCollect(final TagsDetail item, final ImageView like_iv) {

        String uid = UserHelper.getInstance().getUserId(mContext);

        // Status 1 sends 0 and status 0 sends 1; any other stored status sends -1.
        int fav = -1;
        if (item.getD().getFav().getStatus() == 1) {
            fav = 0;
        } else if (item.getD().getFav().getStatus() == 0) {
            fav = 1;
        }


        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().doCollect(uid, item.getD().getId(), fav);
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread, so the view can be changed directly in them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body or malformed JSON throws here or in the parsing below; the
                    // catch only logs it, so no toast is shown and nothing changes.
                    String json = response.body().string().toString();
                    LogUtil.i("doCollect", "收藏 = " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    // Only code 0 counts as success; any other code leaves the view and status
                    // unchanged and shows a failure toast.
                    if (code == 0) {
                        int data = jsonObject.getInt("data");
                        if (data == 1) {
                            like_iv.setSelected(true);
                            ToastUtil.showToast("收藏成功");
                        } else {
                            like_iv.setSelected(false);
                            ToastUtil.showToast("取消收藏");
                        }
                        // The server's value is saved as the new status, so the next call computes
                        // its toggle from what the server returned.
                        item.getD().getFav().setStatus(data);
                    } else {
                        ToastUtil.showToast("操作失败");
                    }
                } catch (Exception e) {
                    LogUtil.i("doCollect", "收藏 = Exception   " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves the view and the stored status unchanged.
                ToastUtil.showToast(mContext.getString(R.string.request_error));
            }
        });
    }
}
