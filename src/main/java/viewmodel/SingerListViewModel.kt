/*
 * Keeps a flat and a grouped view of one singer list in step: each setter fills both from its
 * input.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.draranix.classicsmusic.bean.SingerListInfo

/**
 * The singer list as last loaded by the singers tab, shared through the activity with the search
 * page: flat (allSingers) and grouped by letter.
 */
class SingerListViewModel : ViewModel() {

    /** Every singer, from the flat list or from all groups of the grouped one, in order. */
    var allSingers: List<SingerListInfo>? = null
        private set
    private var groups: Map<String, List<SingerListInfo>> = LinkedHashMap()

    fun getSingersByLetter(): Map<String, List<SingerListInfo>> = groups

    /** Also groups the list by each singer's letter, in list order. */
    fun setSingerList(list: List<SingerListInfo>?) {
        allSingers = list
        // Singers with a null letter stay in allSingers but join no group; null gives empty
        // groups. Example: A Aoi, K Kudo, A Asano gives A = [Aoi, Asano] then K = [Kudo].
        groups = list.orEmpty().filter { it.letter != null }.groupByTo(LinkedHashMap()) { it.letter!! }
    }

    fun setSingersByLetter(map: LinkedHashMap<String, List<SingerListInfo>>) {
        // The caller's map is stored as given, so later changes to it show here.
        groups = map
        allSingers = map.values.flatten()
    }
}
