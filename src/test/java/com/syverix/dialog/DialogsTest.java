package com.syverix.dialog;

import static com.syverix.dialog.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    ActivityController<Cocos2dxActivity> controller;
    Cocos2dxActivity activity;
    File dir;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        activity = controller.get();
        dir = activity.getCacheDir();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String nextStoreLink() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static Alert alert(String pkg, String buttons) {
        return new Alert("Pizza Party", pkg, "#2E7D32", "#FFFFFF", buttons, "#1565C0", "#FFFF00", "#EEEEEE", "#000000",
                "Try it!", "market://details?id=" + pkg);
    }

    @Test
    public void alertShowsItsGameWithItsColoursAndOkOpensTheStore() {
        AISAlertDialog2 dialog = new AISAlertDialog2(activity, new ArrayList<>(List.of(alert("com.example.pizza", "Play_1,Later_0"))));
        List<Boolean> heard = new ArrayList<>();
        AISAlertDialog2.setOnAlertBackPressedListener(heard::add);
        assertTrue(dialog.showDialog());

        assertEquals("Pizza Party", dialog.alertTitle.getText().toString());
        assertEquals("Try it!", dialog.alertDesc.getText().toString());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) dialog.alertTitle.getBackground()).getColor());
        assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) dialog.alertLayout.getBackground()).getColor());
        assertEquals("Play", dialog.alertOk.getText().toString());
        assertEquals("Later", dialog.alertCancel.getText().toString());

        dialog.alertOk.performClick();
        assertFalse(dialog.isShowing());
        idle(600);
        assertEquals("market://details?id=com.example.pizza", nextStoreLink());

        dialog.showDialog();
        dialog.onBackPressed();
        assertEquals(Arrays.asList(false, true), heard);
        AISAlertDialog2.setOnAlertBackPressedListener(null);
    }

    @Test
    public void alertButtonLabelsFollowTheZeroFlag() {
        String[][] cases = {{"Play_1,Later_0", "Play", "Later"}, {"Later_0,Play_1", "Play", "Later"}, {"Play", "Ok", "Cancel"}};
        for (String[] c : cases) {
            AISAlertDialog2 dialog = new AISAlertDialog2(activity, new ArrayList<>(List.of(alert("com.example.a", c[0]))));
            dialog.showDialog();
            assertEquals(c[0], c[1], dialog.alertOk.getText().toString());
            assertEquals(c[0], c[2], dialog.alertCancel.getText().toString());
            dialog.dismiss();
        }
        // incomplete data is not applied
        Alert incomplete = new Alert("No Link", "com.example.b", "#000000", "#FFFFFF", "Go_1,No_0", "#000000", "#FFFFFF", "#FFFFFF", "#000000", "m", null);
        AISAlertDialog2 dialog = new AISAlertDialog2(activity, new ArrayList<>(List.of(incomplete)));
        dialog.showDialog();
        assertEquals("", dialog.alertTitle.getText().toString());
        dialog.alertOk.performClick();
        idle(600);
        assertNull("no link, no store", shadowOf(activity).getNextStartedActivity());
    }

    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void imageDialogShowsAnImageWhoseTapOpensItsLink() {
        AISImageDialog2 dialog = new AISImageDialog2(activity, new ArrayList<>(List.of(new Image(bitmap(60, 30), null, "market://details?id=com.example.img"))));
        assertTrue(dialog.showDialog());
        assertTrue(Cocos2dxActivity.isAdShowing);
        assertEquals(60, ((android.graphics.drawable.BitmapDrawable) dialog.adImage.getDrawable()).getBitmap().getWidth());

        dialog.adImage.performClick();
        assertEquals("market://details?id=com.example.img", nextStoreLink());
        assertFalse(dialog.isShowing());
        assertFalse(Cocos2dxActivity.isAdShowing);

        dialog.showDialog();
        dialog.findViewById(R.id.closeAdBtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void interstitialDialogShowsItsImagesInOrder() {
        AISInterstitialDialog dialog = new AISInterstitialDialog(activity, new ArrayList<>(List.of(
                new Image(bitmap(60, 30), null, "link-0"), new Image(bitmap(60, 30), null, "link-1"))));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dialog.showDialog();
            assertFalse("a second show while showing is refused", dialog.showDialog());
            dialog.adImage.performClick();
            shown.add(nextStoreLink());
        }
        assertEquals(Arrays.asList("link-0", "link-1", "link-0"), shown);
    }

    @Test
    public void moreGamesDialogListsTheGamesAndTurnsItsBannersEvery3Seconds() throws Exception {
        String pic = image(dir, "pic", 40, 40, java.awt.Color.BLUE);
        setup(activity, config(true, 0), ad(1, 0),
                moreGame(2, "Taco Van", pic, "market://details?id=com.example.taco", pic),
                moreGame(2, "Soup Bar", pic, "market://details?id=com.example.soup", pic),
                moreGame(2, "Cake Maker", pic, "market://details?id=com.example.cake", null));
        AISDialog2 dialog = AISNewDialog2.aisMoreApps;
        dialog.showDialog();

        assertEquals("More games for you", dialog.enjoyView.getText().toString());
        GridView grid = dialog.findViewById(R.id.gameGrid);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Soup Bar", ((TextView) cell.findViewById(R.id.nameView)).getText().toString());
        cell.performClick();
        assertEquals("market://details?id=com.example.soup", nextStoreLink());

        ViewPager pager = dialog.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            idle(3000);
            pages.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 0, 1), pages);

        dialog.findViewById(R.id.morePageClose).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Cocos2dxActivity.isAdShowing);
    }

    @Test
    public void moreGamesHeaderFollowsTheStore() {
        ArrayList<String> none = new ArrayList<>();
        String[][] cases = {{"2", "Hi"}, {"2", ""}, {"4", "Hi"}, {"5", "Hi"}};
        String[] expected = {"Hi", activity.getString(R.string.enjoy_english), activity.getString(R.string.enjoy_chinese), activity.getString(R.string.enjoy_korean)};
        for (int i = 0; i < cases.length; i++) {
            AISNewDialog2.appStoreId = cases[i][0];
            AISDialog2 dialog = new AISDialog2(activity, none, none, none, none, none, cases[i][1]);
            dialog.showDialog();
            assertEquals(expected[i], dialog.enjoyView.getText().toString());
            dialog.dismissDialog(false);
        }
    }

    @Test
    public void homeDialogListsTheGamesWithTheirLinks() throws Exception {
        String pic = image(dir, "pic", 40, 40, java.awt.Color.GREEN);
        setup(activity, config(true, 0), ad(1, 0), ad(2, 0),
                homeGame(3, "Cake Maker", pic, "com.example.cake"), homeGame(3, "Soup Bar", pic, "com.example.soup").put("HeaderText", ""));
        AISHomeDialog dialog = AISNewDialog2.aisHome;
        assertTrue(dialog.showDialog());
        ListView list = dialog.findViewById(R.id.homeGridview);
        assertEquals(Color.parseColor("#FFF3E0"), ((ColorDrawable) list.getBackground()).getColor());

        int soup = dialog.homeDataList.indexOf(dialog.homeDataList.stream().filter(h -> h.homeGamesName.equals("Soup Bar")).findFirst().get());
        View row = list.getAdapter().getView(soup, null, list);
        assertTrue(row.findViewById(R.id.image) instanceof RoundedImageView);
        assertEquals("Soup Bar", ((TextView) row.findViewById(R.id.nameView)).getText().toString());
        assertEquals("Download Now", ((TextView) row.findViewById(R.id.free)).getText().toString());
        row.findViewById(R.id.free).performClick();
        assertEquals("market://details?id=com.example.soup", nextStoreLink());

        dialog.findViewById(R.id.closeAdBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogsAskBeforeLeaving() {
        AISExitAlertDialog2 exit = new AISExitAlertDialog2(activity);
        assertTrue(exit.showDialog("Leaving?", "Quit the game?", "Yes", "No"));
        assertEquals("Leaving?", exit.alertTitle.getText().toString());
        assertEquals("Quit the game?", exit.alertDesc.getText().toString());
        assertEquals("No", exit.alertCancel.getText().toString());
        exit.alertCancel.performClick();
        assertFalse(exit.isShowing());

        AISExitRateDialog rate = new AISExitRateDialog(activity, "Bye", "Rate us?", "Yes", "Rate", "More", true, null);
        rate.show();
        assertEquals("Rate us?", ((TextView) rate.findViewById(R.id.rate_exit_desc)).getText().toString());
        rate.findViewById(R.id.rate_exit_rate).performClick();
        idle(600);
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(), nextStoreLink());
        rate.show();
        rate.findViewById(R.id.rate_exit_more).performClick();
        idle(600);
        assertEquals(activity.getString(R.string.more_play_gameicreate), nextStoreLink());
        rate.show();
        rate.findViewById(R.id.rate_exit_yes).performClick();
        idle(600);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void morePagerHasOnePagePerImage() {
        AISNewDialog2.moreImagesList = new ArrayList<>(List.of(bitmap(10, 10), bitmap(20, 20)));
        ViewPager pager = new ViewPager(activity);
        MorePagerAdapter2 adapter = new MorePagerAdapter2(activity);
        assertEquals(2, adapter.getCount());
        ImageView page = (ImageView) adapter.instantiateItem(pager, 1);
        assertSame(pager, page.getParent());
        assertEquals(20, ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }
}
