/*
 * Compile-time stand-in for androidx.databinding's ViewDataBinding, which the registry does not
 * serve: a binding that holds its root view, the one member BaseAdapter.kt reads.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
