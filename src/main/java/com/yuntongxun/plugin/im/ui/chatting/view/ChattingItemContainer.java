/*
 * Wraps one chat message layout in a RelativeLayout that stacks a hidden history tip, a time label
 * centered below it, the inflated message content below the time, and a hidden mask laid over the
 * content. Before the content is attached, the constructor adds a hidden countdown badge to it
 * and, when enabled, a read-status label, unless the content already has views with those ids. The
 * badge and label are placed according to the content root's type: RelativeLayout rules tied to
 * the layout_content_to and layout_content_from ids, LinearLayout params, or plain params
 * otherwise.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

/**
 * 会话消息MessageItem的容器<p>
 * 在这个容器里面添加时间显示、已读状态、倒计时等附加的UI<p>
 */
public class ChattingItemContainer extends RelativeLayout {

	public final static String TAG = LogUtil.getLogUtilsTag(ChattingItemContainer.class);

	/**
	 * viewContent is the layout resource of the message content, inflated once here;
	 * isShowRedState, together with the global IMPluginManager.isShowMsgState setting, decides
	 * whether a read label may be added.
	 */
	public ChattingItemContainer(LayoutInflater inflater, int viewContent, boolean isShowRedState) {
		super(inflater.getContext());

		mInflater = inflater;
		mResource = viewContent;
		// Admin Msg Tip
		View view = mInflater.inflate(R.layout.chatting_history_msg_tip_layout, null);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The id lets the time label be placed under the tip through a BELOW rule.
		view.setId(R.id.chatting_histroy_msg_tip);
		layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.NormalPadding),
				0, getResources().getDimensionPixelSize(R.dimen.NormalPadding));
		view.setVisibility(GONE);
		addView(view, layoutParams);

		// Time Splitter
		TextView dateTimeTv = new TextView(new ContextThemeWrapper(getContext(),
				R.style.ChattingUISplit), null, 0);
		dateTimeTv.setBackgroundResource(R.drawable.time_bg);
		dateTimeTv.setId(R.id.chatting_time_tv);
		dateTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LayoutParams layoutParamsToo = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsToo.addRule(RelativeLayout.BELOW, R.id.chatting_histroy_msg_tip);
		layoutParamsToo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsToo.setMargins(0, getResources().getDimensionPixelSize(R.dimen.NormalPadding),
				0, getResources().getDimensionPixelSize(R.dimen.NormalPadding));
		addView(dateTimeTv, layoutParamsToo);

		// Inflate
		ViewGroup contentMsg = (ViewGroup) mInflater.inflate(mResource, null);
		// Content ID
		int id = contentMsg.getId();
		// -1 is View.NO_ID, the id of a root inflated without android:id; the content then gets
		// chatting_content_area so that the mask can align to it.
		if (id == -1) {
			LogUtil.v(TAG, "content view has no id, use defaul id");
			id = R.id.chatting_content_area;
			contentMsg.setId(id);
		}

		// Checking by id keeps a layout that already declares its own count_down or chatting_read
		// view from getting a second one.
		if (contentMsg.findViewById(R.id.count_down) == null)
			addCounDowns(contentMsg);

		if (contentMsg.findViewById(R.id.chatting_read) == null
				&& IMPluginManager.isShowMsgState() && isShowRedState)
			addChatting_read(contentMsg);
		// Content Layout Params
		LayoutParams layoutParamsff;
		// Inflating with a null parent dropped the root's XML layout params, so these full-width,
		// wrap-height params take their place.
		layoutParamsff = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsff.addRule(RelativeLayout.BELOW, R.id.chatting_time_tv);
		layoutParamsff.addRule(RelativeLayout.LEFT_OF, R.id.chatting_checkbox);
		addView(contentMsg, layoutParamsff);

		// After
		View maskView = new View(getContext());
		maskView.setId(R.id.chatting_maskview);
		maskView.setVisibility(GONE);
		LayoutParams layoutParamsBehind;
		layoutParamsBehind = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Aligning top and bottom to the content id makes the mask cover only the content's
		// height, not the tip or time label above it.
		layoutParamsBehind.addRule(RelativeLayout.ALIGN_TOP, id);
		layoutParamsBehind.addRule(RelativeLayout.ALIGN_BOTTOM, id);
		addView(maskView, layoutParamsBehind);
	}

	/**
	 * Adds a single-line label with a fixed text and 10 px right padding. In a RelativeLayout it
	 * is centered vertically, right of layout_content_from and left of layout_content_to; in a
	 * LinearLayout it is inserted first, at index 0, and centered vertically.
	 */
	private void addChatting_read(ViewGroup contentMsg) {
		TextView chatting_read = new TextView(getContext());
		chatting_read.setVisibility(IMPluginManager.isShowMsgState() ? VISIBLE : GONE);
		chatting_read.setGravity(Gravity.CENTER);
		chatting_read.setId(R.id.chatting_read);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		chatting_read.setTextColor(getResources().getColor(R.color.read_status_color));
		chatting_read.setText("未读");
		chatting_read.setPadding(0, 0, 10, 0);
		chatting_read.setSingleLine(true);
		if (contentMsg instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParamsBehind = new LayoutParams(layoutParams);
			layoutParamsBehind.setMargins(0, 0, 10, 0);
			layoutParamsBehind.addRule(RelativeLayout.CENTER_VERTICAL);

			layoutParamsBehind.addRule(RelativeLayout.LEFT_OF, R.id.layout_content_to);
			layoutParamsBehind.addRule(RelativeLayout.RIGHT_OF, R.id.layout_content_from);
			contentMsg.addView(chatting_read, layoutParamsBehind);
		} else if (contentMsg instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutParams);
			lp.gravity = Gravity.CENTER_VERTICAL;
			contentMsg.addView(chatting_read, 0, lp);
		} else {
			contentMsg.addView(chatting_read, layoutParams);
		}
	}

	/**
	 * Adds a hidden 15 dp square badge with 10 sp white text on a red circle drawable. In a
	 * RelativeLayout it is aligned from layout_content_to's left edge to layout_content_from's
	 * right edge; in a LinearLayout it is appended last with -24 px top and left margins, which
	 * pull it up and to the left.
	 */
	private void addCounDowns(ViewGroup contentMsg) {
		TextView chatting_read = new TextView(getContext());
		chatting_read.setVisibility(GONE);
		chatting_read.setGravity(Gravity.CENTER);
		chatting_read.setId(R.id.count_down);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DensityUtil.dip2px(15), DensityUtil.dip2px(15));

		chatting_read.setTextSize(10);
		chatting_read.setTextColor(getResources().getColor(android.R.color.white));
		chatting_read.setSingleLine(true);
		chatting_read.setBackgroundResource(R.drawable.red_solid_circle);
		if (contentMsg instanceof RelativeLayout) {
			RelativeLayout.LayoutParams layoutParamsBehind = new LayoutParams(layoutParams);
			layoutParamsBehind.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_content_to);
			layoutParamsBehind.addRule(RelativeLayout.ALIGN_RIGHT, R.id.layout_content_from);

			contentMsg.addView(chatting_read, layoutParamsBehind);
		} else if (contentMsg instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutParams);
			lp.setMargins(-24, -24, 0, 0);
			contentMsg.addView(chatting_read, lp);
		} else {
			contentMsg.addView(chatting_read, layoutParams);
		}
	}

	private int mResource;
	private LayoutInflater mInflater;
}
