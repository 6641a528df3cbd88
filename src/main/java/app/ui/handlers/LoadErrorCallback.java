/*
 * Handles a failed catalog request by showing a short snackbar with the loading-error text.
 * Nothing is shown once the fragment is no longer added. The list view must already be set,
 * because the snackbar's parent is found by walking up the view tree from it.
 */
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
        final FragmentCatalog fragment = (FragmentCatalog) target;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // When the fragment isn't added, the error is ignored and no snackbar appears.
        if (fragment.isAdded()) {
            View view = fragment.recyclerViewMods;
            if (view != null) {
                final String message = fragment.getString(R.string.loading_error);
                ViewGroup group = null;
                // Walk up to a CoordinatorLayout, else the content frame or the topmost FrameLayout
                do {
                    if (view instanceof CoordinatorLayout) {
                        group = (ViewGroup) view;
                        break;
                    }
                    if (view instanceof FrameLayout) {
                        if (view.getId() == android.R.id.content) {
                            group = (ViewGroup) view;
                            break;
                        }
                        // A FrameLayout that isn't the content frame is only remembered, and the
                        // walk goes on, so a higher one replaces it. For example, with the list
                        // inside FrameLayout A, A inside FrameLayout B, and no coordinator or
                        // content frame above them, group ends as B.
                        group = (ViewGroup) view;
                    }
                    final ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                    } else {
                        view = null;
                    }
                } while (view != null);
                // Reached only if no view on the path, the list itself included, is a
                // CoordinatorLayout or a FrameLayout.
                if (group == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                } else {
                    Snackbar.make(group, message, Snackbar.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // An unset list view is reported as an uninitialized-property error rather than
                // being skipped.
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewMods");
                throw null;
            }
        }
    }

    public LoadErrorCallback(Object target) {
        this.target = target;
    }
}
