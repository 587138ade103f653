/*
 * Scales each ViewPager page as it moves off center: full size at position 0, shrinking linearly
 * to MIN_SCALE at ±1, and held at MIN_SCALE for pages further away.
 */
package com.solteto.tianfengkezhan.kotlin.base.transforme

import android.support.v4.view.ViewPager
import android.view.View

class ScalePageTransforme : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val width = view.width
        val height = view.height
        if (position < -1 || position > 1) {
            view.scaleX = MIN_SCALE
            view.scaleY = MIN_SCALE
        } else if (position <= 1) {
            val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))
            if (position < 0) {
                // At position -0.5 the scale is 1 + 0.15 × -0.5 = 0.925, and both branches reach
                // 0.85 at ±1, which matches MIN_SCALE for pages further out.
                val scale = 1 + SCALE * position
                view.scaleX = scale
                view.scaleY = scale
            } else {
                val scale = 1 - SCALE * position
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }

    companion object {
        const val MIN_SCALE = 0.85f
        const val SCALE = 0.15f
    }


}
