/*
 * Binds the map screen's layout: a border view, a floating action button, a vector MapView and an
 * included toolbar that gets its own nested binding. inflate loads R.layout.activity_map_kakao_v2
 * and passes the root to bind. bind checks the four ids in order and throws on the first one
 * missing. Only after all four are found does it build the instance around a ConstraintLayout
 * root.
 */
package melneren.shopuser.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kakao.vectormap.MapView;

import melneren.shopuser.mobileapp.R;

public final class ActivityMapKakaoV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final FloatingActionButton buttonViewMap;

  /**
   * The map view found under the id mapView. This binding only holds a reference to it and does
   * not manage its lifecycle.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LayoutToolbarSubBinding toolbarLayout;

  public ActivityMapKakaoV2Binding(@NonNull ConstraintLayout rootView, @NonNull View border,
      @NonNull FloatingActionButton buttonViewMap, @NonNull MapView mapView,
      @NonNull LayoutToolbarSubBinding toolbarLayout) {
    this.rootView = rootView;
    this.border = border;
    this.buttonViewMap = buttonViewMap;
    this.mapView = mapView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapKakaoV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapKakaoV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root that bind expects. A
    // true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_map_kakao_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapKakaoV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.button_view_map;
      FloatingActionButton buttonViewMap = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewMap == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The toolbar include is looked up as a plain View and checked like the other ids before it
      // is wrapped.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Hands the found view to the nested binding. Its own child lookups are done there.
      LayoutToolbarSubBinding binding_toolbarLayout = LayoutToolbarSubBinding.bind(toolbarLayout);

      // The cast to ConstraintLayout throws ClassCastException if the layout root has a different
      // type. None of the checks above tests the root's type.
      return new ActivityMapKakaoV2Binding((ConstraintLayout) rootView, border, buttonViewMap,
          mapView, binding_toolbarLayout);
    }
    // id still holds the lookup that failed, so the message names it, for example
    // "...:id/button_view_map" when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
