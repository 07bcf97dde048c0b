/* Stand-in for androidx.viewbinding.ViewBinding (not served by the registry). */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
