/*
 * Empty serializable base class; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.lorrivex.android.cinema.model;

import java.io.Serializable;

public class BaseMo implements Serializable {

    public BaseMo() {
    }

    private static final long serialVersionUID = -6726765348119986275L;
}
