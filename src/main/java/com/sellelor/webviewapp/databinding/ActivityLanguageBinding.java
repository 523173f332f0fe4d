/*
 * Binds the language screen's button, frame, list and toolbar, plus an included loading layout, to
 * fields after inflating the layout or receiving its root. The loading layout is bound in two
 * steps: its root view is found by id and then wrapped by LoadinglayoutBinding.bind, so it is
 * exposed as a nested binding instead of a View. Each inflate path delegates to bind, which either
 * returns a complete binding or throws, naming the first missing view.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSetLang;

  @NonNull
  public final FrameLayout langLayout;

  /**
   * This nested binding is built from the view found under R.id.loadingLayout, so it exists only
   * when that view exists.
   */
  @NonNull
  public final LoadinglayoutBinding loadingLayout;

  @NonNull
  public final RecyclerView rcViewLang;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLanguageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSetLang,
      @NonNull FrameLayout langLayout, @NonNull LoadinglayoutBinding loadingLayout,
      @NonNull RecyclerView rcViewLang, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnSetLang = btnSetLang;
    this.langLayout = langLayout;
    this.loadingLayout = loadingLayout;
    this.rcViewLang = rcViewLang;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attachToParent is true the root is added below, so bind
    // still gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      id = R.id.btnSetLang;
      Button btnSetLang = ViewBindings.findChildViewById(rootView, id);
      if (btnSetLang == null) {
        break missingId;
      }

      id = R.id.langLayout;
      FrameLayout langLayout = ViewBindings.findChildViewById(rootView, id);
      if (langLayout == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      // The view is found as a plain View because only its presence is checked here; the typed
      // wrapper is created on the next line.
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // This runs before rcViewLang and toolbar are looked up, so anything thrown by this call
      // surfaces before those ids are checked.
      LoadinglayoutBinding binding_loadingLayout = LoadinglayoutBinding.bind(loadingLayout);

      id = R.id.rcViewLang;
      RecyclerView rcViewLang = ViewBindings.findChildViewById(rootView, id);
      if (rcViewLang == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityLanguageBinding((RelativeLayout) rootView, btnSetLang, langLayout,
          binding_loadingLayout, rcViewLang, toolbar);
    }
    // The id still holds the lookup that failed, so the message names that view's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
