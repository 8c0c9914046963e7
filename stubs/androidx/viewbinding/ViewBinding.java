// Stand-in for androidx.viewbinding.ViewBinding, which PowerMenu needs at run time and which no
// served artifact holds: the interface alone.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
