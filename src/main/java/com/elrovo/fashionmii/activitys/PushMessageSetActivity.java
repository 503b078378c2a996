/*
 * Settings screen for four notification options, each shown as a switch. initData reads each
 * stored option from FashionApplication as an int, where only 1 counts as on, and sets the
 * switches to match. Each switch listener writes 1 or 0 back to the application. The sound and
 * vibrate switches also apply their value right away to the chat options fetched in initData.
 */
package com.elrovo.fashionmii.activitys;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.customeview.CommonSwitch;
import com.elrovo.fashionmii.customeview.CommonSwitch.OnSwitchChangedListener;

public class PushMessageSetActivity extends BaseActivity {

	private CommonSwitch detailSwitch, voiceSwitch, shakeSwitch, freetimeSwitch;
	EMChatOptions chatOptions;

	@Override
	protected int getContentLayout() {
		return R.layout.push_message_set_layout;
	}

	@Override
	protected void initData() {
		// This is fetched before the switches are set below, so the voice and shake listeners find
		// it non-null even if setChecked fires them.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		// Only an exact 1 means on; 0 or any other stored value shows the switch as off.
		final boolean pushDetail =
				FashionApplication.getInstance().getPushMessageDetail() == 1;
		final boolean pushVoice = FashionApplication.getInstance().getPushMessageVoice() == 1;
		final boolean pushShake = FashionApplication.getInstance().getPushMessageShake() == 1;
		final boolean pushFreetime =
				FashionApplication.getInstance().getPushMessageFreetime() == 1;

		detailSwitch.setChecked(pushDetail);
		voiceSwitch.setChecked(pushVoice);
		shakeSwitch.setChecked(pushShake);
		freetimeSwitch.setChecked(pushFreetime);
	}

	@Override
	protected void initViews() {
		initCommonTitleView("消息通知设置");
		detailSwitch = (CommonSwitch) findViewById(R.id.push_message_detail_sw);
		voiceSwitch = (CommonSwitch) findViewById(R.id.push_message_voice_sw);
		shakeSwitch = (CommonSwitch) findViewById(R.id.push_message_shake_sw);
		freetimeSwitch = (CommonSwitch) findViewById(R.id.push_message_freetime_sw);

		// The detail and free-time choices are only stored. Voice and shake, below, also change
		// the live chat options.
		detailSwitch.setOnSwitchChangedListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				FashionApplication.getInstance().updatePushMessageDetail(
						isChecked ? 1 : 0);
			}
		});

		voiceSwitch.setOnSwitchChangedListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				FashionApplication.getInstance().updatePushMessageVoice(
						isChecked ? 1 : 0);
				// Keeps the chat library's sound alert in step with the stored preference.
				chatOptions.setNoticeBySound(isChecked);
			}
		});

		shakeSwitch.setOnSwitchChangedListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				FashionApplication.getInstance().updatePushMessageShake(
						isChecked ? 1 : 0);
				// Keeps the chat library's vibrate alert in step with the stored preference.
				chatOptions.setNoticedByVibrate(isChecked);
			}
		});
		freetimeSwitch.setOnSwitchChangedListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				FashionApplication.getInstance().updatePushMessageFreetime(
						isChecked ? 1 : 0);
			}
		});
	}
}
