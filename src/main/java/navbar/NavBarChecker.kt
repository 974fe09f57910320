/*
 * Contract for detecting a navigation bar; the companion holds five system property key names, and
 * hasNavBar is marked for JELLY_BEAN_MR1 and later.
 */
package navbar

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

interface NavBarChecker {

    companion object {
        const val vivoOsVersion = "ro.vivo.os.version"
        const val emuiVersion = "ro.build.version.emui"
        const val opporomVersion = "ro.build.version.opporom"
        const val smartisanVersion = "ro.smartisan.version"
        const val miuiVersionName = "ro.miui.ui.version.name"
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun hasNavBar(context: Context): Boolean

}
