/*
 * Shows one outfit passed in the intent extra IdearBean.TAG: its image, author, tags and like
 * count. initData fills these from the extra and requests the comments. CommentsCallback lists the
 * comments and then, on success or failure, requests the full detail. IdearDetailCallback puts the
 * outfit's single goods and related recommendations into the grid. Liking is optimistic: state and
 * count change at once, and LikeCallback undoes them if the server refuses. finish returns the
 * current fav so the caller can update its own copy.
 */
package com.elrovo.fashionmii.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.activity.detail.TagDetailActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.bean.CommentInfo;
import com.elrovo.fashionmii.bean.Fav;
import com.elrovo.fashionmii.bean.IdearBean;
import com.elrovo.fashionmii.bean.RecommedGoodsBean;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.Single;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.Tag;
import com.elrovo.fashionmii.config.ImageConfig;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.customeview.FullFitGridView;
import com.elrovo.fashionmii.customeview.TagClickCallback;
import com.elrovo.fashionmii.customeview.TagView;
import com.elrovo.fashionmii.mvp.model.BaseModel;
import com.elrovo.fashionmii.mvp.model.ListOperatingModel;
import com.elrovo.fashionmii.utils.Logger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class IdearDetailActivity extends BaseActivity {

    /**
     * The outfit being shown. If the extra is missing, initData finishes at once.
     */
    IdearBean.Data idear;

    private ImageView idearImageView;

    FullFitGridView gridView;

    private RoundedImageView avatarView;

    private FashionMiiTextView likeView, userNameView;

    private TagView tagView;

    View loadingView;

    /**
     * Built on first use and reused afterwards.
     */
    Dialog moreDialog;

    final void loadIdearDetail() {
        // Called from CommentsCallback, so the detail request starts only after the comments
        // request ends.
        ApiClient.getIdearDetail(idear.id, new IdearDetailCallback(this));
    }

    private void openIdear(IdearBean.Data data) {
        // FLAG_ACTIVITY_NEW_TASK opens the related outfit in its own task.
        startActivity(new Intent(this, IdearDetailActivity.class).putExtra(IdearBean.TAG, data).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void openTag(Tag tag) {
        startActivity(new Intent(this, TagDetailActivity.class).putExtra("Tag", tag).putExtra("title", tag.name).putExtra("tagId", tag.id).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void loadComments(String idearId) {
        // Asks for up to 100 comments starting at skip.
        ApiClient.getIdearComments(idearId, skip, 100, new CommentsCallback(this));
    }

    private void likeIdear(String idearId, int likeState) {
        // The sent state is kept in LikeCallback so that undo can reverse it.
        ApiClient.likeIdear(idearId, likeState, new LikeCallback(this, likeState));
    }

    private void openGoods(String userId, Single single) {
        startActivity(new Intent(this, SingleGoodsDetailActivity.class).putExtra("singleId", single.id).putExtra(IdearBean.TAG, idear)
                .putExtra("Single", single).putExtra("UserId", userId).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void openChat() {
        startActivity(new Intent(this, ChatActivity.class).putExtra(IdearBean.TAG, idear).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The position in the recommendations is passed both to the request and to UnlikeCallback for
     * its log message.
     */
    final void cancelLikeIdear(String idearId, int position) {
        ApiClient.cancelLikeIdear(idearId, position, new UnlikeCallback(this, position));
    }

    /**
     * A dialog that is already showing is dismissed before show is called again.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = createMoreDialog();
        }
        if (moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog.show();
    }

    private Dialog createMoreDialog() {
        Dialog dialog = new Dialog(this);
        // requestFeature must be called before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(this).inflate(R.layout.option_diaog_layout, null);
        dialog.setContentView(rootView);

        rootView.findViewById(R.id.report_touch_item).setOnClickListener(new ReportClickListener(this));

        rootView.findViewById(R.id.cancel_touch_item).setOnClickListener(new CancelClickListener(this, dialog));
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));

        return dialog;
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with the current fav; a missing outfit sends a null
        // "Fav".
        setResult(Activity.RESULT_OK, new Intent().putExtra("Fav", idear == null ? null : idear.fav));
        super.finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.single_idear_list_layout;
    }

    @Override
    protected void initData() {
        idear = (IdearBean.Data) getIntent().getSerializableExtra(IdearBean.TAG);
        if (idear == null) {
            finish();
            return;
        }
        // An avatar starting with "http" is used as it is. Anything else is treated as a path,
        // prefixed with IMAGE_HOST and given a thumbnail suffix.
        String avatarUrl = idear.user.avatar;
        if (!TextUtils.isEmpty(avatarUrl)) {
            if (!avatarUrl.startsWith("http")) {
                avatarUrl = ImageConfig.IMAGE_HOST + avatarUrl + "?imageMogr2/auto-orient/thumbnail/200x/q/100";
            }
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
        }

        // The outfit picture is always built from IMAGE_HOST plus its path plus the large-image
        // suffix.
        String url = ImageConfig.IMAGE_HOST + idear.pic + ImageConfig.largeImageSuffix();

        ImageLoader.getInstance().displayImage(url, idearImageView);

        // Users cannot like their own outfit.
        likeView.setEnabled(!isSelf(idear.user.id));

        tagView.setTags(idear.tags, new TagClickListener(this));

        avatarView.setOnClickListener(new AvatarClickListener(this));
        // Without a fav, the like view keeps its layout defaults; the first like tap creates one.
        if (idear.fav != null) {

            likeView.setSelected(idear.fav.isLike());
            likeView.setText("" + idear.fav.n);
        }

        userNameView.setText(idear.user.name);

        loadComments(idear.id);
    }

    @Override
    protected void initViews() {
        initCommonTitleView("搭配详情");
        loadingView = findViewById(R.id.loading_data_view);
        gridView = (FullFitGridView) findViewById(R.id.full_fit_grid_view);
        tagView = (TagView) findViewById(R.id.idear_tag_view);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.idear_image_rl);
        // The image area is a square: full width (-1 is MATCH_PARENT) and a height equal to the
        // screen width.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, SCREEN_WIDTH));

        relativeLayout.setBackgroundColor(getResources().getColor(R.color.common_background_color));

        avatarView = (RoundedImageView) findViewById(R.id.head_round_image_view);
        idearImageView = (ImageView) findViewById(R.id.idear_image_iv);

        likeView = (FashionMiiTextView) findViewById(R.id.like_tv);
        userNameView = (FashionMiiTextView) findViewById(R.id.user_name_tv);

        likeView.setOnClickListener(this);
        findViewById(R.id.chat_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        findViewById(R.id.more_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_iv:
                String imgUrl = ImageConfig.IMAGE_HOST + idear.pic;
                showShareDialog(new ShareExtral("来自时尚搭配'花生米FashionMii'", "http://fir.im/fashionmii", imgUrl));
                return;
            // Back goes through the overridden finish, so the fav result is set.
            case R.id.title_back_iv:
                finish();
                return;
            case R.id.like_tv:
                // toggle the like state locally, then send the new state
                if (idear.fav == null) {
                    idear.fav = new Fav();
                }
                // Example: with s=0 and n=5, a tap selects the view, sets s=1 and n=6, and sends
                // 1. Tapping again sets s=0 and n=5 and sends 0.
                boolean isLiked = idear.fav.s == 1;
                view.setSelected(!isLiked);
                idear.fav.s = isLiked ? 0 : 1;
                if (isLiked) {
                    idear.fav.n--;
                } else {
                    idear.fav.n++;
                }
                likeIdear(idear.id, isLiked ? 0 : 1);
                return;
            case R.id.chat_iv:
                openChat();
                return;
            case R.id.more_iv:
                showMoreDialog();
                return;
        }
    }

    @Override
    protected void showShareDialog(ShareExtral shareExtra) {
        // Opens sharing as its own activity with the share data as an extra.
        startActivity(new Intent(this, ShareDialogActivity.class).putExtra("ShareExtral", shareExtra).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * 评论：每条一行"名字：内容"，然后加载搭配的单品和关联推荐
     */
    static class CommentsCallback extends ApiResponseHandler {
        final IdearDetailActivity owner;

        CommentsCallback(IdearDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            // Rows are rebuilt on each reply, one "name：text" line per comment. A parse failure
            // leaves the existing rows untouched.
            LinearLayout commentsView = (LinearLayout) owner.findViewById(R.id.idear_comment_ll);
            try {
                CommentInfo[] comments = new Gson().fromJson(new JSONObject(content).getJSONArray("data").toString(), CommentInfo[].class);
                commentsView.removeAllViews();
                for (CommentInfo comment : comments) {
                    TextView row = (TextView) LayoutInflater.from(owner).inflate(R.layout.idear_comment_item, commentsView, false);
                    row.setText(comment.getUser().getName() + "：" + comment.getText());
                    commentsView.addView(row);
                }
            } catch (JSONException e) {
                Logger.error(owner.TAG, "评论解析失败");
            }
            // Both outcomes hide the loading view and move on to the detail request.
            owner.loadingView.setVisibility(View.GONE);
            owner.loadIdearDetail();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            owner.loadingView.setVisibility(View.GONE);
            owner.loadIdearDetail();
        }
    }

    /**
     * 搭配详情：单品格子和关联推荐（单品或搭配）；点单品看单品，点搭配看搭配，点心喜欢或取消
     */
    static class IdearDetailCallback extends ApiResponseHandler {
        final IdearDetailActivity owner;

        IdearDetailCallback(IdearDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String content) {
            final IdearBean.Data detail;
            try {
                // The detail is parsed into a separate object; owner.idear itself is not replaced.
                detail = new Gson().fromJson(new JSONObject(content).getJSONObject("data").toString(), IdearBean.Data.class);
            } catch (JSONException e) {
                Logger.error(owner.TAG, "搭配详情解析失败");
                return;
            }
            View.OnClickListener goodsClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Single single = new Single();
                    // A tag holding a Single comes from the outfit's own goods, and a
                    // RecommedGoodsBean.Item comes from the recommendations. Only the id is copied
                    // into a new Single.
                    single.id = v.getTag() instanceof Single ? ((Single) v.getTag()).id : ((RecommedGoodsBean.Item) v.getTag()).id;
                    // The outfit author's id is passed along with the goods.
                    owner.openGoods(owner.idear.user.id, single);
                }
            };
            FullFitGridView.LikeCallback goodsLike = new FullFitGridView.LikeCallback() {
                @Override
                public void onLike(View likeView, Object item) {
                    // Sends the opposite of the current selection (0 when selected, 1 when not).
                    // The plain ApiResponseHandler means nothing is undone on failure.
                    String id = item instanceof Single ? ((Single) item).id : ((RecommedGoodsBean) item).d.id;
                    ApiClient.favoriteSingle(id, likeView.isSelected() ? 0 : 1, new ApiResponseHandler());
                }
            };
            FullFitGridView.LikeCallback ideaLike = new FullFitGridView.LikeCallback() {
                @Override
                public void onLike(View likeView, Object item) {
                    RecommedGoodsBean idea = (RecommedGoodsBean) item;
                    // indexOf returns -1 when the item is not in join; the value is only used for
                    // logging in UnlikeCallback.
                    int position = detail.join.indexOf(idea);
                    // A selected view sends likeIdear with 1, and an unselected one calls
                    // cancelLikeIdear. Both answers go to UnlikeCallback.
                    if (likeView.isSelected()) {
                        ApiClient.likeIdear(idea.d.id, 1, new UnlikeCallback(owner, position));
                    } else {
                        owner.cancelLikeIdear(idea.d.id, position);
                    }
                }
            };
            // The outfit's goods and the recommendations share the same like and click handlers,
            // so both tag types must be handled above.
            owner.gridView.setSingleGoods(detail.sku, goodsLike, goodsClick);
            owner.gridView.setRecommendItems(detail.join, goodsLike, goodsClick, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.openIdear((IdearBean.Data) v.getTag());
                }
            }, new TagClickListener(owner), ideaLike, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.showUserCenter((SimpleUser) v.getTag());
                }
            });
        }
    }

    /**
     * 喜欢或取消这个搭配的回答：做成了显示新的人数，否则说明原因并恢复原样
     */
    static class LikeCallback extends FashionResponse {
        final IdearDetailActivity owner;
        final int state;

        LikeCallback(IdearDetailActivity owner, int state) {
            super(owner);
            this.owner = owner;
            this.state = state;
        }

        @Override
        public void onSuccess(Object obj, int statusCode) {
            // On status 200 the count already changed optimistically is shown. Any other status
            // shows the server's message and reverts.
            if (statusCode == 200) {
                owner.likeView.setText("" + owner.idear.fav.n);
            } else {
                owner.parseFailShowMessage(obj);
                undo();
            }
        }

        @Override
        public void onFailure(int httpCode) {
            // A transport failure reports through super and reverts the optimistic change.
            super.onFailure(httpCode);
            undo();
        }

        /**
         * Reverses the change made by the like tap. Example: state 1 had taken n from 5 to 6, so
         * undo sets s=0 and n=5; state 0 sets s=1 and adds 1 back.
         */
        void undo() {
            owner.idear.fav.s = 1 - state;
            owner.idear.fav.n += state == 1 ? -1 : 1;
            owner.likeView.setSelected(owner.idear.fav.isLike());
            owner.likeView.setText("" + owner.idear.fav.n);
        }
    }

    /**
     * 关联推荐里一个搭配的喜欢或取消的回答（position 是它在推荐里的位置）：没做成时说明原因
     */
    static class UnlikeCallback extends FashionResponse {
        final IdearDetailActivity owner;
        final int position;

        UnlikeCallback(IdearDetailActivity owner, int position) {
            super(owner);
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onSuccess(Object obj, int statusCode) {
            // Only a non-200 status is reported. The like view in the grid keeps whatever state it
            // had.
            if (statusCode != 200) {
                Logger.error(owner.TAG, "关联推荐第" + position + "项没有改成");
                owner.parseFailShowMessage(obj);
            }
        }
    }

    /** 点标签：看这个标签 */
    static class TagClickListener implements TagClickCallback {
        final IdearDetailActivity owner;

        TagClickListener(IdearDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPress(Tag tag) {
            owner.openTag(tag);
        }

        /**
         * Long press on a tag does nothing here.
         */
        @Override
        public void onLongPress(Tag tag) {
        }
    }

    /** 点作者头像：看作者 */
    static class AvatarClickListener implements View.OnClickListener {
        final IdearDetailActivity owner;

        AvatarClickListener(IdearDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.showUserCenter(owner.idear.user);
        }
    }

    /** 举报这个搭配 */
    static class ReportClickListener implements View.OnClickListener {
        final IdearDetailActivity owner;

        ReportClickListener(IdearDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed right after the request starts; the result arrives later as a
            // toast.
            new ListOperatingModel().ReportAction(owner.idear.id, 3, new BaseModel.BaseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    owner.showToast("举报成功");
                }

                @Override
                public void onError(String err) {
                    owner.showToast(err);
                }
            });
            owner.moreDialog.dismiss();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final IdearDetailActivity owner;
        final Dialog dialog;

        CancelClickListener(IdearDetailActivity owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Closes the dialog without any other action.
            dialog.dismiss();
        }
    }
}
