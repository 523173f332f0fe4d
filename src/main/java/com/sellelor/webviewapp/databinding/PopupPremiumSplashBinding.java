/*
 * Gives typed access to the premium splash popup: a CardView root holding a banner image, two text
 * views and a clickable CardView, btnClickGetOffer. inflate builds the tree from
 * popup_premium_splash and passes it to bind, which resolves the children and either returns a
 * binding or throws, naming the first missing one. The root is stored twice, privately as
 * rootCard, which getRoot returns, and publicly as rootView, and both refer to the same CardView
 * object.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class PopupPremiumSplashBinding implements ViewBinding {
  @NonNull
  private final CardView rootCard;

  /**
   * A CardView, not a Button, so click handling has to be attached to it as a plain View.
   */
  @NonNull
  public final CardView btnClickGetOffer;

  @NonNull
  public final ImageView imgBanner;

  /**
   * The same object as rootCard. It comes from casting the bound view, not from a lookup, so it
   * can never be the view reported missing.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView textButton;

  @NonNull
  public final TextView tvPremiumText;

  private PopupPremiumSplashBinding(@NonNull CardView rootCard, @NonNull CardView btnClickGetOffer,
      @NonNull ImageView imgBanner, @NonNull CardView rootView, @NonNull TextView textButton,
      @NonNull TextView tvPremiumText) {
    this.rootCard = rootCard;
    this.btnClickGetOffer = btnClickGetOffer;
    this.imgBanner = imgBanner;
    this.rootView = rootView;
    this.textButton = textButton;
    this.tvPremiumText = tvPremiumText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static PopupPremiumSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPremiumSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done once by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_premium_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPremiumSplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      id = R.id.btnClickGetOffer;
      CardView btnClickGetOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnClickGetOffer == null) {
        break missingId;
      }

      id = R.id.imgBanner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      // The root is cast here, before textButton and tvPremiumText are searched, so a root that is
      // not a CardView throws ClassCastException even if one of those later children is also
      // missing.
      CardView rootView_ = (CardView) rootView;

      id = R.id.textButton;
      TextView textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.tvPremiumText;
      TextView tvPremiumText = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumText == null) {
        break missingId;
      }

      // The first argument repeats the cast already made for rootView_, which is why rootCard and
      // rootView end up holding the same CardView.
      return new PopupPremiumSplashBinding((CardView) rootView, btnClickGetOffer, imgBanner, rootView_, textButton, tvPremiumText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
