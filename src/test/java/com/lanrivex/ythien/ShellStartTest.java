/*
 * Checks a first start end to end: startGame must bring the engine to PLAYING with version.txt and
 * main.lua copied into their directories and no shell_tip view left.
 */
package com.lanrivex.ythien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.ResourceUtil;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.engineLog().delete();
    }

    @Test
    public void firstStartCopiesAssetsAndStartsTheEngine() throws Exception {
        MainActivity game = AppHarness.startGame().get();

        assertEquals(GameManager.GameStatus.PLAYING, GameContext.GAME_STATUS);
        assertTrue(new File(GameContext.PATH_SDCARD_RES, "version.txt").exists());
        assertTrue(new File(GameContext.PATH_DATA, "main.lua").exists());
        assertNull(game.findViewById(ResourceUtil.getId(game, "shell_tip")));
        // 1280 by 720 is the size AppHarness.drawFrame passes to onSurfaceChanged before its
        // frame; one more frame must log a tick.
        assertTrue(AppHarness.engineCalls().contains("initGame 1280 720"));
        AppHarness.drawFrame();
        assertTrue(AppHarness.engineCalls().contains("tick"));
    }
}
