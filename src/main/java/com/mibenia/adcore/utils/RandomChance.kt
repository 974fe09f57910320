/*
 * Returns true with a chance of one in bound.
 */
package com.mibenia.adcore.utils

import java.util.Random

object RandomChance {

    /**
     * For example, a bound of 4 gives 25%, and a bound of zero or less throws.
     */
    fun roll(bound: Int): Boolean {
        return Random().nextInt(bound) == 0
    }

}
