/*
 * Stand-in for androidx.recyclerview.widget.DefaultItemAnimator: the RecyclerView's default
 * item animator.
 */
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
}
