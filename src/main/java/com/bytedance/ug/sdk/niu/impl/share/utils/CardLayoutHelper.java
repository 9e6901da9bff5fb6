/*
 * Builds the card display inside a LinearLayout container. layoutCards sorts the CardInfo list,
 * splits it by cardId into a group below 6 and a group of 6 and up, and stores the mode.
 * layoutByMode then picks pixel card sizes and badge offsets from the total card count. Mode 1
 * shrinks those sizes through scaleToFit to the container's layout-param size and adds count
 * badges; mode 2 uses fixed sizes and no badges, and any other mode adds nothing. Cards go into
 * one RelativeLayout row, or two rows above 4 cards, each image placed by left margin. All sizes
 * live in fields of the shared singleton and are recomputed on every call.
 */
package com.bytedance.ug.sdk.niu.impl.share.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ug.sdk.niu.impl.share.model.CardInfo;
import com.bytedance.ug.sdk.niu.impl.share.util.CardIconMap;
import com.ss.android.ugc.aweme.niu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 卡片布局工具
 */
public class CardLayoutHelper {

    // 卡片宽高比
    private final float cardWidthRatio = 0.8666667F;
    private final float cardHeightRatio = cardWidthRatio;
    // 卡片大小
    private int firstCardSize;
    /**
     * Pixel card height for the cardId 6-and-up group; the image width is this times
     * cardWidthRatio. Both groups always get the same size here and are scaled together.
     */
    private int secondCardSize;

    // 两行之间的间距
    private int rowSpacing;
    /**
     * Row gap in dp, turned into pixels in layoutByMode and scaled with the cards in mode 1.
     */
    private final int defaultSpacing = 8;
    /**
     * Badge height in dp, converted when each badge is made and never affected by scaleToFit.
     */
    private final int countBadgeHeight  = 18;

    /**
     * Badge top margin in pixels, chosen by card count in mode 1 and scaled by scaleToFit; mode 2
     * leaves it untouched because it draws no badges.
     */
    private int countTopMargin;
    /**
     * Pixel distance by which a badge's center sits left of its card's right edge.
     */
    private int countHorizontalOffset;
    /**
     * 1 shows count badges and 2 hides them; the row builders read it from this field, not from a
     * parameter.
     */
    private int layoutMode;

    private CardLayoutHelper() {}

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * made lazily under the JVM's class-initialization locking.
     */
    private static final class InstanceHolder {
        private static final CardLayoutHelper INSTANCE = new CardLayoutHelper();
    }

    public static CardLayoutHelper getInstance() {
        return CardLayoutHelper.InstanceHolder.INSTANCE;
    }

    /**
     * 卡片布局
     */
    public void layoutCards(Context context, int cardLayoutType, List<CardInfo> list,
                            LinearLayout container) {

        // Any null argument returns at once and leaves the container untouched.
        if (context == null) {
            return;
        }

        if (container == null) {
            return;
        }

        if (list == null) {
            return;
        }

        // 按自然序排序
        Collections.sort(list);

        // 将卡片按照前后分成两组
        List<CardInfo> firstList = new ArrayList<>(4);
        List<CardInfo> secondList = new ArrayList<>(4);
        // Collections.sort sorts the caller's list in place by CardInfo's natural order, and the
        // split keeps that order within each group.
        for (CardInfo info : list) {
            // Ids below 6 go to firstList and all others to secondList; for example sorted ids 2,
            // 5, 7 give firstList [2, 5] and secondList [7].
            if (info.cardId < 6) {
                firstList.add(info);
            } else {
                secondList.add(info);
            }
        }

        // Stored before layoutByMode because layoutSingleRow, layoutTwoRows and the badge code all
        // branch on this field.
        this.layoutMode = cardLayoutType;
        layoutByMode(context, firstList, secondList, container);

    }

    private void layoutByMode(Context context, List<CardInfo> firstList, List<CardInfo> secondList,
                              LinearLayout container) {
        int rowNum1 = firstList.size();
        int rowNum2 = secondList.size();
        // Reset from dp on every call because scaleToFit multiplies it in place, and without the
        // reset the scale would compound across calls.
        rowSpacing = (int) UIUtils.dip2Px(context, defaultSpacing);
        // 模式1：显示卡片数目
        if (layoutMode == 1) {
            // 卡片数量大于4时，两行展示
            if (rowNum1 + rowNum2 > 4) {
                // More than 4 cards means two rows of 80dp cards. The needed height is both rows
                // plus the gap, and the needed width is the wider row: at 80px with ratio 0.8667,
                // 3 and 2 cards give widths 208 and 138, so 208 is used.
                firstCardSize = (int) UIUtils.dip2Px(context, 80);
                secondCardSize = (int) UIUtils.dip2Px(context, 80);

                countTopMargin = (int) UIUtils.dip2Px(context, 8);
                countHorizontalOffset = (int) UIUtils.dip2Px(context, 8);

                int height = secondCardSize + firstCardSize + rowSpacing;
                int width1 = (int) (secondCardSize * cardWidthRatio * secondList.size());
                int width2 = (int) (firstCardSize * cardWidthRatio * firstList.size());
                int width = Math.max(width1, width2);
                // Scales the size fields before layoutTwoRows reads them, so the order of these
                // two calls matters.
                scaleToFit(width, height, container);
                layoutTwoRows(context, firstList, secondList, container);

            } else {

                // 根据数量调整卡片大小样式
                int rowNum = rowNum1 + rowNum2;

                // One row holds up to 4 cards, and fewer cards get larger sizes: 140, 120, 100 or
                // 80dp for 1, 2, 3 or 4 cards. An empty list also falls to the 80dp case, and the
                // badge offsets shrink to match.
                if (rowNum == 1) {
                    firstCardSize = (int) UIUtils.dip2Px(context, 140);
                    secondCardSize = (int) UIUtils.dip2Px(context, 140);

                    countTopMargin = (int) UIUtils.dip2Px(context, 16);
                    countHorizontalOffset = (int) UIUtils.dip2Px(context, 19);

                } else if (rowNum == 2) {
                    firstCardSize = (int) UIUtils.dip2Px(context, 120);
                    secondCardSize = (int) UIUtils.dip2Px(context, 120);

                    countTopMargin = (int) UIUtils.dip2Px(context, 12);
                    countHorizontalOffset = (int) UIUtils.dip2Px(context, 13);

                } else if (rowNum == 3) {
                    firstCardSize = (int) UIUtils.dip2Px(context, 100);
                    secondCardSize = (int) UIUtils.dip2Px(context, 100);

                    countTopMargin = (int) UIUtils.dip2Px(context, 10);
                    countHorizontalOffset = (int) UIUtils.dip2Px(context, 10);
                } else {

                    firstCardSize = (int) UIUtils.dip2Px(context, 80);
                    secondCardSize = (int) UIUtils.dip2Px(context, 80);

                    countTopMargin = (int) UIUtils.dip2Px(context, 8);
                    countHorizontalOffset = (int) UIUtils.dip2Px(context, 8);
                }

                // A single row needs the height of one card and the sum of all card widths; for
                // example one card in each group at 120px gives 104 + 104 = 208.
                int height = Math.max(secondCardSize, firstCardSize);
                int width = (int) (secondCardSize * cardWidthRatio * secondList.size()
                        + firstCardSize * cardWidthRatio * firstList.size());

                scaleToFit(width, height, container);
                layoutSingleRow(context, firstList, secondList, container);
            }
            // 模式2：不显示卡片数目
        } else if (layoutMode == 2) {

            int rowNum = rowNum1 + rowNum2;

            // Mode 2 skips scaleToFit, so these sizes are used as they are: 68dp in two rows above
            // 4 cards, otherwise 120, 80 or 68dp for up to 2, 3 or 4 cards.
            if (rowNum > 4) {
                firstCardSize = (int) UIUtils.dip2Px(context, 68);
                secondCardSize = (int) UIUtils.dip2Px(context, 68);
                layoutTwoRows(context, firstList, secondList, container);
            } else {
                if (rowNum <= 2) {
                    firstCardSize = (int) UIUtils.dip2Px(context, 120);
                    secondCardSize = (int) UIUtils.dip2Px(context, 120);
                } else if (rowNum == 3) {
                    firstCardSize = (int) UIUtils.dip2Px(context, 80);
                    secondCardSize = (int) UIUtils.dip2Px(context, 80);
                } else {
                    firstCardSize = (int) UIUtils.dip2Px(context, 68);
                    secondCardSize = (int) UIUtils.dip2Px(context, 68);
                }

                layoutSingleRow(context, firstList, secondList, container);
            }

        }
    }

    //等比缩放
    private void scaleToFit(int requireWidth, int requireHeight, LinearLayout container) {

        // The available space is the container's LayoutParams width and height, so the params must
        // be set and hold pixel sizes before this runs.
        int availableWidth = container.getLayoutParams().width;
        int availableHeight = container.getLayoutParams().height;

        // Only shrinks and never enlarges, taking the scale from the tighter side. For example,
        // 208×80 needed in 180×200 available compares 2.6 to 0.9, so scale = 180/208 ≈ 0.865 and
        // 80px cards become 69px.
        if (requireHeight > availableHeight || requireWidth > availableWidth) {
            float scale;
            if ((requireWidth * 1f / requireHeight) > (availableWidth * 1f) / availableHeight) {
                scale = (availableWidth * 1f) / requireWidth;
            } else {
                scale = (availableHeight * 1f) / requireHeight;
            }

            // Each compound assignment truncates the scaled value back to an int.
            secondCardSize *= scale;
            firstCardSize *= scale;
            rowSpacing *= scale;
            countTopMargin *= scale;
            countHorizontalOffset *= scale;
        }
    }

    // 单行卡片数量布局
    private void layoutSingleRow(Context context,
                                 List<CardInfo> firstList,
                                 List<CardInfo> secondList,
                                 LinearLayout container) {
        // Every card goes into this one RelativeLayout, placed by the left margins from
        // addCardImage, with the cardId 6-and-up group drawn before the other group.
        RelativeLayout rowLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // In mode 2 a bottom margin of 6dp (up to 2 cards) or 4dp (3 cards) is added only when the
        // 6-and-up group is not empty.
        if (layoutMode == 2 && secondList.size() > 0) {
            if (secondList.size() + firstList.size() <= 2) {
                layoutParams.bottomMargin = (int) UIUtils.dip2Px(context, 6);
            } else if (secondList.size() + firstList.size() == 3) {
                layoutParams.bottomMargin = (int) UIUtils.dip2Px(context, 4);
            }
        }

        rowLayout.setLayoutParams(layoutParams);
        rowLayout.setGravity(Gravity.CENTER);
        container.addView(rowLayout);

        // One running index across both groups, so first-group cards continue to the right of the
        // second-group ones instead of overlapping them.
        int i = 0;

        //添加第二类卡片
        if (secondList.size() > 0) {

            for (int k = 0; k < secondList.size(); k++) {
                int cardId = secondList.get(k).cardId;
                int width = (int) (secondCardSize * cardWidthRatio);
                int height = secondCardSize;
                addCardImage(context, i++, cardId, width, height,
                        rowLayout);
            }
        }

        // 添加第一类卡片
        if (firstList.size() > 0) {

            for (int k = 0; k < firstList.size(); k++) {
                int cardId = firstList.get(k).cardId;
                int width = (int) (firstCardSize * cardWidthRatio);
                int height = firstCardSize;
                addCardImage(context, i++, cardId, width, height,
                        rowLayout);
            }
        }

        // 添加卡片数目
        if (layoutMode == 1) {
            // Reset to 0 so each badge's base offset, index times card width, lines up with the
            // card drawn at the same index.
            i = 0;
            if (secondList.size() > 0) {
                for (int m = 0; m < secondList.size(); m++) {
                    addCountBadge(context, false, secondList.get(m).count, rowLayout,
                            (int) (secondCardSize * cardWidthRatio) * i++,
                            countTopMargin);
                }
            }

            if (firstList.size() > 0) {
                for (int m = 0; m < firstList.size(); m++) {
                    addCountBadge(context, true, firstList.get(m).count, rowLayout,
                            (int) (firstCardSize * cardWidthRatio) * i++,
                            countTopMargin);
                }
            }
        }
    }

    // 双行布局：第二类卡片在上一行，第一类卡片在下一行
    private void layoutTwoRows(Context context,
                               List<CardInfo> firstList,
                               List<CardInfo> secondList,
                               LinearLayout container) {
        // Vertical so the rows stack; an empty group creates no row at all.
        container.setOrientation(LinearLayout.VERTICAL);

        if (secondList.size() > 0) {

            RelativeLayout rowLayout1 = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // rowSpacing is the only gap between the two rows, and there is none when secondList
            // is empty.
            layoutParams.bottomMargin = rowSpacing;
            rowLayout1.setLayoutParams(layoutParams);
            rowLayout1.setGravity(Gravity.CENTER);
            container.addView(rowLayout1);

            // The index restarts at 0 in each row, so each row starts at the left edge of its own
            // RelativeLayout.
            for (int i = 0; i < secondList.size(); i++) {
                int cardId = secondList.get(i).cardId;
                int width = (int) (secondCardSize * cardWidthRatio);
                int height = secondCardSize;
                addCardImage(context, i, cardId, width, height,
                        rowLayout1);
            }

            if (layoutMode == 1) {

                for (int i = 0; i < secondList.size(); i++) {
                    // 添加卡片数目
                    addCountBadge(context, false, secondList.get(i).count, rowLayout1,
                            (int) (secondCardSize * cardWidthRatio) * i,
                            countTopMargin);
                }
            }
        }

        if (firstList.size() > 0) {

            RelativeLayout rowLayout2 = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (layoutMode == 2) {
                layoutParams.bottomMargin = (int) UIUtils.dip2Px(context, 4);
            }

            rowLayout2.setLayoutParams(layoutParams);
            rowLayout2.setGravity(Gravity.CENTER);
            container.addView(rowLayout2);

            for (int i = 0; i < firstList.size(); i++) {
                int cardId = firstList.get(i).cardId;
                int width = (int) (firstCardSize * cardWidthRatio);
                int height = firstCardSize;
                addCardImage(context, i, cardId, width, height,
                        rowLayout2);
            }

            if (layoutMode == 1) {
                for (int i = 0; i < firstList.size(); i++) {
                    // 添加卡片数目
                    addCountBadge(context, true, firstList.get(i).count, rowLayout2,
                            (int) (firstCardSize * cardWidthRatio) * i,
                            countTopMargin);
                }
            }
        }
    }

    private void addCardImage(Context context,
                              int index,
                              int cardId,
                              int width,
                              int height,
                              RelativeLayout container) {
        // Cards sit side by side with no gap: the left margin is index times this card's width, so
        // index 2 at width 69 lands at 138px. That holds only while every earlier card in the row
        // has the same width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        ImageView cardImage = new ImageView(context);
        params.leftMargin = width * index;
        cardImage.setLayoutParams(params);
        cardImage.setImageResource(CardIconMap.getCardIcon(cardId));
        container.addView(cardImage);
    }

    //设置标签数目
    private void addCountBadge(Context context, boolean isFirst, int cardCount,
                               RelativeLayout container, int baseWidth, int topMargin) {
        // A count of 1 or less draws no badge.
        if (cardCount > 1) {
            TextView badge = new TextView(context);
            badge.setBackgroundResource(R.drawable.niu_bg_card_count);
            badge.setGravity(Gravity.CENTER);
            badge.setPadding((int) UIUtils.dip2Px(context, 6), 0,
                    (int) UIUtils.dip2Px(context, 6), 0);
            badge.setTextColor(context.getResources().getColor(R.color.niu_ffe2b2));
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            String countText = formatCount(cardCount);
            badge.setText(countText);
            // 测量宽度
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measured with UNSPECIFIED specs before being added, so its natural width is known
            // for centering.
            badge.measure(spec, spec);
            int measuredWidth = badge.getMeasuredWidth();

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            (int) UIUtils.dip2Px(context, countBadgeHeight));

            // 按卡片所属分组的宽度计算水平位置
            if (isFirst) {
                // Centers the badge on a point countHorizontalOffset left of the card's right
                // edge. For example, baseWidth 0, card width 69.3, badge width 30 and offset 8
                // give 69.3 − 15 − 8 = 46px.
                params.leftMargin = (int) (baseWidth + firstCardSize * cardWidthRatio
                        - measuredWidth / 2f -
                        countHorizontalOffset);
            } else {
                params.leftMargin = (int) (baseWidth + secondCardSize * cardWidthRatio
                        - measuredWidth / 2f -
                        countHorizontalOffset);
            }
            // 设置Y轴偏移
            params.topMargin = topMargin;
            badge.setLayoutParams(params);
            container.addView(badge);
        }
    }

    private String formatCount(int cardCount) {
        // Counts above 99 show the text 99+, so 150 shows 99+ and 42 shows 42.
        if (cardCount > 99) {
            return "99+";
        }

        return String.valueOf(cardCount);
    }
}
