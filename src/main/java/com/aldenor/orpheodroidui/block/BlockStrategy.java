/*
 * For a home block, loads the image named by its block_image property into a view and, on click,
 * builds a tour id from block_tour and the current language code, then starts each matching tour
 * through TourPresenter.
 */
package com.aldenor.orpheodroidui.block;

import android.app.Activity;
import android.widget.ImageView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.presenters.TourPresenter;

/** A block shows its image and opens the tour it names, in the current language. */
public class BlockStrategy implements IBlockStrategy {

    public void updateImageFromBlock(Activity activity, Block block, ImageView imageView) {
        imageView.setImageBitmap(new DataFilesPersistence(activity).getBitmap(TourMLManager.getInstance().getProperty(block, "block_image")));
    }

    @Override
    public void onBlockClick(Activity activity, Block block) {
        // Example: block_tour "castle" with language "fr" gives "castle-fr". A language must
        // already be chosen.
        String tourId = TourMLManager.getInstance().getProperty(block, "block_tour") + "-"
                + ((OrpheoApplication) activity.getApplication()).getLanguage().getLang();
        for (TourRef tour : TourMLManager.getInstance().getCurrentApplication().getTourRefList()) {
            // A block with no matching tour does nothing; every tour with an equal id is started.
            if (tour.getId().equals(tourId)) {
                new TourPresenter().startTourDirectly(activity, tour);
            }
        }
    }
}
