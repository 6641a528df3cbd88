/*
 * Handles clicks for the catalog, details, cancel-subscription and rating screens, with the int
 * passed in choosing which screen target is and what the click does. Three of the cases only
 * navigate or dismiss. The rating case reads the star count stored in the shared RatingState, may
 * open the app's store page, and then navigates back to the details screen.
 */
package app.ui.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import com.mileria.hogarlain.view.catalog.FragmentCatalog;
import com.mileria.hogarlain.view.details.FragmentDetails;
import com.mileria.hogarlain.view.premium.settings.CancelSubDialog;
import com.mileria.hogarlain.view.rating.RatingDialog;

import minesoft.grandmaescapemod.R;

import state.RatingState;

public final class ViewClickHandler implements View.OnClickListener {
    /**
     * Must match target's type: 0 is the catalog fragment, 1 the details fragment, 2 the cancel
     * dialog and 3 the rating dialog. A mismatch throws ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                final FragmentCatalog catalog = (FragmentCatalog) target;
                Intrinsics.checkNotNullParameter(catalog, "this$0");
                NavHostFragment.findNavController(catalog).navigate(R.id.popularFragment);
                return;
            case 1:
                final FragmentDetails details = (FragmentDetails) target;
                Intrinsics.checkNotNullParameter(details, "this$0");
                NavHostFragment.findNavController(details).navigate(R.id.action_fragmentDetails_to_fragmentCatalog);
                return;
            case 2:
                final CancelSubDialog cancelDialog = (CancelSubDialog) target;
                Intrinsics.checkNotNullParameter(cancelDialog, "this$0");
                cancelDialog.dismiss();
                return;
            case 3:
                final RatingDialog ratingDialog = (RatingDialog) target;
                Intrinsics.checkNotNullParameter(ratingDialog, "this$0");
                // Only send high ratings to the store page
                if (RatingState.selectedStars >= 4) {
                    final String packageName = ratingDialog.requireContext()
                            .getApplicationContext()
                            .getPackageName();
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=".concat(packageName)));
                        ratingDialog.startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        final Intent webIntent = new Intent();
                        webIntent.setAction(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                        ratingDialog.startActivity(webIntent);
                    }
                }
                // Reached whether the store step ran or was skipped by the rating check.
                NavHostFragment.findNavController(ratingDialog).navigate(R.id.action_ratingDialog_to_fragmentDetails);
                return;
            default:
                return;
        }
    }

    /**
     * Values 0 to 3 have their own case. Every other value does nothing.
     */
    public ViewClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
