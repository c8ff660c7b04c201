/*
 * Stand-in for the support-v4 SwipeRefreshLayout, which no package registry serves at a version
 * that has it: its refresh listener type.
 */
package android.support.v4.widget;

public class SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }
}
