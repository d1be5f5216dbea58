/*
 * Renders a selection highlight for a RecyclerView item. bindSelection picks the highlight
 * background by focus, scales the item to maxScale only when it is both selected and focused, and
 * shows or hides selectionView. Subclasses must assign selectionView before any bind or animation,
 * because every path touches it. The scale and alpha animators are single instances per holder
 * that get new from/to values on each use. The optional slide animator is played alongside them in
 * one AnimatorSet.
 */
package com.wireguard.android.tv.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.wireguard.android.R
import com.wireguard.android.tv.utils.Direction

abstract class BaseViewHolder<Data>(
    view: View,
    private val maxScale: Float = 2.15f,
    private val playSlideAnimator: Boolean = false
) : RecyclerView.ViewHolder(view) {
    /**
     * Must be assigned in the subclass's init; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var selectionView: View

    init{
        // Turns off clipping to the view's outline, so a scaled item is not cut at its outline
        // bounds.
        itemView.clipToOutline=false

    }
    private val scaleAnimator = ValueAnimator().apply {
        duration = 200
        addUpdateListener {
            val scale = animatedValue as Float
            // In slide mode the selection view is scaled against the item. With maxScale 2.15 and
            // scale 1.5, the offset is 0.5 and the selection scale is 1.65. At scale 2.15 the
            // selection scale falls to 1.0.
            val scaleOffset = scale - 1
            itemView.scaleX = scale
            itemView.scaleY = scale
            if (playSlideAnimator) {
                selectionView.scaleX = maxScale - scaleOffset
                selectionView.scaleY = maxScale - scaleOffset
            }
        }
    }
    private val alphaAnimator = ValueAnimator().apply {
        // In slide mode the fade finishes in 100 ms, which is half of the 200 ms scale and slide.
        duration = if (playSlideAnimator) 100 else 200
        addUpdateListener {
            selectionView.alpha = animatedValue as Float
        }
    }

    /**
     * The base bind only forwards selection state with no direction; subclasses add the data
     * fields.
     */
    open fun bind(data: Data, selected: Boolean, hasFocus: Boolean,rvFocus:Boolean?=false) {
        bindSelection(selected, hasFocus, null,rvFocus)
    }

    open fun bindSelection(
        selected: Boolean,
        hasFocus: Boolean,
        focusDirection: Direction?,
        rvFocus: Boolean? = false
    ) {
        selectionView.setBackgroundResource(
            if (hasFocus) R.drawable.menu_selected_focused
            else R.drawable.menu_selected_unfocused
        )
        Log.e("bindSelection", "selected:$selected")
        Log.e("bindSelection", "hasFocus:$hasFocus")
        Log.e("bindSelection", "focusDirection:$focusDirection")
        // Resets the scale to 1 unless the item is both selected and focused, so a recycled holder
        // does not keep an old scale.
        itemView.scaleX = if (selected && hasFocus) maxScale else 1f
        itemView.scaleY = if (selected && hasFocus) maxScale else 1f

        // A null rvFocus is not equal to false, so null takes the else branch and behaves like
        // true.
        if (rvFocus==false)
        {
            selectionView.visibility=if (selected) View.VISIBLE else View.INVISIBLE
        }else{
            selectionView.visibility= if (selected&&hasFocus) View.VISIBLE else View.INVISIBLE
        }
    }
    private fun animateFocusChange(selected: Boolean, focusDirection: Direction?) {
        val animators: MutableList<Animator> = ArrayList()
        animators.add(getScaleAnimator(selected))
        animators.add(getAlphaAnimator(selected))
        if (playSlideAnimator) {

            animators.add(getSlideAnimator(selected, focusDirection))
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.start()
    }


    private fun getScaleAnimator(selected: Boolean): Animator {
        // Selecting grows the item from 1 to maxScale; deselecting reverses it.
        val from = if (selected) 1f else maxScale
        val to = if (selected) maxScale else 1f
        scaleAnimator.setFloatValues(from, to)
        return scaleAnimator
    }

    private fun getAlphaAnimator(selected: Boolean): Animator {
        val from = if (selected) 0f else 1f
        val to = if (selected) 1f else 0f
        alphaAnimator.setFloatValues(from, to)            // Make selection layer visible before playing animation
        alphaAnimator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    if (selected) {
                        selectionView.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
        // Set selection layer visibility after playing animation
        alphaAnimator.addListener(
            object : Animator.AnimatorListener {
                // On deselect the layer ends INVISIBLE, not GONE, so it keeps its layout space.
                override fun onAnimationEnd(animation: Animator) {
                    selectionView.visibility =
                        if (selected) View.VISIBLE else View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
        )
        return alphaAnimator
    }

    private fun getSlideAnimator(selected: Boolean, direction: Direction?): Animator {
        // Focus arriving from LEFT or TOP starts one full width or height ahead (+1). RIGHT or
        // BOTTOM starts at -1. For example, with width 100 and LEFT, translationX runs from 100 to
        // 0. Deselection or a null direction gives 0 to 0, so nothing moves.
        val from = when {
            selected && (direction == Direction.LEFT || direction == Direction.TOP) -> 1f
            selected && (direction == Direction.RIGHT || direction == Direction.BOTTOM) -> -1f
            else -> 0f
        }
        val to = 0f
        // Unlike the scale and alpha animators, a fresh slide animator is built on every call.
        val slideAnimator = ValueAnimator.ofFloat(from, to)
        slideAnimator.addUpdateListener { animation: ValueAnimator ->
            val percent = animation.animatedValue as Float
            when (direction) {
                Direction.LEFT, Direction.RIGHT -> selectionView.translationX =
                    selectionView.width * percent

                Direction.TOP, Direction.BOTTOM -> selectionView.translationY =
                    selectionView.height * percent

                else -> {}
            }
        }
        slideAnimator.duration = 200
        return slideAnimator
    }
}
