/*
 * Builds the feedback screen as a two-row RecyclerView: a header card with back and send labels,
 * and a footer card with message and contact inputs and a submit button. Row type depends only on
 * position, and the count is fixed at 2. The header labels go to this adapter's onClick, which
 * goes back on the left label and logs on the right one. The submit button logs both inputs' text
 * through DebugLog. FeedbackSpacingDecoration adds the gap between the cards.
 */
package cn.com.syrevan.photovoltaic.view.adapter.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FeedbackActivity;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;

/**
 * Also the click listener for both header labels.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Position 0 maps to HEAD_TYPE and every other position to FOOT_TYPE.
     */
    private static final int HEAD_TYPE = 0,
            FOOT_TYPE = 1;

    private FeedbackItemClickListener listener;
    /**
     * Owning activity, used for back navigation, DebugLog and the input method service.
     */
    private FeedbackActivity activity;

    public FeedbackAdapter(FeedbackActivity context) {
        this.activity = context;
    }

    public void setListener(FeedbackItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEAD_TYPE;
        else return FOOT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call, and only the one matching viewType is wrapped
        // in a holder.
        View headView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.elec_rv_cardview_three_head, parent, false);
        View footView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.elec_rv_cardview_feedback_foot, parent, false);
        // holder is non-null for the two types getItemViewType returns.
        BaseViewHolder holder = null;
        switch (viewType) {
            case HEAD_TYPE:
                holder = new FeedbackHeadHolder(headView);
                break;
            case FOOT_TYPE:
                holder = new FeedbackFootHolder(footView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedbackHeadHolder) {
            FeedbackHeadHolder elecHeadHolder = (FeedbackHeadHolder) holder;
            switch (position) {
                case 0:
                    // The left label shows the "mine" string and acts as back; the right label
                    // triggers the send log.
                    elecHeadHolder.leftText.setText(R.string.mine);
                    elecHeadHolder.leftText.setOnClickListener(this);
                    elecHeadHolder.rightText.setOnClickListener(this);
                    break;
            }
        } else if (holder instanceof FeedbackFootHolder) {
            FeedbackFootHolder elecFootHolder = (FeedbackFootHolder) holder;
            switch (position) {
                case 1:
                    // The submit listener reads both EditTexts at tap time, so it logs whatever
                    // the user has typed. It is set again on each bind.
                    elecFootHolder.submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two texts are joined with fixed labels and a newline before
                            // logging.
                            DebugLog.log(activity,
                                    "留言:" + elecFootHolder.msgEdit.getText() +
                                            "\nQQ:" + elecFootHolder.emailEdit.getText());
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two header labels register this listener, so these two ids are the only ones
        // that arrive.
        switch (v.getId()) {
            case R.id.elec_rv_head_left_tv:
                activity.onBackPressed();
                break;
            case R.id.elec_rv_head_right_tv:
                DebugLog.log(activity, "发送");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows, header and footer.
        return 2;
    }

    /**
     * Header holder that looks up the three labels and the card of elec_rv_cardview_three_head.
     */
    private class FeedbackHeadHolder extends BaseViewHolder {

        private TextView leftText, midText, rightText;
        private CardView card;

        public FeedbackHeadHolder(View itemView) {
            super(itemView);
            leftText = (TextView) findView(itemView, R.id.elec_rv_head_left_tv);
            midText = (TextView) findView(itemView, R.id.elec_rv_head_mid_tv);
            rightText = (TextView) findView(itemView, R.id.elec_rv_head_right_tv);
            card = (CardView) findView(itemView, R.id.elec_rv_head_cv);
        }
    }

    /**
     * Footer holder that looks up the two inputs, the submit button and the card of the feedback
     * footer layout.
     */
    private class FeedbackFootHolder extends BaseViewHolder {

        private EditText msgEdit,
                emailEdit;
        private Button submitButton;
        private CardView card;

        public FeedbackFootHolder(View itemView) {
            super(itemView);
            msgEdit = (EditText) findView(itemView, R.id.elec_rv_foot_msg_et);
            emailEdit = (EditText) findView(itemView, R.id.elec_rv_foot_email_et);
            submitButton = (Button) findView(itemView, R.id.elec_rv_foot_submit_btn);
            card = (CardView) findView(itemView, R.id.elec_rv_foot_cv);
        }

        public void
        hideKeyboard(EditText editText1, EditText editText2) {
            // Asks the input method manager to hide the soft keyboard for each field's window;
            // flag 0 adds no hide conditions.
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
        }
    }

    /**
     * Item decoration that spaces the cards apart vertically.
     */
    public static class FeedbackSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first row gets no top gap and each later row gets 3dp, converted to pixels by
            // OkUtils.dp2px.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.top = position == 0 ? 0 : OkUtils.dp2px(parent.getContext(), 3.0F);
        }
    }

    /**
     * Callback taking the view and a message; setListener stores it.
     */
    public interface FeedbackItemClickListener {
        void onClick(View view, String msg);
    }
}
