/*
 * Builds the About Us screen as a two-row RecyclerView: row 0 is a header card with a back label
 * and title, and row 1 is a footer card with version text, a media phone line and a user agreement
 * link. Row type depends only on position, and getItemCount is fixed at 2. bindItem sets two
 * labels and makes the adapter the click listener of one of them, and onClick acts by view id to
 * go back or open the agreement. The phone line reports instead to an AboutUsItemClickListener,
 * which must be set with setListener before the line is tapped.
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
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.base.EmptyAdapter;
import cn.com.syrevan.photovoltaic.controller.activity.mine.AboutUsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.UserAgreementActivity;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;

/**
 * Implements View.OnClickListener so one instance serves as the listener for both the back label
 * and the agreement link.
 */
public class AboutUsAdapter extends EmptyAdapter
        implements View.OnClickListener {

    /**
     * Position 0 maps to headType and every other position to footType.
     */
    private final int headType = 0,
            footType = 1;
    /**
     * Receives taps on the media phone line; null until setListener is called.
     */
    private AboutUsItemClickListener listener;
    /**
     * onClick casts this to AboutUsActivity for the back action, so the adapter must be built with
     * that activity.
     */
    private Context context;

    public AboutUsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AboutUsItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return headType;
        else return footType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type code returned by getItemViewType has a case, so holder is non-null for both
        // rows.
        BaseViewHolder holder = null;
        switch (viewType) {
            case headType:
                holder = AboutUsHeadHolder.create(parent);
                break;
            case footType:
                holder = AboutUsFootHolder.create(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AboutUsHeadHolder) {
            AboutUsHeadHolder aboutUsHeadHolder = (AboutUsHeadHolder) holder;
            switch (position) {
                case 0:
                    // Header: the left label shows the "mine" string and, as type 0, gets this
                    // adapter as its click listener. The middle label shows the about-us title.
                    bindItem(0, aboutUsHeadHolder.leftText, aboutUsHeadHolder.midText,
                            aboutUsHeadHolder.card, R.string.mine, R.string.about_us, "", 1);
                    break;
            }
        } else if (holder instanceof AboutUsFootHolder) {
            AboutUsFootHolder aboutUsFootHolder = (AboutUsFootHolder) holder;
            switch (position) {
                case 1:
                    // The version text is a fixed string in code.
                    aboutUsFootHolder.versionName.setText("V2.0.0 www.app.example");
                    // Footer: type 1 wires only the protocol label to this adapter's onClick, and
                    // the phone label gets its own listener below.
                    bindItem(1, aboutUsFootHolder.mediaPhone, aboutUsFootHolder.protocol,
                            aboutUsFootHolder.card, R.string.media_phone, R.string.user_agreement,
                            "", 1);
                    aboutUsFootHolder.mediaPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text read here is the shown string resource. For a 17-character
                            // text, substring(6, 17) keeps the last 11 characters as the phone
                            // value.
                            String content = ((TextView) v).getText().toString();
                            //中文电话 需要去掉前6个字
                            String phone = content.substring(6, content.length());
                            // Passes the position, the label's string id and the extracted phone;
                            // the message argument is always empty here.
                            listener.onClick(v, position, R.string.media_phone, phone, "");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * @param type 逻辑上的大标题区域
     */
    private void bindItem(int type, TextView mediaPhone, TextView protocol,
                          CardView card, int mediaPhoneId, int protocolId,
                          String msg, int position) {

        // Both labels are set from string resource ids, and type decides which label gets this
        // adapter as its click listener.
        mediaPhone.setText(mediaPhoneId);
        protocol.setText(protocolId);
        // Type 0 (header) wires the first label and type 1 (footer) the second; any other type
        // wires neither.
        switch (type) {
            case 0:
                mediaPhone.setOnClickListener(this);
                break;
            case 1:
                protocol.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the views registered in bindItem reach here: the header's left label goes back and
        // the footer's protocol label opens the user agreement.
        switch (v.getId()) {
            case R.id.elec_rv_head_left_tv:
                AboutUsActivity activity = (AboutUsActivity) context;
                activity.onBackPressed();
                break;
            case R.id.elec_rv_bottom_protocol_tv:
                UserAgreementActivity.start(context);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows, header and footer, whatever the data.
        return 2;
    }

    /**
     * Callback for the phone line: the tapped view, adapter position, string id of the label,
     * extracted phone text and an extra message.
     */
    public interface AboutUsItemClickListener {
        void onClick(View view, int position, int text, String content, String msg);
    }

    private static class AboutUsHeadHolder extends BaseViewHolder {

        private TextView leftText, midText;
        private CardView card;

        public AboutUsHeadHolder(View itemView) {
            super(itemView);
            leftText = (TextView) findView(itemView, R.id.elec_rv_head_left_tv);
            midText = (TextView) findView(itemView, R.id.elec_rv_head_mid_tv);
            card = (CardView) findView(itemView, R.id.elec_rv_head_cv);
        }

        /**
         * Inflates the header card with attachToRoot false, because RecyclerView adds the view to
         * the parent itself.
         */
        private static AboutUsHeadHolder create(ViewGroup parent) {
            return new AboutUsHeadHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.elec_rv_cardview_two_head, parent, false));
        }
    }

    private static class AboutUsFootHolder extends BaseViewHolder {

        private TextView mediaPhone, protocol, versionName;
        private CardView card;

        public AboutUsFootHolder(View itemView) {
            super(itemView);
            mediaPhone = (TextView) findView(itemView, R.id.elec_rv_bottom_media_phone_tv);
            protocol = (TextView) findView(itemView, R.id.elec_rv_bottom_protocol_tv);
            versionName = (TextView) findView(itemView, R.id.versionName);
            card = (CardView) findView(itemView, R.id.elec_rv_foot_cv);
        }

        /**
         * Inflates the footer card with attachToRoot false, for the same reason as the header.
         */
        private static AboutUsFootHolder create(ViewGroup parent) {
            return new AboutUsFootHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.elec_rv_cardview_aboutus_foot, parent, false));
        }
    }

    /**
     * Item decoration that spaces the cards apart vertically.
     */
    public static class AboutUsSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The layout position from the view's LayoutParams decides the offset: the first row
            // gets no top gap and each later row gets 3dp, converted to pixels by OkUtils.dp2px.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.top = position == 0 ? 0 : OkUtils.dp2px(parent.getContext(), 3.0F);
        }
    }

}
