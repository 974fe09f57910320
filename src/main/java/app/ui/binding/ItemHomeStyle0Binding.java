/*
 * Typed holder for the item_home_style_0 layout that exposes its root LinearLayout and name text
 * view as public final fields. The static inflate and bind factories give the data binding library
 * this layout's resource id and cast the result. Overloads without a component use
 * DataBindingUtil's default component and end in the deprecated component versions.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intlscapp.showamusic.R;

public abstract class ItemHomeStyle0Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvName;

  /**
   * Keeps both views as passed; rootLayout receives slot 0, which is the layout's root view
   * itself, so it and getRoot refer to the same view.
   */
  public ItemHomeStyle0Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemHomeStyle0Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, through the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeStyle0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHomeStyle0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemHomeStyle0Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_home_style_0, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemHomeStyle0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemHomeStyle0Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_home_style_0, null, false, component);
  }

  /**
   * Wraps a view inflated elsewhere from this layout.
   */
  public static ItemHomeStyle0Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeStyle0Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHomeStyle0Binding) ViewDataBinding.bind(component, view, R.layout.item_home_style_0);
  }
}
