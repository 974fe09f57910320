/*
 * Typed holder for the item_banner_ad_loading layout, which exposes no view fields of its own. The
 * static inflate and bind factories pass the layout's resource id to the data binding library and
 * cast the result. Overloads that lack a component fall back to DataBindingUtil's default one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intlscapp.showamusic.R;

public abstract class ItemBannerAdLoadingBinding extends ViewDataBinding {

  /**
   * Only forwards to the parent; there are no child views to store.
   */
  public ItemBannerAdLoadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument overload, keeping the caller's
    // parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemBannerAdLoadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_banner_ad_loading, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemBannerAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemBannerAdLoadingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_banner_ad_loading, null, false, component);
  }

  /**
   * Wraps an existing view of this layout using the default component.
   */
  public static ItemBannerAdLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBannerAdLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBannerAdLoadingBinding) ViewDataBinding.bind(component, view, R.layout.item_banner_ad_loading);
  }
}
