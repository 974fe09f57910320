/*
 * Fixes the order of setup for subclasses and gives them the network view model scoped to the host
 * activity; lazyLoaded links onViewCreated and onResume so the lazy hook fires once per view.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.draranix.classicsmusic.net.NetworkViewModel;

/**
 * Base of the app's fragments: inflates getLayoutId(), then runs initView on the created view and
 * initData after it. onLazyLoad runs once, on the first resume after the view was created.
 * Written in Java so Kotlin callers can use both getLifecycleActivity() and lifecycleActivity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Cleared for each new view, so a fragment whose view is destroyed and built again, as when it
     * returns from the back stack, loads once more on its next resume.
     */
    private boolean lazyLoaded = false;

    protected abstract int getLayoutId();

    protected abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    protected void initData() {
    }

    /** First load of a page that is shown; runs once per created view, on its first resume. */
    protected void onLazyLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoaded = false;
        initView(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while there is no view does not use up the flag.
        if (!lazyLoaded && getView() != null) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /** Shared with the host activity and its other fragments. */
    @NonNull
    public NetworkViewModel getNetViewModel() {
        // Scoped to requireActivity(), so every fragment of one activity shares the instance;
        // throws if the fragment is not attached.
        return new ViewModelProvider(requireActivity()).get(NetworkViewModel.class);
    }

    @NonNull
    public NetworkViewModel getViewModel() {
        return getNetViewModel();
    }

    @Nullable
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
