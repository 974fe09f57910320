/*
 * Typed holder for the activity_splash layout that exposes its native ad container, loading row,
 * splash image and loading text as public final fields. Callers get instances from the static
 * inflate and bind factories, which pass this layout's resource id to the data binding library's
 * inflateInternal or bind and cast the result to this type. Overloads without a component argument
 * supply DataBindingUtil's default component, so both public entry points end in one of the two
 * deprecated component overloads.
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

import com.facebook.ads.NativeAdLayout;
import com.intlscapp.showamusic.R;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final NativeAdLayout adContainer;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView splashHolder;

  @NonNull
  public final TextView loadingText;

  /**
   * Receives the views already looked up and cast by the subclass and stores them unchanged.
   */
  public ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NativeAdLayout adContainer, LinearLayout loadingLayout, ImageView splashHolder,
      TextView loadingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.loadingLayout = loadingLayout;
    this.splashHolder = splashHolder;
    this.loadingText = loadingText;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, through the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivitySplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivitySplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of creating a new one.
   */
  public static ActivitySplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySplashBinding) ViewDataBinding.bind(component, view, R.layout.activity_splash);
  }
}
