/*
 * Binds the adapter_item_language layout, a RelativeLayout root holding one RadioButton,
 * radioLang. Inflating and binding follow the same path: inflate hands the new root to bind, which
 * returns the binding or throws with the missing id's resource name.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class AdapterItemLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton radioLang;

  private AdapterItemLanguageBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton radioLang) {
    this.rootView = rootView;
    this.radioLang = radioLang;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is sized for the given parent without being attached. Attaching happens separately,
    // so bind always works on the row's own root.
    View root = inflater.inflate(R.layout.adapter_item_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemLanguageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      id = R.id.radioLang;
      RadioButton radioLang = ViewBindings.findChildViewById(rootView, id);
      if (radioLang == null) {
        break missingId;
      }

      // Only one child is checked, so a failure here always names radioLang. The cast fails if the
      // layout root is not a RelativeLayout.
      return new AdapterItemLanguageBinding((RelativeLayout) rootView, radioLang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
