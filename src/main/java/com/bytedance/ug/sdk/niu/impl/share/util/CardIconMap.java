/*
 * Maps card ids to drawable resources and display names in two static tables, filled once when the
 * class loads. getCardIcon adds a fallback for ids missing from the icon table.
 */
package com.bytedance.ug.sdk.niu.impl.share.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ss.android.ugc.aweme.niu.R;

public class CardIconMap {

    /**
     * Public and mutable, so a put from anywhere changes later lookups.
     */
    public static SparseIntArray cardIcons = new SparseIntArray();
    /**
     * cardNames.get returns null for an id that was never put here.
     */
    public static SparseArray<String> cardNames = new SparseArray<>();

    // ids 1-5 are golden cards, 6-10 are niu cards
    static {
        cardIcons.put(1, R.drawable.niu_gold_card_niu);
        cardIcons.put(2, R.drawable.niu_gold_card_qi);
        cardIcons.put(3, R.drawable.niu_gold_card_chong);
        cardIcons.put(4, R.drawable.niu_gold_card_tian);
        cardIcons.put(5, R.drawable.niu_gold_card_2021);
        cardIcons.put(6, R.drawable.niu_niu_card_aiqing);
        cardIcons.put(7, R.drawable.niu_niu_card_shiye);
        cardIcons.put(8, R.drawable.niu_niu_card_jiating);
        cardIcons.put(9, R.drawable.niu_niu_card_shenti);
        cardIcons.put(10, R.drawable.niu_niu_card_caiyun);

        cardNames.put(1, "牛");
        cardNames.put(2, "气");
        cardNames.put(3, "冲");
        cardNames.put(4, "天");
        cardNames.put(5, "2021");
        cardNames.put(6, "爱情牛");
        cardNames.put(7, "事业牛");
        cardNames.put(8, "家庭牛");
        cardNames.put(9, "身体牛");
        cardNames.put(10, "财运牛");
    }

    public static int getCardIcon(int cardId) {
        // SparseIntArray.get returns 0 for a missing key, so 0 marks an unknown id; id 0 then
        // gives the first golden card and id 11 the first niu card.
        int ret = cardIcons.get(cardId);
        if (ret == 0) {
            // unknown id: fall back to the first card of its group
            return cardId < 6 ? R.drawable.niu_gold_card_niu : R.drawable.niu_niu_card_aiqing;
        }
        return ret;
    }

}
