package com.bytedance.ug.sdk.niu.impl.rain;

/**
 * Pre-context that the last rain ping brought back, with the rain id and act hash it was made for.
 */
public class PreCtxState {
    private final int rainId;
    private final String actHash;
    private final String preCtx;

    public PreCtxState(int rainId, String actHash, String preCtx) {
        this.rainId = rainId;
        this.actHash = actHash == null ? "" : actHash;
        this.preCtx = preCtx == null ? "" : preCtx;
    }

    public int getRainId() {
        return rainId;
    }

    public String getActHash() {
        return actHash;
    }

    public String getPreCtx() {
        return preCtx;
    }
}
