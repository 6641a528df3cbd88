package app.ui.handlers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b6.j_2;

import com.mileria.hogarlain.view.premium.settings.PremSettingsFragment;
import com.android.billingclient.api.SkuDetails;

import minesoft.grandmaescapemod.R;

/**
 * Ordinal 0 handles item clicks. Every other value handles the premium settings screen, so source
 * and payload must match that branch's casts.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final Object source;
    public final Object payload;
    public final int ordinal;
    @Override
    public final void onClick(View view) {
        int i2 = ordinal;
        switch (i2) {
            case 0:
                ItemClickListener itemListener = (ItemClickListener) source;
                RecyclerView.z item = (ItemAdapter.ViewHolder) payload;
                j_2.l(item, "this$0");
                // A null listener makes the click a no-op. Otherwise the value of item.e() is
                // passed on.
                if (itemListener != null) {
                    itemListener.onItemClick(item.e());
                    return;
                }
                return;
            default:
                final PremSettingsFragment fragment = (PremSettingsFragment) source;
                final SkuDetails sku = (SkuDetails) payload;
                j_2.l(fragment, "this$0");
                j_2.k(sku.c(), "sku.sku");
                androidx.navigation.fragment.a_2.a(fragment).l(R.id.cancelSubDialog);
                return;
        }
    }

    public ClickActionListener(Object obj, Object obj_2, int i) {
        this.ordinal = i;
        this.source = obj;
        this.payload = obj_2;
    }
}
