package app.ui.handlers;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b6.j_2;

import com.mileria.hogarlain.view.catalog.FragmentCatalog;
import com.google.android.material.snackbar.BaseTransientBottomBar$e;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import l2.o_2;

import minesoft.grandmaescapemod.R;

import z1.q_2;

/**
 * Implements two callbacks over one field. a() needs `target` to be a FragmentCatalog and c()
 * needs an o_2. The wrong type fails at the cast.
 */
public final class LoadErrorCallback implements q_2.a_2, n2.b_2.a_2 {
    public final Object target;
    @Override
    public final void a() {
        final FragmentCatalog this$0 = (FragmentCatalog) target;
        j_2.l(this$0, "this$0");
        if (this$0.z()) {
            View recyclerViewMods = this$0.recyclerViewMods;
            if (recyclerViewMods != null) {
                final String string = this$0.r(R.string.loading_error);
                final int[] snackbarAttrs = Snackbar.B;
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
                    final Context context = group.getContext();
                    final LayoutInflater layoutInflater = LayoutInflater.from(context);
                    final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(snackbarAttrs);
                    // -1 marks an attribute the theme does not define. The mtrl layout is used
                    // only when both resolve.
                    final int resourceId = obtainStyledAttributes.getResourceId(0, -1);
                    final int resourceId_0 = obtainStyledAttributes.getResourceId(1, -1);
                    // The TypedArray is recycled as soon as both ids are read. It must not be used
                    // after this.
                    obtainStyledAttributes.recycle();
                    final SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) layoutInflater.inflate((resourceId != -1 && resourceId_0 != -1) ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, group, false);
                    final Snackbar snackbar = new Snackbar(context, group, snackbarContentLayout, snackbarContentLayout);
                    ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(string);
                    snackbar.k = -1;
                    final com.google.android.material.snackbar.g_2 snackbarManager = com.google.android.material.snackbar.g_2.b();
                    final int duration = snackbar.j();
                    final BaseTransientBottomBar$e snackbarRecord = snackbar.t;
                    // Every read and write of the manager's state happens under its lock.
                    synchronized (snackbarManager.a) {
                        // If this snackbar is already the one shown, only its duration is updated
                        // and its pending timeout is rescheduled.
                        if (snackbarManager.c(snackbarRecord)) {
                            final com.google.android.material.snackbar.g_2.c_2 current = snackbarManager.c;
                            current.b = duration;
                            snackbarManager.b.removeCallbacksAndMessages(current);
                            snackbarManager.g(snackbarManager.c);
                        } else {
                            // If it is already queued next, only the duration changes. Otherwise
                            // it replaces whatever was queued.
                            if (snackbarManager.d(snackbarRecord)) {
                                snackbarManager.d.b = duration;
                            } else {
                                snackbarManager.d = new com.google.android.material.snackbar.g_2.c_2(duration, snackbarRecord);
                            }
                            final com.google.android.material.snackbar.g_2.c_2 shown = snackbarManager.c;
                            if (shown != null) {
                                // When a() accepts the shown record, the method returns with the
                                // new record left waiting in d.
                                if (snackbarManager.a(shown, 4)) {
                                    return;
                                }
                            }
                            snackbarManager.c = null;
                            snackbarManager.h();
                        }
                    }
                    return;
                }
            } else {
                j_2.v("recyclerViewMods");
                throw null;
            }
        }
    }

    @Override
    public final Object c() {
        // Each item from U() goes to c.a with argument 1. An empty result does nothing, and the
        // method always returns null.
        for (final f2.q_2 eVideoLoader : ((o_2) target).b.U()) {
            ((o_2) target).c.a(eVideoLoader, 1);
        }
        return null;
    }

    public LoadErrorCallback(Object obj) {
        this.target = obj;
    }
}
