package com.bytedance.ug.sdk.share.api.panel;

/**
 * The channels a share can go to, with the name pages and the server use for each, the name shown
 * to the user and the app that receives it.
 */
public enum ShareChannelType {
    WX("weixin", "微信", "com.tencent.mm"),
    WX_TIMELINE("weixin_moments", "微信", "com.tencent.mm"),
    QQ("qq", "QQ", "com.tencent.mobileqq"),
    QZONE("qzone", "QQ", "com.tencent.mobileqq"),
    IMAGE_SHARE("image_share", "相册", null),
    LONG_IMAGE("long_image", "相册", null);

    private final String itemName;
    private final String channelName;
    public final String mPackageName;

    ShareChannelType(String itemName, String channelName, String packageName) {
        this.itemName = itemName;
        this.channelName = channelName;
        this.mPackageName = packageName;
    }

    public static ShareChannelType getShareItemType(String name) {
        for (ShareChannelType type : values()) {
            if (type.itemName.equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static String getShareItemTypeName(ShareChannelType type) {
        return type == null ? "" : type.itemName;
    }

    public static String getShareChannel(ShareChannelType type) {
        return type == null ? "" : type.channelName;
    }
}
