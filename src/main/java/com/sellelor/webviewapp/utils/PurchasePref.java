/*
 * Keeps purchase state in the private prefs.xml SharedPreferences file, the same file MainActivity
 * opens. The flag is stored as a boolean and each list as a Gson JSON string under its own key.
 * Setters write with commit, so the value is on disk before they return. List readers parse back
 * through getList, and isPremium combines the flag with the purchased list.
 */
package com.sellelor.webviewapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellelor.webviewapp.ui.purchase.ColPurchaseItem;
import com.sellelor.webviewapp.ui.purchase.SubscriptionItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PurchasePref {

    private final SharedPreferences sharedPref;
    private final Gson gson = new Gson();

    public PurchasePref(Context context) {
        sharedPref = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        // Premium when the full-purchase flag is set or at least one purchased item is stored;
        // with the flag false and the list unset or empty, the result is false.
        return getFullPurchased() || !getPurchasedItemList().isEmpty();
    }

    public boolean isUserHasPremium() {
        return isPremium();
    }

    public boolean getFullPurchased() {
        return sharedPref.getBoolean("fullPurchased", false);
    }

    public void setFullPurchased(boolean stat) {
        sharedPref.edit().putBoolean("fullPurchased", stat).commit();
    }

    public String getPurchaseProductsListArray() {
        // Returns the stored JSON text unparsed, or an empty string when nothing was saved, unlike
        // the list getters.
        return sharedPref.getString("purchaseProductsList", "");
    }

    public void setPurchaseProductsList(List<ColPurchaseItem> list) {
        sharedPref.edit().putString("purchaseProductsList", gson.toJson(list)).commit();
    }

    public List<ColPurchaseItem> getPurchasedItemList() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ColPurchaseItem objects rather than maps.
        return getList("purchasedItemList", new TypeToken<List<ColPurchaseItem>>() {}.getType());
    }

    public void setPurchasedItemList(List<ColPurchaseItem> list) {
        sharedPref.edit().putString("purchasedItemList", gson.toJson(list)).commit();
    }

    public List<SubscriptionItem> getSubscriptionsList() {
        return getList("subscriptionsList", new TypeToken<List<SubscriptionItem>>() {}.getType());
    }

    public void setSubscriptionsList(List<SubscriptionItem> list) {
        sharedPref.edit().putString("subscriptionsList", gson.toJson(list)).commit();
    }

    public List<SubscriptionItem> getLifeTimePackage() {
        return getList("lifeTimePackage", new TypeToken<List<SubscriptionItem>>() {}.getType());
    }

    public void setLifeTimePackage(List<SubscriptionItem> list) {
        sharedPref.edit().putString("lifeTimePackage", gson.toJson(list)).commit();
    }

    private <T> List<T> getList(String key, Type type) {
        // A missing key reads as an empty string and a saved null list as "null"; Gson parses both
        // to null, so callers get a new empty list instead.
        List<T> list = gson.fromJson(sharedPref.getString(key, ""), type);
        return list == null ? new ArrayList<>() : list;
    }
}
