/*
 * Extends the shared navigation drawer menu with this app's items, added after the base items in a
 * fixed order: home, trailer (only off site), languages, practical information and site. The
 * trailer, practical information and site items do no work of their own; they call performClick on
 * HomeActivity's static tile containers, so they rely on a home screen having been initialised.
 */
package com.aldenor.rigaud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidui.BootActivity;
import com.aldenor.orpheodroidui.languages.LanguagesActivity;
import com.aldenor.orpheodroidui.menu.trigger.api.BleTriggeringManager;

public class MenuFactory extends com.aldenor.orpheodroidui.navigation.MenuFactory {

    @Override
    public void createMenu(final Menu menu, final DrawerLayout drawer) {
        super.createMenu(menu, drawer);

        // The drawer's context serves for translations, resources and starting activities; the
        // home item also casts it to an Activity so it can finish it.
        final Context context = drawer.getContext();

        // Home --> Accueil
        MenuItem homeMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, TranslationManager.getInstance().getTranslationForDefaultLocale(context, "home_accueil"));
        // Restarts from BootActivity and finishes the current screen. Returning false leaves the
        // click unconsumed, per the Android menu listener contract.
        homeMenu.setOnMenuItemClickListener(item -> {
            context.startActivity(new Intent(context, BootActivity.class));
            ((Activity)context).finish();
            return false;
        });


        // Only offered while away from the museum site
        if ((BleTriggeringManager.getInstance().getBleScan() == null ||
                !BleTriggeringManager.getInstance().getBleScan().isInSite())
                && !context.getResources().getBoolean(R.bool.ble_site_attendance_disable_check) ) {

            // ADD ----> Bande-Annonce
            MenuItem bandeAnnonceMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, TranslationManager.getInstance().getTranslationForDefaultLocale(context, "home_bande_annonce"));
            // The condition above is the exact negation of HomeActivity's on-site test, evaluated
            // when the menu is built, so this item appears only when the home screen shows its
            // off-site row.
            bandeAnnonceMenu.setOnMenuItemClickListener(item -> {
                HomeActivity.line2Col1.performClick();
                return false;
            });
        }


        // Langues
        MenuItem langueMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, TranslationManager.getInstance().getTranslationForDefaultLocale(context, "home_langues"));
        langueMenu.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(context,LanguagesActivity.class);
            intent.putExtra("languages_force_display", true);
            context.startActivity(intent);
            return false;
        });

        // ADD ----> Infos pratiques
        MenuItem infoPratiquesMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, TranslationManager.getInstance().getTranslationForDefaultLocale(context, "home_infos_pratiques"));
        infoPratiquesMenu.setOnMenuItemClickListener(item -> {
            // Replays the practical-information tile, whose listener starts that tour only if the
            // tour list had a match for it.
            HomeActivity.line3Col1.performClick();
            return false;
        });

        // ADD ----> Le site
        MenuItem leSiteMenu = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, TranslationManager.getInstance().getTranslationForDefaultLocale(context, "home_site"));
        leSiteMenu.setOnMenuItemClickListener(item -> {
            HomeActivity.line3Col2Line2.performClick();
            return false;
        });

    }
}
