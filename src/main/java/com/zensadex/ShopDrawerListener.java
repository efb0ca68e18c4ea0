package com.zensadex;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ShopDrawerListener extends ActionBarDrawerToggle {

	final Shop shop;
	
	ShopDrawerListener(Shop theShop, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		shop = theShop;
	}
	
	@Override
    public void a(View view) {
        // An open drawer shows titleText; a closed one shows currentTitle again.
        shop.h().a(shop.titleText);
        android.support.v4.app.m.a(shop);
    }
	
	@Override
    public void b(View drawerView) {
        shop.h().a(shop.currentTitle);
        android.support.v4.app.m.a(shop);
    }
}
