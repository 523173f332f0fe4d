/*
 * Binds the adapter_item_language_2 layout, whose RelativeLayout root holds one TextView, tvlang.
 * The inflate overloads pass the root to bind, which returns a binding when tvlang is found and
 * otherwise throws a NullPointerException naming its id.
 */
package com.sellelor.webviewapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sellelor.webviewapp.R;

public final class AdapterItemLanguage2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvlang;

  private AdapterItemLanguage2Binding(@NonNull RelativeLayout rootView, @NonNull TextView tvlang) {
    this.rootView = rootView;
    this.tvlang = tvlang;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemLanguage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemLanguage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent's layout params are applied to the root, but it is never attached during
    // inflation. It is added to the parent below only when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_language_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemLanguage2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, so the exception can name it.
    int id;
    missingId: {
      id = R.id.tvlang;
      TextView tvlang = ViewBindings.findChildViewById(rootView, id);
      if (tvlang == null) {
        break missingId;
      }

      // With a single lookup, the failure path can only ever report tvlang. The cast requires the
      // layout root to be a RelativeLayout.
      return new AdapterItemLanguage2Binding((RelativeLayout) rootView, tvlang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
