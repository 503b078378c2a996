/*
 * Lets the user turn three push-notification options on or off, and saves each choice as an
 * integer 1 or 0 under its own preference key through SPUtils. initView finds the three
 * SlideSwitch views. initData then loads the stored values into the switches, and initAction
 * attaches listeners that write a new value whenever a switch opens or closes. Both later steps
 * use the fields set in initView, so it must run before them. The toolbar's left button closes the
 * screen.
 */
package com.elrovo.fashionmii.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.widget.SlideSwitch;

public class PushMessageSetActivity extends BaseActivity {

    /**
     * The three switches, in the same order as their preference keys "SlideSwitch_Msg_Detail",
     * "SlideSwitch_sound" and "SlideSwitch_shock".
     */
    private SlideSwitch push_message_detail_sw, push_message_voice_sw, push_message_shake_sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_set);
    }

    @Override
    protected void initView() {
        toolbar_left.setVisibility(View.VISIBLE);
        tool_bar_center_title.setVisibility(View.VISIBLE);
        tool_bar_center_title.setText("消息通知");

        push_message_detail_sw = (SlideSwitch) findViewById(R.id.push_message_detail_sw);
        push_message_voice_sw = (SlideSwitch) findViewById(R.id.push_message_voice_sw);
        push_message_shake_sw = (SlideSwitch) findViewById(R.id.push_message_shake_sw);
    }

    @Override
    protected void initData() {

        push_message_detail_sw.setSlideable(true);
        push_message_voice_sw.setSlideable(true);
        push_message_shake_sw.setSlideable(true);
        // A key that was never written falls back to 0, so a new option shows as off; only a
        // stored 1 counts as on, and any other number also reads as off.
        boolean SlideSwitch_Msg_Detail = ((int) SPUtils.get(mContext, "SlideSwitch_Msg_Detail", 0)) == 1;
        boolean SlideSwitch_sound = ((int) SPUtils.get(mContext, "SlideSwitch_sound", 0)) == 1;
        boolean SlideSwitch_shock = ((int) SPUtils.get(mContext, "SlideSwitch_shock", 0)) == 1;
        push_message_detail_sw.setState(SlideSwitch_Msg_Detail);
        push_message_voice_sw.setState(SlideSwitch_sound);
        push_message_shake_sw.setState(SlideSwitch_shock);
    }

    @Override
    protected void initAction() {
        // Each listener writes straight to preferences, so a change persists without a separate
        // save step; open stores 1 and close stores 0, which matches the == 1 test in initData.
        push_message_detail_sw.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                SPUtils.put(mContext, "SlideSwitch_Msg_Detail", 1);
            }

            @Override
            public void close() {
                SPUtils.put(mContext, "SlideSwitch_Msg_Detail", 0);
            }
        });

        push_message_voice_sw.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                SPUtils.put(mContext, "SlideSwitch_sound", 1);
            }

            @Override
            public void close() {
                SPUtils.put(mContext, "SlideSwitch_sound", 0);
            }
        });
        push_message_shake_sw.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                SPUtils.put(mContext, "SlideSwitch_shock", 1);
            }

            @Override
            public void close() {
                SPUtils.put(mContext, "SlideSwitch_shock", 0);
            }
        });

        toolbar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                this.finish();
                break;
        }
    }
}
