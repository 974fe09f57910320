/*
 * Typed holder for the item_home_style_1 layout that exposes a cover image, the root LinearLayout
 * and a name text as public final fields. The static inflate and bind factories pass this layout's
 * resource id to the data binding library and cast its result. Calls without a component take
 * DataBindingUtil's default one and reach the deprecated component overloads.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intlscapp.showamusic.R;

public abstract class ItemHomeStyle1Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvName;

  /**
   * Stores the three views unchanged; rootLayout is the layout root that the subclass takes from
   * slot 0.
   */
  public ItemHomeStyle1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover, LinearLayout rootLayout, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.rootLayout = rootLayout;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemHomeStyle1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component but passes the caller's parent and attachToRoot through
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHomeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemHomeStyle1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_home_style_1, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemHomeStyle1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemHomeStyle1Binding) ViewDataBinding.inflateInternal(inflater, R.layout.item_home_style_1, null, false, component);
  }

  /**
   * Wraps an existing view of this layout rather than inflating one.
   */
  public static ItemHomeStyle1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHomeStyle1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHomeStyle1Binding) ViewDataBinding.bind(component, view, R.layout.item_home_style_1);
  }
}
