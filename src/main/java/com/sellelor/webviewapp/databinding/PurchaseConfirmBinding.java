/*
 * Gives typed access to the purchase confirmation layout: an app name, a message text, a separator
 * view, and purchaseBtn and laterBtn buttons, all under a RelativeLayout root. inflate builds the
 * view tree from purchase_confirm and delegates to bind, which looks up the five children in order
 * and returns a binding only when every one is present. Otherwise it throws, naming the first
 * missing id. The class only holds references; choosing what happens when either button is pressed
 * is up to the caller.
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

public final class PurchaseConfirmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Button laterBtn;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lineSeparate;

  @NonNull
  public final Button purchaseBtn;

  @NonNull
  public final TextView purchaseText;

  private PurchaseConfirmBinding(@NonNull RelativeLayout rootView, @NonNull TextView appName,
      @NonNull Button laterBtn, @NonNull View lineSeparate, @NonNull Button purchaseBtn,
      @NonNull TextView purchaseText) {
    this.rootView = rootView;
    this.appName = appName;
    this.laterBtn = laterBtn;
    this.lineSeparate = lineSeparate;
    this.purchaseBtn = purchaseBtn;
    this.purchaseText = purchaseText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens through addView below, and a
    // null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.purchase_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseConfirmBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    // Lookups run in field order: if appName is found but laterBtn is not, id stays at
    // R.id.laterBtn, and lineSeparate, purchaseBtn and purchaseText are never searched.
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.laterBtn;
      Button laterBtn = ViewBindings.findChildViewById(rootView, id);
      if (laterBtn == null) {
        break missingId;
      }

      id = R.id.lineSeparate;
      View lineSeparate = ViewBindings.findChildViewById(rootView, id);
      if (lineSeparate == null) {
        break missingId;
      }

      id = R.id.purchaseBtn;
      Button purchaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (purchaseBtn == null) {
        break missingId;
      }

      id = R.id.purchaseText;
      TextView purchaseText = ViewBindings.findChildViewById(rootView, id);
      if (purchaseText == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // once all five children have been found.
      return new PurchaseConfirmBinding((RelativeLayout) rootView, appName, laterBtn, lineSeparate,
          purchaseBtn, purchaseText);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view as it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
