/*
 * Shows a two-button confirmation dialog whose views are built in code. The constructor reads the
 * screen size and the button and title strings from resources, and stores the message. show()
 * first displays the dialog and then calls init(), which builds the message text, the two
 * image-backed buttons and their row, and sets them as the content. Either button calls the
 * optional OnResultListener and then dismisses, so the listener must be set before the user taps.
 * The confirm button also swaps its background while touched to show a pressed state.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class ConfirmInfoDialog extends Dialog{
    /**
     * Optional; each button checks it for null before calling, so without a listener a tap only
     * closes the dialog.
     */
    private OnResultListener mListener;
    private TextView tvMsg = null;
    private Button btnConfirm = null;
    private Button btnCancel = null;

    private String strMsg = null;
    private String strConfirm = null;
    private String strCancel = null;
    private String strTitle = null;

    private Context mContext = null;

    /**
     * Screen size in pixels, read once in the constructor; width sets each button to a third of
     * the screen and triggers the extra padding on narrow screens.
     */
    private int width;
    private int height;

    /**
     * Loads the button and background images by asset path.
     */
    protected SDKDrawableUtil util = null;

    protected boolean needBackKey() {
        return false;
    }

    public ConfirmInfoDialog(Context context, String msg) {
        // Theme_Panel gives a bare window; the no-title feature must be requested before any
        // content is set, which is why it happens here and not in init().
        super(context, android.R.style.Theme_Panel);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = context;
        util = SDKDrawableUtil.getInstance(mContext);

        // Full display size in pixels; for example, a 720-pixel-wide screen gives buttons 720/3 =
        // 240 pixels wide.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Fills the confirm and cancel labels and, while no title is set, the default title string
        // from resources.
        loadResource();

        strMsg=msg;

    }

    public void setTitle(String title) {
        this.strTitle = title;
    }

    /**
     * init() runs after super.show() and builds a new view tree on every call, replacing the
     * earlier content.
     */
    public void show() {
        super.show();
        init();

    }

    private void loadResource() {
        strConfirm = Res.getString(mContext, "lab_confirm");
        strCancel = Res.getString(mContext,"lab_cancel");

        if (strTitle == null) {
            strTitle = Res.getString(mContext,"lab_confirm_info");
        }
    }

    public void init() {
        tvMsg = new TextView(mContext);
        tvMsg.setText(strMsg);
        // The fixed id lets the button row be placed BELOW this text; if it changes here, the
        // BELOW rule on llBtnArea must change with it.
        tvMsg.setId(4121);
        tvMsg.setTextColor(0xFF008B8B);
        tvMsg.setTextSize(16);

        RelativeLayout.LayoutParams tvMsgParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tvMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 40-pixel bottom margin is the gap between the message and the button row.
        tvMsgParam.setMargins(20, 10, 20, 40);
        tvMsg.setLayoutParams(tvMsgParam);

        LinearLayout llBtnArea = new LinearLayout(mContext);
        llBtnArea.setGravity(Gravity.CENTER);
        llBtnArea.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams llBtnAreaParam = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        llBtnAreaParam.addRule(RelativeLayout.BELOW,4121);
        llBtnAreaParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llBtnArea.setLayoutParams(llBtnAreaParam);

        LinearLayout confirmLayout = new LinearLayout(mContext);
        confirmLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams confirmLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Equal weights split the row into halves, so each button sits centered in its own half
        // whatever its label length.
        confirmLayoutParam.weight = 1;
        confirmLayout.setLayoutParams(confirmLayoutParam);

        LinearLayout cancelLayout = new LinearLayout(mContext);
        cancelLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancelLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        cancelLayoutParam.weight = 1;
        cancelLayout.setLayoutParams(cancelLayoutParam);

        btnConfirm = new Button(mContext);
        btnConfirm.setText(strConfirm);
        btnConfirm.setTextColor(Color.WHITE);
        btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_confirm_info_confirm_btn.png"));
        LinearLayout.LayoutParams btnConfirmParam = new LinearLayout.LayoutParams(
                width/3,
                LayoutParams.WRAP_CONTENT);
        // The touch listener only swaps the pressed image and returns false, so the click listener
        // set below still fires.
        btnConfirm.setOnTouchListener(touchListener);
        btnConfirm.setLayoutParams(btnConfirmParam);

        btnCancel = new Button(mContext);
        btnCancel.setText(strCancel);
        btnCancel.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams btnCancelParam = new LinearLayout.LayoutParams(
               width/3,
                LayoutParams.WRAP_CONTENT);
        btnCancel.setLayoutParams(btnCancelParam);
        btnCancel.setBackgroundDrawable(util.getDrawable("assets/pic/draw_confirm_info_cancel_btn.png"));

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), while the dialog is still showing.
                if(mListener!=null){
                    mListener.onCancel();
                }

                dismiss();

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onConfirm();
                }

                dismiss();
            }

        });

        confirmLayout.addView(btnConfirm);
        cancelLayout.addView(btnCancel);
        llBtnArea.addView(confirmLayout);
        llBtnArea.addView(cancelLayout);

        RelativeLayout rlCenter = new RelativeLayout(mContext);
        // The padding keeps the text and buttons inside the edges of the background image.
        rlCenter.setPadding(20,20,20,20); 
        RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCenter.setLayoutParams(rlCenterParam);
        rlCenter.setBackgroundDrawable(util.getDrawable("assets/pic/draw_confirm_info_bg.png"));

        RelativeLayout root = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rootParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.setLayoutParams(rootParam);

        rlCenter.addView(tvMsg);
        rlCenter.addView(llBtnArea);

        root.addView(rlCenter);

        // extra padding on narrow screens
        if(width<500)
            root.setPadding(20, 20, 20, 20);

        // On screens narrower than 500 pixels, for example 480, root adds 20 pixels on each side
        // to rlCenter's own padding.
        setContentView(root);

    }
    /**
     * Up, cancel, outside and hover-exit restore the normal confirm image, and any other action,
     * such as down or move, shows the pressed image. Returning false leaves the event to the
     * button, so clicks still register.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_CANCEL|| event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE ||event.getAction() == MotionEvent.ACTION_HOVER_EXIT){
                v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_confirm_info_confirm_btn.png"));
            }else{
                v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_confirm_info_confirm_btn_ck.png"));
            }
            return false;
        }
    };

    /**
     * Replaces any earlier listener; null is allowed and makes both buttons only dismiss.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.mListener = listener;
    }
    /**
     * Exactly one of these is called per tap, just before the dialog closes.
     */
    public interface OnResultListener {
        void onConfirm();
        void onCancel();
    }




}
