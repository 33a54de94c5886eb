/*
 * Stand-in for androidx.recyclerview.widget.SimpleItemAnimator: an item animator whose change
 * animations can be switched off. The stand-in RecyclerView animates nothing.
 */
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    private boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
