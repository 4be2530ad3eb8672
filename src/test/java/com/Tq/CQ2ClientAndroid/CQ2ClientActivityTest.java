/*
 * Robolectric tests for the game launcher activity, run in a landscape 1280x720 mdpi
 * configuration. They cover first-run resource copying and version tracking, the no-network and
 * signature-failure dialogs, and the back-key exit prompt. They also cover sharing, URL opening,
 * restart, update install, device readings and analytics logging. Launch.prepare runs before each
 * test and Launch.close after it. Outcomes are read from started intents, the latest dialog, the
 * CQ2Client log tag and whether the process was killed.
 */
package com.Tq.CQ2ClientAndroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.Tq.C3Engine.C3GLView;
import com.c3.browser.C3JniWebView;
import com.nd.standin.LauncherRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CQ2ClientActivityTest {
    /**
     * Content URI prefix for the file provider's external_files root; expected URIs append the
     * path relative to the external files directory.
     */
    private static final String FILES = "content://com.Tq.CQ2ClientAndroid.fileProvider/external_files/";
    private CQ2ClientActivity a;

    @After
    public void tearDown() {
        Launch.close();
    }

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
    }

    private File res() {
        return a.getExternalFilesDir(null);
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String logged() {
        StringBuilder sb = new StringBuilder();
        // Joins every message logged under the CQ2Client tag, one per line, for substring checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CQ2Client")) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    private AlertDialog dialog() {
        // Only the most recent dialog is returned, so assertions must follow the action that shows
        // it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartCopiesResourcesWithTheStripThenRenders() {
        a = Launch.launch().get();
        // After a first launch, the copied resources exist and the recorded version equals the
        // APK's version.
        assertTrue(new File(res(), "data/ini/GameSetup.ini").isFile());
        assertEquals(C3LocationUtils.GetApkVersion(), C3LocationUtils.GetDstVersion(res().getPath()));
        assertTrue(C3LocationUtils.GetMaxCopySize() > 10000);
        ProgressBar strip = Launch.find(a.findViewById(android.R.id.content), ProgressBar.class);
        assertEquals(100, strip.getProgress());
        String screen = Launch.screen(a);
        assertTrue(screen, screen.contains("\"100%\"") && screen.contains("\"Tip: "));
        assertTrue(a.isLoadJNILib());
        assertTrue(new File(a.getMyJNILibsPath(), "libCQ2ClientEn.so").isFile());
        // The native library must be loaded from the JNI libs path, not from a copy under the
        // external files lib folder.
        assertFalse(new File(res(), "lib/arm64-v8a/libCQ2ClientEn.so").exists());
        assertNotNull(Launch.find(a.findViewById(android.R.id.content), C3GLView.class));
        assertNotNull(C3JniWebView.gWebViewInstance);
        // Hiding the load view must hide the progress strip once pending work settles.
        a.hideLoadView();
        Launch.settle();
        assertFalse(strip.isShown());
    }

    @Test
    public void secondStartSkipsTheCopy() {
        Launch.launch().pause().stop().destroy();
        // Counting split pieces compares occurrence counts. The exact number does not matter, only
        // that the second launch adds no first-copy marker.
        int copies = logged().split("Loading_FirstCopyStart").length;
        a = Launch.launch().get();
        assertEquals(copies, logged().split("Loading_FirstCopyStart").length);
        assertNull(Launch.find(a.findViewById(android.R.id.content), ProgressBar.class));
        assertTrue(a.isLoadJNILib());
        assertNotNull(Launch.find(a.findViewById(android.R.id.content), C3GLView.class));
    }

    @Test
    public void anOlderResourceVersionIsCopiedAgain() throws Exception {
        File version = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "data/version.dat");
        version.getParentFile().mkdirs();
        // An older version string in version.dat must trigger a fresh copy, after which the file
        // holds the APK version.
        Files.write(version.toPath(), "0000000000".getBytes());
        a = Launch.launch().get();
        assertTrue(new File(res(), "data/ini/GameSetup.ini").isFile());
        assertEquals(C3LocationUtils.GetApkVersion(), new String(Files.readAllBytes(version.toPath())));
        // The Loading_InitResources marker must be absent from the log on this path.
        assertFalse(logged().contains("Loading_InitResources"));
    }

    @Test
    public void withNoNetworkOnlyTheHintBoxShows() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network must show only the no-network hint, with no data copied and no
        // native code loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = Launch.launch().get();
        assertEquals(a.getString(R.string.dlg_not_network), shadowOf(dialog()).getMessage());
        assertFalse(new File(a.getExternalFilesDir(null), "data").exists());
        assertFalse(a.isLoadJNILib());
        // The negative button on the hint must kill the process.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launch.settle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anUnsignedPackageStopsAtTheSignCheck() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the package signatures forces the signature check to fail before any GL view is
        // created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = null;
        a = Launch.launch().get();
        assertEquals(a.getString(R.string.sign_fail), shadowOf(dialog()).getMessage());
        assertNull(Launch.find(a.findViewById(android.R.id.content), C3GLView.class));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        a = Launch.launch().get();
        // The first back press is consumed and only opens the exit prompt. Its negative button
        // closes the prompt and keeps the process, and the positive button on a second prompt
        // kills it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Launch.settle();
        assertEquals(a.getString(R.string.dlg_exit_message), shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launch.settle();
        assertFalse(dialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sharesAnImageAndALink() throws Exception {
        a = Launch.launch().get();
        File img = new File(a.getExternalFilesDir("share"), "shot.png");
        Files.write(img.toPath(), new byte[]{1});
        // An existing image file is shared to a fixed target package through a file provider URI.
        assertTrue(a.ShareImage(img.getPath(), "", "", "", 1, 1));
        Launch.settle();
        Intent it = started();
        assertEquals("com.whatsapp", it.getPackage());
        assertEquals(FILES + "share/shot.png",
                it.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // With no image path, the link goes into the text extra. The stream carries an android
        // resource URI whose authority, type and name segments must resolve to a real resource id.
        a.ShareImage("", "http://127.0.0.1/invite", "CQ2", "Join me", 0, 0);
        Launch.settle();
        it = started();
        assertEquals("com.facebook.katana", it.getPackage());
        assertTrue(it.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/invite"));
        Uri icon = it.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotEquals(0, a.getResources().getIdentifier(icon.getLastPathSegment(), icon.getPathSegments().get(0), icon.getAuthority()));
    }

    @Test
    public void opensAUrlAndReportsWhenNothingCan() throws Exception {
        a = Launch.launch().get();
        a.openUrl("http://127.0.0.1/news");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://127.0.0.1/news", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        a.openUrl("game-unknown://page");
        // The error for an unhandled scheme is logged asynchronously, so the test polls up to 200
        // times at 25 ms, five seconds in all.
        for (int i = 0; i < 200 && !LauncherRoutes.logs.contains("OpenMyUrl Error!!!"); i++) Thread.sleep(25);
        assertTrue(LauncherRoutes.logs.contains("OpenMyUrl Error!!!"));
    }

    @Test
    public void restartRelaunchesTheGameInANewTask() {
        a = Launch.launch().get();
        a.restartApp();
        Intent it = started();
        assertEquals(CQ2ClientActivity.class.getName(), it.getComponent().getClassName());
        // The flags must be exactly CLEAR_TASK plus NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, it.getFlags());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void installsAnUpdatePackage() throws Exception {
        a = Launch.launch().get();
        File apk = new File(res(), "update/CQ2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        // The path is relative to the external files directory. The install intent must carry the
        // package archive MIME type, a provider URI and a read grant, and the process is then
        // killed.
        a.installApk("update/CQ2.apk");
        Intent it = started();
        assertEquals("application/vnd.android.package-archive", it.getType());
        assertEquals(FILES + "update/CQ2.apk", it.getDataString());
        assertTrue((it.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void reportsBatteryAndRam() {
        a = Launch.launch().get();
        assertEquals(90, a.GetCurrentBattery());
        // RAM is compared as a float within 0.001.
        assertEquals(4.0f, a.GetCurrentDeviceRAM(), 0.001f);
    }

    @Test
    public void analyticsEventsReachTheUnionSdk() {
        a = Launch.launch().get();
        String log = logged();
        // The startup event must reach the log with its code, name and JSON extra exactly as
        // formatted.
        assertTrue(log, log.contains("code:Loading_ActiveDevice000000 name:启动游戏事件 extra:{\"NetMode\":\"other\",\"AppVer\":\"0000000001\",\"SysBit\":\"64\"}"));
        assertTrue(log.contains("code:Loading_FirstCopySuccess"));
    }
}
