/*
 * Binds the single image viewer layout: a share button, four ImageViews and a RelativeLayout,
 * under a RelativeLayout root. Inflating goes through bind, which looks up each of the six ids in
 * order. It returns the binding only when all six are found and otherwise throws with the missing
 * resource's name.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class ActivitySingleImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final ImageView imgArrowBack;

  @NonNull
  public final ImageView imgDelete;

  /**
   * Despite its name this is a RelativeLayout, not an ImageView, so code using it gets container
   * methods but not image ones.
   */
  @NonNull
  public final RelativeLayout imgGoBack;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView imgView;

  private ActivitySingleImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnShare, @NonNull ImageView imgArrowBack, @NonNull ImageView imgDelete,
      @NonNull RelativeLayout imgGoBack, @NonNull ImageView imgShare, @NonNull ImageView imgView) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.imgArrowBack = imgArrowBack;
    this.imgDelete = imgDelete;
    this.imgGoBack = imgGoBack;
    this.imgShare = imgShare;
    this.imgView = imgView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so bind always receives the layout root. When
    // attachToParent is true the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.activity_single_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleImageViewerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      // Ids are checked from btnShare through imgView. The first one absent ends the block with id
      // still pointing at it.
      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.imgArrowBack;
      ImageView imgArrowBack = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowBack == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgGoBack;
      RelativeLayout imgGoBack = ViewBindings.findChildViewById(rootView, id);
      if (imgGoBack == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.imgView;
      ImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      // The constructor is private, so the only way to get an instance is through bind or inflate,
      // which guarantees every field is non-null.
      return new ActivitySingleImageViewerBinding((RelativeLayout) rootView, btnShare, imgArrowBack,
          imgDelete, imgGoBack, imgShare, imgView);
    }
    // Reached only through a break, after a lookup returned null. The view is reported by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
