/*
 * Compile-time stand-in for androidx.databinding's DataBindingUtil, which the registry does not
 * serve: only the member that BaseAdapter.kt calls. Nothing in the app subclasses BaseAdapter, and
 * without data binding's generated mapper there is no binding class to inflate, so it refuses.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        throw new UnsupportedOperationException("data binding is not part of this build");
    }
}
