/*
 * Holds the single needEvent flag, fixed by the constructor, for whichever receiver handles the
 * event.
 */
package com.vr9.cv62.tvl.bean;

/**
 * Posted when the stored documents changed (needEvent true) or after a purchase (false).
 */
public class UpdateDocEvent {

    public boolean needEvent;

    public UpdateDocEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }
}
