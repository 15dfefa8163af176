/*
 * Serializable seat contract exposing row and seat labels plus three status flags.
 */
package com.github.zalbevik.seatview;

import java.io.Serializable;

public interface BaseSeatMo extends Serializable {

    String getRowName();

    String getSeatName();

    boolean isSold();

    boolean isSelected();

    boolean isOnSale();

}
