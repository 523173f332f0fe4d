/*
 * Holds typed references to the ten views of the crayon coloring layout, all found under one
 * RelativeLayout root. Both inflate methods end in bind, and callers can also pass an already
 * inflated view to bind directly. bind looks up each id in a fixed order and builds the object
 * only when every view is present. A missing view stops binding with a NullPointerException that
 * names that view's resource, so an instance never holds a null field.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;
import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ActivityCrayonColoringBinding implements ViewBinding {
  /**
   * getRoot returns this field as a RelativeLayout, so callers need no cast. bind casts whatever
   * root it is given to this type, so a layout with a different root type throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clickGoHome;

  @NonNull
  public final ImageView clickGoNext;

  @NonNull
  public final ImageView clickShare;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgColor;

  @NonNull
  public final KonfettiView konfettiView;

  @NonNull
  public final LinearLayout layoutPercentage;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ScratchCardLayout scratchCard;

  @NonNull
  public final TextView tvPaintProgress;

  private ActivityCrayonColoringBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView clickGoHome, @NonNull ImageView clickGoNext, @NonNull ImageView clickShare,
      @NonNull ImageView imgBackArrow, @NonNull ImageView imgColor,
      @NonNull KonfettiView konfettiView, @NonNull LinearLayout layoutPercentage,
      @NonNull RelativeLayout loadingLayout, @NonNull ScratchCardLayout scratchCard,
      @NonNull TextView tvPaintProgress) {
    this.rootView = rootView;
    this.clickGoHome = clickGoHome;
    this.clickGoNext = clickGoNext;
    this.clickShare = clickShare;
    this.imgBackArrow = imgBackArrow;
    this.imgColor = imgColor;
    this.konfettiView = konfettiView;
    this.layoutPercentage = layoutPercentage;
    this.loadingLayout = loadingLayout;
    this.scratchCard = scratchCard;
    this.tvPaintProgress = tvPaintProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrayonColoringBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params on the layout's root element are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrayonColoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for it, but attach is always
    // false. Attaching happens separately below, so bind receives the inflated root and not the
    // parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_crayon_coloring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrayonColoringBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      // Lookups run in declaration order, so when several views are missing, the exception names
      // the first one, clickGoHome before any of the others.
      id = R.id.clickGoHome;
      ImageView clickGoHome = ViewBindings.findChildViewById(rootView, id);
      if (clickGoHome == null) {
        break missingId;
      }

      id = R.id.clickGoNext;
      ImageView clickGoNext = ViewBindings.findChildViewById(rootView, id);
      if (clickGoNext == null) {
        break missingId;
      }

      id = R.id.clickShare;
      ImageView clickShare = ViewBindings.findChildViewById(rootView, id);
      if (clickShare == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.imgColor;
      ImageView imgColor = ViewBindings.findChildViewById(rootView, id);
      if (imgColor == null) {
        break missingId;
      }

      id = R.id.konfettiView;
      KonfettiView konfettiView = ViewBindings.findChildViewById(rootView, id);
      if (konfettiView == null) {
        break missingId;
      }

      id = R.id.layoutPercentage;
      LinearLayout layoutPercentage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPercentage == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.scratchCard;
      ScratchCardLayout scratchCard = ViewBindings.findChildViewById(rootView, id);
      if (scratchCard == null) {
        break missingId;
      }

      id = R.id.tvPaintProgress;
      TextView tvPaintProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvPaintProgress == null) {
        break missingId;
      }

      // This line is reached only after all ten lookups succeed. The cast relies on the layout's
      // root being a RelativeLayout.
      return new ActivityCrayonColoringBinding((RelativeLayout) rootView, clickGoHome, clickGoNext,
          clickShare, imgBackArrow, imgColor, konfettiView, layoutPercentage, loadingLayout,
          scratchCard, tvPaintProgress);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing
    // tvPaintProgress is reported by its entry name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
