/*
 * Typed holder for the banner_ad_container layout that exposes its placeholder image and ad text
 * view as public final fields. The static inflate and bind factories hand this layout's resource
 * id to the data binding library and cast the returned binding to this type. Calls without a
 * component use DataBindingUtil's default component and funnel into the deprecated component
 * overloads.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.intlscapp.showamusic.R;

public abstract class BannerAdContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adPlaceholder;

  @NonNull
  public final TextView adContent;

  /**
   * Stores the two views exactly as the subclass resolved them from the mapped view array.
   */
  public BannerAdContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView adPlaceholder, TextView adContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adPlaceholder = adPlaceholder;
    this.adContent = adContent;
  }

  @NonNull
  public static BannerAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached inflation: null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BannerAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BannerAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (BannerAdContainerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.banner_ad_container, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BannerAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (BannerAdContainerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.banner_ad_container, null, false, component);
  }

  /**
   * Gives an existing view of this layout this binding type rather than inflating a new one.
   */
  public static BannerAdContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BannerAdContainerBinding bind(@NonNull View view, @Nullable Object component) {
    return (BannerAdContainerBinding) ViewDataBinding.bind(component, view, R.layout.banner_ad_container);
  }
}
