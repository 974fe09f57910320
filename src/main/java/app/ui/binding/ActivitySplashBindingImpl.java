/*
 * Concrete splash binding that resolves its views once and carries no data bindings. The public
 * constructor has ViewDataBinding.mapBindings walk the view tree into a five-slot array, with the
 * root in slot 0 and the views listed in sViewsWithIds in slots 1 to 4. The private constructor
 * then casts those slots into the parent's fields. The remaining methods only track a dirty flag,
 * and executeBindings clears it without touching any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.NativeAdLayout;
import com.mibenia.adcore.R;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the indexes read in the private constructor, or fields
        // receive the wrong views or a cast fails.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_loading, 1);
        sViewsWithIds.put(R.id.tv_loading, 2);
        sViewsWithIds.put(R.id.fl_ad_container, 3);
        sViewsWithIds.put(R.id.splash_holder, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slots are not in parameter order: 3 is the ad container, 1 the loading row, 4 the splash
        // image, 2 the text.
        super(bindingComponent, root, 0
            , (NativeAdLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag, then setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // mDirtyFlags already has every bit set once the parent constructor returns; this narrows
        // it to 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
