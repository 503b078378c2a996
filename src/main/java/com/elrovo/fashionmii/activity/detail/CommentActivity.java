/*
 * Shows the comment thread for one item and lets the user post, mention and delete comments. The
 * intent supplies sets_id, t and uid, and each presenter call passes t and sets_id together.
 * Results come back through showSuccess, keyed by the flag "list", "create" or "delete", and that
 * method updates the adapter and the paging state shared with the scroll listener. Mentions picked
 * in SearchUserActivity are kept in mMentions so the visible "@name" can be swapped for the
 * server's id form just before sending.
 */
package com.elrovo.fashionmii.activity.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.SearchUserActivity;
import com.elrovo.fashionmii.adapter.CommentAdapter;
import com.elrovo.fashionmii.base.Load;
import com.elrovo.fashionmii.base.MVPBaseBarActivity;
import com.elrovo.fashionmii.bean.CommentInfo;
import com.elrovo.fashionmii.mvp.presenter.CommentPresenter;
import com.elrovo.fashionmii.mvp.view.BaseView;
import com.elrovo.fashionmii.utils.DialogUtils;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.PhoneUtil;
import com.elrovo.fashionmii.utils.ToastUtil;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.widget.FashionMiiTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own presenter view, so CommentPresenter reports list, create and delete results back
 * to this activity as lists of CommentInfo.
 */
public class CommentActivity extends MVPBaseBarActivity<BaseView<List<CommentInfo>>, CommentPresenter> implements BaseView<List<CommentInfo>> {

    private SwipeMenuListView listView;
    private ImageView at_user_iv;
    private EditText comment_content_et;
    private FashionMiiTextView send_touch_tv;
    /**
     * Offset of the last page that loaded successfully. It advances by LIMIT only in showSuccess,
     * and a delete resets it to 0.
     */
    private int skip = 0;
    private String sets_id;
    /**
     * Taken from the intent with a default of 0, and passed unchanged as the first argument to
     * every list, create and delete request.
     */
    private int t;
    private String uid;
    private CommentAdapter mCommentAdapter;
    /**
     * Position just past the last visible row, updated on every onScroll. The idle check compares
     * it with the row count.
     */
    private int lastItem = 0;
    /**
     * True when the last list page came back full (size >= LIMIT), so another page may exist.
     */
    private boolean hasMore;
    /**
     * Guards against overlapping load-more requests. It is set before the request and cleared on
     * success or failure.
     */
    private boolean loadingMore;
    /**
     * Users picked through the mention screen during this session. send_touch_tv reads them to
     * rewrite the text before posting.
     */
    private List<AtUser> mAtUsers = new ArrayList<>();

    /**
     * Pairs the display name inserted into the text with the user id that replaces it when the
     * comment is sent.
     */
    public class AtUser {

        public String getUsername() {
            return username;
        }

        private String username;
        private String userId;

        public AtUser(String username, String userId) {
            this.username = username;
            this.userId = userId;

        }

        public String getUserId() {
            return userId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("评论");
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        at_user_iv = (ImageView) findViewById(R.id.at_user_iv);
        comment_content_et = (EditText) findViewById(R.id.comment_content_et);
        send_touch_tv = (FashionMiiTextView) findViewById(R.id.send_touch_tv);
    }

    @Override
    protected void initData() {
        sets_id = getIntent().getStringExtra("sets_id");
        t = getIntent().getIntExtra("t", 0);
        uid = getIntent().getStringExtra("uid");
        // Only when the viewer is logged in and is the user whose uid came in the intent do rows
        // get the swipe delete menu. Other viewers get no menu.
        if (UserHelper.getInstance().isLogin(mContext) && uid.equals(UserHelper.getInstance().getUserId(mContext))) {
            listView.setMenuCreator(creator);
        }
        mCommentAdapter = new CommentAdapter(mContext);
        listView.setAdapter(mCommentAdapter);
        // First page, offset 0, with isLoadMore false, so the adapter starts from this result.
        mPresenter.requestCommentList(t, sets_id, skip, false);
    }

    @Override
    protected void initAction() {
        toolbar_left.setOnClickListener(this);
        at_user_iv.setOnClickListener(this);
        send_touch_tv.setOnClickListener(this);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete button, the only item the menu creator adds. The row's
                // comment id and position go to the presenter.
                switch (index) {
                    case 0:
                        CommentInfo commentInfo = mCommentAdapter.getList().get(position);
                        mPresenter.deleteComment(commentInfo.getId(), position);
                        break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads more only when idle, not already loading, scrolled off the top,
                    // showing the last row and after a full previous page. The first-position
                    // check stops a short list that fits on screen from triggering a load.
                    if (!loadingMore && listView.getFirstVisiblePosition() != 0 && (lastItem == listView.getCount()) && hasMore) {
                        // skip goes 0, LIMIT, 2*LIMIT and so on, one step per page loaded.
                        loadingMore = true;
                        // Asks for the next offset without touching skip. showSuccess advances
                        // skip only once this page arrives, so a failed load retries the same
                        // offset.
                        mPresenter.requestCommentList(t, sets_id, skip + LIMIT, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected CommentPresenter createPresenter() {
        return new CommentPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.at_user_iv:
                Intent intent = new Intent(mContext, SearchUserActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.send_touch_tv:
                // Example: the text "nice @amy", with an AtUser of name amy and id 42, is sent as
                // "nice @<42>@".
                String text = comment_content_et.getText().toString().trim();
                // replace the visible "@username" with the "@<userId>@" form sent to the server
                if (mAtUsers != null && mAtUsers.size() > 0) {
                    for (AtUser atUser : mAtUsers) {
                        String showUserName = String.format("@%s", atUser.getUsername());
                        // String.replace swaps every occurrence. A name deleted from the text is
                        // simply not matched, so it stays plain.
                        if (text.contains(showUserName)) {
                            String toServiceName = String.format("@<%s>@", atUser.getUserId());
                            text = text.replace(showUserName, toServiceName);
                        }
                    }
                }
                LogUtil.i("CommentActivity", "text = " + text);
                mPresenter.createComment(t, sets_id, text);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used when SearchUserActivity was started.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String userName = data.getStringExtra("username");
            String userId = data.getStringExtra("userId");
            String commentText = comment_content_et.getText().toString().trim();

            AtUser atUser = new AtUser(userName, userId);
            // A name already present in the text is treated as a duplicate, so it is neither
            // re-added to the list nor appended again.
            if (!commentText.contains(userName)) {
                mAtUsers.add(atUser);
                // Example: the text "hi" plus the user amy becomes "hi @amy".
                commentText = String.format("%s @%s", commentText, atUser.getUsername());
                comment_content_et.setText(commentText);
                CharSequence charSequence = comment_content_et.getText();
                Spannable spanText = (Spannable) charSequence;
                // Moves the cursor to the end of the rewritten text so typing continues after the
                // mention.
                Selection.setSelection(spanText, charSequence.length());
            }
        }
    }

    @Override
    public void showLoading(Load.Type type, String msg) {
        if (type == Load.Type.SHOW) {
            DialogUtils.createProgressDialog(mContext, msg);
        } else {
            DialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void showFailure(String flag, String msg) {
        // Clearing the flag lets the next idle scroll try the page again.
        loadingMore = false;
        ToastUtil.showToast(msg);
    }

    @Override
    public void showSuccess(String flag, List<CommentInfo> data, boolean isLoadMore) {
        // The list is reversed before any branch, so list, create and delete results all reach the
        // adapter in reversed order.
        Collections.reverse(data);
        if (flag.equals("list")) {
            // A page shorter than LIMIT means the end was reached. Example: with a LIMIT of 20, 20
            // rows keep hasMore true and 7 rows set it false.
            hasMore = data.size() < LIMIT ? false : true;
            if (isLoadMore) {
                skip += LIMIT;
                loadingMore = false;
            }
            // With isLoadMore false the adapter takes this page as the whole list. Otherwise the
            // page is added to the rows already shown.
            mCommentAdapter.setList(data, isLoadMore);
            scrollMyListViewToBottom();
        } else if (flag.equals("create")) {
            comment_content_et.setText("");
            // The returned comments are added to the current rows with the append flag, and the
            // input box is cleared.
            mCommentAdapter.setList(data, true);
            scrollMyListViewToBottom();
        } else if (flag.equals("delete")) {
            // Refetches from the first page with isLoadMore false, so the adapter replaces its
            // rows instead of appending.
            skip = 0;
            mPresenter.requestCommentList(t, sets_id, skip, false);
        }
    }

    /**
     * Builds one red delete button, 90dp wide, for each row. It is installed only for the owner
     * check in initData.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(PhoneUtil.dp2px(mContext, 90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Posting the selection defers it until after the adapter change is laid out, so getCount
     * includes the new rows and the last row is selected.
     */
    private void scrollMyListViewToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(mCommentAdapter.getCount() - 1);
            }
        });
    }
}
