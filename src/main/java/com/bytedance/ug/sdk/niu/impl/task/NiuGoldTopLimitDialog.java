/*
 * Shows a limit popup whose title, subtitle and button texts come from intent extras. A row of up
 * to three app tiles is chosen by the "app_list" integer array inside the JSON "extra" string, and
 * each id is looked up in a static table of logo and display name. When the list is absent, empty
 * or unparsable, the row is removed and the confirm button is pulled up. After binding, a show
 * event is reported and the enter animation plays. Both confirm and back play the exit animation
 * and finish, with no navigation.
 */
package com.bytedance.ug.sdk.niu.impl.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.event.NiuEventReporter;
import com.bytedance.ug.sdk.niu.impl.feedback.NameMatcher;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.bytedance.ug.sdk.niu.impl.widget.RoundCornerImageView;
import com.ss.android.ugc.aweme.niu.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NiuGoldTopLimitDialog extends BaseDialogActivity {
    private static final String TAG = "NiuGoldTopLimitDialog";

    /**
     * Static table from app id to a pair of logo drawable resource and display name. Ids not
     * listed here leave their tile with the layout's own logo and name.
     */
    private static final Map<Integer, Pair<Integer, String>> appInfoMap = new HashMap<>();

    static {
        appInfoMap.put(2329, new Pair<>(R.drawable.niu_logo_douyin_lite, "抖音极速版"));
        appInfoMap.put(35, new Pair<>(R.drawable.niu_logo_toutiao_lite, "头条极速版"));
        appInfoMap.put(1967, new Pair<>(R.drawable.niu_logo_xiaoshuo, "番茄小说"));
        appInfoMap.put(3040, new Pair<>(R.drawable.niu_logo_changting, "番茄畅听"));
    }

    private TextView titleView;
    private TextView subTitleView;
    private View confirmLayout;
    private TextView confirmView;
    private View appListLayout;
    private RelativeLayout rootLayout;
    private View app2Layout;
    private View app3Layout;

    @Override
    protected int getContentView() {
        return R.layout.niu_dialog_gold_top_limit;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        confirmLayout = findViewById(R.id.rl_confirm);
        confirmView = findViewById(R.id.tv_confirm);
        appListLayout = findViewById(R.id.ll_app_list);
        rootLayout = findViewById(R.id.rl_root);
        app2Layout = findViewById(R.id.rl_app_2);
        app3Layout = findViewById(R.id.rl_app_3);

        // The subtitle gets no font applied, unlike the title and the button.
        NameMatcher.applyFont(titleView);
        NameMatcher.applyFont(confirmView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras close the screen before any text is set or the show event is reported.
        if (bundle == null) {
            NiuLogger.error(TAG, "bundle == null");
            finish();
            return;
        }

        String extra = bundle.getString("extra");
        NiuLogger.info(TAG, "extra: " + extra);

        String title = bundle.getString("title");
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

        // Runs after the texts are set and before the show event, so the layout is final before
        // the enter animation starts.
        bindAppList(extra);
        NiuEventReporter.reportUpperLimitPopShow();
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();

        confirmLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnimUtils.playExitAnimAndFinish(NiuGoldTopLimitDialog.this, mLayoutContent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }

    /**
     * Parses extra as a JSON object and fills tiles 1 to 3 from the first three ids of "app_list";
     * any further ids are ignored. The tile count follows the list length: one id hides tiles 2
     * and 3, two ids hide tile 3, and three or more show all three.
     */
    private void bindAppList(String extra) {
        if (TextUtils.isEmpty(extra)) {
            hideAppList();
            return;
        }

        // Stays null when "app_list" is missing, empty or not an array, and when extra itself is
        // not valid JSON.
        int[] appList = null;
        try {
            JSONArray appListArray = new JSONObject(extra).optJSONArray("app_list");
            if (appListArray != null && appListArray.length() > 0) {
                appList = new int[appListArray.length()];
                for (int i = 0; i < appListArray.length(); i++) {
                    // getInt throws for an entry it cannot convert to an int. Because the array
                    // was already assigned, earlier entries are kept and later slots stay 0, which
                    // matches no table key, so those tiles keep their layout defaults.
                    appList[i] = appListArray.getInt(i);
                }
            }
        } catch (JSONException e) {
            NiuLogger.debug(TAG, e.getMessage(), e);
        }

        NiuLogger.info(TAG, "app_list: " + Arrays.toString(appList));
        // Only a null array can reach hideAppList here, since an array is created only for a
        // non-empty list.
        if (appList == null || appList.length < 1) {
            hideAppList();
            return;
        }

        Pair<Integer, String> appInfo1 = appInfoMap.get(appList[0]);
        RoundCornerImageView appLogo1View = findViewById(R.id.iv_app_logo_1);
        TextView appName1View = findViewById(R.id.tv_app_name_1);
        // first is a boxed Integer, so it is checked for null before it is unboxed into
        // setImageResource.
        if (appInfo1 != null && appInfo1.first != null) {
            appLogo1View.setImageResource(appInfo1.first);
            appName1View.setText(appInfo1.second);
            // Every tile except one showing id 2329 gets a 1.2dp border in the niu_FFD6B1 color.
            if (appList[0] != 2329) {
                appLogo1View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }

        // A single id hides the other two tiles and stops before reading appList[1], which would
        // be out of bounds.
        if (appList.length == 1) {
            app2Layout.setVisibility(View.GONE);
            app3Layout.setVisibility(View.GONE);
            return;
        }

        Pair<Integer, String> appInfo2 = appInfoMap.get(appList[1]);
        RoundCornerImageView appLogo2View = findViewById(R.id.iv_app_logo_2);
        TextView appName2View = findViewById(R.id.tv_app_name_2);
        if (appInfo2 != null && appInfo2.first != null) {
            appLogo2View.setImageResource(appInfo2.first);
            appName2View.setText(appInfo2.second);
            if (appList[1] != 2329) {
                appLogo2View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }

        // The same cut-off applies for two ids, which avoids reading appList[2].
        if (appList.length == 2) {
            app3Layout.setVisibility(View.GONE);
            return;
        }

        Pair<Integer, String> appInfo3 = appInfoMap.get(appList[2]);
        RoundCornerImageView appLogo3View = findViewById(R.id.iv_app_logo_3);
        TextView appName3View = findViewById(R.id.tv_app_name_3);
        if (appInfo3 != null && appInfo3.first != null) {
            appLogo3View.setImageResource(appInfo3.first);
            appName3View.setText(appInfo3.second);
            if (appList[2] != 2329) {
                appLogo3View.setBorder((int) UIUtils.dip2Px(this, 1.2f), getResources().getColor(R.color.niu_FFD6B1));
            }
        }
    }

    /**
     * Removes the whole app row and sets the confirm button's top margin to 36dp. The cast
     * requires the button's layout params to be RelativeLayout params, which holds only while its
     * parent in the layout is a RelativeLayout.
     */
    private void hideAppList() {
        appListLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) confirmLayout.getLayoutParams();
        params.topMargin = (int) UIUtils.dip2Px(this, 36);
        confirmLayout.setLayoutParams(params);
    }
}
