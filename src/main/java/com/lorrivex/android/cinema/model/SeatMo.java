package com.lorrivex.android.cinema.model;

import com.github.zalbevik.seatview.BaseSeatMo;

/**
 * One seat of a seat map: zero-based row and column, the row and seat names shown, whether it is
 * sold, and whether it is picked in the current choice. A cell with no seat (an aisle) is not on
 * sale.
 */
public class SeatMo extends BaseMo implements BaseSeatMo {

    public int row;
    public int column;
    public String rowName;
    public String seatName;
    public boolean sold;
    public boolean selected;
    public boolean onSale = true;

    @Override
    public String getRowName() {
        return rowName;
    }

    @Override
    public String getSeatName() {
        return seatName;
    }

    @Override
    public boolean isSold() {
        return sold;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isOnSale() {
        return onSale;
    }
}
