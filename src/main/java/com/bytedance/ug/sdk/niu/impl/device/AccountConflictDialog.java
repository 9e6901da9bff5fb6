/*
 * Shows a fixed-text notice for a schema whose act_hash differs from the current one, then reports
 * how the user left it. initData reads the source name from the "from_name" extra, which
 * DeviceDialogManager.showConflictDialog always sets, and formats it with this app's name into the
 * content string. Both buttons report a click under the same pop name and close with the exit
 * animation.
 */
package com.bytedance.ug.sdk.niu.impl.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.share.ui.LineGradientButton;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

/**
 * 账号设备相关弹窗
 */
public class AccountConflictDialog extends BaseDialogActivity {
    private ImageView closeView;
    private LineGradientButton confirmButton;
    private TextView titleView;
    private TextView contentView;

    @Override
    protected int getContentView() {
        // Reuses AccountCommonDialog's layout, so the same view ids are looked up.
        return R.layout.dialog_account_common;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_btn);
        closeView = findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        String fromName = bundle.getString("from_name", "");
        // A null app name becomes an empty string, so the formatted text never shows "null" in its
        // place.
        String selfName = NiuSDKConfigManager.getInstance().getAppName() != null ? NiuSDKConfigManager.getInstance().getAppName() : "";
        String content = String.format(getResources().getString(R.string.niu_account_conflict_content), fromName, selfName);
        contentView.setText(content);
        titleView.setText(getResources().getString(R.string.niu_account_conflict_title));
        confirmButton.setText(getResources().getString(R.string.niu_account_conflict_btn));

        AccountDialogEventUtil.sendShowEvent("progress_inflict_mult");
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Close reports result 0 and confirm reports 1; apart from that, both buttons do the same
        // thing.
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AccountDialogEventUtil.sendClickEvent("progress_inflict_mult", 0);
                AnimUtils.playExitAnimAndFinish(AccountConflictDialog.this, mLayoutContent);
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AccountDialogEventUtil.sendClickEvent("progress_inflict_mult", 1);
                AnimUtils.playExitAnimAndFinish(AccountConflictDialog.this, mLayoutContent);
            }
        });
    }

}
