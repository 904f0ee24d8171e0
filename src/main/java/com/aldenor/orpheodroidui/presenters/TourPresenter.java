/*
 * Handles tour-level actions: showing a tour's image from its tour_image property, and opening
 * StopActivity for a tour, routed first through the purchase manager when the tour names a
 * purchase product id.
 */
package com.aldenor.orpheodroidui.presenters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aldenor.orpheodroidcontroller.managers.billing.IAPManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.stop.StopActivity;

public class TourPresenter {

    public void updateTourImage(Activity activity, DataFilesPersistence dataPersistence, TourRef tour, ImageView imageView) {
        imageView.setImageBitmap(dataPersistence.getBitmap(TourMLManager.getInstance().getProperty(tour, "tour_image")));
    }

    /** Opens the tour's stop, unless the tour is sold and not purchased: then the purchase starts. */
    public void startTourDirectly(Activity activity, TourRef tour) {
        String sku = TourMLManager.getInstance().getProperty(tour, "tour_in_app_purchase_sku");
        // An empty or missing sku means the tour is free. A sku not yet purchased starts the
        // purchase flow instead of opening the stop.
        if (!TextUtils.isEmpty(sku) && !IAPManager.INSTANCE.isPurchased(sku)) {
            IAPManager.INSTANCE.purchase(activity, sku);
            return;
        }
        // Only the id is passed; StopActivity looks the tour up again in the loaded data.
        activity.startActivity(new Intent(activity, StopActivity.class).putExtra(StopActivity.EXTRA_TOUR_ID, tour.getId()));
    }
}
