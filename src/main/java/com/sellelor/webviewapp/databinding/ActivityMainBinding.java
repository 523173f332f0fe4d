/*
 * Gives typed access to the main screen's WebView, a KonfettiView and two RelativeLayouts with the
 * ids greyShade and loadingLayout, all under a RelativeLayout root. Both inflate overloads end in
 * bind, which checks the four ids in order and throws on the first one missing. Here loadingLayout
 * is a plain RelativeLayout field, not a nested binding, so its children get no fields of their
 * own.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout greyShade;

  @NonNull
  public final KonfettiView konfettiView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final WebView webview;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout greyShade,
      @NonNull KonfettiView konfettiView, @NonNull RelativeLayout loadingLayout,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.greyShade = greyShade;
    this.konfettiView = konfettiView;
    this.loadingLayout = loadingLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned root is the layout itself. Adding the root to the parent
    // is done on the next step only when asked.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      // The order of these checks decides which id the exception reports when more than one view
      // is absent; greyShade is checked first.
      id = R.id.greyShade;
      RelativeLayout greyShade = ViewBindings.findChildViewById(rootView, id);
      if (greyShade == null) {
        break missingId;
      }

      id = R.id.konfettiView;
      KonfettiView konfettiView = ViewBindings.findChildViewById(rootView, id);
      if (konfettiView == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view of another type throws
      // ClassCastException even when all four children are present.
      return new ActivityMainBinding((RelativeLayout) rootView, greyShade, konfettiView,
          loadingLayout, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
