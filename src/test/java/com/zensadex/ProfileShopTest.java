/*
 * Covers the MyZensadex profile screen and the Shop, mostly through preferences alone.
 * TestSupport.signIn sets the user, and shopWithScore writes the score and accessory preferences
 * before building Shop. The profile tests fill the name field, press Done or back, then read
 * username and the changed flag from preferences. Only the purchase test starts a StubServer,
 * because it checks the server's score after buying; the other tests run without one.
 */
package com.zensadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zensadex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My profile and the shop. */
@RunWith(RobolectricTestRunner.class)
public class ProfileShopTest {

    /**
     * Signs in as user 7 named "hanna" before building the screen, so a refused edit can be
     * checked against the stored name "hanna".
     */
    private static MyZensadex profileWithName(String name) {
        TestSupport.signIn(7, "hanna", "fo");
        MyZensadex profile = Robolectric.buildActivity(MyZensadex.class).setup().get();
        ((EditText) profile.findViewById(R.id.etMyZensadexName)).setText(name);
        return profile;
    }

    @Test
    public void savedNameReachesPrefsAndChangedFlag() {
        MyZensadex profile = profileWithName("hanna_k");
        // Done with a valid name saves it, sets MY_ZENSADEX_CHANGED_FLAG_primary and closes the
        // screen.
        shadowOf(profile).clickMenuItem(R.id.action_done);

        SharedPreferences prefs = TestSupport.prefs();
        assertEquals("hanna_k", prefs.getString("username", ""));
        assertTrue(prefs.getBoolean("MY_ZENSADEX_CHANGED_FLAG_primary", false));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void refusedNameIsNotSavedAndLeavingAsksFirst() {
        MyZensadex profile = profileWithName("h");
        // "h" is refused, so Done leaves the screen open.
        shadowOf(profile).clickMenuItem(R.id.action_done);
        assertFalse(profile.isFinishing());

        // Back with an unsaved edit shows a dialog, and its right button leaves without saving;
        // username stays "hanna" and the flag stays false.
        profile.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("hanna", TestSupport.prefs().getString("username", ""));
        assertFalse(TestSupport.prefs().getBoolean("MY_ZENSADEX_CHANGED_FLAG_primary", false));
    }

    /**
     * Writes score and score_charge, and the same list to both accessories and accessories_on, so
     * every owned item is also worn, then builds Shop.
     */
    private static Shop shopWithScore(int score, int charge, String owned) {
        TestSupport.prefs().edit().putInt("score", score).putInt("score_charge", charge).putString("accessories", owned)
                .putString("accessories_on", owned).commit();
        return Robolectric.buildActivity(Shop.class).setup().get();
    }

    private static View product(Shop shop, int page, int slot) {
        // Each flipper page holds two products: slot 0 is llShopProduct1 and any other slot is
        // llShopProduct2.
        return shop.productFlipper.getChildAt(page).findViewById(slot == 0 ? R.id.llShopProduct1 : R.id.llShopProduct2);
    }

    @Test
    public void buyingAnAffordableItemTakesItsPriceAndWearsIt() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            // Four answers on the stand-in earn 40; the glasses b0 (10) were bought before, so 30 are left.
            int me = TestSupport.createUser("hanna", "fo");
            int other = TestSupport.createUser("omar", "fo");
            String question = TestSupport.post("add_question", "user_id", String.valueOf(other), "content", "Any tips?",
                    "interest", "fo").getJSONObject("question").getString("php_id");
            for (int i = 0; i < 4; i++)
                TestSupport.post("add_answer", "user_id", String.valueOf(me), "question_id", question, "content", "tip " + i);
            TestSupport.signIn(me, "hanna", "fo");
            final Shop shop = shopWithScore(30, 10, "b0");

            // Switches to the glasses category, whose first page holds b0 and b1.
            shop.findViewById(R.id.ibShopCatGlasses).performClick();
            product(shop, 0, 1).performClick();  // b1, price 25
            shop.findViewById(R.id.btnShopAction).performClick();

            SharedPreferences prefs = TestSupport.prefs();
            assertEquals("b0,b1", prefs.getString("accessories", ""));
            assertEquals("b1", prefs.getString("accessories_on", ""));
            // 30 minus b1's price of 25 leaves 5; b1 becomes the only worn item, while b0 stays
            // owned.
            assertEquals(5, prefs.getInt("score", 0));
            // The stand-in takes the charge now and its score (40 earned - 35 charged) comes back.
            TestSupport.waitFor(() -> !shop.progressDialog.isShowing());
            assertEquals(5, prefs.getInt("score", 0));
            // The score returned by update_shop equals the local 5, so the server and the
            // preferences agree after the charge.
            assertEquals(5, TestSupport.post("update_shop", "user_id", String.valueOf(me)).getInt("score"));
        } finally {
            // Stopped in finally, because this test starts its own server outside the other tests.
            server.stop();
        }
    }

    /** A selection does not outlive the screen: back in the shop, the action has nothing to apply. */
    @Test
    public void selectionIsDroppedWhenTheShopComesBack() {
        TestSupport.signIn(7, "hanna", "fo");
        TestSupport.prefs().edit().putString("accessories", "a0,b0").putString("accessories_on", "a0,b0").commit();
        org.robolectric.android.controller.ActivityController<Shop> controller = Robolectric.buildActivity(Shop.class).setup();
        Shop shop = controller.get();
        shop.findViewById(R.id.ibShopCatGlasses).performClick();
        product(shop, 0, 0).performClick();  // b0, owned
        // The action is enabled for the owned b0 while it is selected.
        assertTrue(shop.findViewById(R.id.btnShopAction).isEnabled());
        controller.pause().resume();
        assertFalse(shop.findViewById(R.id.btnShopAction).isEnabled());
    }

    @Test
    public void unaffordableItemCannotBeBought() {
        TestSupport.signIn(7, "hanna", "fo");
        Shop shop = shopWithScore(20, 0, "");

        // With 20 points, a0 at 25 is disabled; calling shopProductOnClick directly shows that
        // even a forced click leaves the action disabled.
        View dear = product(shop, 0, 0);  // a0, price 25
        assertFalse(dear.isEnabled());
        shop.shopProductOnClick(dear);
        assertFalse(shop.findViewById(R.id.btnShopAction).isEnabled());
        assertFalse(product(shop, 0, 1).isEnabled());  // a1, price 40
        shop.findViewById(R.id.ibShopCatGlasses).performClick();
        // b0 at 10 is within the 20 points, so it is enabled; and since score stays 20, browsing
        // prices spent nothing.
        assertTrue(product(shop, 0, 0).isEnabled());  // b0, price 10
        assertEquals(20, TestSupport.prefs().getInt("score", 0));
    }

    @Test
    public void swipeOverTheProductsTurnsThePage() {
        TestSupport.signIn(7, "hanna", "fo");
        Shop shop = shopWithScore(100, 0, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A drag from x=90 to x=20 at y=70 over the flipper turns it to page 1.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 90}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 20}})
            shop.productFlipper.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], move[1], 70, 0));
        assertEquals(1, shop.productFlipper.getDisplayedChild());
        // selectedItem stays empty, so the touch that began the swipe selected nothing.
        assertEquals("", shop.selectedItem);  // no preview of the product under the finger
    }
}
