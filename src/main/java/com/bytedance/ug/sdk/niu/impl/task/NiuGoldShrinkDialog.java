/*
 * Shows a popup built from intent extras. The title, subtitle and button texts replace the layout
 * defaults only when they are non-empty. A "desc" field inside the JSON "extra" string fills a
 * bubble, and the first number ending in a percent sign in that text is enlarged, bolded and
 * recolored. Once the data is bound, a show event is reported and the enter animation plays. Close
 * and back play the exit animation and finish. Confirm reports a click, plays the exit animation
 * and, when it ends, opens the "url" extra or a fixed fallback schema.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.preheat.PopupWindowsManager;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuGoldShrinkDialog extends BaseDialogActivity {
    private static final String TAG = "NiuGoldShrinkDialog";

    private ImageView closeView;
    private TextView titleView;
    private TextView subTitleView;
    private View confirmLayout;
    private TextView confirmView;
    private TextView bubbleView;
    /**
     * Set from the "url" extra in initData and read later in the confirm handler; a null or empty
     * value selects the built-in fallback schema.
     */
    private String targetUrl;

    @Override
    protected int getContentView() {
        return R.layout.niu_dialog_gold_shrink;
    }

    @Override
    protected void initViews() {
        closeView = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        confirmLayout = findViewById(R.id.rl_confirm);
        confirmView = findViewById(R.id.tv_confirm);
        bubbleView = findViewById(R.id.tv_bubble);

        // Only these three text views get the font; the bubble keeps the layout's typeface.
        NameMatcher.applyFont(titleView);
        NameMatcher.applyFont(subTitleView);
        NameMatcher.applyFont(confirmView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to bind, so the activity closes before touching any view
        // or reporting the show event.
        if (bundle == null) {
            NiuLogger.error(TAG, "bundle == null");
            finish();
            return;
        }

        String extra = bundle.getString("extra");
        NiuLogger.info(TAG, "extra: " + extra);

        // Stays null when "extra" is absent or is not valid JSON. optString yields "" for a
        // missing key, and all of these cases leave the bubble untouched.
        String desc = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                desc = new JSONObject(extra).optString("desc");
            } catch (JSONException e) {
                NiuLogger.info(TAG, e.getMessage(), e);
            }
        }

        targetUrl = bundle.getString("url");

        String title = bundle.getString("title");
        // Each text extra overrides the layout text only when non-empty, so a missing or "" value
        // keeps the default copy.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        String subTitle = bundle.getString("sub_title");
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }

        String actionDesc = bundle.getString("action_desc");
        if (!TextUtils.isEmpty(actionDesc)) {
            confirmView.setText(actionDesc);
        }

        // The bubble is made visible only here, so with no desc its visibility is whatever the
        // layout declares.
        if (!TextUtils.isEmpty(desc)) {
            UIUtils.setViewVisibility(bubbleView, View.VISIBLE);
            // The styled range runs from the first digit through the first '%' after it. For
            // "up 30% off" the digit is at 3 and '%' at 5, so [3, 6) covers "30%".
            int index = findDigitIndex(desc);
            int end = index == -1 ? 0 : desc.indexOf("%", index) + 1;
            // If no '%' follows the digit, indexOf returns -1 and end becomes 0. For "save 5 now"
            // index is 5 and end is 0, so the test fails and the text is shown plain, as it also
            // is when there is no digit at all.
            if (index != -1 && end > index) {
                SpannableStringBuilder builder = new SpannableStringBuilder(desc);
                // The size is 16 in dip units because the second argument is true. All three spans
                // share one exclusive range, so text inserted at either edge is not styled.
                builder.setSpan(new AbsoluteSizeSpan(16, true), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.niu_B85B26)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bubbleView.setText(builder);
            } else {
                bubbleView.setText(desc);
            }
        }

        // Reported only after binding, so it is skipped whenever the activity finished early
        // above.
        NiuEventReporter.reportSuoguanPopShow();
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnimUtils.playExitAnimAndFinish(NiuGoldShrinkDialog.this, mLayoutContent);
            }
        });

        confirmLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The click is reported at once, while navigation waits for the exit animation's
                // end callback, so the jump starts only after the content has animated out.
                NiuEventReporter.reportSuoguanPopClick();
                AnimUtils.playExitAnim(mLayoutContent, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Read at click time, so it reflects the "url" extra bound in initData.
                        // The fixed schema carries enter_from=gold_shrink, with '=' URL-encoded as
                        // %3D, matching the source tag passed alongside it.
                        String url = !TextUtils.isEmpty(targetUrl) ? targetUrl : "sslocal://niu2021/proxy?settings_key=main&url_params=enter_from%3Dgold_shrink";
                        PopupWindowsManager.jumpToSchema(NiuGoldShrinkDialog.this, url, "gold_shrink");
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the close button: the exit animation runs instead of an immediate finish.
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }

    /**
     * Returns the index of the first ASCII digit 0-9, or -1 for null, empty or digit-free input;
     * for example "ab7c9" gives 2. Full-width and other non-ASCII digits are not matched.
     */
    public static int findDigitIndex(String source) {
        if (TextUtils.isEmpty(source)) return -1;
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            return matcher.start();
        }
        return -1;
    }
}
