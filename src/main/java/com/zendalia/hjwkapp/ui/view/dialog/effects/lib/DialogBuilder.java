/*
 * Builds and shows one Android Dialog whose content is a single inflated layout. reset creates the
 * Dialog, inflates the box and keeps its title, divider, message, custom frame and two buttons;
 * each setter then changes those views or the Dialog's window at once and returns the builder, and
 * many setters only forward to one with-method. A static builder is shared, and getInstance
 * decides between a new builder, a reset or reuse. show displays the Dialog and then starts the
 * effect, if one was set, on the box.
 */
package com.zendalia.hjwkapp.ui.view.dialog.effects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenterix.wk.R;

/**
 * A dialog set up by chained calls: a title, a message, a custom view and up to two buttons
 * (button 1 is the confirm button, button 2 the cancel one). It wraps a Dialog, since its setters
 * return the builder. A title, message or button with no text stays hidden.
 *
 * getInstance and create hand out one builder per context. A builder that is not on screen then
 * starts from a clean dialog; one on screen is set up again in place.
 */
public class DialogBuilder {

	/**
	 * The one shared builder; it is replaced whenever getInstance gets a different context object.
	 */
	private static DialogBuilder instance;

	/**
	 * Compared by reference in getInstance; also used to create the Dialog and to inflate every
	 * layout.
	 */
	private final Context context;

	/**
	 * Replaced by each reset, so window settings made on the old Dialog (dim, width, gravity,
	 * flags, cancel rules) do not carry over.
	 */
	private Dialog dialog;

	/**
	 * Root of the inflated layout: the Dialog's content view, the target of withBackground and the
	 * view the effect animates.
	 */
	private View box;

	private TextView title;

	private View divider;

	private TextView message;

	/**
	 * Holds at most one custom view, since setCustomView clears it before adding.
	 */
	private FrameLayout custom;

	private TextView button1;

	private TextView button2;

	/**
	 * Null after reset, so show starts no animation unless withEffect is called after getInstance.
	 */
	private DialogAnimation effect;

	/**
	 * Passed to the effect unchanged; 0 after reset.
	 */
	private int duration;

	private DialogBuilder(Context context) {
		this.context = context;
		reset();
	}

	/**
	 * Three cases: no builder or another context gives a new builder, whose constructor resets;
	 * same context and not showing resets it, dropping all earlier settings; same context and
	 * showing returns it untouched, so setters called now change the dialog on screen.
	 */
	public static DialogBuilder getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new DialogBuilder(context);
		} else if (!instance.isShowing()) {
			instance.reset();
		}
		return instance;
	}

	/**
	 * Goes through getInstance, so it can return the shared builder rather than a new one.
	 */
	public static DialogBuilder create(Context context) {
		return getInstance(context);
	}

	/**
	 * Drops everything set so far: a new, empty dialog.
	 */
	public void reset() {
		// Each call makes a new Dialog and new views, so texts, listeners and the custom view set
		// before are lost with the old ones.
		dialog = new Dialog(context, R.style.dialog_builder);
		box = LayoutInflater.from(context).inflate(R.layout.dialog_builder, null);
		title = (TextView) box.findViewById(R.id.dialog_builder_title);
		divider = box.findViewById(R.id.dialog_builder_divider);
		message = (TextView) box.findViewById(R.id.dialog_builder_message);
		custom = (FrameLayout) box.findViewById(R.id.dialog_builder_custom);
		button1 = (TextView) box.findViewById(R.id.dialog_builder_button1);
		button2 = (TextView) box.findViewById(R.id.dialog_builder_button2);
		// After this, findViewById on the Dialog searches this layout.
		dialog.setContentView(box);
		effect = null;
		duration = 0;
	}

	/**
	 * Shared by every text setter: null or empty text gives GONE, so an unset part takes no space;
	 * any other text makes the view VISIBLE again, even after a hide call.
	 */
	private DialogBuilder text(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	private DialogBuilder click(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
		return this;
	}

	private DialogBuilder visible(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	// ---- title

	public DialogBuilder withTitle(CharSequence text) {
		// The divider follows the title: an empty title hides both.
		visible(divider, !TextUtils.isEmpty(text));
		return text(title, text);
	}

	public DialogBuilder setTitle(CharSequence text) {
		return withTitle(text);
	}

	public DialogBuilder setTitleText(CharSequence text) {
		return withTitle(text);
	}

	public DialogBuilder withTitleColor(String color) {
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name and throws
		// IllegalArgumentException on anything else; the same holds for every colour setter here.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder setTitleColor(String color) {
		return withTitleColor(color);
	}

	public DialogBuilder withTitleSize(int sp) {
		// TextView.setTextSize(float) reads the value as sp.
		title.setTextSize(sp);
		return this;
	}

	public DialogBuilder setTitleSize(int sp) {
		return withTitleSize(sp);
	}

	public DialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	// ---- message

	public DialogBuilder withMessage(CharSequence text) {
		return text(message, text);
	}

	public DialogBuilder setMessage(CharSequence text) {
		return withMessage(text);
	}

	public DialogBuilder setMessageText(CharSequence text) {
		return withMessage(text);
	}

	public DialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder setMessageColor(String color) {
		return withMessageColor(color);
	}

	public DialogBuilder setTextColor(String color) {
		return withMessageColor(color);
	}

	public DialogBuilder withMessageSize(int sp) {
		message.setTextSize(sp);
		return this;
	}

	public DialogBuilder setMessageSize(int sp) {
		return withMessageSize(sp);
	}

	public DialogBuilder setTextSize(int sp) {
		return withMessageSize(sp);
	}

	// ---- look

	public DialogBuilder withBackground(int drawableRes) {
		box.setBackgroundResource(drawableRes);
		return this;
	}

	public DialogBuilder setBackground(int drawableRes) {
		return withBackground(drawableRes);
	}

	/**
	 * The colour of the mask over the screen behind the dialog: its alpha dims the screen.
	 */
	public DialogBuilder setMaskColor(String color) {
		// Only the alpha counts: "#80000000" has alpha 128 and gives 128 / 255 ≈ 0.5 dim;
		// "#000000" has alpha 255 and gives 1.0, fully dark.
		dialog.getWindow().setDimAmount(Color.alpha(Color.parseColor(color)) / 255f);
		return this;
	}

	public DialogBuilder withDialogColor(String color) {
		// Forwards to setMaskColor, so it sets the dim behind the dialog, not the dialog's own
		// colour.
		return setMaskColor(color);
	}

	public DialogBuilder setBackgroundColor(String color) {
		return setMaskColor(color);
	}

	public DialogBuilder setButtonColor(String color) {
		button1.setTextColor(Color.parseColor(color));
		// Both buttons take the same colour.
		button2.setTextColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder setWidth(int px) {
		// Width in pixels; the height stays WRAP_CONTENT, so the content decides it.
		dialog.getWindow().setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public DialogBuilder setCenter() {
		dialog.getWindow().setGravity(Gravity.CENTER);
		return this;
	}

	public DialogBuilder setFullScreen() {
		// The flag is passed as both value and mask, so no other window flag changes.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return this;
	}

	// ---- animation

	public DialogBuilder withEffect(DialogAnimation effect) {
		// Only stored here; show uses it.
		this.effect = effect;
		return this;
	}

	public DialogBuilder withAnimation(DialogAnimation effect) {
		return withEffect(effect);
	}

	public DialogBuilder setEffect(DialogAnimation effect) {
		return withEffect(effect);
	}

	public DialogBuilder setAnimation(DialogAnimation effect) {
		return withEffect(effect);
	}

	public DialogBuilder withDuration(int ms) {
		this.duration = ms;
		return this;
	}

	public DialogBuilder setDuration(int ms) {
		return withDuration(ms);
	}

	public DialogBuilder setAnimDuration(int ms) {
		return withDuration(ms);
	}

	// ---- cancelling

	public DialogBuilder withCancelable(boolean cancelable) {
		// With false, the back key no longer closes the dialog.
		dialog.setCancelable(cancelable);
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		return withCancelable(cancelable);
	}

	public DialogBuilder setCancelEnabled(boolean cancelable) {
		return withCancelable(cancelable);
	}

	public DialogBuilder withCancelableOnTouchOutside(boolean cancel) {
		// Dialog turns cancelable back on when this is true, so it overrides an earlier
		// withCancelable(false).
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public DialogBuilder withCancelOnTouchOutside(boolean cancel) {
		return withCancelableOnTouchOutside(cancel);
	}

	public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		return withCancelableOnTouchOutside(cancel);
	}

	public DialogBuilder setOutsideCancelEnabled(boolean cancel) {
		return withCancelableOnTouchOutside(cancel);
	}

	// ---- buttons

	public DialogBuilder withButton1Text(CharSequence text) {
		// Non-empty text shows button 1; null or empty hides it.
		return text(button1, text);
	}

	public DialogBuilder withConfirmText(CharSequence text) {
		return withButton1Text(text);
	}

	public DialogBuilder setConfirmText(CharSequence text) {
		return withButton1Text(text);
	}

	public DialogBuilder withButtonText(CharSequence text) {
		return withButton1Text(text);
	}

	public DialogBuilder withButton2Text(CharSequence text) {
		return text(button2, text);
	}

	public DialogBuilder withCancelText(CharSequence text) {
		return withButton2Text(text);
	}

	public DialogBuilder setCancelText(CharSequence text) {
		return withButton2Text(text);
	}

	public DialogBuilder setButton1Click(View.OnClickListener listener) {
		// Only the listener is set: nothing here dismisses the dialog on click, so the listener
		// must call dismiss itself.
		return click(button1, listener);
	}

	public DialogBuilder setConfirmClick(View.OnClickListener listener) {
		return setButton1Click(listener);
	}

	public DialogBuilder setConfirmListener(View.OnClickListener listener) {
		return setButton1Click(listener);
	}

	public DialogBuilder setButtonClick(View.OnClickListener listener) {
		return setButton1Click(listener);
	}

	public DialogBuilder setButton2Click(View.OnClickListener listener) {
		return click(button2, listener);
	}

	public DialogBuilder setCancelClick(View.OnClickListener listener) {
		return setButton2Click(listener);
	}

	public DialogBuilder setCancelListener(View.OnClickListener listener) {
		return setButton2Click(listener);
	}

	/**
	 * Call this after the button texts, because withButton1Text or withButton2Text with text makes
	 * a hidden button VISIBLE again.
	 */
	public DialogBuilder hideButtons() {
		visible(button1, false);
		return visible(button2, false);
	}

	public DialogBuilder hideButton2() {
		return visible(button2, false);
	}

	public DialogBuilder showButton2() {
		return visible(button2, true);
	}

	/**
	 * One button only: the cancel button (button 2) stays.
	 */
	public DialogBuilder setSingleButton() {
		return visible(button1, false);
	}

	/**
	 * One button only: the button set by withButtonText stays.
	 */
	public DialogBuilder prepare() {
		return hideButton2();
	}

	public DialogBuilder build() {
		// Setters apply at once, so there is nothing to finish; it only returns the builder.
		return this;
	}

	// ---- custom view

	public DialogBuilder setCustomView(View view, Context context) {
		// Replaces any earlier custom view.
		custom.removeAllViews();
		custom.addView(view);
		// The frame becomes visible once it holds a view and stays so until the next reset.
		return visible(custom, true);
	}

	public DialogBuilder setCustomView(int layoutRes, Context context) {
		// Inflated against the frame without attaching, so the layout's own layout params are
		// built for the frame; the View overload then adds it.
		return setCustomView(LayoutInflater.from(this.context).inflate(layoutRes, custom, false), context);
	}

	public DialogBuilder withCustomView(int layoutRes, Context context) {
		return setCustomView(layoutRes, context);
	}

	public DialogBuilder setContentView(int layoutRes, Context context) {
		return setCustomView(layoutRes, context);
	}

	// ---- the dialog

	public View findViewById(int id) {
		// Searches the whole dialog content, custom view included, so ids from a layout passed to
		// setCustomView can be found.
		return dialog.findViewById(id);
	}

	public boolean isShowing() {
		// getInstance uses this to choose between reset and reuse.
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
		if (effect != null) {
			// Runs after dialog.show, on the box, with the stored duration (0 unless set).
			effect.start(box, duration);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
