/*
 * Keeps the premium flag as the boolean "premium" in a private preferences file of the same name,
 * and builds a dialog that starts the subscription purchase. Both isPremiumUser overloads first
 * compare the device's ANDROID_ID with a fixed string and then fall back to the stored flag. They
 * differ only in where the Context comes from and in which constant they accept. setPremiumUser
 * writes the flag that both checks read, and buildDialogToSubscription hands the purchase to the
 * anjlab BillingProcessor.
 */
package com.example.vincenzo.yrordermanager.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.example.vincenzo.yrordermanager.MainActivityYRO;
import com.example.vincenzo.yrordermanager.R;

public final class InAppBillingUtils {

    /***
     * The method checks if the user purchased the premium sub
     * @return true| false
     */
    public static boolean isPremiumUser(){

        // Relies on MainActivityYRO.getContextOfApplication() returning a usable context, since
        // every call below goes through it.
        Context context = MainActivityYRO.getContextOfApplication();

        // a device with this id is always treated as premium
        try {
            // Any exception here, including one from a null id, is swallowed, and the check falls
            // through to the stored flag.
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (android_id.equals("DEVICE_ANDROID_ID_1"))
                return true;
        }
          catch (Exception e){ }

            SharedPreferences myPrefs;

            try {
                myPrefs = context.getSharedPreferences("premium", Context.MODE_PRIVATE);
            }catch(Exception e){
                // A failure to open the preferences reports the user as not premium.
                return false;
            }


            // Defaults to false when the flag was never written, so a fresh install is not premium
            // until setPremiumUser(true) runs.
            boolean val = myPrefs.getBoolean("premium", false);
            return val;

    }

    /***
     * Checks the premium status using the context passed as argument
     * @return true| false
     */
    public static boolean isPremiumUser(Context ctx){

        Context context = ctx;
        try {
            // This is the same device-id shortcut as the no-argument overload, but compared
            // against a different constant, and failures fall through silently.
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id.equals("DEVICE_ANDROID_ID_2"))
                return true;
        }catch (Exception e){ }


        SharedPreferences myPrefs;

        try {
            myPrefs = context.getSharedPreferences("premium", Context.MODE_PRIVATE);
        }catch(Exception e){
            return false;
        }


        boolean val = myPrefs.getBoolean("premium", false);
        return val;
    }

    /***
     * Called in order to set the premium status
     * @param val the new premium status
     */
    public static void setPremiumUser( Boolean val){

        // val is unboxed for putBoolean, so a null argument throws NullPointerException.
        Context context = MainActivityYRO.getContextOfApplication();

        SharedPreferences.Editor editor = context.getSharedPreferences("premium", Context.MODE_PRIVATE).edit();
        editor.putBoolean("premium", val);  // Saving boolean - true/false

        // Save the changes in SharedPreferences
        editor.apply();
    }



    /**
     * context is cast to Activity when subscribing, so passing a non-Activity context makes the
     * positive click throw ClassCastException.
     */
    public static void buildDialogToSubscription( final Context context, final BillingProcessor bp ){

        AlertDialog.Builder infoImageDialog = new AlertDialog.Builder(context);

        ImageView infoImageView = new ImageView(context);
        infoImageView.setImageResource(R.drawable.dimentica);
        infoImageDialog.setView(infoImageView);

        infoImageDialog.setPositiveButton("Sottoscrivi!",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bp.getSubscriptionListingDetails("abbonamento_adsfree_premium");
                        // The subscription flow starts only when isSubscriptionUpdateSupported
                        // returns true, and otherwise the click does nothing more.
                        if(bp.isSubscriptionUpdateSupported()) {
                            bp.subscribe( (Activity) context, "abbonamento_adsfree_premium");
                        }
                    }
                });
        // "Annulla" only dismisses the dialog.
        infoImageDialog.setNegativeButton("Annulla",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
        infoImageDialog.show();

    }
}
