/*
 * The private constructor leaves Builder.build() as the only way to get an instance.
 */
package com.mibenia.adcore.ad.google.temp

/**
 * Look of a TemplateView. The builder takes no options yet, so every template uses the defaults.
 */
class TemplateStyle private constructor() {
    class Builder {
        fun build() = TemplateStyle()
    }
}
