package app.ui.handlers

import app.images.ui.StylePairAdapter
import com.pellania.addtexttophoto.MainActivity
import com.pellania.addtexttophoto.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Apply group coroutine.
 *
 * @param size The width and height used to compute the visible area.
 * @param editor The adapter that receives the group and its styles.
 */
suspend fun MainFragment.applyGroup(
    size: Pair<Int, Int>,
    editor: StylePairAdapter,
) {
    var styles: List<Pair<*, *>>? = null
    // 1. Load styles in the background
    withContext(Dispatchers.Default) {
        val loaded = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        StyleLoader(loaded, this@applyGroup, null).invokeSuspend(Unit)
        styles = loaded.element as List<Pair<*, *>>
    }
    MainActivity.decrementBusy(requireActivity() as MainActivity)
    // 2. Update the pair model
    if (!viewModel.groups.isEmpty()) {
        // The background style is captured only when the active path is mirrored; otherwise the
        // first of the pair is null.
        val bgStyle = if (getActivePath().mirrored) getActivePath(true).captureState() else null
        val fgStyle = findTextPath()?.captureState()
        viewModel.pair = Pair(bgStyle, fgStyle)
    }
    pathStylesLoaded = true
    // The first value is the width and the second the height.
    val crop = computeAspectRect(size.first, size.second)
    
    // The visible area and items are replaced before the styles list goes to the differ.
    editor.run {
        visibleArea.set(crop)
        items.clear()
        items.addAll(viewModel.groups)
        differ.submitList(styles)
    }
}
