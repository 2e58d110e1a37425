/*
 * Builds a dialog from base_common_dialog and keeps the main view, the title and the custom panel
 * found in it. The with and set methods return this, so they can be chained before show(). show()
 * slides the main view down from above the screen when the SignTop effect was chosen.
 */
package com.tencent.mhoapp.common.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tencent.mho.mhoface.R;

/**
 * A dialog with a title bar over a panel that holds a custom view, set up by chained calls.
 */
public class DialogBuilder extends Dialog {

    /**
     * SignTop is the only effect. When mEffect is left null, show() plays no animation.
     */
    public enum EffectTypes {
        SignTop
    }

    private static final int EFFECT_DURATION = 300;

    private final View mMain;
    private final TextView mTitle;
    private final ViewGroup mCustomPanel;
    private EffectTypes mEffect;

    /**
     * The constructor is private, so this is the only way to get a builder.
     */
    public static DialogBuilder getInstance(Context context) {
        return new DialogBuilder(context);
    }

    private DialogBuilder(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_common_dialog);
        mMain = findViewById(R.id.common_dialog_main);
        mTitle = findViewById(R.id.common_dialog_alert_title);
        mCustomPanel = findViewById(R.id.common_dialog_custom_panel);
    }

    public DialogBuilder withTitleBarBackgroundColor(int color) {
        // The panel is looked up again on each call rather than kept in a field.
        findViewById(R.id.common_dialog_top_panel).setBackgroundColor(color);
        return this;
    }

    public DialogBuilder withContentBackgroundColor(int color) {
        findViewById(R.id.common_dialog_content_panel).setBackgroundColor(color);
        return this;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public DialogBuilder setTarget(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    public DialogBuilder withTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public DialogBuilder withEffect(EffectTypes effect) {
        mEffect = effect;
        return this;
    }

    /**
     * Removes any earlier view, so the panel holds just one custom view. It returns void, so it
     * ends a chain.
     */
    public void setCustomView(View view) {
        mCustomPanel.removeAllViews();
        mCustomPanel.addView(view);
    }

    @Override
    public void show() {
        super.show();
        if (mEffect == EffectTypes.SignTop) {
            // The start offset is minus the full screen height. On a 1920-pixel-high screen the
            // main view moves from -1920 to 0 over 300 ms. This runs after super.show() so the
            // view is already attached.
            float top = -getContext().getResources().getDisplayMetrics().heightPixels;
            ObjectAnimator.ofFloat(mMain, "translationY", top, 0).setDuration(EFFECT_DURATION).start();
        }
    }
}
