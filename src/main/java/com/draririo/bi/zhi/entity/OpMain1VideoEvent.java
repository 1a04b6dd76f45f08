/*
 * Immutable event object that carries a single int type fixed at construction.
 */
package com.draririo.bi.zhi.entity;

public final class OpMain1VideoEvent {

    private final int type;

    public OpMain1VideoEvent(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
