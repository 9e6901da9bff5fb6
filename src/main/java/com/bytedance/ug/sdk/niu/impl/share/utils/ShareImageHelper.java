/*
 * Builds a share image in steps driven by messages on a main-thread handler. loadFrameConfig
 * parses the share content's extra JSON into a ShareInfo2, downloadBackground fetches the base
 * image, downloadFrameImages fetches the bitmaps of image frames, and drawShareImage scales the
 * background and paints text, invite-code, image and card frames onto it. Each step posts the next
 * message code, and any failure posts MSG_FAILED, which calls the callback's onFailed and clears
 * it. The single shared instance keeps one shareType, callback and frameConfig, so a new
 * loadFrameConfig call replaces the callback of any build still in progress.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ug.sdk.niu.api.manager.LifeCycleManager;
import com.bytedance.ug.sdk.niu.base.config.NiuSDKConfigManager;
import com.bytedance.ug.sdk.niu.base.log.NiuLogger;
import com.bytedance.ug.sdk.niu.impl.share.model.CardInfo;
import com.bytedance.ug.sdk.niu.impl.share.model.ShareInfo2;
import com.bytedance.ug.sdk.niu.impl.share.model.ShareInfo2.ShareParams;
import com.bytedance.ug.sdk.niu.impl.util.CardMapParser;
import com.bytedance.ug.sdk.niu.impl.util.ImageUrlUtils;
import com.bytedance.ug.sdk.share.callback.ImageShareCallback;
import com.bytedance.ug.sdk.share.api.model.ShareContent;
import com.bytedance.ug.sdk.share.api.model.ShareStrategy;
import com.bytedance.ug.sdk.share.impl.depend.ImageLoader;
import com.bytedance.ug.sdk.share.impl.utils.ShareImageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareImageHelper implements WeakHandler.IHandler {
    /**
     * Message codes of the build pipeline: frame config parsed, background loaded, frame images
     * loaded, and failure. handleMsg switches on them.
     */
    private final int MSG_FRAME_CONFIG_OK = 200;
    private final int MSG_BG_IMAGE_OK = 201;
    private final int MSG_SUB_IMAGE_OK = 202;
    private final int MSG_FAILED = 400;
    private final int MAX_RETRY_COUNT = 2;
    private final int RETRY_DELAY = 4;

    /**
     * Messages are handled on the main looper, so handleMsg, callback delivery and the drawing it
     * triggers all run on the main thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Stored by loadFrameConfig and passed to the failure report in notifyFailed.
     */
    private int shareType;
    /**
     * Callback of the current build. It is set by loadFrameConfig and nulled after onSuccess or
     * onFailed, so a build reports at most once and later messages find it null.
     */
    private ImageCallback callback;
    private ShareInfo2 frameConfig;

    /**
     * Receives the finished share bitmap or a failure, always from handleMsg on the main thread.
     */
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    private ShareImageHelper() {
    }

    public static ShareImageHelper getInstance() {
        return ShareImageHelper.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ShareImageHelper INSTANCE = new ShareImageHelper();
    }

    @Override
    public void handleMsg(Message msg) {
        // Each step case expects msg.obj to be the ShareInfo2 being built. A message carrying
        // anything else is ignored without ending the build.
        switch (msg.what) {
            case MSG_FRAME_CONFIG_OK:
                NiuLogger.i("ShareImageHelper", "frameConfig parse success");
                if (msg.obj instanceof ShareInfo2) {
                    downloadBackground((ShareInfo2) msg.obj);
                }
                break;
            case MSG_BG_IMAGE_OK:
                NiuLogger.i("ShareImageHelper", "background image download success");
                if (msg.obj instanceof ShareInfo2) {
                    // filterImageFrames puts image frames with an empty URL first, so checking
                    // only index 0 fails the whole build when any image frame has no URL.
                    List<ShareParams> imageFrames = filterImageFrames((ShareInfo2) msg.obj);
                    if (imageFrames != null && imageFrames.size() > 0) {
                        if (TextUtils.isEmpty(imageFrames.get(0).getImageUrl())) {
                            NiuLogger.e("ShareImageHelper", "imageFrames imageUrl is empty");
                            notifyFailed("");
                            return;
                        }
                        downloadFrameImages((ShareInfo2) msg.obj, imageFrames);
                    } else {
                        // With no image frames there is nothing more to download, so the flow goes
                        // straight to the drawing step.
                        sendMessage(msg.obj, MSG_SUB_IMAGE_OK);
                    }
                }
                break;
            case MSG_SUB_IMAGE_OK:
                NiuLogger.i("ShareImageHelper", "sub image download success");
                if (msg.obj instanceof ShareInfo2) {
                    // It is stored even when an earlier failure has already cleared the callback,
                    // and in that case nothing is drawn.
                    frameConfig = (ShareInfo2) msg.obj;

                    if (callback != null) {
                        // A null or recycled result, e.g. from a zero size or a missing
                        // background, is reported as a failure.
                        Bitmap bitmap = ShareImageHelper.getInstance().drawShareImage(frameConfig);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            callback.onSuccess(bitmap);
                        } else {
                            callback.onFailed();
                        }
                        callback = null;
                    }
                }
                break;
            case MSG_FAILED:
                if (callback != null) {
                    callback.onFailed();
                    callback = null;
                }
                break;
        }
    }

    /**
     * Reads video_extra: cover_url becomes the background URL, and cover_size in the form
     * width.height, e.g. "750.1334", sets width 750 and height 1334. Any other number of parts
     * leaves the size unset. Returns null for empty input, a missing video_extra object or invalid
     * JSON.
     */
    public ShareInfo2 parseVideoExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        try {
            JSONObject videoExtra = new JSONObject(extra).optJSONObject("video_extra");
            if (videoExtra != null) {
                ShareInfo2 shareInfo = new ShareInfo2();
                // 静态图
                shareInfo.setBackgroundUrl(videoExtra.optString("cover_url", ""));
                String[] arr = videoExtra.optString("cover_size", "").split("\\.");
                if (arr.length == 2) {
                    shareInfo.setWidth(Integer.parseInt(arr[0]));
                    shareInfo.setHeight(Integer.parseInt(arr[1]));
                }
                return shareInfo;
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * Entry point of a build. It picks the video or image parser by the content's share strategy,
     * logs the parsed config as JSON, and posts MSG_FRAME_CONFIG_OK, or MSG_FAILED when parsing
     * returned null. Loading and drawing then continue through handleMsg.
     */
    public void loadFrameConfig(ShareContent content, int shareType, ImageCallback callback) {
        this.shareType = shareType;
        this.callback = callback;

        ShareInfo2 frameConfig = content.getShareStrategy() == ShareStrategy.SHARE_WITH_VIDEO
                ? parseVideoExtra(content.getExtra())
                : parseImageExtra(content.getExtra());

        String json = "";
        // Serialization only feeds the log line, so a failure here is logged and does not stop the
        // build.
        try {
            Gson gson = new Gson();
            json = gson.toJson(frameConfig);
        } catch (Throwable e) {
            NiuLogger.w("ShareImageHelper", e.getMessage());
        }
        NiuLogger.i("ShareImageHelper", "frameConfig is " + json);
        sendMessage(frameConfig, null != frameConfig ? MSG_FRAME_CONFIG_OK : MSG_FAILED);
    }

    /**
     * Uses the same size format as parseVideoExtra, but reads image_extra, base_image_url and
     * image_size, and also parses each dynamic_config entry with parseDynamicFrame. Entries that
     * fail to parse are left out, and items stays unset when dynamic_config is missing or empty.
     */
    public ShareInfo2 parseImageExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        try {
            JSONObject imageExtra = new JSONObject(extra).optJSONObject("image_extra");
            if (imageExtra != null) {
                ShareInfo2 shareInfo = new ShareInfo2();
                // 静态图
                shareInfo.setBackgroundUrl(imageExtra.optString("base_image_url", ""));
                String[] arr = imageExtra.optString("image_size", "").split("\\.");
                if (arr.length == 2) {
                    shareInfo.setWidth(Integer.parseInt(arr[0]));
                    shareInfo.setHeight(Integer.parseInt(arr[1]));
                }

                // 动态生成组建信息
                JSONArray configs = imageExtra.optJSONArray("dynamic_config");
                if (configs != null && configs.length() > 0) {
                    List<ShareParams> list = new ArrayList<>();
                    for (int i = 0; i < configs.length(); i++) {
                        ShareParams item = parseDynamicFrame(configs.optJSONObject(i));
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    shareInfo.setItems(list);
                }
                return shareInfo;
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * Turns one dynamic_config entry into a ShareParams. Any malformed number or colour throws,
     * and the catch below drops only this entry. In the setters that follow, textBold holds the
     * bold flag (1 means bold) and extras the card map.
     */
    private ShareParams parseDynamicFrame(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            String[] arr = json.optString("frame", "").split("\\.");
            if (arr.length != 4) {
                return null;
            }

            int left = Integer.parseInt(arr[0]);
            int top = Integer.parseInt(arr[1]);
            int width = Integer.parseInt(arr[2]);
            int height = Integer.parseInt(arr[3]);
            ShareParams item = new ShareParams(left, top, width, height);

            String type = json.optString("type", "");
            String text = json.optString("text", "");

            int text_bold = json.optInt("text_bold", 0);
            String font_size = json.optString("font_size");
            // A missing or empty font_size falls back to 15.
            font_size = TextUtils.isEmpty(font_size) ? "15" : font_size;
            int font_size_value = Integer.parseInt(font_size);
            // Colours are hex without the leading #, e.g. "FF0000". Text defaults to black and
            // bg_color to the fully transparent "00000000".
            int text_color = Color.parseColor("#" + json.optString("text_color", "000000"));

            String alignment = json.optString("alignment", "center");
            String url = json.optString("url", "");

            Map<String, String> extras = CardMapParser.toMap(json.optJSONObject("card_map"));
            int bg_color = Color.parseColor("#" + json.optString("bg_color", "00000000"));
            float radius = (float) json.optDouble("radius", 0.0d);

            // 边距
            String[] edge = json.optString("edge", "").split("\\.");
            // edge holds four padding values in dip. drawText uses index 0 and index 2 as the
            // horizontal padding of the invite-code background.
            if (edge.length == 4) {
                item.setEdge(new int[]{Integer.parseInt(edge[0]), Integer.parseInt(edge[1]), Integer.parseInt(edge[2]), Integer.parseInt(edge[3])});
            }

            item.setType(type);
            item.setText(text);
            item.setFontSize(font_size_value);
            item.setTextBold(text_bold);
            item.setTextColor(text_color);
            item.setAlignment(alignment);
            item.setImageUrl(url);
            item.setExtras(extras);
            // 背景色。目前只有 invite_code 可使用
            item.setBgColor(bg_color);
            // 圆角。目前只有 invite_code 可使用
            item.setRadius(radius);
            return item;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Posts MSG_BG_IMAGE_OK with the bitmap stored in shareInfo's bitmap, or reports failure. The
     * backgroundUrl field holds the background URL.
     */
    private boolean downloadBackground(final ShareInfo2 shareInfo) {
        String bgImg = shareInfo.getBackgroundUrl();
        if (TextUtils.isEmpty(bgImg)) {
            // 点异常上报，进行错误处理
            notifyFailed("");
            return false;
        }

        // The processed URL is both the load key and the URL reported on failure.
        final String imageKey = ImageUrlUtils.processUrl(bgImg);
        ImageLoader.getInstance().loadImage(imageKey,
                new ImageShareCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        ShareImageUtils.onImageLoaded();

                        // The loader callback may arrive off the main thread, so storing the
                        // bitmap and posting the next step are moved onto the main looper.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null == bitmap || bitmap.isRecycled()) {
                                    NiuLogger.e("ShareImageHelper", "requestImageShareBG() is failed");
                                    notifyFailed(imageKey);
                                } else {
                                    shareInfo.setBitmap(bitmap);
                                    sendMessage(shareInfo, MSG_BG_IMAGE_OK);
                                }
                            }
                        });
                    }

                    // onPrepared is treated here as a failed load.
                    @Override
                    public void onPrepared() {
                        NiuLogger.e("ShareImageHelper", "requestImageShareBG() is failed");
                        notifyFailed(imageKey);
                    }
                });

        // true only means the request was started; the result arrives later as a message.
        return true;
    }

    /**
     * Loads every image frame's bitmap in parallel and posts MSG_SUB_IMAGE_OK once all have
     * answered. The latch counts one per frame, and each callback counts down on success and on
     * failure alike, so the waiting task always wakes. A failed frame keeps a null icon, which
     * drawImageFrame skips.
     */
    private boolean downloadFrameImages(final ShareInfo2 shareInfo, final List<ShareParams> imageFrames) {
        final CountDownLatch latch = new CountDownLatch(imageFrames.size());
        // request frame image
        for (final ShareParams shareParams : imageFrames) {
            final String imageKey = ImageUrlUtils.processUrl(shareParams.getImageUrl());
            ImageLoader.getInstance().loadImage(imageKey,
                    new ImageShareCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (null == bitmap || bitmap.isRecycled()) {
                                NiuLogger.e("ShareImageHelper", "requestFrameImage() is failed");
                                // The failure message is posted before this countDown, so it
                                // reaches the main-thread queue ahead of the MSG_SUB_IMAGE_OK that
                                // is sent after the latch opens.
                                notifyFailed(imageKey);
                            } else {
                                shareParams.setIcon(bitmap);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onPrepared() {
                            NiuLogger.e("ShareImageHelper", "requestFrameImage() is failed");
                            notifyFailed(imageKey);
                            latch.countDown();
                        }
                    });
        }
        // await blocks, so the wait runs as a task on ImageLoader's executor rather than in this
        // method. If that task is interrupted, no further message is sent.
        ImageLoader.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    latch.await();
                    sendMessage(shareInfo, MSG_SUB_IMAGE_OK);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        return true;
    }

    /**
     * Keeps only items of type image, moving empty-URL items to the front and keeping the rest in
     * order. Returns null when there are no items, and an empty list when none is an image.
     */
    private List<ShareParams> filterImageFrames(ShareInfo2 shareInfo) {
        List<ShareParams> items = shareInfo.getItems();
        if (items == null || items.size() <= 0) {
            return null;
        }

        List<ShareParams> imageFrames = new ArrayList<>();
        for (ShareParams item : items) {
            if (item == null || !"image".equals(item.getType())) {
                continue;
            }
            if (TextUtils.isEmpty(item.getImageUrl())) {
                imageFrames.add(0, item);
            } else {
                imageFrames.add(item);
            }
        }
        return imageFrames;
    }

    /**
     * Returns null when the background bitmap is missing or recycled, or when its width or height
     * converts to 0 px or less. Otherwise it draws the frames in list order onto a scaled copy of
     * the background, so later frames paint over earlier ones. Unknown types are skipped.
     */
    public Bitmap drawShareImage(ShareInfo2 frameConfig) {
        NiuLogger.i("ShareImageHelper", "drawMsg2BgBmp() is called");
        if (frameConfig == null || frameConfig.getBitmap() == null || frameConfig.getBitmap().isRecycled()) {
            return null;
        }

        if (dipToPx(frameConfig.getWidth()) <= 0 || dipToPx(frameConfig.getHeight()) <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(frameConfig.getBitmap(),
                dipToPx(frameConfig.getWidth()),
                dipToPx(frameConfig.getHeight()), true);

        if (frameConfig.getItems() != null && frameConfig.getItems().size() > 0) {
            for (ShareParams item : frameConfig.getItems()) {
                if ("text".equals(item.getType()) || "invite_code".equals(item.getType())) {
                    bitmap = drawText(bitmap, item);
                } else if ("image".equals(item.getType())) {
                    bitmap = drawImageFrame(bitmap, item);
                } else if ("card".equals(item.getType())) {
                    bitmap = drawCard(bitmap, item);
                }
            }
        }

        return bitmap;
    }

    /**
     * Leaves the bitmap untouched for a null item, empty text, negative geometry or a non-positive
     * font size. Frame geometry and font size are in dip and converted here. Alignment "left" maps
     * to ALIGN_NORMAL, and any other value centres the text.
     */
    public Bitmap drawText(Bitmap bitmap, ShareParams item) {
        if (item == null
                || TextUtils.isEmpty(item.getText())
                || item.getLeft() < 0
                || item.getTop() < 0
                || item.getWidth() < 0
                || item.getHeight() < 0
                || item.getFontSize() <= 0) {
            return bitmap;
        }

        int frameWidth = dipToPx(item.getWidth());
        int frameHeight = dipToPx(item.getHeight());

        Canvas canvas = new Canvas(bitmap);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(dipToPx(item.getFontSize()));

        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if ("left".equals(item.getAlignment())) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }

        StaticLayout sl = new StaticLayout(item.getText(), paint, frameWidth,
                alignment, 1.0f, 0.0f, true);

        // When the wrapped text is taller than the frame, on API 18 and above it is rebuilt to fit
        // whole lines. E.g. a 3-line layout 150 px high in a 100 px frame gives 50 px per line and
        // a limit of 2 lines, ellipsized at the end. Below API 18 the full layout is drawn.
        if (sl.getHeight() > frameHeight) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int mLineCount = sl.getLineCount();
                int mLineHeight = sl.getHeight() / mLineCount;
                sl = createStaticLayout(item.getText(), paint, frameWidth, alignment, frameHeight / mLineHeight);
            }
        }

        // Invite codes get a rounded background sized to the text plus edge[0] and edge[2] as left
        // and right padding. E.g. a 300 px frame with 120 px of text and 10+10 padding gives
        // bgWidth 140, centred by raising offsetX by 80. A width that reaches the frame is clamped
        // to it, and the height is always the frame height.
        if ("invite_code".equals(item.getType())) {
            int[] edge = item.getEdge();
            if (edge == null || edge.length != 4) {
                edge = new int[]{0, 0, 0, 0};
            }

            float offsetX = dipToPx(item.getLeft());
            float offsetY = dipToPx(item.getTop());
            float desiredTextWidth = StaticLayout.getDesiredWidth(item.getText(), paint);
            float bgWidth = desiredTextWidth + dipToPx(edge[0]) + dipToPx(edge[2]);
            if (bgWidth < frameWidth) {
                offsetX += (frameWidth - bgWidth) / 2.0f;
            } else {
                bgWidth = frameWidth;
            }

            canvas.translate(offsetX, offsetY);
            paint.setColor(item.getBgColor());
            canvas.drawRoundRect(new RectF(0, 0, bgWidth, frameHeight),
                    dipToPx(item.getRadius()), dipToPx(item.getRadius()), paint);
            // Undoing the translation keeps the later text translation relative to the bitmap
            // origin.
            canvas.translate(-offsetX, -offsetY);
        }

        // The same paint is reused, so the text colour has to be set after the background colour.
        paint.setColor(item.getTextColor());
        paint.setFakeBoldText(item.getTextBold() == 1);

        canvas.translate(dipToPx(item.getLeft()), dipToPx(item.getTop()));
        sl.draw(canvas);

        return bitmap;
    }

    /**
     * Uses reflection to reach the StaticLayout constructor that takes an ellipsis width and a
     * maximum line count. If that throws, it falls back to the public constructor, which has no
     * line limit.
     */
    private StaticLayout createStaticLayout(String content, TextPaint paint, int dest,
                                            Layout.Alignment alignment, int maxLine) {
        NiuLogger.i("ShareImageHelper", "constructStaticLayout is called");
        StaticLayout mStaticLayout;
        // StaticLayout的该构造方法是隐藏api，使用反射进行调用，反射失败时需要进行兼容处理
        Class<?> clz;
        Constructor<?> constructor;
        try {
            clz = Class.forName("android.text.StaticLayout");
            Class<?>[] parameter = new Class<?>[]{CharSequence.class, int.class, int.class,
                    TextPaint.class, int.class, Layout.Alignment.class,
                    TextDirectionHeuristic.class, float.class, float.class,
                    boolean.class, TextUtils.TruncateAt.class, int.class, int.class};
            constructor = clz.getConstructor(parameter);
            mStaticLayout = (StaticLayout) constructor.newInstance(
                    content, 0, content.length(), paint,
                    dest, alignment,
                    TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.0f, 0.0f, false,
                    TextUtils.TruncateAt.END, dest, maxLine
            );
        } catch (Exception e) {
            mStaticLayout = null;
            NiuLogger.e("ShareImageHelper", "constructStaticLayout exception");
            ThrowableExtension.printStackTrace(e);
        }

        if (mStaticLayout == null) {
            mStaticLayout = new StaticLayout(content, paint, dest,
                    alignment, 1.0f, 0.0f, false);
        }
        return mStaticLayout;
    }

    /**
     * Fits the icon inside the frame while keeping its aspect ratio, anchored at the frame's
     * top-left. E.g. a 200x100 icon (scale 2) in a 100x100 dip frame: 2 > 1, so width is 100 and
     * height 50 dip. Returns the bitmap unchanged if the icon is missing or recycled.
     */
    public Bitmap drawImageFrame(Bitmap bitmap, ShareParams item) {
        if (item == null || bitmap == null || item.getIcon() == null || item.getIcon().isRecycled()) {
            return bitmap;
        }

        int width;
        int height;
        float scale = 1.0f * item.getIcon().getWidth() / item.getIcon().getHeight();
        if (scale > 1.0f * item.getWidth() / item.getHeight()) {
            width = item.getWidth();
            height = (int) (width / scale);
        } else {
            height = item.getHeight();
            width = (int) (height * scale);
        }

        // The scaled copy is exactly the target size, which lets drawBitmap2 use (0, 0, wDst,
        // hDst) as its source rectangle.
        return drawBitmap2(bitmap,
                Bitmap.createScaledBitmap(item.getIcon(), dipToPx(width), dipToPx(height), true),
                dipToPx(item.getLeft()), dipToPx(item.getTop()),
                dipToPx(width), dipToPx(height));
    }

    /***
     * 将 bitmap2 绘制到 bitmap1 的指定区域，绘制后回收 bitmap2
     * @param xDst 目标区域左上角横坐标
     * @param yDst 目标区域左上角纵坐标
     * @param wDst 目标区域宽度
     * @param hDst 目标区域高度
     */
    public static Bitmap drawBitmap2(Bitmap bitmap1, Bitmap bitmap2, int xDst, int yDst, int wDst, int hDst) {
        // When either bitmap is null nothing is drawn and bitmap2 is not recycled. Otherwise
        // callers must not use bitmap2 afterwards.
        if (bitmap1 != null && bitmap2 != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawBitmap(bitmap2, new Rect(0, 0, wDst, hDst),
                    new RectF(xDst, yDst, xDst + wDst, yDst + hDst), paint);
            bitmap2.recycle();
        }
        return bitmap1;
    }

    /**
     * Builds card views from the item's extras map into a vertical, centred LinearLayout of the
     * frame's pixel size. It renders that layout to a bitmap and draws it at the frame position. A
     * missing or empty map leaves the bitmap unchanged.
     */
    public Bitmap drawCard(Bitmap bitmap, ShareParams item) {
        if (bitmap == null || item == null || item.getExtras() == null || item.getExtras().isEmpty()) {
            return bitmap;
        }

        List<CardInfo> cardInfoList = CardUtils.parseCardInfoMap(item.getExtras());

        final LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(item.getWidth()), dipToPx(item.getHeight())));
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        CardLayoutHelper.getInstance().layoutCards(getContext(), 1, cardInfoList, container);

        Bitmap infoBmp = viewToBitmap(container, container.getLayoutParams().width, container.getLayoutParams().height);
        return drawBitmap2(bitmap, infoBmp, dipToPx(item.getLeft()), dipToPx(item.getTop()),
                dipToPx(item.getWidth()), dipToPx(item.getHeight()));
    }

    /**
     * Measures the view with EXACTLY specs so it takes the given size, lays it out at the origin,
     * and draws it into a new ARGB_8888 bitmap of the measured size. The view does not need to be
     * attached to a window.
     */
    public static Bitmap viewToBitmap(View view, int width, int height) {
        if (view == null) {
            return null;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        int newWidth = view.getMeasuredWidth();
        int newHeight = view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Fractional pixels are truncated, e.g. 10.5 becomes 10.
     */
    public int dipToPx(float dipValue) {
        return (int) (UIUtils.dip2Px(getContext(), dipValue));
    }

    /**
     * Prefers the top activity as the context for views built in drawCard. It falls back to the
     * SDK's configured context when no activity is tracked.
     */
    public Context getContext() {
        Activity activity = LifeCycleManager.getInstance().getTopActivity();
        return activity != null ? activity : NiuSDKConfigManager.getInstance().getContext();
    }

    private void sendMessage(Object obj, int what) {
        if (handler != null) {
            Message msg = new Message();
            msg.obj = obj;
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports the failed media event with the current shareType, then posts MSG_FAILED. The URL is
     * empty when no single image is at fault. Several failures in one build post several messages,
     * but only the first finds a callback.
     */
    private void notifyFailed(String url) {
        ShareEventReporter.reportShareMedia(false, shareType, url);

        if (handler != null) {
            Message msg = new Message();
            msg.what = MSG_FAILED;
            handler.sendMessage(msg);
        }
    }
}
