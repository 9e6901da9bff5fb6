/*
 * Holds one card entry, a card id with a count, that can be written to a Parcel or serialized. The
 * id alone decides the group checks and the sort order, while isSameCard also needs equal counts.
 */
package com.bytedance.ug.sdk.niu.impl.share.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardInfo implements Parcelable, Serializable, Comparable<CardInfo> {

    public int cardId;
    public int count;

    /**
     * Ids above 5 count as niu cards, including ones isValid rejects, such as 12.
     */
    public boolean isNiuCard() {
        return cardId > 5;
    }

    public boolean isGoldenCard() {
        return cardId > 0 && cardId <= 5;
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {

        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardId);
        dest.writeInt(count);
    }

    public CardInfo()
    {

    }
    @Override
    public String toString() {
        return "cardId=" + cardId+":count="+count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps cardId and count.
     */
    protected CardInfo(Parcel in) {
        cardId = in.readInt();
        count = in.readInt();
    }

    public boolean isSameCard(CardInfo other) {
        return other != null && cardId == other.cardId && count == other.count;
    }

    public boolean isValid() {
        return cardId > 0 && cardId <= 11;
    }

    /**
     * Both branches sort by cardId alone, ascending, so two entries with the same id and different
     * counts compare as 0.
     */
    @Override
    public int compareTo(CardInfo o) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Integer.compare(cardId, o.cardId);
        }

        if (cardId > o.cardId) {
            return 1;
        } else if (cardId < o.cardId) {
            return -1;
        }

        return 0;
    }
}
