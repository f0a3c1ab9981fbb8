/*
 * Drives the app from its start screen through Robolectric to check backups and the premium
 * subscription. One test saves orders, a stock item and a client note, writes a backup to a picked
 * folder and as a mail attachment, wipes the data and restores it; another feeds an unreadable
 * file to restore. Document pickers are answered through answer, which clicks a menu entry and
 * returns a chosen Uri. A restore ends with an exit, so forbidExit installs a SecurityManager that
 * records the request, and the @After method puts the earlier manager back. The premium tests hand
 * a billing helper to the application before start and check isPremiumUser and the premium menu
 * entry.
 */
package com.example.vincenzo.yrordermanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.example.vincenzo.yrordermanager.ClientData.ClientData;
import com.example.vincenzo.yrordermanager.Utils.FileUtil;
import com.example.vincenzo.yrordermanager.Utils.InAppBillingUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.LinkedList;

import playbilling.PlayBillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backups (folder, mail, restore) and premium, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BackupAndPremiumTest {

    /**
     * The application context, used to save and read data outside any activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test replaces the manager.
     */
    private final SecurityManager previous = System.getSecurityManager();
    /**
     * Set by the manager from forbidExit; JUnit builds a fresh instance per test, so each test
     * starts with false.
     */
    private boolean exitRequested;

    @After
    public void restoreSecurityManager() {
        // Runs after every test, so a manager installed by forbidExit doesn't stay in place for
        // later tests.
        System.setSecurityManager(previous);
    }

    @Test
    public void backupToFolderAndByMailThenRestore() throws Exception {
        Activity main = TestApp.start().get();
        View screen = main.getWindow().getDecorView();
        TestApp.click(screen, R.id.new_order_button);
        // Two items on the new order, for two clients, with prices typed with a comma.
        TestApp.addItem(screen, "", "12345", "10,50", "", "", "Mario Rossi");
        TestApp.addItem(screen, "", "54321", "3,00", "", "", "Anna Bianchi");
        // A stock with one item, saved straight to the store file so the backup has stock to
        // carry.
        Store store = new Store(new LinkedList<StoreItem>());
        store.addStoreItem(11111, 9.9f, 3, "Crema viso");
        StoreActivity.saveOrderAndData(ctx, store);
        saveNote("Mario Rossi", "allergica al nichel");

        File folder = new File(Environment.getExternalStorageDirectory(), "Backup");
        folder.mkdirs();
        // The tree id "primary:Backup" maps, through FileUtil, to the Backup folder made just
        // above in the external storage, so the backup file lands there.
        answer(main, R.id.action_backup_folder, Intent.ACTION_OPEN_DOCUMENT_TREE,
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Backup"));
        File backup = new File(folder, "yr_order_man_backup.yrbk");
        // The backup is read as a JSON array; the test expects four top-level elements in it.
        assertEquals(4, JsonParser.parseString(Files.readString(backup.toPath())).getAsJsonArray().size());

        // On a device Download is in the external storage; Robolectric puts it elsewhere
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Created so the folder exists before the mail backup runs.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(main).clickMenuItem(R.id.action_backup_mail);
        // The menu starts a chooser, and the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment must go through the app's own content provider, not as a file Uri.
        assertEquals("content://com.example.vincenzo.yrordermanager.provider", attachment.getScheme() + "://" + attachment.getAuthority());
        int sdk = Build.VERSION.SDK_INT;
        // Second run with the SDK level set lower. The real level is put back before the
        // assertion, so a failure doesn't leave it changed for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1); // Android 7.1 refuses file URIs too
        shadowOf(main).clickMenuItem(R.id.action_backup_mail);
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Deleting the order, saving an empty stock and clearing the note leave nothing for the
        // checks below to find unless the restore brings it back.
        TestApp.click(screen, R.id.delete_order_button);
        assertTrue(MainActivityYRO.newBeautyAdviser.orders.isEmpty());
        StoreActivity.saveOrderAndData(ctx, new Store(new LinkedList<StoreItem>()));
        saveNote("Mario Rossi", "");
        // Installed just before restoring, since the restore ends with an exit.
        forbidExit();
        answer(main, R.id.action_restore, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(backup));

        // Each kind of saved data is checked: the order's two items, the stock item and the client
        // note.
        assertEquals(2, MainActivityYRO.newBeautyAdviser.orders.get(0).getAllTheOrderedItems().size());
        assertEquals("Crema viso", StoreActivity.readOrdersAndData(ctx, null).storedItems.get(0).productDescription);
        assertEquals("allergica al nichel", new ClientData().readClientData(ctx).getClientDataGivenName("Mario Rossi").getNote());
        assertTrue(exitRequested);
        // A restart alarm must be scheduled, and its PendingIntent must open SplashActivity.
        ScheduledAlarm restart = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SplashActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void brokenBackupIsReportedAndNoRestart() throws Exception {
        Activity main = TestApp.start().get();
        File broken = new File(ctx.getCacheDir(), "broken.yrbk");
        // Plain text that isn't JSON.
        Files.writeString(broken.toPath(), "not a backup");
        forbidExit();

        answer(main, R.id.action_restore, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(broken));

        // The failure shows in a toast starting with the backup_failed text, and neither an exit
        // nor a restart alarm follows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.backup_failed)));
        assertFalse(exitRequested);
        assertNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void folderOnAnotherVolumeIsUnderStorage() {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:Music");
        // The volume id becomes a folder under /storage, and the part after the colon is appended.
        assertEquals("/storage/1234-5678/Music", FileUtil.getFullPathFromTreeUri(tree, ctx));
    }

    @Test
    public void subscribingWithoutPlayBuysNothing() {
        // No letUserSubscribe here, so the billing helper lets no purchase through.
        PlayBillingStandIn.handTo(RuntimeEnvironment.getApplication());
        Activity main = TestApp.start().get();
        assertFalse(InAppBillingUtils.isPremiumUser());

        shadowOf(main).clickMenuItem(R.id.action_premium);
        TestApp.idle();
        Button subscribe = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Checks the label of the dialog's positive button.
        assertEquals("Sottoscrivi!", subscribe.getText().toString());
        subscribe.performClick();
        TestApp.idle();

        // No purchase screen or other activity starts, and the user stays non-premium.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(InAppBillingUtils.isPremiumUser());
    }

    @Test
    public void subscribingThroughPlayMakesThePremiumUser() {
        PlayBillingStandIn play = PlayBillingStandIn.handTo(RuntimeEnvironment.getApplication());
        // Lets a subscription go through once it is asked for.
        play.letUserSubscribe();
        Activity main = TestApp.start().get();
        TestApp.idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        assertFalse(InAppBillingUtils.isPremiumUser());
        // The premium entry is shown while the user is not premium.
        assertTrue(menu.findItem(R.id.action_premium).isVisible());

        shadowOf(main).clickMenuItem(R.id.action_premium);
        TestApp.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The purchase screen is launched through an IntentSender; its request code is reused to
        // hand back the billing helper's purchase result.
        ShadowActivity.IntentSenderRequest purchaseScreen = shadowOf(main).getLastIntentSenderRequest();
        shadowOf(main).callOnActivityResult(purchaseScreen.requestCode, Activity.RESULT_OK, play.purchaseScreenResult());
        TestApp.idle();

        assertTrue(InAppBillingUtils.isPremiumUser());
        // Once the user is premium, the premium menu entry is hidden.
        assertFalse(menu.findItem(R.id.action_premium).isVisible());
    }

    @Test
    public void premiumEndsWhenPlayNoLongerListsTheSubscription() {
        // A premium flag already saved in the "premium" preferences. After start, the state
        // follows what the billing helper lists, and no purchase was made, so isPremiumUser must
        // report false.
        ctx.getSharedPreferences("premium", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
        PlayBillingStandIn.handTo(RuntimeEnvironment.getApplication()).letUserSubscribe();
        TestApp.start();
        TestApp.idle();
        assertFalse(InAppBillingUtils.isPremiumUser());
    }

    /** Picks the menu entry and answers the picker it opens with the given Uri. */
    private static void answer(Activity main, int menuId, String pickerAction, Uri picked) {
        shadowOf(main).clickMenuItem(menuId);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(pickerAction, picker.getAction());
        // RESULT_OK with the Uri as the result data, as a document picker returns it.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // Lets the work started by the result finish before the caller checks.
        TestApp.idle();
    }

    private void saveNote(String client, String note) {
        // Reads the client data, changes the named client's note and saves the whole client data
        // back.
        ClientData clients = new ClientData().readClientData(ctx);
        clients.getClientDataGivenName(client).setNote(note);
        clients.saveClientData(ctx, clients);
    }

    /** RestartUtils ends with System.exit(0): record the request instead of ending the JVM. */
    @SuppressWarnings("removal")
    private void forbidExit() {
        // The empty checkPermission allows every other permission check, which the default
        // implementation could refuse.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitRequested = true;
                // The throw keeps System.exit from ending the test JVM, and the flag records that
                // an exit was asked for.
                throw new SecurityException("exit(" + status + ") in a test");
            }
        });
    }
}
