package app.ui.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import b6.j_2;

import com.mileria.hogarlain.view.catalog.FragmentCatalog;
import com.mileria.hogarlain.view.details.FragmentDetails;
import com.mileria.hogarlain.view.premium.settings.CancelSubDialog;
import com.mileria.hogarlain.view.rating.RatingDialog;
import com.google.android.material.datepicker.r_2;

import minesoft.grandmaescapemod.R;

/**
 * One listener class serves several screens. `kind` picks the branch, and `target` must be the
 * type that branch casts to, or the cast throws ClassCastException.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    @Override
    public final void onClick(View view) {
        int i = kind;
        switch (i) {
            case 0:
                final FragmentCatalog this$0 = (FragmentCatalog) target;
                j_2.l(this$0, "this$0");
                androidx.navigation.fragment.a_2.a(this$0).l(R.id.popularFragment);
                return;
            case 1:
                final FragmentDetails this$0_D = (FragmentDetails) target;
                j_2.l(this$0_D, "this$0");
                androidx.navigation.fragment.a_2.a(this$0_D).l(R.id.action_fragmentDetails_to_fragmentCatalog);
                return;
            case 2:
                final CancelSubDialog this$0_C = (CancelSubDialog) target;
                j_2.l(this$0_C, "this$0");
                this$0_C.b0(false, false);
                return;
            case 3:
                final RatingDialog this$0_R = (RatingDialog) target;
                j_2.l(this$0_R, "this$0");
                // Only send high ratings to the store page
                if (j4.e.o >= 4) {
                    final String packageName = this$0_R.S()
                            .getApplicationContext()
                            .getPackageName();
                    // The market: scheme needs an app that handles it. If none does,
                    // ActivityNotFoundException falls back to the store web page. A failure of
                    // that second launch is not caught.
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=".concat(packageName)));
                        this$0_R.a0(intent);
                    } catch (ActivityNotFoundException unused) {
                        final Intent intent_0 = new Intent();
                        intent_0.setAction(Intent.ACTION_VIEW);
                        intent_0.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                        this$0_R.a0(intent_0);
                    }
                }
                // This runs for every rating, so the dialog always moves on to details, whether or
                // not the store was opened.
                androidx.navigation.fragment.a_2.a(this$0_R).l(R.id.action_ratingDialog_to_fragmentDetails);
                return;
            default:
                r_2 this_apply = (r_2) target;
                this_apply.K0.setEnabled(this_apply.f0().B());
                this_apply.I0.toggle();
                // Flips B0 between 0 and 1. Any value other than 1 becomes 1.
                this_apply.B0 = this_apply.B0 != 1 ? 1 : 0;
                this_apply.l0(this_apply.I0);
                this_apply.j0();
                return;
        }
    }

    /**
     * Values 0 to 3 have their own case. Every other value takes the default branch.
     */
    public ViewClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
