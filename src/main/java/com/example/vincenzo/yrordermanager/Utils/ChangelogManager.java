/*
 * Shows a one-time image dialog explaining the WhatsApp button, using the "lastVersion" int in a
 * private preferences file as the marker. explainWhatsAppButton reads the installed version code
 * and the stored value, and builds the dialog only when nothing has been stored. Only the negative
 * button writes the marker, so only that choice stops the dialog from returning. Both buttons
 * finish by bouncing the given plus-button image, and the constructor's context is used for
 * preferences, package info and the dialog.
 */
package com.example.vincenzo.yrordermanager.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.example.vincenzo.yrordermanager.R;
import com.example.vincenzo.yrordermanager.Utils.Animations.CustomAnimators;

public class ChangelogManager {

    Context context;

    public ChangelogManager(Context context) {
        this.context = context;
    }


    /***
     * Shows the WhatsApp button explanation dialog if no "lastVersion" has been stored yet
     *
     */
    public void explainWhatsAppButton (final ImageView imageViewPlusButton){

        SharedPreferences sharedpreferences = context.getSharedPreferences("com.sampleapps.sample.yrordermanager", Context.MODE_PRIVATE);
        // If the package lookup fails, this stays 0, and 0 is what a later "Non mostrare più"
        // click stores.
        int currentVersion = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // The -1 default means the key is absent, and any stored value, even 0, suppresses the
        // dialog.
        int previousVersion = sharedpreferences.getInt("lastVersion", -1);

        if (previousVersion == -1)
            showWAChangelogDialog(sharedpreferences, currentVersion, imageViewPlusButton);

    }


    private void showWAChangelogDialog(final SharedPreferences sharedPreferences, final int currentVersion, final ImageView imageViewPlusButton){

        AlertDialog.Builder infoImageDialog = new AlertDialog.Builder(context);

        ImageView infoImageView = new ImageView(context);
        infoImageView.setImageResource(R.drawable.wishlist);
        infoImageDialog.setView(infoImageView);

        infoImageDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // "Ok" leaves the preferences untouched, so the next call shows the dialog
                       // again.
                       CustomAnimators.bounceAnimator(imageViewPlusButton);
                    }
                });
        infoImageDialog.setNegativeButton("Non mostrare più",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = context.getSharedPreferences("com.sampleapps.sample.yrordermanager", Context.MODE_PRIVATE);
                        // The remove and the put are separate edits applied in order, so the key
                        // ends up holding currentVersion.
                        prefs.edit().remove("lastVersion").apply();
                        prefs.edit().putInt("lastVersion", currentVersion).apply();
                        CustomAnimators.bounceAnimator(imageViewPlusButton);
                    }
                });
        infoImageDialog.show();
    }



    private void showChangelogDialog (){
    }

}
