/*
 * Routes a click to one of two actions, chosen by the int given at construction, so one class can
 * serve as listener for different views. With 0, source is the item listener and payload the
 * catalog view holder. With any other value, source is the premium settings fragment, payload is
 * the SKU details, and the fragment's navigation controller opens the cancel-subscription dialog.
 */
package app.ui.handlers;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import handlers.CatalogAdapter;
import handlers.ModClickListener;
import kotlin.jvm.internal.Intrinsics;

import com.mileria.hogarlain.view.premium.settings.PremSettingsFragment;
import com.android.billingclient.api.SkuDetails;

import minesoft.grandmaescapemod.R;

public final class ClickActionListener implements View.OnClickListener {
    public final Object source;
    public final Object payload;
    /**
     * Selects the branch in onClick, and source and payload must have the types that branch casts
     * to, or the cast throws ClassCastException.
     */
    public final int ordinal;
    @Override
    public final void onClick(View view) {
        switch (ordinal) {
            case 0:
                ModClickListener itemListener = (ModClickListener) source;
                RecyclerView.ViewHolder item = (CatalogAdapter.ViewHolder) payload;
                Intrinsics.checkNotNullParameter(item, "this$0");
                // A null listener makes the click a no-op. Otherwise the row's adapter position is
                // passed on.
                if (itemListener != null) {
                    itemListener.onItemClick(item.getAdapterPosition());
                    return;
                }
                return;
            default:
                final PremSettingsFragment fragment = (PremSettingsFragment) source;
                final SkuDetails sku = (SkuDetails) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(sku.getSku(), "sku.sku");
                // The SKU is only checked for non-null, so the destination is the same whichever
                // SKU was clicked.
                NavHostFragment.findNavController(fragment).navigate(R.id.cancelSubDialog);
                return;
        }
    }

    public ClickActionListener(Object source, Object payload, int ordinal) {
        this.ordinal = ordinal;
        this.source = source;
        this.payload = payload;
    }
}
