/*
 * Builds the chat input bar from the ccpchatting_footerbar layout and wires its mode, emoji,
 * attach and send buttons and its text field to two callback interfaces: BarClickListener receives
 * the button and touch events, and OnChattingFooterLinstener receives the text to send. A
 * TextWatcher wrapper, installed through addTextChangedListener, records whether the field holds
 * non-blank text in mDonotEnableEnterkey and swaps the attach button for the send button to match.
 * setMode(boolean) switches between the normal and burn-mode sets of emoji and attach buttons, and
 * burnMode also stops enableChattingSend from bringing the normal attach button back. Mentioned
 * accounts are collected with putSomebody and drained with takeSomebody.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.biaoqingmm.EmojiconEditText;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话底部输入栏目控件<p>
 */
public final class CCPChattingfooterBar extends LinearLayout {

	/**
	 * Reflects the last setMode(boolean) call, and the burn attach button's handler resets it to
	 * false.
	 */
	public boolean isBurnMode() {
		return burnMode;
	}

	public ImageButton getmChattingAttach() {
		return mChattingAttach;
	}

	public ImageButton getmChattingModeButton() {
		return mChattingModeButton;
	}

	public ImageButton getmBiaoqing() {
		return mBiaoqing;
	}

	public Button getmChattingSend() {
		return mChattingSend;
	}

	public EmojiconEditText getmEditText() {
		return mEditText;
	}

	/**
	 * Linstener
	 */
	public interface OnChattingFooterLinstener {
		void OnVoiceRcdInitReuqest();

		void OnVoiceRcdStartRequest();

		void OnVoiceRcdCancelRequest();

		void OnVoiceRcdStopRequest();

		/**
		 * Receives the field's text, untrimmed, when send is clicked with non-blank text; the send
		 * click leaves the field's content as it is.
		 */
		void OnSendTextMessageRequest(CharSequence text);

		void OnUpdateTextOutBoxRequest(CharSequence text);

		void OnSendCustomEmojiRequest(int index, String text);

		void OnEmojiDelRequest();

		void OnInEditMode();

		void onPause();

		void onResume();

		void onChattingAttachClick(boolean visibility);

		void onChattingVoiceClick(boolean visibility);

		void release();
	}

	private static final String TAG = "CCPChattingfooterBar";

	private CCPChattingfooterBar.OnChattingFooterLinstener mChattingFooterLinstener;

	/**
	 * True while the field holds at least one non-whitespace character; set only in
	 * ChatingInputTextWatcher.afterTextChanged and read by the Enter handling and
	 * enableChattingSend.
	 */
	private boolean mDonotEnableEnterkey;

	private final View.OnClickListener mChattingModeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The keyboard is hidden first, then the listener is told; with no listener set, only
			// the keyboard is hidden.
			hideInputMethod();
			if (barClickListener != null) {
				barClickListener.chattingModeBtnClick(mChattingModeButton);
			}
		}

	};

	private final View.OnClickListener mChattingAttachClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setMode(false) restores the normal emoji and attach buttons but notifies nobody
			// itself, so chattingAttachClick is called exactly once, here.
			if (burnMode) {
				setMode(false);
			}
			if (barClickListener != null) {
				barClickListener.chattingAttachClick(mChattingAttach);
			}
		}
	};

	private final View.OnClickListener mChattingAttachBurnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaving burn mode happens before the listener hears of the burn attach click, so it
			// sees the normal buttons already restored.
			if (burnMode) {
				setMode(false);
			}
			if (barClickListener != null) {
				barClickListener.chattingAttachBurnClick(mChattingAttach);
				burnMode = isBurnMode();
			}
			burnMode = false;
		}

	};

	private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL arrives for an Enter key press; it triggers a send only when the field has
			// non-blank text, and otherwise returning false leaves Enter to the field's default
			// handling.
			if (actionId == EditorInfo.IME_NULL && mDonotEnableEnterkey) {
				mChattingSend.performClick();
				return true;
			}
			// The IME send action always goes through the send button, whose handler drops blank
			// text itself.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				mChattingSend.performClick();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (barClickListener != null) {
				barClickListener.onEditTextTouch(v, event);
			}
			// Returning false leaves the touch to the field, so focus and cursor placement still
			// happen after the listener has seen the event.
			return false;
		}
	};

	private final View.OnClickListener mChattingSendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			LogUtil.d(TAG, "send msg onClick");
			CharSequence msg = mEditText.getText().toString();
			// Whitespace-only text such as "   " is dropped, and so is an empty string. Text that
			// passes is sent untrimmed.
			if (msg.toString().trim().length() == 0) {
				LogUtil.d(TAG, "empty message cant be sent");
				return;
			}
			// The text goes to the footer listener first, and only then does barClickListener hear
			// of the click.
			if (mChattingFooterLinstener != null) {
				mChattingFooterLinstener.OnSendTextMessageRequest(msg);
			}
			if (barClickListener != null) {
				barClickListener.chattingSendBtnClick(mChattingSend);
			}
		}
	};

	private final View.OnClickListener mChattingSmileyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the burn emoji button, this one also forces the text field visible before the
			// listener is told.
			mEditText.setVisibility(View.VISIBLE);
			if (barClickListener != null) {
				barClickListener.chattingSmileClick(mBiaoqing);
			}
		}
	};

	private final View.OnClickListener mChattingSmileyBurnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (barClickListener != null) {
				barClickListener.chattingSmileBurnClick(mBiaoqing);
			}
		}
	};

	private ImageButton mChattingAttach;
	private ImageButton mChattingModeButton;
	private ImageButton mBiaoqingBurn;
	private ImageButton mBiaoqing;
	private Button mChattingSend;
	public EmojiconEditText mEditText;
	private ChatingInputTextWatcher mChatingInputTextWatcher;

	private ImageButton mChattingAttachBurn;
	/**
	 * 阅后即焚模式
	 */
	private boolean burnMode = false;
	/**
	 * Accounts mentioned in the current draft, kept in first-mention order and without duplicates;
	 * filled by putSomebody and emptied by takeSomebody.
	 */
	private final List<String> mSomebody = new ArrayList<String>();
	private boolean mShowKeyBord;
	/**
	 * Pop-in and pop-out animations that enableChattingSend loads on first use and then reuses for
	 * both buttons.
	 */
	private Animation inDoorAnimation;
	private Animation outDoorAnimation;
	/**
	 * Used by setMode(int) to show the keyboard; hiding goes through hideSoftInputFromWindow,
	 * which fetches its own manager from the view's context.
	 */
	InputMethodManager mInputMethodManager;

	public CCPChattingfooterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors end in init, which needs the context that super has just set.
		init();
	}

	public CCPChattingfooterBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The layout is inflated into this bar itself, so each findViewById below searches its
		// children; an id missing from the layout makes the following setOnClickListener call
		// throw NullPointerException.
		inflate(getContext(), R.layout.ccpchatting_footerbar, this);

		mChattingModeButton = (ImageButton) findViewById(R.id.chatting_mode_btn);
		mChattingModeButton.setOnClickListener(this.mChattingModeClickListener);

		mEditText = (EmojiconEditText) findViewById(R.id.chatting_content_et);
		mEditText.setOnEditorActionListener(this.mOnEditorActionListener);
		mEditText.setOnTouchListener(this.mOnTouchListener);

		LogUtil.d(TAG, "send edittext ime option " + mEditText.getImeOptions());
		mBiaoqing = (ImageButton) findViewById(R.id.chatting_smiley_btn);

		mBiaoqingBurn = (ImageButton) findViewById(R.id.chatting_smiley_burn_btn);
		// The normal emoji and attach buttons start visible; the burn variants keep the layout's
		// visibility until setMode(boolean) is called.
		mBiaoqing.setVisibility(VISIBLE);
		mBiaoqing.setOnClickListener(this.mChattingSmileyClickListener);

		mBiaoqingBurn.setOnClickListener(this.mChattingSmileyBurnClickListener);

		mChattingAttach = (ImageButton) findViewById(R.id.chatting_attach_btn);

		mChattingAttachBurn = (ImageButton) findViewById(R.id.chatting_attach_burn_btn);
		mChattingAttach.setVisibility(VISIBLE);
		mChattingAttach.setOnClickListener(this.mChattingAttachClickListener);
		mChattingAttachBurn
				.setOnClickListener(this.mChattingAttachBurnClickListener);

		mChattingSend = (Button) findViewById(R.id.chatting_send_btn);
		mChattingSend.setOnClickListener(this.mChattingSendClickListener);

	}

	private void hideInputMethod() {
		hideSoftInputFromWindow(this);
		setKeyBordShow(false);
	}

	/**
	 * Hides the soft keyboard for the window v belongs to, using its application window token; any
	 * Exception raised here is printed and not rethrown.
	 */
	public void hideSoftInputFromWindow(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) 
			v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setKeyBordShow(boolean isShowKeyBord) {
		mShowKeyBord = isShowKeyBord;
		if (!isShowKeyBord) {
			LogUtil.d(TAG, "set Show KeyBord " + isShowKeyBord);
			mShowKeyBord = isShowKeyBord;
		}
	}

	/**
	 * The direction comes from mDonotEnableEnterkey: true brings in send and drops attach, and
	 * false does the reverse.
	 */
	public void enableChattingSend(boolean f) {
		// Each animation is loaded once, and its duration is overridden to 150 ms.
		if (inDoorAnimation == null) {
			inDoorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
			inDoorAnimation.setDuration(150);
		}

		if (outDoorAnimation == null) {
			outDoorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out);
			outDoorAnimation.setDuration(150);
		}

		if (mChattingAttach != null && mChattingSend != null) {
			// switch only when the button to be shown is not visible yet
			if ((mDonotEnableEnterkey || mChattingAttach.getVisibility() != View.VISIBLE)
					&& (!mDonotEnableEnterkey || mChattingSend.getVisibility() != View.VISIBLE)) {
				// Trace: typing the first non-blank character sets mDonotEnableEnterkey to true,
				// so the condition reduces to send not being visible; send pops in and attach pops
				// out, and later keystrokes find send visible and do nothing. Clearing the field
				// reduces the condition to attach not being visible; in burn mode attach stays
				// GONE, so this branch runs again on each blank change.
				if (mDonotEnableEnterkey) {
					mChattingSend.startAnimation(inDoorAnimation);
					mChattingSend.setVisibility(View.VISIBLE);

					mChattingAttach.startAnimation(outDoorAnimation);
					mChattingAttach.setVisibility(View.GONE);
				} else {
					mChattingSend.startAnimation(outDoorAnimation);
					mChattingSend.setVisibility(View.GONE);

					// setMode(true) hid the normal attach button in favour of the burn variant, so
					// it is not brought back while burn mode lasts.
					if (!isBurnMode()) {
						mChattingAttach.startAnimation(inDoorAnimation);
						mChattingAttach.setVisibility(View.VISIBLE);
					}
				}
				LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "mDonotEnableEnterkey " + mDonotEnableEnterkey);
				// Asks the parent for a new layout pass so the swapped buttons' space is measured
				// again.
				mChattingSend.getParent().requestLayout();
			}
		}
	}

	public final void setOnChattingFooterLinstener(
			CCPChattingfooterBar.OnChattingFooterLinstener linstener) {
		mChattingFooterLinstener = linstener;
	}

	/**
	 * 切换阅后即焚模式
	 */
	public void setMode(boolean f) {
		burnMode = f;
		// Each branch sets the visibility of all four emoji and attach buttons and restyles the
		// mode and send buttons, so repeating a value gives the same view state.
		if (burnMode) {
			mBiaoqingBurn.setVisibility(View.VISIBLE);
			mChattingAttachBurn.setVisibility(View.VISIBLE);
			mBiaoqing.setVisibility(View.GONE);
			mChattingAttach.setVisibility(View.GONE);

			mBiaoqingBurn.setImageResource(R.drawable.burn_mode_select_pic);
			mChattingAttachBurn.setImageResource(R.drawable.exit_burn_mode_icon);
			mChattingModeButton
					.setImageResource(R.drawable.burn_mode_voice);
			mChattingSend
					.setBackgroundResource(R.drawable.green_btn_style);
			mChattingSend.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			mBiaoqingBurn.setVisibility(View.GONE);
			mChattingAttachBurn.setVisibility(View.GONE);
			mBiaoqing.setVisibility(View.VISIBLE);
			mChattingAttach.setVisibility(View.VISIBLE);
			mBiaoqing.setImageResource(R.drawable.chatting_setmode_biaoqing_btn);
			mChattingAttach.setImageResource(R.drawable.type_select_btn);

			mChattingModeButton
					.setImageResource(R.drawable.chatting_setmode_voice_btn);

			mChattingSend
					.setBackgroundResource(R.drawable.ytx_chat_send_btn);
			mChattingSend.setTextColor(getResources().getColor(
					R.color.footer_text_color));
		}
		// Only entering burn mode notifies the listener, through chattingAttachClick with the now
		// hidden normal attach button.
		if (burnMode && barClickListener != null) {
			barClickListener.chattingAttachClick(mChattingAttach);
		}
	}

	/**
	 * Each call wraps watcher in a new ChatingInputTextWatcher and adds it to the field; earlier
	 * wrappers stay attached, so each of them forwards changes and repeats the button swap. Until
	 * this is called, nothing in this class swaps the send and attach buttons while typing.
	 */
	public final void addTextChangedListener(TextWatcher watcher) {
		mChatingInputTextWatcher = new ChatingInputTextWatcher(
				watcher);
		mEditText.addTextChangedListener(mChatingInputTextWatcher);
	}

	/**
	 * The text being written.
	 */
	public String getLastText() {
		return mEditText.getText().toString();
	}

	/**
	 * Replaces the text being written, with the cursor after it.
	 */
	public void setLastText(CharSequence text) {
		mEditText.setText(text);
		// Puts the cursor after the new text; for empty text that is position 0.
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * Remembers an account mentioned (@) in the text being written.
	 */
	public void putSomebody(String account) {
		// A repeated account is ignored, so the list keeps its first-mention order.
		if (!mSomebody.contains(account)) {
			mSomebody.add(account);
		}
	}

	/**
	 * The accounts mentioned in the text being written (null when none), forgotten once taken to
	 * be sent with it.
	 */
	public String[] takeSomebody() {
		// An empty list yields null rather than an empty array, and the list is cleared either
		// way, so a second call made right after returns null.
		String[] somebody = mSomebody.isEmpty() ? null : mSomebody.toArray(new String[mSomebody.size()]);
		mSomebody.clear();
		return somebody;
	}

	/**
	 * Switches the input mode; 1 is writing text: the text field gets the focus and the keyboard.
	 */
	public void setMode(int mode) {
		// Any other mode value is ignored.
		if (mode == 1) {
			mEditText.setVisibility(View.VISIBLE);
			mEditText.requestFocus();
			mInputMethodManager.showSoftInput(mEditText, 0);
		}
	}

	public void setBarClickListener(BarClickListener barClickListener) {
		this.barClickListener = barClickListener;

	}

	/**
	 * Package-private; every click, touch and setMode handler checks it for null, so the bar works
	 * without one.
	 */
	BarClickListener barClickListener;

	public interface BarClickListener {

		void chattingAttachBurnClick(ImageButton mChattingAttach);

		void chattingAttachClick(ImageButton mChattingAttach);

		void chattingModeBtnClick(ImageButton mChattingModeButton);

		void chattingSendBtnClick(Button mChattingSend);

		void chattingSmileClick(ImageButton mBiaoqing);

		void chattingSmileBurnClick(ImageButton mBiaoqing);

		void onEditTextTouch(View v);

		void onEditTextTouch(View v, MotionEvent event);
	}

	/**
	 * Implements every footer callback with an empty body.
	 */
	private class OnChattingFooterImpl implements
			CCPChattingfooterBar.OnChattingFooterLinstener {

		@Override
		public void OnEmojiDelRequest() {

		}

		@Override
		public void OnInEditMode() {

		}

		@Override
		public void OnSendCustomEmojiRequest(int index, String text) {
		}

		@Override
		public void OnSendTextMessageRequest(CharSequence text) {
		}

		@Override
		public void onPause() {

		}

		@Override
		public void onResume() {

		}

		@Override
		public void release() {

		}

		@Override
		public void OnVoiceRcdCancelRequest() {

		}

		@Override
		public void OnVoiceRcdInitReuqest() {

		}

		@Override
		public void OnVoiceRcdStartRequest() {

		}

		@Override
		public void OnVoiceRcdStopRequest() {

		}

		@Override
		public void OnUpdateTextOutBoxRequest(CharSequence text) {

		}

		@Override
		public void onChattingAttachClick(boolean visibility) {
		}

		@Override
		public void onChattingVoiceClick(boolean visibility) {
		}

	}

	/**
	 * Forwards all three callbacks to the wrapped watcher, and afterTextChanged then updates
	 * mDonotEnableEnterkey and the send/attach swap, so the caller's watcher sees each change
	 * before the buttons do.
	 */
	private class ChatingInputTextWatcher implements TextWatcher {

		private TextWatcher mTextWatcher;

		public ChatingInputTextWatcher(TextWatcher watcher) {
			mTextWatcher = watcher;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			mTextWatcher.beforeTextChanged(s, start, count, after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}

		@Override
		public void afterTextChanged(Editable s) {
			mTextWatcher.afterTextChanged(s);
			// Example: "  " has length 2 but trims to 0, so it counts as blank and brings attach
			// back; " a" trims to "a" and brings send in.
			if (s.length() > 0 && s.toString().trim().length() > 0) {
				mDonotEnableEnterkey = true;
				enableChattingSend(true);
			} else {
				mDonotEnableEnterkey = false;
				enableChattingSend(false);
			}
		}

	}
}
