/*
 * Stand-in for the Facebook SDK's LikeView: only its object types are used.
 */
package com.facebook.share.widget;

public final class LikeView {
    private LikeView() {
    }

    public enum ObjectType {
        DEFAULT,
        OPEN_GRAPH,
        PAGE
    }
}
