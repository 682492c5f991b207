/*
 * Drives the shell's update flow through its dialogs. System properties set before launch choose
 * the version on offer, the result the update step returns, and a directory holding code.zip.
 * waitForDialog polls for a showing alert by message key, and confirm presses its positive button,
 * which runs that dialog's action in DialogTipsManager. Tests end with the game allowed to start
 * or, for a new package, held in the UPDATE status.
 */
package com.lanrivex.ythien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class ShellUpdateTest {
    /**
     * Every property a test may set; tearDown clears each, since tests share one JVM and a
     * leftover value would change the next launch.
     */
    private static final String[] PROPERTIES = {"ythien.update.version", "ythien.update.code", "ythien.update.result", "ythien.cdn"};

    @Before
    public void setUp() throws Exception {
        AppHarness.engineLog().delete();
    }

    @After
    public void tearDown() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    private static AlertDialog waitForDialog(String messageKey) throws Exception {
        // Messages may be formats with %s filled in, so only the text before the first %s is
        // compared, as a prefix of the shown message.
        String expected = AppUtil.getTextString(messageKey).split("%s")[0];
        // The dialog must also be an AlertDialog and showing, since the latest dialog can be an
        // earlier one already dismissed.
        AppHarness.waitFor(messageKey, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith(expected));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String localVersion() throws Exception {
        return new String(Files.readAllBytes(new File(GameContext.PATH_SDCARD_RES, "version.txt").toPath()), "UTF-8").trim();
    }

    @Test
    public void resourceUpdateAsksThenUpdatesAndStarts() throws Exception {
        System.setProperty("ythien.update.version", "1.0.1");
        AppHarness.launch();
        // Confirming sends MSG_KEY_UPDATE; afterwards version.txt must hold the offered version
        // and the engine must have run updateResPak with 0.
        confirm(waitForDialog("dialog_update"));
        AppHarness.waitFor("the game", () -> GameContext.CAN_INIT_GAME);
        assertEquals("1.0.1", localVersion());
        assertTrue(AppHarness.engineCalls().contains("updateResPak 0"));
    }

    @Test
    public void crossVersionUpdateCopiesAgainThenUpdates() throws Exception {
        System.setProperty("ythien.update.version", "1.1.0");
        AppHarness.launch();
        AlertDialog ask = waitForDialog("dialog_update");
        // As in a build whose config.dat names nothing to delete.
        java.lang.reflect.Field config = AppUtil.class.getDeclaredField("PROPERTIES");
        config.setAccessible(true);
        ((java.util.Properties) config.get(null)).remove("delete");
        // This file is written before confirming and must still exist after the cross-version
        // update, which must log updateCrossResPak with 0.
        File media = new File(GameContext.PATH_SDCARD_RES, "media1.pak");
        Files.write(media.toPath(), new byte[] {1});
        confirm(ask);
        AppHarness.waitFor("the game", () -> GameContext.CAN_INIT_GAME);
        assertEquals("1.1.0", localVersion());
        assertTrue(media.exists());
        assertTrue(AppHarness.engineCalls().contains("updateCrossResPak 0"));
    }

    @Test
    public void failedUpdatesOfferRetries() throws Exception {
        System.setProperty("ythien.update.version", "1.0.1");
        // -1 and -2 equal RESULT_FAILURE and RESULT_DOWNLOAD_FILE_FAILURE in UpdateRelatedEnum; -1
        // leads to the failed dialog, and -2 on the retry leads to the dialog asking to check
        // again.
        System.setProperty("ythien.update.result", "-1");
        AppHarness.launch();
        confirm(waitForDialog("dialog_update"));
        AlertDialog failed = waitForDialog("dialog_update_faild");

        System.setProperty("ythien.update.result", "-2");
        confirm(failed);
        AlertDialog checkAgain = waitForDialog("dialog_update_continue_check");

        System.clearProperty("ythien.update.result");
        confirm(checkAgain);
        confirm(waitForDialog("dialog_update"));
        AppHarness.waitFor("the game", () -> GameContext.CAN_INIT_GAME);
    }

    @Test
    public void failedMediaDownloadOffersAnother() throws Exception {
        System.setProperty("ythien.update.version", "1.0.1");
        AppHarness.launch();
        waitForDialog("dialog_update");
        System.setProperty("ythien.update.result", "-1");
        // The media download is called directly while the update dialog shows; confirming its
        // failure dialog runs checkDownloadMedia again, which now succeeds and brings back the
        // update dialog.
        GameContext.WELCOM_AND_LOADING_VIEW.checkDownloadMedia();
        AlertDialog failed = waitForDialog("dialog_update_cross_copymedia_faild");

        System.clearProperty("ythien.update.result");
        confirm(failed);
        waitForDialog("dialog_update");
        assertTrue(AppHarness.engineCalls().contains("downLoadMediaPak 2 0"));
    }

    @Test
    public void brokenCodePackageOffersARetry() throws Exception {
        File cdn = Files.createTempDirectory("cdn").toFile();
        File code = new File(cdn, "code.zip");
        // Random with seed 1 gives the same bytes each run and they barely compress, so cutting
        // the zip to half its length cuts into the entry's data and the package cannot be
        // unpacked.
        byte[] script = new byte[4096];
        new java.util.Random(1).nextBytes(script);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(code))) {
            zip.putNextEntry(new ZipEntry("patch.lua"));
            zip.write(script);
        }
        byte[] whole = Files.readAllBytes(code.toPath());
        Files.write(code.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        System.setProperty("ythien.cdn", cdn.getPath());
        System.setProperty("ythien.update.code", "8");
        AppHarness.launch();
        // A code update asks nothing first, so the first dialog is the failure one; the whole file
        // is written back before confirming, so the retry from UPDATE_FAILD unpacks it.
        AlertDialog failed = waitForDialog("dialog_update_faild");

        Files.write(code.toPath(), whole);
        confirm(failed);
        AppHarness.waitFor("the game", () -> GameContext.CAN_INIT_GAME);
    }

    @Test
    public void codeUpdateUnpacksWithoutAsking() throws Exception {
        File cdn = Files.createTempDirectory("cdn").toFile();
        // Both entries, one in a subdirectory, must be unpacked under PATH_DATA with their paths
        // kept, and no libLordGame.code may remain in PATH_SDCARD_RES.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cdn, "code.zip")))) {
            zip.putNextEntry(new ZipEntry("patch.lua"));
            zip.write("print('patched')".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("ui/login.lua"));
            zip.write("print('login')".getBytes("UTF-8"));
        }
        System.setProperty("ythien.cdn", cdn.getPath());
        System.setProperty("ythien.update.code", "7");
        AppHarness.launch();
        AppHarness.waitFor("the game", () -> GameContext.CAN_INIT_GAME);
        assertTrue(new File(GameContext.PATH_DATA, "patch.lua").exists());
        assertTrue(new File(GameContext.PATH_DATA, "ui/login.lua").exists());
        assertFalse(new File(GameContext.PATH_SDCARD_RES, "libLordGame.code").exists());
    }

    @Test
    public void newPackageSendsThePlayerToItsDownload() throws Exception {
        System.setProperty("ythien.update.version", "2.0.0");
        AppHarness.launch();
        confirm(waitForDialog("dialog_update"));
        AppHarness.waitFor("the package step", () -> AppHarness.engineCalls().contains("downLoadForcePak"));
        // After the package step the game may not init and the status stays UPDATE.
        assertFalse(GameContext.CAN_INIT_GAME);
        assertEquals(GameManager.GameStatus.UPDATE, GameContext.GAME_STATUS);
    }
}
