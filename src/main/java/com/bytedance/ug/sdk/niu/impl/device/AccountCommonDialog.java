/*
 * Shows the account/device prompt described by a PassportDialogInfo taken from the launching
 * intent, and on confirm either just closes or starts a mobile rebinding flow. initData chooses
 * the mode from DeviceManager's current error code, updates the display counter persisted in
 * NiuLocalStorage and clears DeviceManager's error state. It also sets the isOldNumber,
 * shouldForceRebind and popName fields that the button listeners in initActions read later. Every
 * close path goes through finishDialog, and every click reports a pop click event tagged with
 * popName.
 */
package com.bytedance.ug.sdk.niu.impl.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ug.sdk.niu.api.callback.IBindMobileCallback;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceManager;
import com.bytedance.ug.sdk.niu.base.device.DeviceNetApi;
import com.bytedance.ug.sdk.niu.base.device.DeviceResultListener;
import com.bytedance.ug.sdk.niu.base.device.PassportDialogInfo;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.base.network.BaseCallback;
import com.bytedance.ug.sdk.niu.base.network.NiuApiFactory;
import com.bytedance.ug.sdk.niu.base.settings.NiuLocalStorage;
import com.bytedance.ug.sdk.niu.impl.anim.AnimUtils;
import com.bytedance.ug.sdk.niu.impl.dialog.BaseDialogActivity;
import com.bytedance.ug.sdk.niu.impl.share.ui.LineGradientButton;
import com.bytedance.ug.sdk.niu.impl.widget.DebouncedClickListener;
import com.ss.android.ugc.aweme.niu.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号设备相关弹窗
 */
public class AccountCommonDialog extends BaseDialogActivity {
    private static final String TAG = "AccountCommonDialog";

    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;
    private LineGradientButton confirmButton;

    /**
     * Event tag sent with the show and click reports; initData sets it to one of two values,
     * depending on whether rebinding mode applies.
     */
    private String popName = "";
    //是否需要进行换绑操作
    private boolean isOldNumber;
    //是否已达到弹窗次数上限，上报换绑时使用
    private boolean shouldForceRebind;

    @Override
    protected int getContentView() {
        return R.layout.dialog_account_common;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        closeView = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.tv_btn);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Expects a Serializable PassportDialogInfo under "data", as
        // DeviceDialogManager.tryShowAccountCommonDialog enqueues it. A missing bean closes the
        // dialog at once.
        PassportDialogInfo bean = (PassportDialogInfo) bundle.getSerializable("data");
        if (bean == null) {
            finish();
            return;
        }
        // The mode is chosen from DeviceManager's stored error code, not from the bean's own code.
        // Both 103 and 104 lead to the rebinding variant; any other value shows a plain notice
        // whose confirm button only closes it.
        if (DeviceManager.getInstance().getDeviceErrorCode() == 103 || DeviceManager.getInstance().getDeviceErrorCode() == 104) {
            //弹出二次号弹窗
            if (NiuLocalStorage.getIsBindDialogCountFinish()) {
                // Once the persisted limit flag is set, the dialog closes without showing or
                // counting again. tryShowAccountCommonDialog checks the same flag before
                // enqueueing beans with these codes.
                NiuLogger.info(TAG, "initData() \u5df2\u7ecf\u8fbe\u5230\u5f39\u51fa\u6b21\u6570\uff0cfinish()");
                finish();
                return;
            }
            isOldNumber = true;
            popName = "old_number";
            // The counter is persisted in NiuLocalStorage and is incremented before the limit
            // check, so the current showing counts.
            int count = NiuLocalStorage.getBindDialogCount();
            count = count + 1;
            NiuLocalStorage.setBindDialogCount(count);
            // The limit is reached when the bean's code is 103 at the third showing or later, or
            // when the code is 104 at any showing. For example, a stored count of 1 becomes 2, and
            // with code 103 the flag stays off; a stored 0 becomes 1, and with code 104 the flag
            // is set. Reaching the limit marks this showing as a forced rebind for uploadRebind.
            if ((bean.getErrorCode() == 103 && count >= 3) || (bean.getErrorCode() == 104 && count >= 1)) {
                NiuLocalStorage.setIsBindDialogCountFinish(true);
                shouldForceRebind = true;
            }
            //初始化ErrorCode
            DeviceManager.getInstance().setDeviceErrorCode(0);
        } else {
            popName = "progress_inflict_single";
        }
        //初始化数据
        DeviceManager.getInstance().setDeviceErrorBean(null);
        // Empty bean fields leave the layout's default text in place.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            contentView.setText(bean.getContent());
        }
        if (!TextUtils.isEmpty(bean.getBtnText())) {
            confirmButton.setText(bean.getBtnText());
        }

        // Sent only after the early finish() checks pass, so skipped dialogs report no show event.
        AccountDialogEventUtil.sendShowEvent(popName);
        AnimUtils.playEnterAnim(mLayoutContent);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Close reports result 0 and dismisses without any account call.
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AccountDialogEventUtil.sendClickEvent(popName, 0);
                finishDialog();
            }
        });
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In rebinding mode, confirm starts the bind-mobile flow and then reports the
                // rebind at once, without waiting for the bind callback. The click event with
                // result 1 is sent in both modes.
                if (isOldNumber) {
                    // The user id is captured before binding so that bindSuccess can tell whether
                    // the flow switched accounts.
                    String lastUserId = NiuSDKConfigManager.getInstance().getUserId();
                    NiuLogger.info(TAG, "initActions() is Old phone lastUserId = " + lastUserId);
                    NiuSDKConfigManager.getInstance().updateBindMobile(AccountCommonDialog.this,
                            "android", "niu",
                            new IBindMobileCallback() {
                                @Override
                                public void bindSuccess() {
                                    // "Unchanged" means a non-empty previous id equal to the
                                    // current one, so an empty previous id always counts as
                                    // changed.
                                    final boolean isNoChange = !TextUtils.isEmpty(lastUserId) && lastUserId.equals(NiuSDKConfigManager.getInstance().getUserId());
                                    NiuLogger.info(TAG, "initActions() bindSuccess() isNoChange = " + isNoChange);
                                    if (isNoChange) {
                                        //用户状态没有变化
                                        NiuLogger.info(TAG, "initActions() bindSuccess() isNoChange = true onAccountRefresh() ");
                                        // With the same user, the account state is refreshed
                                        // first, and the dialog closes whether the refresh
                                        // succeeds or fails.
                                        DeviceManager.getInstance().onAccountRefresh(true,
                                                new DeviceResultListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        NiuLogger.info(TAG, "initActions() bindSuccess() isNoChange = true onAccountRefresh() onSuccess() finish()");
                                                        finishDialog();
                                                    }

                                                    @Override
                                                    public void onFailed() {
                                                        NiuLogger.info(TAG, "initActions() bindSuccess() isNoChange = true onAccountRefresh() onFailed() finish()");
                                                        finishDialog();
                                                    }
                                                });
                                    } else {
                                        // When the user changed, the dialog skips the refresh and
                                        // closes after 500 ms on the main thread.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                NiuLogger.info(TAG, "initActions() bindSuccess() isNoChange = true delay() do finish() ");
                                                finishDialog();
                                            }
                                        }, 500);
                                    }
                                }

                                @Override
                                public void bindFailed(int i, String s) {
                                    // A failed bind only logs the error code and message before
                                    // closing.
                                    NiuLogger.info(TAG, "initActions() bindFailed() errCode = " + i + "; errMsg = " + s);
                                    finishDialog();
                                }
                            });
                    uploadRebind();
                } else {
                    finishDialog();
                }
                AccountDialogEventUtil.sendClickEvent(popName, 1);
            }
        });
    }

    /**
     * Shared exit path: every close passes this activity and mLayoutContent to
     * AnimUtils.playExitAnimAndFinish, so they all leave the same way.
     */
    private void finishDialog() {
        AnimUtils.playExitAnimAndFinish(this, mLayoutContent);
    }

    private void uploadRebind() {
        NiuLogger.info(TAG, "uploadIgnore() on call");
        // rebindType is 1 when this showing hit the display limit in initData, otherwise 0. The
        // params map is sent empty, and the response is only logged.
        final int rebindType = shouldForceRebind ? 1 : 0;
        Map<String, Object> params = new HashMap<>();
        NiuApiFactory.createService(DeviceNetApi.class).clickRebind(rebindType, params).enqueue(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void bean) {
                NiuLogger.info(TAG, "onSuccess");
            }

            @Override
            public void onError(Throwable e, int errCode, String msg) {
                NiuLogger.error(TAG, "onError(): " + msg);
            }
        });
    }

}
