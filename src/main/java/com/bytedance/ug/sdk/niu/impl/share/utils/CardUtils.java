/*
 * Turns card data from string arrays, int arrays or id-to-count maps into JSON arrays or CardInfo
 * lists. Card ids given as strings are kept only when the whole string matches 1 to 10, and
 * anything else is dropped rather than raising an error. Each method returns a new result, which
 * is empty for null or empty input.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import com.bytedance.ug.sdk.niu.impl.share.model.CardInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 卡片相关工具方法汇总
 */
public class CardUtils {

    /**
     * 转换成json int类型数组
     *
     * @param strings 数字卡片字符串数组
     * @return json int类型数组
     */
    public static JSONArray toIntJsonArray(String[] strings) {
        JSONArray jsonArray = new JSONArray();

        if (strings != null && strings.length > 0) {
            // The whole string must match, so "3" and "10" pass while "0", "03", "11" and " 3" are
            // skipped; this also ensures parseInt below cannot throw.
            Pattern pattern = Pattern.compile("[1-9]|10");
            for (String str : strings) {
                if (pattern.matcher(str).matches()) {
                    jsonArray.put(Integer.parseInt(str));
                }
            }
        }
        return jsonArray;
    }


    /**
     * 转换成json string类型数组
     *
     * @param strings 数字卡片字符串数组
     * @return json string类型数组
     */
    public static JSONArray toStringJsonArray(String[] strings) {
        JSONArray jsonArray = new JSONArray();

        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                // Unlike toIntJsonArray, every element is copied as it is, with no filtering.
                jsonArray.put(str);
            }
        }
        return jsonArray;
    }

    /**
     * 将int类型卡片数组转换为CardInfo列表
     *
     * @param cards int类型卡片数组
     * @return CardInfo列表
     */
    public static List<CardInfo> toCardInfos(int[] cards) {
        List<CardInfo> cardInfoList = new ArrayList<>();
        if (cards != null && cards.length > 0) {
            for (int card : cards) {
                CardInfo cardInfo = new CardInfo();
                // Each id becomes its own entry with count 1; repeated ids are not merged, so {4,
                // 4} yields two entries.
                cardInfo.cardId = card;
                cardInfo.count = 1;
                cardInfoList.add(cardInfo);
            }
        }
        return cardInfoList;
    }

    /**
     * 将卡片id-数量键值对转换为CardInfo列表
     *
     * @param cardMap 卡片id-数量键值对
     * @return CardInfo列表
     */
    public static List<CardInfo> parseCardInfoMap(Map<String, String> cardMap) {
        List<CardInfo> cardInfoList = new ArrayList<>();
        try {
            if (cardMap != null && !cardMap.isEmpty()) {
                Pattern pattern = Pattern.compile("[1-9]|10");
                Set<String> ids = cardMap.keySet();
                // Entries come out in the map's key iteration order.
                for (String id : ids) {
                    if (pattern.matcher(id).matches()) {
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.cardId = Integer.parseInt(id);
                        String count = cardMap.get(id);

                        if (count != null) {
                            // A non-numeric count makes parseInt throw; the catch then ends the
                            // loop, and the entries parsed so far are returned.
                            cardInfo.count = Integer.parseInt(count);
                        } else {
                            // A missing (null) count counts as 1.
                            cardInfo.count = 1;
                        }
                        cardInfoList.add(cardInfo);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cardInfoList;
    }

}
