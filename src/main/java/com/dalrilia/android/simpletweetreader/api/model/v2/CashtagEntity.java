/*
 * Describes one cashtag found in a tweet's text: its span from start to end within that text and
 * the symbol it names, as decoded from JSON.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class CashtagEntity {
    @SerializedName("start")
    public final int start;
    @SerializedName("end")
    public final int end;
    @SerializedName("symbol")
    public final String symbol;

    private CashtagEntity() {
        this(0, 0, null);
    }
    public CashtagEntity(int start, int end, String symbol){
        this.start = start;
        this.end = end;
        this.symbol = symbol;
    }
}
