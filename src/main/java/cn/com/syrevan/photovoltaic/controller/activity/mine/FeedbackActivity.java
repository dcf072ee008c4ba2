/*
 * Collects a feedback message and a contact email, checks them, and hands them to
 * ComplainPresenter to send. The header's left text goes back, while the submit button and the
 * header's right text both run the same submitFeedback. Each of the three clicks is throttled
 * through RxView, and its Subscription is kept in a field so onDestroy can release it. The
 * presenter reports back through the MessageView methods. On success, showMessage shows a toast,
 * hides the keyboard and closes the screen. showError shows a fixed slow-network toast whatever
 * message it gets.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.base.MessageView;
import cn.com.syrevan.photovoltaic.presenter.ComplainPresenter;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;

import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class FeedbackActivity extends BaseActivity implements MessageView{

	/**
	 * A new presenter is built on every submission that passes the checks, and it is given the
	 * base class's subscriptions.
	 */
	private ComplainPresenter feedbackPresenter;
	private EditText contentEdit, emailEdit;
	private Button submitButton;
	private TextView leftTv,midTv,rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		bindClicks();
	}

	private void initViews() {
		CardView cardView  = findView(R.id.custom_head);
		// These are the header texts: the left one acts as back, the middle one is the title, and
		// the right one is a second send control.
		leftTv = (TextView) findView(R.id.custom_head_left_tv);
		midTv = (TextView) findView(R.id.custom_head_mid_tv);
		rightTv = (TextView) findView(R.id.custom_head_right_tv);
		leftTv.setText(R.string.mine);
		midTv.setText(R.string.advice_feedback);
		rightTv.setText(R.string.send);

		contentEdit = findView(R.id.elec_rv_foot_msg_et);
		emailEdit = findView(R.id.elec_rv_foot_email_et);
		submitButton = findView(R.id.elec_rv_foot_submit_btn);
	}

	private void bindClicks() {
		// throttleFirst passes the first click and drops any further clicks for two seconds, so a
		// fast double tap navigates back only once.
		backSubscription = RxView.clicks(leftTv)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object event) {
						// The raw Action1 gets an Object, and the cast to Void only forwards it to
						// the typed handler; the click event carries no data.
						onClicked((Void) event);
					}

					public void onClicked(Void aVoid) {
						ToastUtils.hideKeyboard(FeedbackActivity.this);
						FeedbackActivity.this.onBackPressed();
					}
				});
		// The submit button and the right header text each have their own throttle, and both lead
		// to submitFeedback.
		submitSubscription = RxView.clicks(submitButton)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object event) {
						onClicked((Void) event);
					}

					public void onClicked(Void aVoid) {
						submitFeedback();
					}
				});

		rightSubscription = RxView.clicks(rightTv)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object event) {
						onClicked((Void) event);
					}

					public void onClicked(Void aVoid) {
						submitFeedback();
					}
				});
	}
	/**
	 * Only the first failed check shows its toast, and nothing is sent: empty content, then empty
	 * email, then no network. Both fields are trimmed first. For example, content "   " with a
	 * filled email becomes "" and gets the feed-content warning.
	 */
	private void submitFeedback() {
		String content = contentEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content))
			ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_input_feed_content);
		else if (TextUtils.isEmpty(email))
			ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_input_contact_way);
		else if(!OkUtils.checkNetState(MyApplication.getInstance()))
			ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
		else {
			// The presenter is reached only when both fields are non-empty and the network check
			// passes.
			feedbackPresenter = new ComplainPresenter(subscriptions, this);
			feedbackPresenter.addComplain(content, email);
		}
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void showError(String message) {
		// The message argument is ignored; the user always sees the same slow-network text.
		ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
	}

	/**
	 * Success path: a toast, then the keyboard is hidden, then the screen closes through
	 * onBackPressed.
	 */
	@Override
	public void showMessage(String message) {
		// show sent feedback information
		ToastUtils.showToast(R.mipmap.toast_success_icon, R.string.feedback_success);
		ToastUtils.hideKeyboard(this);
		onBackPressed();
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the activity is left, so it does not stay open over the
		// screen underneath.
		ToastUtils.hideKeyboard(FeedbackActivity.this);
		super.onBackPressed();
	}

	/**
	 * Starts this screen from any Context, with partitionType passed as a string extra under the
	 * key "partitionType".
	 */
	public static void start(Context context, String partitionType) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.putExtra("partitionType", partitionType);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ToastUtils keeps one shared toast; cancelling it on pause stops a pending toast from
		// staying up after the user leaves.
		if(ToastUtils.toast != null)
			ToastUtils.toast.cancel();
	}

	/**
	 * These hold the three click subscriptions made in bindClicks.
	 */
	private Subscription backSubscription, submitSubscription,rightSubscription;
	@Override
	protected void onDestroy() {
		// The null checks cover a destroy that happens before bindClicks assigned the fields;
		// isUnsubscribed avoids unsubscribing twice.
		if (backSubscription != null && !backSubscription.isUnsubscribed())
			backSubscription.unsubscribe();
		if (submitSubscription != null && !submitSubscription.isUnsubscribed())
			submitSubscription.unsubscribe();
		if (rightSubscription != null && !rightSubscription.isUnsubscribed())
			rightSubscription.unsubscribe();
		super.onDestroy();
	}
}
