/*
 * Fragment with three tappable images: one closes the host activity, and the other two each start
 * a creation activity, FreeCreateActivity or TemplateCreateActivity. initUI finds the views in
 * fragment_create_coll, initAction makes the fragment their click listener, and onClick dispatches
 * on the view id. initData does nothing.
 */
package com.elrovo.fashionmii.fragment.create;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.create.FreeCreateActivity;
import com.elrovo.fashionmii.activity.create.TemplateCreateActivity;
import com.elrovo.fashionmii.base.BaseFragment;

public class CreateCollFragment extends BaseFragment {
    private ImageView free_create;
    private ImageView template_create;
    private ImageView top_bar_left;

    public static CreateCollFragment newInstance() {
        CreateCollFragment tabFragment = new CreateCollFragment();
        return tabFragment;
    }


    @Override
    public int getMainLayout() {
        return R.layout.fragment_create_coll;
    }

    @Override
    public void initUI() {
        free_create = (ImageView) findViewById(R.id.free_create);
        template_create = (ImageView) findViewById(R.id.template_create);

        top_bar_left = (ImageView) findViewById(R.id.top_bar_left);
    }

    @Override
    public void initData() {

    }

    /**
     * Needs initUI to have run first; before that the three fields are null and these calls throw
     * NullPointerException.
     */
    @Override
    public void initAction() {
        free_create.setOnClickListener(this);
        template_create.setOnClickListener(this);
        top_bar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.free_create:
                startActivity(new Intent(mContext,FreeCreateActivity.class));
                break;
            case R.id.template_create:
                startActivity(new Intent(mContext, TemplateCreateActivity.class));
                break;
        }
    }
}
