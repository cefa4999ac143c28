/*
 * Exercises the device-facing static methods of AppActivity: reminders through AlarmManager and
 * the notification a fired alarm posts, dynamic shortcuts and their taps, share and email
 * choosers, the clipboard and an alert dialog. It also covers the root, storage and auto-time
 * checks, touch blocking, settings screens and add-on zip downloads from a local server. System
 * services are the Robolectric shadows of the running activity, read through small helpers at the
 * end. Downloads run asynchronously and are awaited by polling the recorded native calls and the
 * unzipped files.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceTest extends GameTest {
    /**
     * The shortcut manager is static, so it is cleared before each test so that none from an
     * earlier activity carries over.
     */
    @Before
    public void forgetTheShortcutService() {
        AppActivity.shortcutManager = null;
    }

    @Test
    public void aReminderSetsAnAlarmWhoseReceiverPostsTheNotification() throws Exception {
        start();
        AppActivity.SetNotificationDetails("Daily gift", "Collect it now", 3600);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The delay is given in seconds and measured on elapsed realtime: 3600 s becomes 3,600,000
        // ms past now.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 3600_000L, alarm.getTriggerAtMs());

        // Firing the alarm reaches the receiver, whose notification must use a channel that was
        // actually created.
        alarms().fireAlarm(alarm);
        idle(100);
        Notification posted = notifications().getAllNotifications().get(0);
        assertTrue(game.getSystemService(NotificationManager.class).getNotificationChannels().stream()
                .anyMatch(c -> c.getId().equals(posted.getChannelId())));
        assertEquals("Daily gift", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect it now", posted.extras.getString(Notification.EXTRA_TEXT));
        // Tapping opens AppActivity, with the body text carried as NotificationMessage.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Collect it now", tap.getStringExtra("NotificationMessage"));
    }

    @Test
    public void cancelNotificationCancelsTheReminderThatWasSet() throws Exception {
        start();
        AppActivity.SetNotificationDetails("Daily gift", "Collect it now", 60);
        // Cancelling straight after setting leaves no alarm scheduled.
        AppActivity.CancelNotification();
        assertEquals(List.of(), alarms().getScheduledAlarms());
    }

    @Test
    public void aThirtyDayReminderIsDueThirtyDaysAhead() throws Exception {
        start();
        AppActivity.SetNotificationDetails("Gift", "Come back", 30 * 24 * 3600);
        // Thirty days is 2,592,000 s, which fits in an int, but 2,592,000,000 ms does not, so the
        // expected trigger is computed in long.
        assertEquals(SystemClock.elapsedRealtime() + 30L * 24 * 3600_000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void eachReminderKeepsItsOwnAlarmNotificationAndTap() throws Exception {
        start();
        AppActivity.SetNotificationDetails("A", "first", 60);
        // Two reminders keep two alarms, and after both fire each tap carries its own text, so the
        // second reminder does not overwrite the first.
        AppActivity.SetNotificationDetails("B", "second", 120);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        for (ScheduledAlarm alarm : set)
            alarms().fireAlarm(alarm);
        idle(100);
        List<String> taps = notifications().getAllNotifications().stream()
                .map(n -> shadowOf(n.contentIntent).getSavedIntent().getStringExtra("NotificationMessage"))
                .sorted().collect(Collectors.toList());
        assertEquals(List.of("first", "second"), taps);
    }

    @Test
    public void aShortcutIsAddedTappedAndRemoved() throws Exception {
        start();
        AppActivity.addDynamicShortcut("Next level", 1);
        List<ShortcutInfo> added = shortcuts().getDynamicShortcuts();
        assertEquals(1, added.size());
        assertEquals("Next level", added.get(0).getShortLabel());

        // Replaying the shortcut's intent into the running activity reports the shortcut's number
        // to the native side.
        controller.newIntent(added.get(0).getIntent());
        assertEquals(List.of("ShortCutTapCallBack(1)"), calls("ShortCutTapCallBack"));

        AppActivity.removeDynamicShortcut(1);
        assertEquals(List.of(), shortcuts().getDynamicShortcuts());
    }

    @Test
    public void shortcutsAreMatchedByIdAndEachTapNamesItsOwn() throws Exception {
        start();
        // Ids are "shortcut" plus the number: the repeated 1 adds no duplicate and 9 is not in the
        // list.
        for (int id : new int[] {1, 2, 3, 4, 7, 9, 1})
            AppActivity.addDynamicShortcut("s" + id, id);
        assertEquals(List.of("shortcut1", "shortcut2", "shortcut3", "shortcut4", "shortcut7"), ids());
        // shortcut4 opens the store page instead of the game, so it gives no tap callback below.
        Intent store = intent("shortcut4");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());

        for (String id : ids())
            controller.newIntent(intent(id));
        assertEquals(List.of("ShortCutTapCallBack(1)", "ShortCutTapCallBack(2)", "ShortCutTapCallBack(3)", "ShortCutTapCallBack(7)"),
                calls("ShortCutTapCallBack"));

        AndroidJNI.calls.clear();
        // A fresh activity launched with a shortcut intent reports the tap from its start intent.
        Robolectric.buildActivity(AppActivity.class, intent("shortcut2")).setup();
        assertEquals(List.of("ShortCutTapCallBack(2)"), calls("ShortCutTapCallBack"));

        AppActivity.removeDynamicShortcut(3);
        // Removing a number that was never added (5) changes nothing.
        AppActivity.removeDynamicShortcut(5);
        assertEquals(List.of("shortcut1", "shortcut2", "shortcut4", "shortcut7"), ids());
    }

    @Test
    public void sharingEmailClipboardAndTheAlertReachTheSystem() throws Exception {
        start();
        AppActivity.openShareDialogue("https://share.example/x");
        Intent share = chosen();
        assertEquals("text/plain", share.getType());
        // The shared text ends with two line breaks and then the link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://share.example/x"));

        AppActivity.OpenEmailComposer();
        assertArrayEquals(new String[] {"support@studio.example"}, chosen().getStringArrayExtra(Intent.EXTRA_EMAIL));

        AppActivity.copyToClipBoard("CODE-42");
        assertEquals("CODE-42", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Called from another thread, as the game thread would, so the dialog shows only after the
        // main looper has run.
        Thread gl = new Thread(() -> AppActivity.showAlertDialog("Try the new level"));
        gl.start();
        gl.join();
        idle(100);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Try the new level", shadowOf(alert).getMessage().toString());
        // The positive button dismisses the dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(alert.isShowing());
    }

    @Test
    public void theDeviceChecksReadTheDevice() throws Exception {
        start();
        // The test-keys build tag is enough to count as rooted.
        ShadowBuild.setTags("test-keys");
        assertTrue(AppActivity.isRooted());

        // Robolectric's shadow uses 4096-byte blocks, so 100000 available blocks are about 390 MB,
        // more than three times 100.
        ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 100000, 100000, 100000);
        assertTrue(AppActivity.checkMemory(100));

        // An explicit 0 for AUTO_TIME reads as off.
        Settings.Global.putInt(game.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        assertFalse(AppActivity.checkAutoTime());

        // false sets FLAG_NOT_TOUCHABLE on the window and true clears it.
        AppActivity.DeviceTouch(false);
        assertTrue(untouchable());
        AppActivity.DeviceTouch(true);
        assertFalse(untouchable());

        AppActivity.openStorageSetting();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        AppActivity.openDateTimeSetting();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void memoryNeedsMoreThanThreeTimesTheRequestAndAutoTimeDefaultsToOn() throws Exception {
        start();
        // 76800 blocks of 4096 bytes are exactly 300 MB, which is three times 100 and so not
        // enough, while 99.9 needs only 299.7.
        ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 100000, 76800, 76800);
        assertFalse(AppActivity.checkMemory(100));
        assertTrue(AppActivity.checkMemory(99.9f));

        // An unset AUTO_TIME counts as on.
        Settings.Global.putString(game.getContentResolver(), Settings.Global.AUTO_TIME, null);
        assertTrue(AppActivity.checkAutoTime());
        Settings.Global.putInt(game.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        assertTrue(AppActivity.checkAutoTime());
    }

    @Test
    public void addOnsDownloadWithProgressAndUnzipIntoTheFilesFolder() throws Exception {
        start();
        serveAddOns(true, "pack1", "pack2", "pack3");
        AppActivity.downloadFilesFromURL("pack1.zip", 0);
        waitFor(() -> unzipped("pack1"));
        // The downloaded zip is kept beside the unzipped folder, and progress ends at 100.
        assertTrue(new File(game.getFilesDir(), "pack1.zip").isFile());
        assertEquals("getDownloadPercentage(100)", lastProgress());

        // The batch ends with one DownloadFinishCallback and neither a cancel nor a toast.
        AppActivity.downloadAllFilesFromURL(new String[] {"pack2.zip", "pack3.zip"});
        waitFor(() -> !calls("DownloadFinishCallback").isEmpty() && unzipped("pack2") && unzipped("pack3"));
        assertEquals("getDownloadPercentage(100)", lastProgress());
        assertEquals(List.of(), calls("downLoadCancelCallback", "ShowToast"));

        // a server that sends no length: what arrived is the whole file
        serveAddOns(false, "pack6", "pack7");
        AppActivity.downloadFilesFromURL("pack6.zip", 0);
        waitFor(() -> unzipped("pack6"));
        AppActivity.downloadAllFilesFromURL(new String[] {"pack7.zip"});
        waitFor(() -> calls("DownloadFinishCallback").size() == 2 && unzipped("pack6") && unzipped("pack7"));
        assertEquals(List.of(), calls("downLoadCancelCallback", "ShowToast"));
    }

    @Test
    public void offlineOrMissingAddOnsCancelTheDownload() throws Exception {
        start();
        serveAddOns(true, "pack4");
        // Offline, both entry points cancel, but only one toast appears.
        online(false);
        AppActivity.downloadFilesFromURL("pack4.zip", 0);
        AppActivity.downloadAllFilesFromURL(new String[] {"pack4.zip"});
        assertEquals(List.of("ShowToast(Please check your internet connection and try again..!)",
                "downLoadCancelCallback(true)", "downLoadCancelCallback(true)"), calls("ShowToast", "downLoadCancelCallback"));

        online(true);
        AndroidJNI.calls.clear();
        // A file the server lacks cancels the single download.
        AppActivity.downloadFilesFromURL("gone.zip", 0);
        waitFor(() -> calls("downLoadCancelCallback").size() == 1);
        // In a batch, the missing file cancels and gives a different toast, pack4 is still
        // unzipped, DownloadFinishCallback never comes, and no gone.zip is left behind.
        AppActivity.downloadAllFilesFromURL(new String[] {"pack4.zip", "gone.zip"});
        waitFor(() -> calls("downLoadCancelCallback").size() == 2 && !calls("ShowToast").isEmpty());
        waitFor(() -> unzipped("pack4"));
        assertEquals(List.of("downLoadCancelCallback(true)", "downLoadCancelCallback(true)",
                "ShowToast(Please Check Your Internet Connection And Start Downloading again!)"),
                calls("ShowToast", "downLoadCancelCallback", "DownloadFinishCallback"));
        assertFalse(new File(game.getFilesDir(), "gone.zip").exists());
    }

    @Test
    public void offlineDownloadFromTheGlThreadToastsAndCancels() throws Exception {
        start();
        online(false);
        // Joining the thread before asserting shows that the toast and the cancel are recorded by
        // the time the call returns.
        Thread gl = new Thread(() -> AppActivity.downloadFilesFromURL("pack5.zip", 0));
        gl.start();
        gl.join();
        assertEquals(List.of("ShowToast(Please check your internet connection and try again..!)", "downLoadCancelCallback(true)"),
                calls("ShowToast", "downLoadCancelCallback"));
    }

    private org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf(game.getSystemService(AlarmManager.class));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(game.getSystemService(NotificationManager.class));
    }

    private ShortcutManager shortcuts() {
        return game.getSystemService(ShortcutManager.class);
    }

    private List<String> ids() {
        return shortcuts().getDynamicShortcuts().stream().map(ShortcutInfo::getId).sorted().collect(Collectors.toList());
    }

    private Intent intent(String id) {
        return shortcuts().getDynamicShortcuts().stream().filter(s -> s.getId().equals(id)).findFirst().get().getIntent();
    }

    /**
     * Unwraps a chooser; both action checks are assertions, so a wrong intent fails the test here.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        return inner;
    }

    private boolean untouchable() {
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** Serves each name as name.zip holding name/data.txt, from the address the game downloads from. */
    private void serveAddOns(boolean withLength, String... names) throws Exception {
        for (String name : names) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                // A directory entry comes before the file, so unpacking must create the folder
                // first.
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.putNextEntry(new ZipEntry(name + "/data.txt"));
                zip.write(name.getBytes());
            }
            // withLength false passes 0 as the length.
            serve("/addons/" + name + ".zip", bytes.toByteArray(), withLength ? bytes.size() : 0);
        }
        // Both addresses point at the local server, so it is used whichever one the download
        // picks.
        AppActivity.LiveURL = AppActivity.LocalURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/addons/";
    }

    private static String lastProgress() {
        List<String> progress = calls("getDownloadPercentage");
        // The last progress report; this throws if none was recorded.
        return progress.get(progress.size() - 1);
    }

    private boolean unzipped(String name) {
        // The folder must hold data.txt whose content is the name itself, so a file from another
        // pack does not match.
        try {
            File data = new File(game.getFilesDir(), name + "/data.txt");
            return data.isFile() && name.equals(new String(Files.readAllBytes(data.toPath())));
        } catch (Exception e) {
            // A read error counts as not unzipped yet, so waitFor keeps polling.
            return false;
        }
    }
}
