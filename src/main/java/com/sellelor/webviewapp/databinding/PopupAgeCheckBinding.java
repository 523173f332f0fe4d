/*
 * Gives typed access to the age-check popup's views: ten digit buttons, btDigit0 through btDigit9,
 * the etAnswer input, a nested header container, an image and two text views, all under a
 * RelativeLayout root. inflate turns the popup_age_check layout into a view tree and hands it to
 * bind, and bind can also be called on a tree inflated elsewhere. bind resolves all fifteen
 * children one after another and constructs the binding only once every one is found, so every
 * public field of a returned instance is non-null. No listeners or answer checking happen here;
 * the class only holds references.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class PopupAgeCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The digit buttons are ten separate fields in digit order rather than an array, so code
   * treating them alike has to name each one.
   */
  @NonNull
  public final Button btDigit0;

  @NonNull
  public final Button btDigit1;

  @NonNull
  public final Button btDigit2;

  @NonNull
  public final Button btDigit3;

  @NonNull
  public final Button btDigit4;

  @NonNull
  public final Button btDigit5;

  @NonNull
  public final Button btDigit6;

  @NonNull
  public final Button btDigit7;

  @NonNull
  public final Button btDigit8;

  @NonNull
  public final Button btDigit9;

  @NonNull
  public final EditText etAnswer;

  /**
   * A RelativeLayout nested inside the layout, distinct from the root that getRoot returns.
   */
  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView tvRandomNumber;

  /**
   * Private, so instances exist only after bind has found all fifteen children.
   */
  private PopupAgeCheckBinding(@NonNull RelativeLayout rootView, @NonNull Button btDigit0,
      @NonNull Button btDigit1, @NonNull Button btDigit2, @NonNull Button btDigit3,
      @NonNull Button btDigit4, @NonNull Button btDigit5, @NonNull Button btDigit6,
      @NonNull Button btDigit7, @NonNull Button btDigit8, @NonNull Button btDigit9,
      @NonNull EditText etAnswer, @NonNull RelativeLayout header, @NonNull ImageView imageView4,
      @NonNull TextView textView5, @NonNull TextView tvRandomNumber) {
    this.rootView = rootView;
    this.btDigit0 = btDigit0;
    this.btDigit1 = btDigit1;
    this.btDigit2 = btDigit2;
    this.btDigit3 = btDigit3;
    this.btDigit4 = btDigit4;
    this.btDigit5 = btDigit5;
    this.btDigit6 = btDigit6;
    this.btDigit7 = btDigit7;
    this.btDigit8 = btDigit8;
    this.btDigit9 = btDigit9;
    this.etAnswer = etAnswer;
    this.header = header;
    this.imageView4 = imageView4;
    this.textView5 = textView5;
    this.tvRandomNumber = tvRandomNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAgeCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAgeCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done once by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_age_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAgeCheckBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    // The digits are checked from 0 to 9: if btDigit0 through btDigit4 are found but btDigit5 is
    // missing, id stays at R.id.btDigit5, and none of the nine later lookups run.
    missingId: {
      id = R.id.btDigit0;
      Button btDigit0 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit0 == null) {
        break missingId;
      }

      id = R.id.btDigit1;
      Button btDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit1 == null) {
        break missingId;
      }

      id = R.id.btDigit2;
      Button btDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit2 == null) {
        break missingId;
      }

      id = R.id.btDigit3;
      Button btDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit3 == null) {
        break missingId;
      }

      id = R.id.btDigit4;
      Button btDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit4 == null) {
        break missingId;
      }

      id = R.id.btDigit5;
      Button btDigit5 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit5 == null) {
        break missingId;
      }

      id = R.id.btDigit6;
      Button btDigit6 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit6 == null) {
        break missingId;
      }

      id = R.id.btDigit7;
      Button btDigit7 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit7 == null) {
        break missingId;
      }

      id = R.id.btDigit8;
      Button btDigit8 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit8 == null) {
        break missingId;
      }

      id = R.id.btDigit9;
      Button btDigit9 = ViewBindings.findChildViewById(rootView, id);
      if (btDigit9 == null) {
        break missingId;
      }

      // The five non-digit views are looked up after all ten digits, so a missing digit button is
      // the one reported even if one of these is also absent.
      id = R.id.etAnswer;
      EditText etAnswer = ViewBindings.findChildViewById(rootView, id);
      if (etAnswer == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tvRandomNumber;
      TextView tvRandomNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRandomNumber == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; a different root type throws ClassCastException
      // only after all fifteen lookups have passed.
      return new PopupAgeCheckBinding((RelativeLayout) rootView, btDigit0, btDigit1, btDigit2,
          btDigit3, btDigit4, btDigit5, btDigit6, btDigit7, btDigit8, btDigit9, etAnswer, header,
          imageView4, textView5, tvRandomNumber);
    }
    // Only the first missing id reaches the message, so fixing one missing view in the layout can
    // expose the next on the following bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
