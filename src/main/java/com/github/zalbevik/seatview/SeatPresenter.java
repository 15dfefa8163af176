/*
 * Callback that receives a clicked seat with its row and column indices.
 */
package com.github.zalbevik.seatview;

public interface SeatPresenter {

    //得到Seat座位的属性
    boolean onClickSeat(int row, int column, BaseSeatMo seat);
}
