/*
 * Fixes its mode in the constructor. Mode 0 copies a gradient slot into the target's stroke, fill
 * or shadow: the new slot on apply and the old slot on revert. Mode 1 removes the target on apply
 * and reinserts it at index on revert. In mode 1 the fallback's overlay link and an image shape's
 * bitmap follow the target in and out of the list.
 */
package app.edit

import app.shape.ImageShape
import app.shape.Shape
import app.editor.GradientSlot
import com.pellania.addtexttophoto.MyApp

// Mode 0 swaps a style slot of a path, mode 1 removes a path from the list.
class PathListAction : UndoableAction {

    private val app: MyApp?
    private val paths: MutableList<Shape>?
    private val newSlot: GradientSlot?
    private val oldSlot: GradientSlot?
    private val mode: Int
    private val index: Int
    private val target: Shape? get() = shape

    /**
     * Mode 0: app and paths stay null, and only the mode 1 branches dereference them.
     */
    constructor(target: Shape, newSlot: GradientSlot, oldSlot: GradientSlot, index: Int) : super(target) {
        this.mode = 0
        this.index = index
        this.newSlot = newSlot
        this.oldSlot = oldSlot
        this.app = null
        this.paths = null
    }

    constructor(app: MyApp, target: Shape, paths: MutableList<Shape>, index: Int) : super(target) {
        this.mode = 1
        this.index = index
        this.app = app
        this.paths = paths
        this.newSlot = null
        this.oldSlot = null
        // The overlay link is cleared here at construction, before apply runs.
        target.fallback?.let { it.overlay = null }
    }

    override fun apply() {
        when (mode) {
            0 -> {
                val slot = newSlot!!
                // index 0 targets stroke, 1 targets fill, and any other value sets only the shadow
                // color, ignoring the slot's fillStyle.
                when (index) {
                    0 -> {
                        target!!.strokeStyle = slot.fillStyle
                        target!!.strokeColor = slot.fillColor
                    }
                    1 -> {
                        target!!.fillStyle = slot.fillStyle
                        target!!.fillColor = slot.fillColor
                    }
                    else -> target!!.shadowColor = slot.fillColor
                }
            }
            else -> {
                paths!!.remove(target)
                target!!.fallback?.let { it.overlay = null }
                if (target is ImageShape) {
                    app!!.activity?.viewModel?.releaseImageElement(target as ImageShape)
                }
            }
        }
    }

    override fun revert() {
        when (mode) {
            0 -> {
                val slot = oldSlot!!
                when (index) {
                    0 -> {
                        target!!.strokeStyle = slot.fillStyle
                        target!!.strokeColor = slot.fillColor
                    }
                    1 -> {
                        target!!.fillStyle = slot.fillStyle
                        target!!.fillColor = slot.fillColor
                    }
                    else -> target!!.shadowColor = slot.fillColor
                }
            }
            else -> {
                // An out-of-range index appends: with 3 paths, index 5 or -1 puts the target at
                // position 3.
                if (index >= 0 && index < paths!!.size) {
                    paths!!.add(index, target!!)
                } else {
                    paths!!.add(target!!)
                }
                // Relinks the fallback's overlay that apply cleared.
                target!!.fallback?.let { it.overlay = target }
                if (target is ImageShape) {
                    app!!.activity?.viewModel?.restoreBitmap(target as ImageShape)
                }
            }
        }
    }
}
