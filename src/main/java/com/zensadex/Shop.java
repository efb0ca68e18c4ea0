/*
 * Runs a sticker shop screen where the user browses the items of one category at a time, previews
 * them on their profile image, and buys or wears them using a score kept in the "UserData" shared
 * preferences. onResume resets to category "a", then loadProducts builds two-item pages in a
 * ViewFlipper, and each tile is a LayerDrawable whose layers depend on isOwned and canAfford.
 * Tapping a tile sets selectedItem and redraws the tiles and the preview. The action button then
 * buys or wears that item by rewriting the comma-separated "accessories" and "accessories_on"
 * lists and the score, and marks sync flags. A navigation drawer, an on-boarding overlay shown
 * until it is dismissed, and arrow and swipe navigation complete the screen.
 */
package com.zensadex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.oo.zensadex.adapter.DrawerAdapter;
import com.oo.zensadex.model.DrawerItem;
import com.oo.zensadex.model.RankBadge;
import com.oo.zensadex.model.UserProfile;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.ArrayList;
import java.util.List;

public class Shop extends AppCompatActivity {

    private final boolean isDebug = false;
    private final String tag = this.getClass().getSimpleName();

    /**
     * Preferences file "UserData", opened in onCreate. It holds "score", "score_charge",
     * "accessories" (owned codes), "accessories_on" (worn codes) and the on-boarding flag. Every
     * ownership, price and action check reads it fresh, so no copy of these values is cached in
     * fields.
     */
    private SharedPreferences userPrefs;

    private FrameLayout actionLayout;
    private RelativeLayout onBoardingLayout;
    private RelativeLayout globalLayout;
    private ImageView arrowImage;
    private LinearLayout onBoardingScoreLayout;
    private TextView scoreText;
    private TextView onBoardingScoreText;
    private Button actionButton;
    private ImageButton hatsButton;
    private ImageButton glassesButton;
    private ImageButton accessoriesButton;
    private ImageButton backgroundsButton;
    private ImageView userImage;
    ImageButton nextButton;
    ImageButton prevButton;
    ProgressDialog progressDialog;
    ViewFlipper productFlipper;

    /**
     * Category letter of the tiles on screen, "a" to "d", as set by the four category buttons. The
     * worn-list logic compares it with the first character of each worn code, and "d" changes both
     * the layer order and the action label.
     */
    private String currentCategory = "a";
    /**
     * Code of the tapped tile, or empty when nothing is selected; updateActionButton treats the
     * empty string as no selection. It is cleared on every resume and on every category tap.
     */
    String selectedItem = "";
    /**
     * True while the on-boarding overlay is shown, so that back presses and menu taps dismiss the
     * overlay first.
     */
    private boolean onBoardingVisible = false;
    /**
     * Product tile layouts in the same order as the category's items, two per flipper page. The
     * redraw loops rely on an even position being the first slot of its page.
     */
    private List productLayouts = new ArrayList<LinearLayout>();
    /**
     * Drawer row that is checked on start and whose title becomes the screen title, so the
     * nav_drawer_items array must have more than six entries.
     */
    final private int defaultNavIndex = 6;

    private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    ListView drawerList;
    CharSequence titleText;
    CharSequence currentTitle;
    private Globals globals;

    /**
     * Builds a tile image from stacked layers. The array size is counted first so that every slot
     * gets filled: the item image, plus the frame if showFrame is set, plus the light stripes if
     * the item is not owned, plus the lock if it is neither owned nor affordable. For example, an
     * unowned item the user cannot afford, drawn with a frame, takes 4 layers: stripes, image,
     * frame and lock.
     */
    private LayerDrawable buildLayerDrawable(String itemKey, boolean showFrame) {
        // Create array to hold layers
        int layerCount =  1 + (showFrame ? 1 : 0);
        if (!isOwned(itemKey)) {
            layerCount++;
        }
        if (!isOwned(itemKey) && !canAfford(itemKey)) {
            layerCount++;
        }
        Drawable[] layers = new Drawable[layerCount];

        // Push Main image
        int imageCount = 0;
        // LayerDrawable draws its first layer at the bottom. Outside category "d" the stripes
        // therefore sit under the item image, and in category "d" they are drawn over it.
        if (!currentCategory.equals("d")) {
            if (!isOwned(itemKey)) {
                layers[imageCount++] = getResources().getDrawable(R.drawable.stripes_light);
            }
            layers[imageCount++] = getResources().getDrawable(globals.findStickerByCode(itemKey).getImageResId());
        } else {
            layers[imageCount++] = getResources().getDrawable(globals.findStickerByCode(itemKey).getImageResId());
            if (!isOwned(itemKey)) {
                layers[imageCount++] = getResources().getDrawable(R.drawable.stripes_light);
            }
        }

        // Push frame highlight
        if (showFrame) {
            layers[imageCount++] = getResources().getDrawable(R.drawable.product_frame);
        }

        // Push locked
        if (!isOwned(itemKey) && !canAfford(itemKey)) {
            layers[imageCount++] = getResources().getDrawable(R.drawable.lock);
        }

        return new LayerDrawable(layers);
    }
    /**
     * Marks one category button as active, with the blue background and its pressed icon, and
     * resets the other three to white. Indexes 0 to 3 match categories "a" to "d"; any other index
     * leaves all four buttons unchanged.
     */
    private void highlightCategory(int index) {
        switch (index) {
            case 0:
                hatsButton.setBackgroundColor(getResources().getColor(R.color.zensadex_blue));
                hatsButton.setImageResource(R.drawable.ic_shop_hat_pressed);
                glassesButton.setBackgroundColor(getResources().getColor(R.color.White));
                glassesButton.setImageResource(R.drawable.ic_shop_glasses);
                accessoriesButton.setBackgroundColor(getResources().getColor(R.color.White));
                accessoriesButton.setImageResource(R.drawable.ic_shop_accessories);
                backgroundsButton.setBackgroundColor(getResources().getColor(R.color.White));
                backgroundsButton.setImageResource(R.drawable.ic_shop_background);
                break;
            case 1:
                hatsButton.setBackgroundColor(getResources().getColor(R.color.White));
                hatsButton.setImageResource(R.drawable.ic_shop_hat);
                glassesButton.setBackgroundColor(getResources().getColor(R.color.zensadex_blue));
                glassesButton.setImageResource(R.drawable.ic_shop_glasses_pressed);
                accessoriesButton.setBackgroundColor(getResources().getColor(R.color.White));
                accessoriesButton.setImageResource(R.drawable.ic_shop_accessories);
                backgroundsButton.setBackgroundColor(getResources().getColor(R.color.White));
                backgroundsButton.setImageResource(R.drawable.ic_shop_background);
                break;
            case 2:
                hatsButton.setBackgroundColor(getResources().getColor(R.color.White));
                hatsButton.setImageResource(R.drawable.ic_shop_hat);
                glassesButton.setBackgroundColor(getResources().getColor(R.color.White));
                glassesButton.setImageResource(R.drawable.ic_shop_glasses);
                accessoriesButton.setBackgroundColor(getResources().getColor(R.color.zensadex_blue));
                accessoriesButton.setImageResource(R.drawable.ic_shop_accessories_pressed);
                backgroundsButton.setBackgroundColor(getResources().getColor(R.color.White));
                backgroundsButton.setImageResource(R.drawable.ic_shop_background);
                break;
            case 3:
                hatsButton.setBackgroundColor(getResources().getColor(R.color.White));
                hatsButton.setImageResource(R.drawable.ic_shop_hat);
                glassesButton.setBackgroundColor(getResources().getColor(R.color.White));
                glassesButton.setImageResource(R.drawable.ic_shop_glasses);
                accessoriesButton.setBackgroundColor(getResources().getColor(R.color.White));
                accessoriesButton.setImageResource(R.drawable.ic_shop_accessories);
                backgroundsButton.setBackgroundColor(getResources().getColor(R.color.zensadex_blue));
                backgroundsButton.setImageResource(R.drawable.ic_shop_background_pressed);
                break;
        }
    }
    /**
     * Checks whether the code appears as a whole entry in the comma-separated owned list. Because
     * each split entry is compared with equals, a code matches only itself and not a longer code
     * that starts with it.
     */
    private boolean isOwned(String itemKey) {
        boolean result = false;

        String packs = userPrefs.getString("accessories", "");
        String[] packsArray = packs.split(",");
        for (String s : packsArray) {
            if (s.equals(itemKey)) {
                result = true;
                break;
            }
        }

        return result;
    }
    /**
     * Compares the stored score, 0 if missing, with the item's price; a score equal to the price
     * counts as affordable, so a score of 50 and a price of 50 gives true. It expects
     * findStickerByCode to return a badge for the code.
     */
    private boolean canAfford(String itemKey) {
        boolean result = false;

        RankBadge badge = globals.findStickerByCode(itemKey);
        int score = userPrefs.getInt("score", 0);

        if (score >= badge.getPrice()) {
            result = true;
        }

        return result;
    }

    /**
     * Fills the drawer list with one DrawerItem per title, pairing each title with the icon at the
     * same index, then installs the toggle and the click listener. It must run after
     * setContentView, because it looks up the drawer views, and before onPostCreate, which syncs
     * the toggle created here.
     */
    @SuppressLint("NewApi")
    private void setupDrawer() {
        // Initialize
        titleText = currentTitle = getTitle();

        // Load drawer objects
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_shop);
        drawerList = (ListView) findViewById(R.id.list_slidermenu_shop);

        // Adding menu items
        ArrayList<DrawerItem> navDrawerItems = new ArrayList<DrawerItem>();
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }
        // The typed array is recycled only after every icon id has been copied into the items.
        navMenuIcons.recycle();

        // Setting adapter
        DrawerAdapter adapter = new DrawerAdapter(getApplicationContext(), navDrawerItems);
        drawerList.setAdapter(adapter);

        // Setup drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ShopDrawerListener(this, this, drawerLayout,  // layout drawer as the parent container
                R.drawable.ic_drawer, // nav drawer icon to replace 'Up' caret
                R.string.app_name, // "open drawer" description
                R.string.app_name // "close drawer" description
        );

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        // Click Listener
        drawerList.setOnItemClickListener(new ShopItemClickListener(this));

        // Set default selection
        drawerList.setItemChecked(defaultNavIndex, true);
        drawerList.setSelection(defaultNavIndex);
        setTitle(navMenuTitles[defaultNavIndex]);
    }

    /**
     * Shows the stored score in both the header and its on-boarding copy, and redraws the user
     * picture from the current profile. Because it reads preferences each time it runs, calling it
     * after any change shows the new values.
     */
    final void refreshScore() {
        scoreText.setText(String.valueOf(userPrefs.getInt("score", 0)));
        onBoardingScoreText.setText(String.valueOf(userPrefs.getInt("score", 0)));
        // Rebuilding the profile image here also replaces any preview that shopProductOnClick left
        // on userImage.
        UserProfile cUser = ZensadexUtils.getCurrentUser(this);
        userImage.setImageDrawable(ZensadexUtils.buildUserDrawable(getApplicationContext(), cUser, true));
    }
    /**
     * Rebuilds the flipper for currentCategory, with one inflated page per pair of items and each
     * item's image, price and tag taken from its badge. A tile is enabled only if its item is
     * owned or affordable, so locked tiles take no clicks. With 5 items the loop runs for i = 0, 2
     * and 4 and makes 3 pages, and the last page hides its second image and price.
     */
    @SuppressLint("InflateParams")
    private void loadProducts() {
        // Clear existing items
        productLayouts.clear();
        productFlipper.removeAllViews();
        productFlipper.clearDisappearingChildren();

        // Get List of products for the current category
        LayoutInflater inflater = getLayoutInflater();
        List products;
        products = globals.getStickerSeries(currentCategory);

        // Populate items for current category
        for (int i=0; i < products.size(); i+=2) {
            RankBadge firstBadge = (RankBadge) products.get(i);
            // Inflated without a parent, because the finished page is added to the flipper at the
            // end of the loop.
            View page = inflater.inflate(R.layout.shop_products, null);
            ImageView firstImage = (ImageView) page.findViewById(R.id.ivShopProduct1);
            firstImage.setImageDrawable(buildLayerDrawable(firstBadge.getCode(), false));
            TextView firstPrice = (TextView) page.findViewById(R.id.tvShopPrice1);
            firstPrice.setText(String.valueOf(firstBadge.getPrice()));
            LinearLayout firstLayout = (LinearLayout) page.findViewById(R.id.llShopProduct1);
            // The tag carries the item code, which shopProductOnClick reads back when the tile is
            // tapped.
            firstLayout.setTag(firstBadge.getCode());
            boolean firstEnable;
            if (!canAfford(firstBadge.getCode()) && !isOwned(firstBadge.getCode())) {
                firstEnable = false;
            } else {
                firstEnable = true;
            }
            firstLayout.setEnabled(firstEnable);
            firstLayout.setClickable(firstEnable);
            // The same swipe listener type is also attached to the flipper itself in onCreate.
            firstLayout.setOnTouchListener(new ShopSwipeListener(this, this));
            productLayouts.add(firstLayout);

            // Only the last page of an odd-sized list lacks a second item.
            if (products.size() > i + 1) {
                RankBadge secondBadge = (RankBadge) products.get(i + 1);
                ImageView secondImage = (ImageView) page.findViewById(R.id.ivShopProduct2);
                secondImage.setImageDrawable(buildLayerDrawable(secondBadge.getCode(), false));
                TextView secondPrice = (TextView) page.findViewById(R.id.tvShopPrice2);
                secondPrice.setText(String.valueOf(secondBadge.getPrice()));
                LinearLayout secondLayout = (LinearLayout) page.findViewById(R.id.llShopProduct2);
                secondLayout.setTag(secondBadge.getCode());
                boolean secondEnable;
                if (!canAfford(secondBadge.getCode()) && !isOwned(secondBadge.getCode())) {
                    secondEnable = false;
                } else {
                    secondEnable = true;
                }
                secondLayout.setEnabled(secondEnable);
                secondLayout.setClickable(secondEnable);
                secondLayout.setOnTouchListener(new ShopSwipeListener(this, this));
                productLayouts.add(secondLayout);
            } else {
                ImageView secondImage = (ImageView) page.findViewById(R.id.ivShopProduct2);
                secondImage.setVisibility(View.INVISIBLE);
                LinearLayout secondPriceLayout = (LinearLayout) page.findViewById(R.id.llShopPrice2);
                secondPriceLayout.setVisibility(View.INVISIBLE);
            }
            productFlipper.addView(page);
        }

        // The animation direction follows the is_rtl resource: pages enter from the left in
        // right-to-left layouts and from the right otherwise.
        if (getResources().getBoolean(R.bool.is_rtl)) {
            productFlipper.setInAnimation(this, R.anim.shop_in_from_left);
            productFlipper.setOutAnimation(this, R.anim.shop_out_to_right);
        } else {
            productFlipper.setInAnimation(this, R.anim.shop_in_from_right);
            productFlipper.setOutAnimation(this, R.anim.shop_out_to_left);
        }

        // The flip listener attaches to the in animation that was just set, so it has to come
        // after the setInAnimation calls above. startFlipping then advances the pages on the
        // interval set in onCreate.
        registerFlipListener();
        productFlipper.startFlipping();
    }

    /**
     * Enables both arrows, then disables the previous arrow on the first page and the next arrow
     * on the last, switching each disabled arrow to its pressed image. With a single page, both
     * arrows end up disabled.
     */
    final void updateArrows() {
        nextButton.setImageResource(R.drawable.ic_arrow_right);
        prevButton.setImageResource(R.drawable.ic_arrow_left);
        nextButton.setEnabled(true);
        prevButton.setEnabled(true);
        nextButton.setClickable(true);
        prevButton.setClickable(true);
        if (productFlipper.getDisplayedChild() == 0) {
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
            prevButton.setImageResource(R.drawable.ic_arrow_left_pressed);
        }
        if (productFlipper.getDisplayedChild() == productFlipper.getChildCount() - 1) {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.ic_arrow_right_pressed);
        }
    }
    /**
     * Hooks ShopFlipAnimationListener to the flipper's current in animation. setInAnimation with a
     * resource id loads a new Animation object, so this must be repeated after each such call, as
     * loadProducts and ibShopMoveOnClick do.
     */
    private void registerFlipListener() {
        Animation animationIn = productFlipper.getInAnimation();
        animationIn.setAnimationListener(new ShopFlipAnimationListener(this));
    }

    /**
     * Chooses the action button state from selectedItem. With no selection it shows a disabled Buy
     * with no icon. An owned item gets an enabled Use (category "d") or Wear. An unowned item
     * shows Buy, enabled only if the score covers the price.
     */
    final void updateActionButton() {
        if (selectedItem.equals("")) {
            actionButton.setText(getString(R.string.buy));
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ZensadexUtils.disableButton(this, actionLayout, actionButton);
        } else {
            if (isOwned(selectedItem)) {
                ZensadexUtils.enableButton(this, actionLayout, actionButton);
                if (currentCategory.equals("d")) {
                    actionButton.setText(getString(R.string.use));
                } else {
                    actionButton.setText(getString(R.string.wear));
                }
                actionButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_wear, 0, 0, 0);
            } else {
                actionButton.setText(getString(R.string.buy));
                actionButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_buy, 0, 0, 0);
                if (canAfford(selectedItem)) {
                    ZensadexUtils.enableButton(this, actionLayout, actionButton);
                } else {
                    ZensadexUtils.disableButton(this, actionLayout, actionButton);
                }
            }
        }
    }

    /**
     * Places the on-boarding score copy with an offset relative to the real score text inside the
     * global layout, then sets the flag and fades in the overlay, the arrow and the score copy
     * with one shared animation.
     */
    final void showOnBoarding() {
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        ZensadexUtils.positionViewWithOffset(this, globalLayout, scoreText, onBoardingScoreText);
        onBoardingVisible = true;
        onBoardingScoreLayout.setVisibility(View.VISIBLE);
        onBoardingLayout.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        onBoardingScoreText.setVisibility(View.VISIBLE);
        onBoardingLayout.startAnimation(animFadeIn);
        onBoardingScoreLayout.startAnimation(animFadeIn);
        arrowImage.startAnimation(animFadeIn);
        onBoardingScoreText.startAnimation(animFadeIn);
    }
    /**
     * Animations are cleared before the views are set to gone, because a view with a running
     * animation can keep drawing after it is hidden. The flag is reset last.
     */
    private void hideOnBoarding() {
        onBoardingLayout.clearAnimation();
        onBoardingLayout.setVisibility(View.GONE);
        onBoardingScoreLayout.clearAnimation();
        arrowImage.clearAnimation();
        onBoardingScoreText.clearAnimation();
        onBoardingScoreLayout.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        onBoardingScoreText.setVisibility(View.GONE);
        onBoardingVisible = false;
    }

    /**
     * Stores the on-boarding flag so that onCreate stops scheduling the overlay, then hides the
     * overlay; apply writes the flag in the background.
     */
    public void btnOnBoardingOnClick(View v) {
        SharedPreferences.Editor ed;
        ed = userPrefs.edit();
        ed.putBoolean("on_boarding_shop_feathers", true);
        ed.apply();
        hideOnBoarding();
    }
    /**
     * Buys or wears selectedItem. An owned item replaces the worn entry whose code starts with the
     * current category letter. An affordable unowned item is charged, added to the owned list, and
     * either replaces the worn entry of its category or is appended. For example, with score 100,
     * price 40 and worn list "a3,d1", buying "b2" in category "b" gives score 60, score_charge
     * raised by 40, and worn list "a3,d1,b2".
     */
    public void btnShopActionOnClick(View v) {
        int score;
        int scoreCharge;
        String packs;
        String packsOn;
        String[] packsArray;

        // Record current values
        score = userPrefs.getInt("score", 0);
        scoreCharge = userPrefs.getInt("score_charge",0);
        packs = userPrefs.getString("accessories", "");
        packsOn = userPrefs.getString("accessories_on", "");
        packsArray = packsOn.split(",");

        // Update accessories on list
        String newPacksOn = "";
        int packIndex = 0;
        // Wearing an owned item leaves the score, the charge and the owned list as they were read;
        // only the worn list is rebuilt.
        if (isOwned(selectedItem)) {
            for (String aPacksArray : packsArray) {
                // If it is a category match, take the selected item, otherwise keep existing item
                if (aPacksArray.substring(0, 1).equals(currentCategory)) {
                    aPacksArray = selectedItem;
                }

                if (packIndex == 0) {
                    newPacksOn = aPacksArray;
                } else {
                    newPacksOn = newPacksOn + "," + aPacksArray;
                }
                packIndex++;
            }
        } else if (canAfford(selectedItem)) {
            int selectedPrice = globals.findStickerByCode(selectedItem).getPrice();
            score -= selectedPrice;
            scoreCharge += selectedPrice;
            if (packs.length() == 0) {
                packs = selectedItem;
            } else {
                packs = packs + "," + selectedItem;
            }
            if (packsOn.length() == 0) {
                newPacksOn = selectedItem;
            } else {
                // matchFound records whether a worn item of this category existed. If none did,
                // the rebuilt list equals the old one, so the old list is used and the new code is
                // appended to it.
                boolean matchFound = false;
                for (String aPacksArray : packsArray) {
                    // If it is a category match, take the selected item, otherwise keep existing item
                    if (aPacksArray.substring(0, 1).equals(currentCategory)) {
                        aPacksArray = selectedItem;
                        matchFound = true;
                    }

                    if (packIndex == 0) {
                        newPacksOn = aPacksArray;
                    } else {
                        newPacksOn = newPacksOn + "," + aPacksArray;
                    }
                    packIndex++;
                }
                if (!matchFound) {
                    newPacksOn = packsOn + "," + selectedItem;
                }
            }
        }
        // All four values go into one edit so that the score, the charge and both lists change
        // together.
        SharedPreferences.Editor ed;
        ed = userPrefs.edit();
        ed.putString("accessories", packs);
        ed.putString("accessories_on", newPacksOn);
        ed.putInt("score", score);
        ed.putInt("score_charge", scoreCharge);
        ed.apply();

        // Set sync flags
        ZensadexUtils.markSyncFlags(getApplicationContext(),
                new String[]{"SHOP_CHANGED_FLAG_primary", "SHOP_CHANGED_FLAG_secondary"});

        // Adjust visuals
        int productNo = 0;
        for (Object productLayout : productLayouts) {
            LinearLayout productLayoutTemp = (LinearLayout) productLayout;
            ImageView productImage;
            if (productNo % 2 == 0) {
                productImage = (ImageView) productLayoutTemp.findViewById(R.id.ivShopProduct1);
            } else {
                productImage = (ImageView) productLayoutTemp.findViewById(R.id.ivShopProduct2);
            }
            RankBadge selectedBadge = globals.getSticker(currentCategory, productNo);
            productImage.setImageDrawable(buildLayerDrawable(selectedBadge.getCode(), false));
            productNo++;
        }
        updateActionButton();
        // The background update task starts only after the local state has been saved and the
        // screen redrawn.
        new UpdateShopTask(this).execute();
    }

    /**
     * Switches category from the tapped button. The selection is always cleared, but products are
     * reloaded and the buttons re-highlighted only when the category actually changes; auto
     * flipping stops before the reload, and loadProducts starts it again. Arrows and the action
     * button are refreshed in every case, so tapping the current category still drops the
     * selection.
     */
    public void ibShopCatOnClick(View v) {
        int id = v.getId();                     // View ID
        selectedItem = "";                      // Clear the selected item
        switch (id) {
            case R.id.ibShopCatHats:
                if (!currentCategory.equals("a")) {
                    currentCategory = "a";
                    productFlipper.stopFlipping();
                    loadProducts();
                    highlightCategory(0);
                }
                break;
            case R.id.ibShopCatGlasses:
                if (!currentCategory.equals("b")) {
                    currentCategory = "b";
                    productFlipper.stopFlipping();
                    loadProducts();
                    highlightCategory(1);
                }
                break;
            case R.id.ibShopCatAccessories:
                if (!currentCategory.equals("c")) {
                    currentCategory = "c";
                    productFlipper.stopFlipping();
                    loadProducts();
                    highlightCategory(2);
                }
                break;
            case R.id.ibShopCatBackgrounds:
                if (!currentCategory.equals("d")) {
                    currentCategory = "d";
                    productFlipper.stopFlipping();
                    loadProducts();
                    highlightCategory(3);
                }
                break;
        }
        updateArrows();
        updateActionButton();
    }
    /**
     * Selects the tapped tile without saving anything. It stops auto flipping, reads the code from
     * the view tag, and draws the user image as if the item were worn by swapping it into a copy
     * of the worn list. For example, worn list "a3,d1" and a tap on "a7" in category "a" preview
     * as "a7,d1", and an empty worn list previews just the tapped code. If no worn code starts
     * with the current letter, the preview list stays as stored.
     */
    public void shopProductOnClick(View v) {
        // Stop flipping
        productFlipper.stopFlipping();

        // Save selected item
        selectedItem = String.valueOf(v.getTag());

        // Preview packs on
        String newPacksOn = "";
        String packsOn = userPrefs.getString("accessories_on", "");
        if (packsOn.length() == 0) {
            newPacksOn = selectedItem;
        } else {
            int packIndex = 0;
            String[] packsArray = packsOn.split(",");
            for (String aPacksArray : packsArray) {

                // If it is a category match, take the selected item, otherwise keep existing item
                if (aPacksArray.substring(0, 1).equals(currentCategory)) {
                    aPacksArray = selectedItem;
                }

                if (packIndex == 0) {
                    newPacksOn = aPacksArray;
                } else {
                    newPacksOn = newPacksOn + "," + aPacksArray;
                }
                packIndex++;
            }
        }
        userImage.setImageDrawable(ZensadexUtils.buildBadgeDrawable(getApplicationContext(), 0, newPacksOn));

        // Adjust visuals
        int productNo = 0;
        for (Object productLayout : productLayouts) {
            LinearLayout productLayoutTemp = (LinearLayout) productLayout;
            ImageView productImage;
            if (productNo % 2 == 0) {
                productImage = (ImageView) productLayoutTemp.findViewById(R.id.ivShopProduct1);
            } else {
                productImage = (ImageView) productLayoutTemp.findViewById(R.id.ivShopProduct2);
            }
            RankBadge selectedBadge = globals.getSticker(currentCategory, productNo);
            productImage.setImageDrawable(buildLayerDrawable(selectedBadge.getCode(), false));
            productNo++;
        }

        // The selected tile then gets the frame. v is the tapped slot layout, and the parity of
        // the item's index picks which image id to look up inside it, matching the two-per-page
        // layout from loadProducts.
        ImageView productImage;
        if (globals.indexOfSticker(selectedItem) % 2 == 0) {
            productImage = (ImageView) v.findViewById(R.id.ivShopProduct1);
        } else {
            productImage = (ImageView) v.findViewById(R.id.ivShopProduct2);
        }
        productImage.setImageDrawable(buildLayerDrawable(selectedItem, true));

        updateActionButton();
    }
    /**
     * Moves one page left or right on arrow taps. Auto flipping stops until products are reloaded,
     * running animations are cleared, and the in and out animations are reset to match the
     * direction, mirrored when is_rtl is set. A tap past the first or last page changes nothing
     * except the arrow refresh.
     */
    public void ibShopMoveOnClick(View v) {
        int id = v.getId();                     // View ID
        productFlipper.stopFlipping();          // Stop current flipping
        productFlipper.clearDisappearingChildren();
        productFlipper.clearAnimation();        // Make sure any animations are stopped

        switch (id) {
            case R.id.ibShopLeft:
                if (productFlipper.getDisplayedChild() != 0) {
                    if (getResources().getBoolean(R.bool.is_rtl)) {
                        productFlipper.setInAnimation(this, R.anim.shop_in_from_right);
                        productFlipper.setOutAnimation(this, R.anim.shop_out_to_left);
                    } else {
                        productFlipper.setInAnimation(this, R.anim.shop_in_from_left);
                        productFlipper.setOutAnimation(this, R.anim.shop_out_to_right);
                    }
                    productFlipper.clearDisappearingChildren();
                    productFlipper.clearAnimation();
                    productFlipper.showPrevious();
                }
                break;
            case R.id.ibShopRight:
                // A move to the next page is allowed only while the next index is below the page
                // count; on the last of 3 pages (index 2) the next index is 3, which equals the
                // count, so the tap is ignored.
                int nextChild = productFlipper.getDisplayedChild() + 1;
                if (nextChild != productFlipper.getChildCount()) {
                    if (getResources().getBoolean(R.bool.is_rtl)) {
                        productFlipper.setInAnimation(this, R.anim.shop_in_from_left);
                        productFlipper.setOutAnimation(this, R.anim.shop_out_to_right);
                    } else {
                        productFlipper.setInAnimation(this, R.anim.shop_in_from_right);
                        productFlipper.setOutAnimation(this, R.anim.shop_out_to_left);
                    }
                    productFlipper.clearDisappearingChildren();
                    productFlipper.clearAnimation();
                    productFlipper.showNext();
                }
                break;
        }

        updateArrows();                     // Update arrow state
        // setInAnimation above loaded a new animation object, so the flip listener has to be
        // attached to it.
        registerFlipListener();             // Register the flip listener again
    }

    /**
     * Back closes an open drawer first, then a visible on-boarding overlay, and only then leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawers();
        } else if (onBoardingVisible) {
            hideOnBoarding();
        } else {
            super.onBackPressed();
        }
    }
    public void onBoardingOnClick(View v) {
        hideOnBoarding();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the android-support package
        drawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * Sets up the layout, globals, preferences, drawer and analytics tracker before checking app
     * state; if ZensadexUtils.checkAppState fails, the activity finishes with the shop views left
     * unbound. Otherwise it binds the views, fonts and flipper interval, and points the
     * on-boarding arrow by layout direction. While the on-boarding flag is unset, it starts
     * ShopOnBoardingDelayRunnable on a new thread, passing a Handler created here on the main
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.shop);
        // The application context is cast to Globals, which supplies the sticker lookups and fonts
        // used throughout this screen.
        globals = (Globals) getApplicationContext();

        // Retrieve user preferences
        userPrefs = getSharedPreferences("UserData", Context.MODE_PRIVATE);

        // Setup drawer
        setupDrawer();

        getSupportActionBar().setElevation(0);

        // Get tracker.
        ((Globals) getApplication()).getTracker(TrackerType.APP_TRACKER);

        if (!ZensadexUtils.checkAppState(this)) {
            finish();
        } else {

            // Bind controls
            userImage = (ImageView) findViewById(R.id.ivShopUser);
            scoreText = (TextView) findViewById(R.id.tvShopScore);
            onBoardingScoreText = (TextView) findViewById(R.id.tvShopScoreOnBoarding);
            actionLayout = (FrameLayout) findViewById(R.id.flShopAction);
            hatsButton = (ImageButton) findViewById(R.id.ibShopCatHats);
            glassesButton = (ImageButton) findViewById(R.id.ibShopCatGlasses);
            accessoriesButton = (ImageButton) findViewById(R.id.ibShopCatAccessories);
            backgroundsButton = (ImageButton) findViewById(R.id.ibShopCatBackgrounds);
            nextButton = (ImageButton) findViewById(R.id.ibShopRight);
            prevButton = (ImageButton) findViewById(R.id.ibShopLeft);
            actionButton = (Button) findViewById(R.id.btnShopAction);

            // Setup fonts
            scoreText.setTypeface(globals.getHeadingFont());
            onBoardingScoreText.setTypeface(globals.getHeadingFont());

            // Setup product flipper
            productFlipper = (ViewFlipper) findViewById(R.id.vfShop);
            // Pages auto-flip every 5000 ms once loadProducts calls startFlipping.
            productFlipper.setFlipInterval(5000);

            // Setup on boarding layout
            onBoardingLayout = (RelativeLayout) findViewById(R.id.onBoarding);
            globalLayout = (RelativeLayout) findViewById(R.id.globalView);
            arrowImage = (ImageView) findViewById(R.id.ivArrowScore);
            onBoardingScoreLayout = (LinearLayout) findViewById(R.id.llOnBoardingScore);

            // Setup arrow
            if (getResources().getBoolean(R.bool.is_rtl)) {
                Drawable arrow = getResources().getDrawable(R.drawable.arrow_left_on_boarding);
                arrowImage.setImageDrawable(ZensadexUtils.wrapDrawable(arrow, -290));
            } else {
                Drawable arrow = getResources().getDrawable(R.drawable.arrow_right_on_boarding);
                arrowImage.setImageDrawable(ZensadexUtils.wrapDrawable(arrow, 290));
            }

            TextView onBoardingScoreTitle = (TextView) findViewById(R.id.onBoardingScoreTitle);
            onBoardingScoreTitle.setTypeface(globals.getHeadingFont());

            // Setup gesture to flip
            productFlipper.setOnTouchListener(new ShopSwipeListener(this, this));

            // Show on-boarding
            if (!userPrefs.getBoolean("on_boarding_shop_feathers", false)) {
                Handler refreshHandler = new Handler();
                ShopOnBoardingDelayRunnable refreshRunnable = new ShopOnBoardingDelayRunnable(this, refreshHandler);
                new Thread(refreshRunnable).start();
            }

        }
    }
    /**
     * Returns true without inflating a menu, so no option items are added to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Any menu tap first hides the on-boarding overlay; the toggle then consumes taps on the home
     * button and opens or closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Hide on boarding if visible
        if (onBoardingVisible) {
            hideOnBoarding();
        }

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
    /**
     * Each resume starts over at category "a" with no selection. It then refreshes the score,
     * rebuilds the tiles, and updates the highlight, arrows and button in that order, because
     * updateArrows and updateActionButton read the pages and selection set up just before them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clear values
        currentCategory = "a";
        selectedItem = "";

        // Load products
        refreshScore();
        loadProducts();
        highlightCategory(0);
        updateArrows();
        updateActionButton();
    }

    /**
     * Reports the activity start to Google Analytics, paired with the stop report in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Keeps the title in currentTitle and shows it on the support action bar; setupDrawer relies
     * on this when it sets the default title.
     */
    @Override
    public void setTitle(CharSequence title) {
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }
}
