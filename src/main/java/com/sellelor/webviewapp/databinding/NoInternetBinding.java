/*
 * Gives typed access to the no-connection screen: an app name, a message text, retry and cancel
 * buttons and a separator view, all under a RelativeLayout root. inflate turns the no_internet
 * layout into a view tree and delegates to bind. bind resolves the five children in a fixed order
 * and either returns a binding holding every one of them or throws, naming the first one it could
 * not find. The class only holds references; it sets no listeners on btnRetry or btnCancel.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class NoInternetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnRetry;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lineSeparate;

  @NonNull
  public final TextView purchaseText;

  private NoInternetBinding(@NonNull RelativeLayout rootView, @NonNull TextView appName,
      @NonNull Button btnCancel, @NonNull Button btnRetry, @NonNull View lineSeparate,
      @NonNull TextView purchaseText) {
    this.rootView = rootView;
    this.appName = appName;
    this.btnCancel = btnCancel;
    this.btnRetry = btnRetry;
    this.lineSeparate = lineSeparate;
    this.purchaseText = purchaseText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens through the explicit addView,
    // and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.no_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    // Lookups run in field order: if appName and btnCancel are found but btnRetry is not, id stays
    // at R.id.btnRetry, and lineSeparate and purchaseText are never searched.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.lineSeparate;
      View lineSeparate = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparate == null) {
        break missingId;
      }

      id = R.id.purchaseText;
      TextView purchaseText = ViewBindings.findChildViewById(rootView, id);
      if (purchaseText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // once all five children have been found.
      return new NoInternetBinding((RelativeLayout) rootView, appName, btnCancel, btnRetry,
          lineSeparate, purchaseText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
