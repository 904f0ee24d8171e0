package com.aldenor.rigaud;

public final class R {

	private R() {}

	public static final class bool {

		public static int ble = 2131034117;

		// Activite qui branche le site
		// false --> Active le bouton de l'ecran d'accueil qu'en mode physique
		// true --> Active le bouton de l'ecran d'accueil tout le temps
		public static int ble_site_attendance_disable_check = 2131034120;

		public static int ble_use_sdk = 2131034122;

		public static int gps = 2131034129;

		public static int languages_save_selection = 2131034138;

		public static int menu_display_menu = 2131034143;

		public static int menu_hide_home = 2131034146;

		public static int player_use_tour_color_for_mediacontroller_button_color = 2131034160;

		public static int tour_activity_use_old_design = 2131034173;

		public static int trigger_display_popup = 2131034180;

		private bool() {}
	}

	public static final class color {

		public static int icon_background = 2131099764;
		public static int loading_text = 2131099770;
		public static int menu_bg = 2131099821;
		public static int menu_text = 2131099822;

		private color() {}
	}

	public static final class dimen {

		public static int buttonStartTourHeight = 2131165266;
		public static int buttonStartTourWidth = 2131165267;
		public static int heightBannerTour = 2131165336;

		private dimen() {}
	}

	public static final class drawable {

		public static int background_loading = 2131230817;
		public static int icon = 2131230903;

		private drawable() {}
	}

	public static final class id {

		public static int drawer_layout = 2131296488;
		public static int home = 2131296553;
		public static int home_line1 = 2131296559;
		public static int home_line1_col1 = 2131296560;
		public static int home_line1_col1_image = 2131296561;
		public static int home_line1_col1_text = 2131296562;
		public static int home_line1_col2 = 2131296563;
		public static int home_line1_col2_image = 2131296564;
		public static int home_line1_col2_text = 2131296565;
		public static int home_line2_col1 = 2131296566;
		public static int home_line2_col1_image = 2131296567;
		public static int home_line2_col1_text = 2131296568;
		public static int home_line2_col2 = 2131296569;
		public static int home_line2_col2_image = 2131296570;
		public static int home_line2_col2_text = 2131296571;
		public static int home_line2_image = 2131296572;
		public static int home_line2_musee_in = 2131296573;
		public static int home_line2_musee_out = 2131296574;
		public static int home_line2_text = 2131296575;
		public static int home_line3 = 2131296576;
		public static int home_line3_col1 = 2131296577;
		public static int home_line3_col1_image = 2131296578;
		public static int home_line3_col1_text = 2131296579;
		public static int home_line3_col2 = 2131296580;
		public static int home_line3_col2_line1 = 2131296581;
		public static int home_line3_col2_line1_image = 2131296582;
		public static int home_line3_col2_line1_text = 2131296583;
		public static int home_line3_col2_line2 = 2131296584;
		public static int home_line3_col2_line2_image = 2131296585;
		public static int home_line3_col2_line2_text = 2131296586;
		public static int navigation_view = 2131296753;

		private id() {}
	}

	public static final class integer {

		public static int ble_triggering_timeout_ble_recently_scanned = 2131361798;

		private integer() {}
	}

	public static final class layout {

		public static int home = 2131492929;

		private layout() {}
	}

	public static final class mipmap {

		public static int icon = 2131623937;
		public static int icon_foreground = 2131623938;
		public static int icon_round = 2131623939;

		private mipmap() {}
	}

	public static final class string {

		public static int app_name_title_bar = 2131820620;
		public static int app_name_under_icon = 2131820621;
		public static int application_id = 2131820623;
		public static int ble_triggering_rs_project_id = 2131820626;
		public static int ble_triggering_rs_site_id = 2131820627;
		public static int class_menu_factory = 2131820638;
		public static int intent_home = 2131820707;
		public static int intent_languages_next_activity = 2131820710;
		public static int tour_bande_annonce = 2131820894;
		public static int tour_credits = 2131820895;
		public static int tour_infos_pratique = 2131820897;
		public static int tour_jeune = 2131820898;
		public static int tour_plan_du_musee = 2131820901;
		public static int tour_se_rendre_au_musee = 2131820902;
		public static int tour_site = 2131820903;
		public static int tour_tout_public = 2131820912;
		public static int tour_tutoriel = 2131820913;

		private string() {}
	}
}
