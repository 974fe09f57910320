package com.mibenia.adcore.view

/**
 * Marks the view classes an AdConfig may name in viewClass.
 */
interface AdView2
