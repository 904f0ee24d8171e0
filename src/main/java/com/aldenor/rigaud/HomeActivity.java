/*
 * Builds the museum home screen as a grid of tiles and wires each tile to a block action or a
 * tour. initActivity inflates the layout, picks a block strategy, binds every view, fills the two
 * top tiles from the home blocks, fills the remaining tiles from the tour list by id, and finally
 * shows either the on-site or the off-site variant of the second row. The seven container views
 * are kept in static fields so MenuFactory's drawer items can replay a tile click, and onDestroy
 * releases them for the screen that set them.
 */
package com.aldenor.rigaud;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.Block;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.block.BlockStrategy;
import com.aldenor.orpheodroidui.block.IBlockStrategy;
import com.aldenor.orpheodroidui.menu.trigger.api.BleTriggeringManager;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.presenters.TourPresenter;
import com.aldenor.orpheodroidutils.ClassUtils;

public class HomeActivity extends NavigationViewActivity {

	/**
	 * Resolved once per initActivity from a class name held in a UI resource; it handles taps on
	 * the top-row block tiles.
	 */
	private IBlockStrategy blockStrategy;

	TourPresenter tourPresenter;
    String currentLanguage;

    /**
     * Alternative holders for the second row; the BLE check at the end of initActivity makes
     * exactly one of them visible.
     */
    LinearLayout line2MuseeIn;
    LinearLayout line2MuseeOut;
	/**
	 * These containers are static so the navigation menu can trigger their click listeners; they
	 * hold the views of the most recently initialised home screen and stay null until initActivity
	 * has run. That screen's onDestroy clears them.
	 */
	static LinearLayout line1Col1;
	static LinearLayout line1Col2;
	static LinearLayout line2Col1;
	static LinearLayout line2Col2;
	static LinearLayout line3Col1;
	static LinearLayout line3Col2Line1;
	static LinearLayout line3Col2Line2;

	ImageView line1Col1Img;
    ImageView line1Col2Img;
    ImageView line2Col1Img;
    ImageView line2Col2Img;
    ImageView line2Img;
    ImageView line3Col1Img;
    ImageView line3Col2Line1Img;
    ImageView line3Col2Line2Img;

	TextView line1Col1Txt;
    TextView line1Col2Txt;
    TextView line2Col1Txt;
    TextView line2Col2Txt;
    TextView line2Txt;
    TextView line3Col1Txt;
    TextView line3Col2Line1Txt;
    TextView line3Col2Line2Txt;

	@Override
	protected void initActivity(Application app, Bundle savedInstanceState) {
		setContentView(R.layout.home);
		
		// Init Block Strategy
		blockStrategy = (IBlockStrategy) ClassUtils.newInstanceFromClassName(getResources().getString(com.aldenor.orpheodroidui.R.string.class_block_strategy));
		if (blockStrategy == null) {
			blockStrategy = new BlockStrategy();
		}

		// Title
        actionBar.setTitle(TranslationManager.getInstance().getTranslationForDefaultLocale(HomeActivity.this, "home_accueil"));
        actionBar.displayBack(false);
        actionBar.displayHome(true);
        actionBar.displayMenu(false);

        tourPresenter = new TourPresenter();

        line2MuseeIn = findViewById(R.id.home_line2_musee_in);
        line2MuseeOut = findViewById(R.id.home_line2_musee_out);

        line1Col1 = findViewById(R.id.home_line1_col1);
        line1Col2 = findViewById(R.id.home_line1_col2);
        line2Col1 = findViewById(R.id.home_line2_col1);
        line2Col2 = findViewById(R.id.home_line2_col2);
        line3Col1 = findViewById(R.id.home_line3_col1);
        line3Col2Line1 = findViewById(R.id.home_line3_col2_line1);
        line3Col2Line2 = findViewById(R.id.home_line3_col2_line2);

        line1Col1Img = findViewById(R.id.home_line1_col1_image);
        line1Col2Img = findViewById(R.id.home_line1_col2_image);
        line2Col1Img = findViewById(R.id.home_line2_col1_image);
        line2Col2Img = findViewById(R.id.home_line2_col2_image);
        line2Img = findViewById(R.id.home_line2_image);
        line3Col1Img = findViewById(R.id.home_line3_col1_image);
        line3Col2Line1Img = findViewById(R.id.home_line3_col2_line1_image);
        line3Col2Line2Img = findViewById(R.id.home_line3_col2_line2_image);

        line1Col1Txt = findViewById(R.id.home_line1_col1_text);
        line1Col2Txt = findViewById(R.id.home_line1_col2_text);
        line2Col1Txt = findViewById(R.id.home_line2_col1_text);
        line2Col2Txt = findViewById(R.id.home_line2_col2_text);
        line2Txt = findViewById(R.id.home_line2_text);
        line3Col1Txt = findViewById(R.id.home_line3_col1_text);
        line3Col2Line1Txt = findViewById(R.id.home_line3_col2_line1_text);
        line3Col2Line2Txt = findViewById(R.id.home_line3_col2_line2_text);

        // This language code is appended to each tour resource id below, so only the tours of the
        // current language match.
        currentLanguage = ((OrpheoApplication)HomeActivity.this.getApplication()).getLanguage().getLang();

		// Utilisation des blocks afin de pouvoir changer les images associées aux box
        for (Block block : app.getApplicationMetadata().getHome().getBlocks()) {

            // Blocks are matched by their translation_key property, which is also the key of the
            // tile label. Keys are compared case-insensitively, and a missing key matches nothing
            // because the literal is the receiver.
            String key = TourMLManager.getInstance().getProperty(block, "translation_key");

            if("home_collection_permanentes".equalsIgnoreCase(key)) {
                line1Col1Txt.setText(TranslationManager.getInstance().getTranslationForDefaultLocale(HomeActivity.this, key));
                ((BlockStrategy)blockStrategy).updateImageFromBlock(HomeActivity.this, block, line1Col1Img);
                // The lambda captures this iteration's block. If two blocks carry the same key,
                // the later one overwrites the text, image and listener.
                line1Col1.setOnClickListener(v -> blockStrategy.onBlockClick(HomeActivity.this, block));
            }
            if("home_expositions_actuelles".equalsIgnoreCase(key)) {
                line1Col2Txt.setText(TranslationManager.getInstance().getTranslationForDefaultLocale(HomeActivity.this, key));
                ((BlockStrategy)blockStrategy).updateImageFromBlock(HomeActivity.this, block, line1Col2Img);
                line1Col2.setOnClickListener(v -> blockStrategy.onBlockClick(HomeActivity.this, block));
            }
        }

        // Utilisation des tours afin de pouvoir changer les images associées aux box
        DataFilesPersistence dataPersistence = new DataFilesPersistence(null);
        for (TourRef tour : app.getTourRefList()){

            // A tour id is the resource base name plus a dash and the language, so a base of
            // "credits" with language "fr" would match only the tour "credits-fr". A tile whose
            // tour is absent keeps the layout's defaults and gets no click listener. When several
            // tours share an id, the last one in the list wins.
            if(tour.getId().equals(getResources().getString(R.string.tour_plan_du_musee) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line2Img);
                line2Txt.setText(tour.getTitle());
                // Tapping anywhere in the on-site container starts the plan tour directly.
                line2MuseeIn.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
            if(tour.getId().equals(getResources().getString(R.string.tour_bande_annonce) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line2Col1Img);
                line2Col1Txt.setText(tour.getTitle());
                // line2Col1 is the trailer tile that the drawer's trailer item clicks through this
                // static field.
                line2Col1.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
            if(tour.getId().equals(getResources().getString(R.string.tour_se_rendre_au_musee) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line2Col2Img);
                line2Col2Txt.setText(tour.getTitle());
                line2Col2.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
            if(tour.getId().equals(getResources().getString(R.string.tour_infos_pratique) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line3Col1Img);
                line3Col1Txt.setText(tour.getTitle());
                // This tile and the site tile below are also clicked from the drawer through their
                // static fields.
                line3Col1.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
            if(tour.getId().equals(getResources().getString(R.string.tour_credits) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line3Col2Line1Img);
                line3Col2Line1Txt.setText(tour.getTitle());
                line3Col2Line1.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
            if(tour.getId().equals(getResources().getString(R.string.tour_site) + "-"+currentLanguage)) {
                tourPresenter.updateTourImage(HomeActivity.this, dataPersistence, tour, line3Col2Line2Img);
                line3Col2Line2Txt.setText(tour.getTitle());
                line3Col2Line2.setOnClickListener(v -> tourPresenter.startTourDirectly(HomeActivity.this,tour));
            }
        }

        // The visitor counts as on site only when a BLE scan exists and reports being in the site,
        // so a null scan means off site. The ble_site_attendance_disable_check flag skips this
        // test and always shows the on-site row.
        if ((BleTriggeringManager.getInstance().getBleScan() != null &&
                BleTriggeringManager.getInstance().getBleScan().isInSite())
                || getResources().getBoolean(R.bool.ble_site_attendance_disable_check)) {
            line2MuseeIn.setVisibility(View.VISIBLE);
            line2MuseeOut.setVisibility(View.GONE);
        } else {
            line2MuseeIn.setVisibility(View.GONE);
            line2MuseeOut.setVisibility(View.VISIBLE);
        }

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unless a newer home screen has set them
		if (line1Col1 == findViewById(R.id.home_line1_col1)) {
			line1Col1 = line1Col2 = line2Col1 = line2Col2 = line3Col1 = line3Col2Line1 = line3Col2Line2 = null;
		}
	}
}
