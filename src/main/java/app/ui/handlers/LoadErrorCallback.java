package app.ui.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mileria.hogarlain.view.catalog.FragmentCatalog;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import minesoft.grandmaescapemod.R;

/**
 * The catalog's request failed: `target` must be the FragmentCatalog, or the cast fails.
 */
public final class LoadErrorCallback implements Response.ErrorListener {
    public final Object target;
    @Override
    public final void onErrorResponse(VolleyError error) {
        final FragmentCatalog this$0 = (FragmentCatalog) target;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.isAdded()) {
            View recyclerViewMods = this$0.recyclerViewMods;
            if (recyclerViewMods != null) {
                final String string = this$0.getString(R.string.loading_error);
                ViewGroup group = null;
                // Walk up to a CoordinatorLayout, else the content frame or the topmost FrameLayout
                do {
                    // A CoordinatorLayout or the content frame ends the walk at once. Any other
                    // FrameLayout is only remembered, so the outermost one seen wins.
                    if (recyclerViewMods instanceof CoordinatorLayout) {
                        group = (ViewGroup) recyclerViewMods;
                        break;
                    }
                    if (recyclerViewMods instanceof FrameLayout) {
                        if (recyclerViewMods.getId() == android.R.id.content) {
                            group = (ViewGroup) recyclerViewMods;
                            break;
                        }
                        group = (ViewGroup) recyclerViewMods;
                    }
                    final ViewParent parent = recyclerViewMods.getParent();
                    if (parent instanceof View) {
                        recyclerViewMods = (View) parent;
                    } else {
                        recyclerViewMods = null;
                    }
                } while (recyclerViewMods != null);
                // Reached when no CoordinatorLayout or FrameLayout exists anywhere up the parent
                // chain.
                if (group == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                } else {
                    Snackbar.make(group, string, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewMods");
                throw null;
            }
        }
    }

    public LoadErrorCallback(Object obj) {
        this.target = obj;
    }
}
