package ui

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.core.base.AppHolder

/**
 * Activity级别
 *
 * 示例:
 * class ExampleActivity : AppCompatActivity() {
 *
 *     lateinit var exampleViewModel: ExampleViewModel
 *
 *     override fun onCreate(savedInstanceState: Bundle?) {
 *          exampleViewModel = activityViewModel(ExampleViewModel::class.java)
 *     }
 *
 * }
 *
 */
fun <T : ViewModel> AppCompatActivity.activityViewModel(
        viewModelClass: Class<T>): T {
    // Scoped to this activity, so repeated calls return the same instance until it is finally
    // destroyed.
    return ViewModelProvider(this).get(viewModelClass)
}

/**
 * Fragment级别
 *
 * 示例:
 * class ExampleFragment : Fragment() {
 *
 *     lateinit var exampleViewModel: ExampleViewModel
 *
 *     override fun onActivityCreated(savedInstanceState: Bundle?) {
 *          exampleViewModel = fragmentViewModel(ExampleViewModel::class.java)
 *     }
 * }
 *
 */
fun <T : ViewModel> Fragment.fragmentViewModel(
        viewModelClass: Class<T>): T {
    // Scoped to the fragment itself, so other fragments of the same activity get their own
    // instance.
    return ViewModelProvider(this).get(viewModelClass)
}

fun Context.showToast(text: String) {
    // Keeps one shared toast, so a new message cancels the previous one instead of queuing behind
    // it.
    AppHolder.appState.let { appState ->
        if (appState.toast != null) {
            appState.toast?.cancel()
        }
        // Built from the holder's context; the receiver Context is never used.
        appState.toast = Toast.makeText(appState.context, null, Toast.LENGTH_SHORT).apply {
            setText(text)
            show()
        }
    }
}
