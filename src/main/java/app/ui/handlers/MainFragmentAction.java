/*
 * Acts as a one-argument Kotlin function whose behavior is chosen by the integer mode it is built
 * with, and always works on one MainFragment. invoke switches on mode. Some modes turn a Shape
 * into undo commands or restore and filter colors. Others route tool or menu numbers to
 * onActionSelected, dialog button ids to onButtonClick and entered project names to showMessage.
 * One mode inserts a list of shapes as an undoable paste, and any mode not listed, such as 16,
 * applies a Template. onActionSelected creates more instances with other modes and hands them to
 * dialogs as callbacks, so a dialog's result comes back into invoke under the mode chosen when the
 * dialog was opened; state is shared through static EditorViewModel fields (unsavedChanges,
 * bgImage, savedBgImage, canvasWidth, canvasHeight) and the fragment's and activity's view models.
 */
package app.ui.handlers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.MyApp;
import com.pellania.addtexttophoto.fragments.MainFragment;
import com.pellania.addtexttophoto.vac.RenderView;
import com.pellania.addtexttophoto.views.ColorPicker;

import app.images.data.AppUtilsKt;
import app.images.data.BitmapCache;
import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;
import app.images.data.EditorViewModel2;
import app.images.data.FontItem;
import app.images.data.PathStyle;
import app.images.data.ShowMessageCoroutineKt;
import app.images.data.Template;
import app.binding.FragmentBinding;
import app.dialogs.GridSettingsDialogFragment;
import app.dialogs.ImagePickerDialog;
import app.dialogs.ImagePickerDialogFragment;
import app.dialogs.ResizeDialogFragment;
import app.dialogs.TwoOptionDialogFragment;
import app.edit.CompositeResizeCommand;
import app.edit.UndoableAction;
import app.edit.FloatChangeCommand;
import app.edit.FragmentRefreshCommand;
import app.edit.InsertPathAction;
import app.edit.IntSetCommand;
import app.edit.PathListAction;
import app.edit.PendingPointCommand;
import app.editor.GradientModel;
import app.editor.GradientSlot;
import app.editor.SelectionController;
import app.editor.SelectorState;
import app.editor.StepperAdapter;
import app.projects.ProjectInfo;
import app.shape.ImageShape;
import app.shape.Shape;
import app.shape.TextShape;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the Kotlin Lambda base so an instance can go wherever a Function1 is expected. The same
 * class serves every mode, so a caller picks behavior only through the constructor's mode, and the
 * argument must have the type invoke casts it to for that mode (Shape, String, number, View, Pair,
 * List or Template), or a ClassCastException follows.
 */
public final class MainFragmentAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    /**
     * Picks the branch in invoke and also the sub-branch inside the helpers it calls: 11 versus
     * anything else in onActionSelected, 14 versus anything else in onButtonClick, and 3, 4, 6 or
     * anything else in showMessage.
     */
    public final int mode;
    /**
     * Every branch acts on this fragment, mostly through its binding, its view model, its render
     * view or the MainActivity from requireActivity, which throws IllegalStateException if the
     * fragment is not attached when the call runs.
     */
    public final MainFragment fragment;

    public MainFragmentAction(MainFragment fragment, int mode) {
        // Arity 1 tells the Lambda base that this is a one-argument function, matching the
        // single-argument invoke below.
        super(1);
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Handles a button id from one of the two-option dialogs. Mode 14 is handed to the flip dialog
     * of menu action 103, and the ids 2131296570 and 2131296571 from its option list lead to
     * centerSelection(true) and centerSelection(false). Any other mode, in practice 15 from the
     * rotation dialog of action 104, sets the fullscreen orientation instead.
     */
    public final void onButtonClick(int id) {
        int mode = this.mode;
        MainFragment fragment = this.fragment;
        switch (mode) {
            case 14:
                RenderView renderView = fragment.getRenderView();
                if (id == 2131296570) {
                    renderView.getCa().centerSelection(true);
                } else if (id == 2131296571) {
                    renderView.getCa().centerSelection(false);
                }
                // These three steps run even when the id matched neither option, so an unknown id
                // still refreshes the toolbar, marks the session changed and redraws without
                // moving anything.
                renderView.getFragment().updateToolbar();
                MainActivity.markSessionChanged(renderView.getMainActivity());
                renderView.invalidate();
                return;
            default:
                MainActivity mainActivity = (MainActivity) fragment.requireActivity();
                boolean landscape = false;
                // Only 2131296653, the id the rotation dialog lists first and preselects while
                // EditorViewModel.firstLaunch is true, gives landscape; every other id, including
                // 2131296975, passes false.
                if (id == 2131296653) {
                    landscape = true;
                }
                Bitmap bitmap = MainActivity.lastPreviewBitmap;
                mainActivity.setFullscreenOrientation(landscape, true);
                return;
        }
    }

    /**
     * Dispatches a numbered action from the fragment's tools or menu. In mode 11 the numbers 1 to
     * 18 open rulers, panels, pickers and editors for the current shape or swap the background; in
     * any other mode, reached from invoke mode 12, the numbers 101 to 113 open dialogs, prompts
     * and project actions. Null and numbers outside these ranges do nothing in either mode.
     */
    public final void onActionSelected(Integer num) {
        int mode = this.mode;
        MainFragment fragment = this.fragment;
        switch (mode) {
            case 11:
                // Each test has the form num == null || num != X, and its block always returns, so
                // the code after a block's closing brace runs only when num equals that X. Reading
                // from the innermost block outward, the handlers come in the order 15, 14, 13 down
                // to 1, then 17, 16 and 18. A null num enters every block and reaches the last
                // check, which needs a non-null 15, so it returns with no effect.
                if (num == null || num.intValue() != 18) {
                    if (num == null || num.intValue() != 16) {
                        if (num == null || num.intValue() != 17) {
                            if (num == null || num.intValue() != 1) {
                                if (num == null || num.intValue() != 2) {
                                    if (num == null || num.intValue() != 3) {
                                        if (num == null || num.intValue() != 4) {
                                            if (num == null || num.intValue() != 5) {
                                                if (num == null || num.intValue() != 6) {
                                                    if (num == null || num.intValue() != 7) {
                                                        if (num == null || num.intValue() != 8) {
                                                            if (num == null || num.intValue() != 9) {
                                                                if (num == null || num.intValue() != 10) {
                                                                    if (num == null || num.intValue() != 11) {
                                                                        if (num == null || num.intValue() != 12) {
                                                                            if (num == null || num.intValue() != 13) {
                                                                                if (num == null || num.intValue() != 14) {
                                                                                    if (num != null && num.intValue() == 15) {
                                                                                        // Action 15 shows the top text input only while it
                                                                                        // is not visible (View.VISIBLE is 0); when it is
                                                                                        // already visible the action does nothing, not even
                                                                                        // a toolbar update.
                                                                                        FragmentBinding fragmentBinding = fragment.binding;
                                                                                        E2.a_2.e(fragmentBinding);
                                                                                        ConstraintLayout topInputTextCont = fragmentBinding.topInputTextCont;
                                                                                        E2.a_2.g("topInputTextCont", topInputTextCont);
                                                                                        if (topInputTextCont.getVisibility() != 0) {
                                                                                            FragmentBinding fragmentBinding2 = fragment.binding;
                                                                                            E2.a_2.e(fragmentBinding2);
                                                                                            ConstraintLayout topInputTextCont2 = fragmentBinding2.topInputTextCont;
                                                                                            E2.a_2.g("topInputTextCont", topInputTextCont2);
                                                                                            AppUtilsKt.fadeIn(topInputTextCont2);
                                                                                            FragmentBinding fragmentBinding3 = fragment.binding;
                                                                                            E2.a_2.e(fragmentBinding3);
                                                                                            fragmentBinding3.topInputText.requestFocus();
                                                                                            fragment.updateToolbar();
                                                                                        }
                                                                                    }
                                                                                    return;
                                                                                }
                                                                                // Action 14 opens the font list. Built-in names from
                                                                                // MainActivity.fontNames come first, each a FontItem
                                                                                // flagged false, then the files of the app's "fonts"
                                                                                // folder flagged true and sorted by name. For
                                                                                // example, three built-in names and the files b.ttf
                                                                                // and a.ttf give five items ending a.ttf, b.ttf.
                                                                                int none = MainFragment.NONE;
                                                                                File filesDir = ((MainActivity) fragment.requireActivity()).getFilesDir();
                                                                                // The "typefaces" folder is created when missing,
                                                                                // but only its file count is used: it is compared
                                                                                // below with the number of font items to choose
                                                                                // between showing the list at once and going through
                                                                                // the message coroutine.
                                                                                File file = new File(filesDir, "typefaces");
                                                                                if (!file.exists()) {
                                                                                    file.mkdir();
                                                                                }
                                                                                File[] listFiles = file.listFiles();
                                                                                Context mainActivity = (MainActivity) fragment.requireActivity();
                                                                                List list = MainActivity.fontNames;
                                                                                // A null fontNames ends this action with a throw
                                                                                // before any list is built; the same test is
                                                                                // repeated on each read inside the loop.
                                                                                if (list == null) {
                                                                                    E2.a_2.w("typefaceNames");
                                                                                    throw null;
                                                                                }
                                                                                int size = list.size();
                                                                                ArrayList arrayList = new ArrayList(size);
                                                                                // Names are copied in list order; an empty fontNames
                                                                                // gives no built-in items, leaving only file fonts.
                                                                                for (int index = 0; index < size; index++) {
                                                                                    List list2 = MainActivity.fontNames;
                                                                                    if (list2 == null) {
                                                                                        E2.a_2.w("typefaceNames");
                                                                                        throw null;
                                                                                    }
                                                                                    arrayList.add(new FontItem((String) list2.get(index), false));
                                                                                }
                                                                                ArrayList arrayList2 = new ArrayList();
                                                                                // The "fonts" folder sits beside "typefaces" in the
                                                                                // same files directory and is likewise created when
                                                                                // missing.
                                                                                File filesDir2 = mainActivity.getFilesDir();
                                                                                File file2 = new File(filesDir2, "fonts");
                                                                                if (!file2.exists()) {
                                                                                    file2.mkdir();
                                                                                }
                                                                                String path = file2.getPath();
                                                                                E2.a_2.g("getPath(...)", path);
                                                                                File[] listFiles2 = new File(path).listFiles();
                                                                                ArrayList arrayList3 = new ArrayList();
                                                                                // File.listFiles returns null when the path is not a
                                                                                // readable directory, for example after a failed
                                                                                // mkdir; that case is treated as having no font
                                                                                // files.
                                                                                if (listFiles2 != null) {
                                                                                    for (File file3 : listFiles2) {
                                                                                        arrayList3.add(file3);
                                                                                    }
                                                                                }
                                                                                // String.compareTo orders by UTF-16 code units, so
                                                                                // the sort is case-sensitive: "Zeta.ttf" comes
                                                                                // before "alpha.ttf" because uppercase letters have
                                                                                // smaller codes.
                                                                                java.util.Comparator comparator = (a, b) -> ((File) a).getName().compareTo(((File) b).getName());
                                                                                List sortedFonts;
                                                                                // A list of zero or one file is not sorted. Longer
                                                                                // lists are sorted by file name before
                                                                                // their names are taken.
                                                                                if (arrayList3.size() <= 1) {
                                                                                    sortedFonts = kotlin.collections.CollectionsKt.toList(arrayList3);
                                                                                } else {
                                                                                    Object[] array = arrayList3.toArray(new Object[0]);
                                                                                    E2.a_2.h("<this>", array);
                                                                                    if (array.length > 1) {
                                                                                        Arrays.sort(array, comparator);
                                                                                    }
                                                                                    // asList gives a list view backed by the sorted
                                                                                    // array, which is only read by the loop below.
                                                                                    sortedFonts = kotlin.collections.ArraysKt.asList(array);
                                                                                }
                                                                                for (File file4 : (List<File>) sortedFonts) {
                                                                                    String name = file4.getName();
                                                                                    E2.a_2.g("getName(...)", name);
                                                                                    // The whole file name, extension included, becomes
                                                                                    // the item's name; true marks the item as coming
                                                                                    // from a file rather than from fontNames.
                                                                                    arrayList2.add(new FontItem(name, true));
                                                                                }
                                                                                ArrayList arrayList4 = new ArrayList();
                                                                                // Final order is all built-in names followed by the
                                                                                // sorted file names; no duplicates are removed, so a
                                                                                // file named like a built-in font appears twice.
                                                                                arrayList4.addAll(arrayList);
                                                                                arrayList4.addAll(arrayList2);
                                                                                // If "typefaces" could not be listed, or its file
                                                                                // count differs from the item count, the list goes
                                                                                // through the message coroutine; only an exact match
                                                                                // shows it directly. With 4 built-in names and 2
                                                                                // font files there are 6 items: 6 files in
                                                                                // "typefaces" means showFontList at once, while 5 or
                                                                                // 7 means the coroutine path.
                                                                                if (listFiles == null || listFiles.length != arrayList4.size()) {
                                                                                    // Wraps showList with the combined list as a
                                                                                    // suspendable step. It does not run here: the outer
                                                                                    // lambda, given the fragment's lifecycle scope,
                                                                                    // calls showMessage with this step as its last
                                                                                    // argument.
                                                                                    kotlin.jvm.functions.Function2 showListCoroutine = (scope, cont) -> ShowListCoroutineKt.showList(fragment, arrayList4, (kotlin.coroutines.Continuation) cont);
                                                                                    ValueAnimator animator = AppUtilsKt.fadeInAnimator;
                                                                                    E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment), null, (kotlin.jvm.functions.Function2) (scope, cont) -> ShowMessageCoroutineKt.showMessage((kotlinx.coroutines.CoroutineScope) scope, fragment, null, null, showListCoroutine, (kotlin.coroutines.Continuation) cont), 3);
                                                                                    return;
                                                                                }
                                                                                fragment.showFontList(arrayList4);
                                                                                return;
                                                                            }
                                                                            // Action 13 opens the glow panel for the active
                                                                            // path, loading its shadow radius, blur passes and x
                                                                            // and y offsets into four sliders and showing their
                                                                            // values.
                                                                            int none = MainFragment.NONE;
                                                                            fragment.hidePanels();
                                                                            FragmentBinding fragmentBinding3 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding3);
                                                                            // A width maximum other than 30 means the sliders
                                                                            // were never set up. The first call sets the maxima
                                                                            // (width 30, strength 10, x and y 50) and attaches
                                                                            // the shared listener; later calls find 30 and skip
                                                                            // this block.
                                                                            if (fragmentBinding3.glowWidthSlider.getMax() != 30) {
                                                                                FragmentBinding fragmentBinding4 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding4);
                                                                                fragmentBinding4.glowWidthSlider.setMax(30);
                                                                                FragmentBinding fragmentBinding5 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding5);
                                                                                fragmentBinding5.glowStrengthSlider.setMax(10);
                                                                                FragmentBinding fragmentBinding6 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding6);
                                                                                fragmentBinding6.glowXSlider.setMax(50);
                                                                                FragmentBinding fragmentBinding7 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding7);
                                                                                fragmentBinding7.glowYSlider.setMax(50);
                                                                                // One listener serves all four sliders. Every
                                                                                // progress change goes to updateSliderValue with the
                                                                                // slider itself, and a tool step is recorded once
                                                                                // per finished drag rather than once per value
                                                                                // passed.
                                                                                SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
                                                                                    @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) { fragment.updateSliderValue(bar, progress); }
                                                                                    @Override public void onStartTrackingTouch(SeekBar bar) { }
                                                                                    @Override public void onStopTrackingTouch(SeekBar bar) { fragment.recordToolStep(); }
                                                                                };
                                                                                FragmentBinding fragmentBinding8 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding8);
                                                                                fragmentBinding8.glowWidthSlider.setOnSeekBarChangeListener(seekBarListener);
                                                                                FragmentBinding fragmentBinding9 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding9);
                                                                                fragmentBinding9.glowStrengthSlider.setOnSeekBarChangeListener(seekBarListener);
                                                                                FragmentBinding fragmentBinding10 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding10);
                                                                                fragmentBinding10.glowXSlider.setOnSeekBarChangeListener(seekBarListener);
                                                                                FragmentBinding fragmentBinding11 = fragment.binding;
                                                                                E2.a_2.e(fragmentBinding11);
                                                                                fragmentBinding11.glowYSlider.setOnSeekBarChangeListener(seekBarListener);
                                                                            }
                                                                            Shape pathItem = MainFragment.getActivePath(fragment, true, false, 2);
                                                                            // stageDone acts as a once-per-stage flag. The first
                                                                            // opening copies radius, blur passes, color, dx and
                                                                            // dy into pivotOffset, savedAlpha, savedFillColor,
                                                                            // shadowBlurScale and strokeScale and then clears
                                                                            // the flag, so reopening the panel in the same stage
                                                                            // keeps those first values instead of overwriting
                                                                            // them.
                                                                            if (fragment.getViewModel().stageDone) {
                                                                                fragment.getViewModel().stageDone = false;
                                                                                pathItem.pivotOffset = pathItem.shadowRadius;
                                                                                pathItem.savedAlpha = pathItem.blurPasses;
                                                                                pathItem.savedFillColor = pathItem.shadowColor;
                                                                                pathItem.shadowBlurScale = pathItem.shadowDx;
                                                                                pathItem.strokeScale = pathItem.shadowDy;
                                                                            }
                                                                            // Slider positions come from the shadow values:
                                                                            // width is radius x 100 x 3, and x and y are offset
                                                                            // x 100 + 25, which puts a zero offset at the middle
                                                                            // of the 0 to 50 range. A radius of 0.05 gives 15, a
                                                                            // dx of -0.25 gives 0 and 0.25 gives 50; the int
                                                                            // casts truncate toward zero, so 0.104 gives 35, not
                                                                            // 35.4.
                                                                            float radius = pathItem.shadowRadius;
                                                                            float scale = 100;
                                                                            int widthProgress = (int) (radius * scale * 3);
                                                                            int xProgress = (int) (pathItem.shadowDx * scale + 25.0F);
                                                                            int yProgress = (int) (pathItem.shadowDy * scale + 25.0F);
                                                                            FragmentBinding fragmentBinding12 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding12);
                                                                            fragmentBinding12.glowWidthSlider.setProgress(widthProgress);
                                                                            FragmentBinding fragmentBinding13 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding13);
                                                                            // blurPasses is already an int and goes to the
                                                                            // strength slider without scaling.
                                                                            fragmentBinding13.glowStrengthSlider.setProgress(pathItem.blurPasses);
                                                                            FragmentBinding fragmentBinding14 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding14);
                                                                            fragmentBinding14.glowXSlider.setProgress(xProgress);
                                                                            FragmentBinding fragmentBinding15 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding15);
                                                                            fragmentBinding15.glowYSlider.setProgress(yProgress);
                                                                            FragmentBinding fragmentBinding16 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding16);
                                                                            SeekBar seekBar = fragmentBinding16.glowWidthSlider;
                                                                            E2.a_2.g("glowWidthSlider", seekBar);
                                                                            // SeekBar.setProgress notifies its listener only
                                                                            // when the value changes, so each slider's value is
                                                                            // pushed to updateSliderValue by hand, refreshing
                                                                            // the shown numbers even when the progress was
                                                                            // already equal.
                                                                            fragment.updateSliderValue(seekBar, widthProgress);
                                                                            FragmentBinding fragmentBinding17 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding17);
                                                                            SeekBar seekBar2 = fragmentBinding17.glowStrengthSlider;
                                                                            E2.a_2.g("glowStrengthSlider", seekBar2);
                                                                            fragment.updateSliderValue(seekBar2, pathItem.blurPasses);
                                                                            FragmentBinding fragmentBinding18 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding18);
                                                                            SeekBar seekBar3 = fragmentBinding18.glowXSlider;
                                                                            E2.a_2.g("glowXSlider", seekBar3);
                                                                            fragment.updateSliderValue(seekBar3, xProgress);
                                                                            FragmentBinding fragmentBinding19 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding19);
                                                                            SeekBar seekBar4 = fragmentBinding19.glowYSlider;
                                                                            E2.a_2.g("glowYSlider", seekBar4);
                                                                            fragment.updateSliderValue(seekBar4, yProgress);
                                                                            FragmentBinding fragmentBinding20 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding20);
                                                                            ConstraintLayout constraintLayout = fragmentBinding20.glowPanel;
                                                                            E2.a_2.g("glowPanel", constraintLayout);
                                                                            // The panel fades in and is enabled only after all
                                                                            // four sliders hold the path's values.
                                                                            AppUtilsKt.fadeIn(constraintLayout);
                                                                            FragmentBinding fragmentBinding21 = fragment.binding;
                                                                            E2.a_2.e(fragmentBinding21);
                                                                            fragmentBinding21.glowPanel.setEnabled(true);
                                                                            fragment.updateToolbar();
                                                                            return;
                                                                        }
                                                                        // Action 12 opens the color picker on the bubble
                                                                        // tint, so it expects a bubble to exist. A tint of
                                                                        // -1 is replaced by -16711681, the low 24 bits
                                                                        // supply the color, and the alpha byte is
                                                                        // shadowAlpha scaled from 0..80 to 0..255: 80 gives
                                                                        // 255, and 40 gives 127.5, which Math.rint rounds to
                                                                        // the even neighbor 128. invoke mode 8 applies the
                                                                        // same formula.
                                                                        int none = MainFragment.NONE;
                                                                        fragment.hidePanels();
                                                                        ImageShape bubblePath = fragment.getBubblePath();
                                                                        E2.a_2.e(bubblePath);
                                                                        int color = bubblePath.tintColor;
                                                                        if (color == -1) {
                                                                            color = -16711681;
                                                                        }
                                                                        int rgb = color & 16777215;
                                                                        fragment.showColorPicker((((int) (float) Math.rint((bubblePath.shadowAlpha / 80.0f) * 255)) << 24) | rgb, false, false, false, false);
                                                                        fragment.updateToolbar();
                                                                        return;
                                                                    }
                                                                    // Action 11 opens the color picker on the active
                                                                    // path's shadow color. The color panel is prepared
                                                                    // before the other editors are closed, and the last
                                                                    // two flags are true here, where action 12 passes
                                                                    // all false.
                                                                    int none = MainFragment.NONE;
                                                                    fragment.getClass();
                                                                    Shape pathItem2 = MainFragment.getActivePath(fragment, true, false, 2);
                                                                    fragment.prepareColorPanel();
                                                                    fragment.closeEditors();
                                                                    fragment.showColorPicker(pathItem2.shadowColor, false, false, true, true);
                                                                    fragment.updateToolbar();
                                                                    return;
                                                                }
                                                                // Actions 10 and 9 both open the text editor, and
                                                                // both are ignored while the view model's processing
                                                                // flag is set.
                                                                int none = MainFragment.NONE;
                                                                if (fragment.getViewModel().processing) {
                                                                    return;
                                                                }
                                                                fragment.openTextEditor();
                                                                return;
                                                            }
                                                            int none = MainFragment.NONE;
                                                            if (fragment.getViewModel().processing) {
                                                                return;
                                                            }
                                                            fragment.openTextEditor();
                                                            return;
                                                        }
                                                        // Action 8 hides the panels and shows the ruler with
                                                        // the bounds 0 and 1000 and the view model's index;
                                                        // RulerHandler in mode 5 receives the changes.
                                                        int none = MainFragment.NONE;
                                                        fragment.hidePanels();
                                                        fragment.setRulerValues(0, 1000, 1, fragment.getViewModel().index, new RulerHandler(fragment, 5));
                                                        return;
                                                    }
                                                    // Action 7 is the text-size ruler. Each value is
                                                    // divided by 10, so the range 2 to 100 maps to
                                                    // scales 0.2 to 10 and 15 gives 1.5. The path is
                                                    // then rebuilt with its current outline and
                                                    // tight-bounds settings and the canvas redrawn. When
                                                    // there is no text path, only the panels are hidden.
                                                    int none = MainFragment.NONE;
                                                    fragment.hidePanels();
                                                    TextShape findTextPath = fragment.findTextPath();
                                                    if (findTextPath != null) {
                                                        fragment.setRulerValues(2, 100, 1, fragment.getViewModel().index, (ruler, value) -> { findTextPath.textSizeScale = ((Number) value).floatValue() / 10f; findTextPath.updatePath(findTextPath.outline, true, findTextPath.tightBounds); fragment.getRenderView().invalidate(); return kotlin.Unit.INSTANCE; });
                                                        return;
                                                    }
                                                    return;
                                                }
                                                // Action 6 closes the editors as well as the panels,
                                                // then shows a ruler from 0 to 360 handled by
                                                // RulerHandler mode 3; it is the only ruler here
                                                // passed 2 as the third argument.
                                                int none = MainFragment.NONE;
                                                fragment.hidePanels();
                                                fragment.closeEditors();
                                                RulerHandler rulerHandler = new RulerHandler(fragment, 3);
                                                fragment.setRulerValues(0, 360, 2, fragment.getViewModel().index, rulerHandler);
                                                return;
                                            }
                                            // Action 5 is the bubble opacity ruler from 0 to 100.
                                            // Each value is scaled by 2.55 and rounded, so 100
                                            // gives 255 and 50 gives 127.5, which Math.round turns
                                            // into 128; after each change the canvas is redrawn.
                                            int none = MainFragment.NONE;
                                            fragment.hidePanels();
                                            ImageShape bubblePath2 = fragment.getBubblePath();
                                            E2.a_2.e(bubblePath2);
                                            fragment.setRulerValues(0, 100, 1, fragment.getViewModel().index, (ruler, value) -> { bubblePath2.alpha = Math.round(((Number) value).floatValue() * 2.55f); fragment.getRenderView().invalidate(); return kotlin.Unit.INSTANCE; });
                                            return;
                                        }
                                        // Action 4 also closes the editors, then shows a ruler
                                        // from 0 to 80 handled by RulerHandler mode 2.
                                        int none = MainFragment.NONE;
                                        fragment.hidePanels();
                                        fragment.closeEditors();
                                        RulerHandler rulerHandler2 = new RulerHandler(fragment, 2);
                                        fragment.setRulerValues(0, 80, 1, fragment.getViewModel().index, rulerHandler2);
                                        return;
                                    }
                                    // Action 3 is the bubble's shadow-offset ruler from 0 to 25.
                                    // Unlike the other rulers it starts from the bubble's own
                                    // shadowOffset rather than the view model's index, and panels
                                    // are not hidden first. Each value is truncated to an int, the
                                    // element is redrawn through the activity's view model, and
                                    // the session is marked changed.
                                    int none = MainFragment.NONE;
                                    ImageShape imageShape = fragment.getBubblePath();
                                    E2.a_2.e(imageShape);
                                    kotlin.jvm.functions.Function2 seekAction = (ruler, value) -> { imageShape.shadowOffset = (int) ((Number) value).floatValue(); ((MainActivity) fragment.requireActivity()).getViewModel().drawImageElement(imageShape); MainActivity.markSessionChanged((MainActivity) fragment.requireActivity()); fragment.getRenderView().invalidate(); return kotlin.Unit.INSTANCE; };
                                    fragment.setRulerValues(0, 25, 1, imageShape.shadowOffset, seekAction);
                                    return;
                                }
                                // Action 2 hides panels but leaves the editors open, then shows a
                                // ruler from 0 to 100 handled by RulerHandler mode 4.
                                int none = MainFragment.NONE;
                                fragment.hidePanels();
                                RulerHandler rulerHandler3 = new RulerHandler(fragment, 4);
                                fragment.setRulerValues(0, 100, 1, fragment.getViewModel().index, rulerHandler3);
                                return;
                            }
                            // Action 1 shows a ruler from 0 to 1000 whose changes go to a
                            // RulerChangeListener rather than a RulerHandler.
                            int none = MainFragment.NONE;
                            fragment.hidePanels();
                            fragment.closeEditors();
                            RulerChangeListener rulerChangeListener = new RulerChangeListener(fragment);
                            fragment.setRulerValues(0, 1000, 1, fragment.getViewModel().index, rulerChangeListener);
                            return;
                        }
                        // Action 17 leaves the busy state and resets the stage. Then, only when a
                        // saved background exists, it makes that background current again.
                        // savedBgImage is cleared at the end, so a second call finds null and
                        // performs only the first two steps.
                        MainActivity.decrementBusy((MainActivity) fragment.requireActivity());
                        fragment.getViewModel().resetStage();
                        BitmapCache bitmapCache = EditorViewModel.defaults;
                        CachedPhoto cachedPhoto = EditorViewModel.savedBgImage;
                        if (cachedPhoto != null) {
                            if (fragment.hasActiveTool()) {
                                fragment.closeActiveTool();
                            }
                            BitmapCache.clear((MainActivity) fragment.requireActivity());
                            EditorViewModel.bgImage = cachedPhoto;
                            Bitmap bitmap2 = cachedPhoto.bitmap;
                            // Canvas width and height take the restored bitmap's pixel size, and
                            // they are set before refreshLayout is called.
                            float width = bitmap2.getWidth();
                            float height = bitmap2.getHeight();
                            EditorViewModel.canvasWidth = width;
                            EditorViewModel.canvasHeight = height;
                            ((MainActivity) fragment.requireActivity()).getViewModel().refreshLayout();
                            // If there is a placeholder bubble, it loses both bitmaps and gets new
                            // points from (0, 0) to the scale pair that BitmapCache reports after
                            // the clear above; only this case sets unsavedChanges.
                            ImageShape placeholderBubble = fragment.getPlaceholderBubble();
                            if (placeholderBubble != null) {
                                placeholderBubble.primaryBitmap = null;
                                placeholderBubble.secondaryBitmap = null;
                                kotlin.Pair scale = BitmapCache.getScale();
                                PointF pointF = new PointF(0.0f, 0.0f);
                                float floatValue = ((Number) scale.getFirst()).floatValue();
                                float floatValue2 = ((Number) scale.getSecond()).floatValue();
                                placeholderBubble.addPoints(pointF, new PointF(floatValue, floatValue2));
                                EditorViewModel.unsavedChanges = true;
                            }
                            float width2 = bitmap2.getWidth();
                            float height2 = bitmap2.getHeight();
                            // The render view's canvas is resized last, after the model fields and
                            // the placeholder bubble have been updated.
                            RenderView renderView = fragment.getRenderView();
                            int initialIndex = RenderView.NO_INDEX;
                            renderView.setCanvasSize(width2, height2, true);
                            fragment.updateToolbar();
                            EditorViewModel.savedBgImage = null;
                        }
                        return;
                    }
                    // Action 16 opens the gallery and resets the stage; unlike 17 and 18 it does
                    // not leave the busy state.
                    MainActivity mainActivity2 = (MainActivity) fragment.requireActivity();
                    Bitmap previewBitmap = MainActivity.lastPreviewBitmap;
                    mainActivity2.openGallery(null, null);
                    fragment.getViewModel().resetStage();
                    return;
                }
                // Action 18 only leaves the busy state and resets the stage.
                MainActivity.decrementBusy((MainActivity) fragment.requireActivity());
                fragment.getViewModel().resetStage();
                return;
            default:
                // The same kind of ladder for menu numbers: the code after each closing brace
                // handles the number its if tested. The tests run 101 to 107, then 109, 110, 108,
                // then 111 to 113. Each value is tested once, so this order changes nothing, and
                // null or any other number returns at the innermost test.
                if (num == null || num.intValue() != 101) {
                    if (num == null || num.intValue() != 102) {
                        if (num == null || num.intValue() != 103) {
                            if (num == null || num.intValue() != 104) {
                                if (num == null || num.intValue() != 105) {
                                    if (num == null || num.intValue() != 106) {
                                        if (num == null || num.intValue() != 107) {
                                            if (num == null || num.intValue() != 109) {
                                                if (num == null || num.intValue() != 110) {
                                                    if (num == null || num.intValue() != 108) {
                                                        if (num == null || num.intValue() != 111) {
                                                            if (num == null || num.intValue() != 112) {
                                                                if (num == null || num.intValue() != 113) {
                                                                    return;
                                                                }
                                                                // Action 113 opens the grid settings dialog. The
                                                                // starting cell size comes from the render view's
                                                                // current grid when hasChanges is set and snapToGrid
                                                                // is not, and from the stored gridWidth and
                                                                // gridHeight otherwise.
                                                                int none = MainFragment.NONE;
                                                                Point currentGridSize = fragment.getRenderView().getCurrentGridSize();
                                                                int useGridSize = 0;
                                                                if (((MainActivity) fragment.requireActivity()).getViewModel().hasChanges
                                                                        && !((MainActivity) fragment.requireActivity()).getViewModel().snapToGrid) {
                                                                    useGridSize = 1;
                                                                }
                                                                int gridWidth = useGridSize != 0 ? currentGridSize.x : ((MainActivity) fragment.requireActivity()).getViewModel().gridWidth;
                                                                int gridHeight = useGridSize != 0 ? currentGridSize.y : ((MainActivity) fragment.requireActivity()).getViewModel().gridHeight;
                                                                boolean booleanPref = AppUtilsKt.getBooleanPref((MainActivity) fragment.requireActivity(), "gridChangeBgColor", true);
                                                                // A fragment found under the tag is reused only if
                                                                // it has the expected class; otherwise a new dialog
                                                                // is created. The templates, rotation, flip, export
                                                                // and paths-pool dialogs below are reused the same
                                                                // way.
                                                                androidx.appcompat.app.AppCompatDialogFragment dialogFragment3 = fragment.findFragmentByTag("GridDialog");
                                                                GridSettingsDialogFragment dialogFragment4;
                                                                if (dialogFragment3 instanceof GridSettingsDialogFragment) {
                                                                    dialogFragment4 = (GridSettingsDialogFragment) dialogFragment3;
                                                                } else {
                                                                    dialogFragment4 = null;
                                                                }
                                                                GridSettingsDialogFragment dialogFragment5;
                                                                if (dialogFragment4 == null) {
                                                                    dialogFragment5 = new GridSettingsDialogFragment();
                                                                } else {
                                                                    dialogFragment5 = dialogFragment4;
                                                                }
                                                                // Only a new dialog gets starting values; a reused
                                                                // one keeps what it already holds. The dialog's
                                                                // fields are filled from differently named
                                                                // view-model fields: showGrid from hasChanges,
                                                                // fixedSize from snapToGrid and moveCellByCell from
                                                                // showGrid. The controller below writes them back
                                                                // along the same mapping.
                                                                if (dialogFragment4 == null) {
                                                                    boolean showGrid = ((MainActivity) fragment.requireActivity()).getViewModel().hasChanges;
                                                                    boolean fixedSize = ((MainActivity) fragment.requireActivity()).getViewModel().snapToGrid;
                                                                    boolean moveCellByCell = ((MainActivity) fragment.requireActivity()).getViewModel().showGrid;
                                                                    dialogFragment5.showGrid = showGrid;
                                                                    dialogFragment5.fixedSize = fixedSize;
                                                                    dialogFragment5.moveCellByCell = moveCellByCell;
                                                                    dialogFragment5.currentWidth = gridWidth;
                                                                    dialogFragment5.currentHeight = gridHeight;
                                                                }
                                                                // Line color, cancelable flag, callback and
                                                                // controller are set on reused dialogs too, so a new
                                                                // dialog and a reused one both report back to this
                                                                // fragment.
                                                                dialogFragment5.linesColor = ((MainActivity) fragment.requireActivity()).getViewModel().defaultTint;
                                                                dialogFragment5.setCancelable(true);
                                                                dialogFragment5.callback = new MainFragmentAction2(fragment, 19);
                                                                // Receives the settings in the order showGrid,
                                                                // fixedSize, moveCellByCell, linesColor, width,
                                                                // height, and unboxes each into the activity's view
                                                                // model before the grid is rescaled and redrawn.
                                                                dialogFragment5.controller = (kotlin.jvm.functions.Function6) (showGrid, fixedSize, moveCellByCell, linesColor, width, height) -> {
                                                                    EditorViewModel vm = ((MainActivity) fragment.requireActivity()).getViewModel();
                                                                    vm.hasChanges = (Boolean) showGrid; vm.snapToGrid = (Boolean) fixedSize; vm.showGrid = (Boolean) moveCellByCell;
                                                                    vm.defaultTint = (Integer) linesColor; vm.gridWidth = (Integer) width; vm.gridHeight = (Integer) height;
                                                                    fragment.getRenderView().updateGridScale();    // the cells at this zoom, before they are drawn
                                                                    fragment.getRenderView().invalidate();
                                                                    return kotlin.Unit.INSTANCE;
                                                                };
                                                                // show is called only for a new dialog; a reused one
                                                                // is already added under the tag "GridDialog".
                                                                if (dialogFragment4 == null) {
                                                                    dialogFragment5.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "GridDialog");
                                                                }
                                                                return;
                                                            }
                                                            // Action 112 only shows a confirmation; what each
                                                            // answer does is left to the MainFragmentAction2
                                                            // callbacks in modes 3 and 4.
                                                            int none = MainFragment.NONE;
                                                            MainActivity.showConfirmDialogById((MainActivity) fragment.requireActivity(), null, 2131886212, new MainFragmentAction2(fragment, 3), null, new MainFragmentAction2(fragment, 4), 41);
                                                            return;
                                                        }
                                                        // Action 111: with unsaved changes, a save prompt is
                                                        // shown and its three callbacks, MainFragmentAction2
                                                        // modes 0, 1 and 2, decide what follows; with none,
                                                        // the session is cleared at once.
                                                        int none = MainFragment.NONE;
                                                        fragment.getClass();
                                                        if (EditorViewModel.unsavedChanges) {
                                                            MainActivity.showSavePrompt((MainActivity) fragment.requireActivity(), 2131886462, new MainFragmentAction2(fragment, 0), new MainFragmentAction2(fragment, 1), new MainFragmentAction2(fragment, 2), 16);
                                                            return;
                                                        }
                                                        fragment.clearSession();
                                                        return;
                                                    }
                                                    // Action 108: with an open project, the view model's
                                                    // maximum is reset and MainFragmentAction2 mode 12
                                                    // runs under the loader. Without a project, a name
                                                    // is asked for first. This class in mode 6 receives
                                                    // that String, and its showMessage launches a
                                                    // MessageCoroutine instead of showing a toast.
                                                    int none = MainFragment.NONE;
                                                    if (((MainActivity) fragment.requireActivity()).hasProject()) {
                                                        fragment.getViewModel().resetMax();
                                                        ((MainActivity) fragment.requireActivity()).runWithLoader(new MainFragmentAction2(fragment, 12));
                                                        return;
                                                    }
                                                    MainActivity mainActivity3 = (MainActivity) fragment.requireActivity();
                                                    MainFragmentAction mainFragmentAction2 = new MainFragmentAction(fragment, 6);
                                                    mainActivity3.showProjectNameDialog(new MainFragmentAction2(fragment, 13), mainFragmentAction2);
                                                    return;
                                                }
                                                // Action 110 asks for a project name even when a
                                                // project is open; this class in mode 3 then shows a
                                                // toast with the name and updates the title.
                                                int none = MainFragment.NONE;
                                                MainActivity mainActivity4 = (MainActivity) fragment.requireActivity();
                                                MainFragmentAction mainFragmentAction3 = new MainFragmentAction(fragment, 3);
                                                mainActivity4.showProjectNameDialog(new MainFragmentAction2(fragment, 9), mainFragmentAction3);
                                                return;
                                            }
                                            // Action 109 is like 108 without resetMax and with
                                            // MainFragmentAction2 modes 10 and 11; when a name is
                                            // asked for, mode 4 shows the toast and updates the
                                            // title.
                                            int none = MainFragment.NONE;
                                            if (((MainActivity) fragment.requireActivity()).hasProject()) {
                                                ((MainActivity) fragment.requireActivity()).runWithLoader(new MainFragmentAction2(fragment, 10));
                                                return;
                                            }
                                            MainActivity mainActivity5 = (MainActivity) fragment.requireActivity();
                                            MainFragmentAction mainFragmentAction4 = new MainFragmentAction(fragment, 4);
                                            mainActivity5.showProjectNameDialog(new MainFragmentAction2(fragment, 11), mainFragmentAction4);
                                            return;
                                        }
                                        // Action 107 is like 108 with MainFragmentAction2 modes 14
                                        // and 15; after a new name, mode 7 shows the toast and
                                        // then resets the canvas.
                                        int none = MainFragment.NONE;
                                        if (((MainActivity) fragment.requireActivity()).hasProject()) {
                                            fragment.getViewModel().resetMax();
                                            ((MainActivity) fragment.requireActivity()).runWithLoader(new MainFragmentAction2(fragment, 14));
                                            return;
                                        }
                                        MainActivity mainActivity6 = (MainActivity) fragment.requireActivity();
                                        MainFragmentAction mainFragmentAction5 = new MainFragmentAction(fragment, 7);
                                        mainActivity6.showProjectNameDialog(new MainFragmentAction2(fragment, 15), mainFragmentAction5);
                                        return;
                                    }
                                    // Action 106 opens the templates dialog. A chosen Template
                                    // comes back through photoLoader, which is this class in mode
                                    // 16; invoke sends that mode to its default branch, which
                                    // calls applyTemplate with true.
                                    int none = MainFragment.NONE;
                                    androidx.appcompat.app.AppCompatDialogFragment dialogFragment6 = fragment.findFragmentByTag("TemplatesDialog");
                                    ImagePickerDialogFragment dialogFragment7;
                                    if (dialogFragment6 instanceof ImagePickerDialogFragment) {
                                        dialogFragment7 = (ImagePickerDialogFragment) dialogFragment6;
                                    } else {
                                        dialogFragment7 = null;
                                    }
                                    ImagePickerDialogFragment templatesDialog;
                                    if (dialogFragment7 == null) {
                                        templatesDialog = new ImagePickerDialogFragment();
                                    } else {
                                        templatesDialog = dialogFragment7;
                                    }
                                    templatesDialog.setCancelable(true);
                                    templatesDialog.photoLoader = new MainFragmentAction(fragment, 16);
                                    templatesDialog.dismissCallback = new MainFragmentAction2(fragment, 25);
                                    if (dialogFragment7 == null) {
                                        templatesDialog.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "TemplatesDialog");
                                    }
                                    return;
                                }
                                // Action 105 first ends any gesture in progress on the render
                                // view. It then asks to save, with callbacks MainFragmentAction2
                                // 20, 21 and 22, when there are unsaved changes, and otherwise
                                // resets the canvas directly.
                                int none = MainFragment.NONE;
                                fragment.getRenderView().endGesture();
                                if (EditorViewModel.unsavedChanges) {
                                    MainActivity.showSavePrompt((MainActivity) fragment.requireActivity(), 2131886462, new MainFragmentAction2(fragment, 20), new MainFragmentAction2(fragment, 21), new MainFragmentAction2(fragment, 22), 16);
                                    return;
                                }
                                fragment.resetCanvas();
                                return;
                            }
                            // Action 104 opens the screen-rotation dialog. Its first and fourth
                            // option entries, 2131296653 and 2131296975, match the ids
                            // onButtonClick checks in mode 15, the mode given as photoLoader. The
                            // preselected id is 2131296653 when firstLaunch is true and 2131296975
                            // otherwise.
                            int none = MainFragment.NONE;
                            androidx.appcompat.app.AppCompatDialogFragment dialogFragment8 = fragment.findFragmentByTag("ScreenRotationDialog");
                            TwoOptionDialogFragment dialogFragment9;
                            if (dialogFragment8 instanceof TwoOptionDialogFragment) {
                                dialogFragment9 = (TwoOptionDialogFragment) dialogFragment8;
                            } else {
                                dialogFragment9 = null;
                            }
                            TwoOptionDialogFragment rotationDialog;
                            if (dialogFragment9 == null) {
                                rotationDialog = new TwoOptionDialogFragment();
                            } else {
                                rotationDialog = dialogFragment9;
                            }
                            // The dialog's own options array is written in place, so it must
                            // already hold at least six slots.
                            int[] iArr2 = rotationDialog.options;
                            iArr2[0] = 2131296653;
                            iArr2[1] = 2131886291;
                            iArr2[2] = 2131230948;
                            iArr2[3] = 2131296975;
                            iArr2[4] = 2131886503;
                            iArr2[5] = 2131230989;
                            rotationDialog.selectedId = !EditorViewModel.firstLaunch ? 2131296975 : 2131296653;
                            rotationDialog.photoLoader = new MainFragmentAction(fragment, 15);
                            rotationDialog.dismissCallback = new MainFragmentAction2(fragment, 24);
                            if (dialogFragment9 == null) {
                                rotationDialog.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "ScreenRotationDialog");
                            }
                            return;
                        }
                        // Action 103 hides the panels and opens the flip dialog, filled like the
                        // rotation dialog. Its first and fourth entries, 2131296570 and
                        // 2131296571, are the ids onButtonClick in mode 14 maps to
                        // centerSelection(true) and centerSelection(false).
                        int none = MainFragment.NONE;
                        fragment.hidePanels();
                        androidx.appcompat.app.AppCompatDialogFragment dialogFragment2 = fragment.findFragmentByTag("FlipDialog");
                        TwoOptionDialogFragment existingFlipDialog;
                        if (dialogFragment2 instanceof TwoOptionDialogFragment) {
                            existingFlipDialog = (TwoOptionDialogFragment) dialogFragment2;
                        } else {
                            existingFlipDialog = null;
                        }
                        TwoOptionDialogFragment flipDialog;
                        if (existingFlipDialog == null) {
                            flipDialog = new TwoOptionDialogFragment();
                        } else {
                            flipDialog = existingFlipDialog;
                        }
                        int[] iArr = flipDialog.options;
                        iArr[0] = 2131296570;
                        iArr[1] = 2131886270;
                        iArr[2] = 2131230935;
                        iArr[3] = 2131296571;
                        iArr[4] = 2131886506;
                        iArr[5] = 2131230936;
                        flipDialog.setCancelable(true);
                        flipDialog.photoLoader = new MainFragmentAction(fragment, 14);
                        flipDialog.dismissCallback = new MainFragmentAction2(fragment, 17);
                        if (existingFlipDialog == null) {
                            flipDialog.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "FlipDialog");
                        }
                        return;
                    }
                    // Action 102 is export. The dialog opens only when requestPermission returns
                    // true; the permission asked for is READ_MEDIA_IMAGES on API 33 and later and
                    // WRITE_EXTERNAL_STORAGE before that. When it returns false, nothing else
                    // happens here.
                    int none = MainFragment.NONE;
                    if (((MainActivity) fragment.requireActivity()).requestPermission(80,
                            Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                                    : "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // The export size starts from the canvas. Width is canvasWidth truncated,
                        // and height is that width divided by the canvas aspect ratio, truncated.
                        // A 1080 by 720 canvas gives a ratio of 1.5 and a height of 720; 1080.5 by
                        // 720 gives a width of 1080 and a height of 719.67, truncated to 719. A
                        // canvas height of 0 makes the ratio infinite and the height 0.
                        float aspectRatio = EditorViewModel.canvasWidth / EditorViewModel.canvasHeight;
                        int exportWidth = (int) EditorViewModel.canvasWidth;
                        int exportHeight = (int) (exportWidth / aspectRatio);
                        androidx.appcompat.app.AppCompatDialogFragment dialogFragment10 = fragment.findFragmentByTag("ExportDialog");
                        ResizeDialogFragment dialogFragment11;
                        if (dialogFragment10 instanceof ResizeDialogFragment) {
                            dialogFragment11 = (ResizeDialogFragment) dialogFragment10;
                        } else {
                            dialogFragment11 = null;
                        }
                        ResizeDialogFragment resizeDialogFragment;
                        if (dialogFragment11 == null) {
                            resizeDialogFragment = new ResizeDialogFragment();
                        } else {
                            resizeDialogFragment = dialogFragment11;
                        }
                        resizeDialogFragment.width = exportWidth;
                        resizeDialogFragment.height = exportHeight;
                        String initialText;
                        // The name field starts with the open project's name, or with a string
                        // resource when no project is open.
                        if (((MainActivity) fragment.requireActivity()).hasProject()) {
                            ProjectInfo projectInfo = ((MainActivity) fragment.requireActivity()).getViewModel().currentProject;
                            E2.a_2.e(projectInfo);
                            initialText = projectInfo.getName();
                            E2.a_2.e(initialText);
                        } else {
                            initialText = fragment.getString(2131886396);
                            E2.a_2.g("getString(...)", initialText);
                        }
                        resizeDialogFragment.initialText = initialText;
                        resizeDialogFragment.setCancelable(true);
                        // sizeChanged is 0 only when a background exists and its bitmap matches
                        // the canvas size, truncated to ints, in both dimensions; having no
                        // background counts as changed.
                        CachedPhoto bgImage = EditorViewModel.bgImage;
                        CachedPhoto bgImage2;
                        int sizeChanged;
                        if (bgImage != null && bgImage.bitmap.getWidth() == (int) EditorViewModel.canvasWidth
                                && (bgImage2 = EditorViewModel.bgImage) != null
                                && bgImage2.bitmap.getHeight() == (int) EditorViewModel.canvasHeight) {
                            sizeChanged = 0;
                        } else {
                            sizeChanged = 1;
                        }
                        // partialCover is 1 when isFullFrame says the elements do not cover the
                        // frame and the size changed. The format position starts at 1 only for a
                        // background whose type is not "png" (compared ignoring case) with
                        // partialCover 0. A same-size jpg background gives 1; a png background, no
                        // background, or a resized canvas with elements that leave part of the
                        // frame uncovered gives 0.
                        int partialCover = !MainFragment.isFullFrame(((MainActivity) fragment.requireActivity()).getViewModel().elements) && sizeChanged != 0 ? 1 : 0;
                        CachedPhoto bgImage3 = EditorViewModel.bgImage;
                        resizeDialogFragment.spinnerPosition = bgImage3 != null && !kotlin.text.StringsKt.equals(bgImage3.type, "png", true) && partialCover == 0 ? 1 : 0;
                        resizeDialogFragment.callback = new MainFragmentAction2(fragment, 16);
                        // The controller receives name, width, height and format, but
                        // SaveAndNotifyTask takes them as format, name, width, height. A wait
                        // indicator is shown before the task is handed off with the fragment's
                        // lifecycle scope.
                        resizeDialogFragment.controller = (kotlin.jvm.functions.Function4) (name, width, height, format) -> {
                            ((MainActivity) fragment.requireActivity()).showPleaseWait(null, null);
                            E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment), null, (kotlin.jvm.functions.Function2) (scope, cont) -> SaveAndNotifyTaskKt.SaveAndNotifyTask(fragment, (Integer) format, (String) name, (Integer) width, (Integer) height, (kotlin.coroutines.Continuation) cont), 3);
                            return kotlin.Unit.INSTANCE;
                        };
                        if (dialogFragment11 == null) {
                            resizeDialogFragment.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "ExportDialog");
                        }
                    }
                    return;
                }
                // Action 101 opens the paths-pool picker. The chosen shapes come back as a List to
                // this class in mode 13, whose invoke inserts copies of them as an undoable paste.
                int none = MainFragment.NONE;
                fragment.getClass();
                MainFragmentAction pathsAction = new MainFragmentAction(fragment, 13);
                androidx.appcompat.app.AppCompatDialogFragment dialogFragment12 = fragment.findFragmentByTag("PathsPoolDialog");
                ImagePickerDialog dialogFragment13;
                if (dialogFragment12 instanceof ImagePickerDialog) {
                    dialogFragment13 = (ImagePickerDialog) dialogFragment12;
                } else {
                    dialogFragment13 = null;
                }
                ImagePickerDialog imagePickerDialog;
                if (dialogFragment13 == null) {
                    imagePickerDialog = new ImagePickerDialog();
                } else {
                    imagePickerDialog = dialogFragment13;
                }
                imagePickerDialog.setCancelable(true);
                imagePickerDialog.selectAction = pathsAction;
                imagePickerDialog.dismissAction = new MainFragmentAction2(fragment, 23);
                if (dialogFragment13 == null) {
                    imagePickerDialog.show(((MainActivity) fragment.requireActivity()).getSupportFragmentManager(), "PathsPoolDialog");
                }
                return;
        }
    }

    /**
     * Reports a project name the user entered. Modes 3 and 4 show a short toast near the top with
     * a string resource, a space and the name in quotes, then update the title. Mode 6 launches a
     * MessageCoroutine instead of a toast. Any other mode, in practice 7, shows the same toast and
     * then resets the canvas. A null name is appended as the text null.
     */
    public final void showMessage(String str) {
        int mode = this.mode;
        MainFragment fragment = this.fragment;
        String string;
        String string2;
        if (mode != 3) {
            if (mode != 4) {
                if (mode == 6) {
                    // launchWhenStarted holds the coroutine until the fragment's lifecycle reaches
                    // STARTED, so its work does not run while the fragment is stopped.
                    androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment).launchWhenStarted(new MessageCoroutine(fragment, str, null));
                    return;
                }
                // If the resource reads Saved and the name is Trip, the toast text is Saved
                // "Trip".
                StringBuilder sb = new StringBuilder();
                String p2 = fragment.getString(2131886464);
                sb.append(p2);
                sb.append(" \"");
                sb.append(str);
                sb.append("\"");
                string = sb.toString();
                Context mainActivity = (MainActivity) fragment.requireActivity();
                E2.a_2.h("string", string);
                Toast toast2 = Toast.makeText(mainActivity, string, 0);
                // Gravity 48 is Gravity.TOP and duration 0 is Toast.LENGTH_SHORT; the vertical
                // offset comes from dpToPx with 56.
                toast2.setGravity(48, 0, AppUtilsKt.dpToPx(mainActivity, 56));
                toast2.show();
                // Mode 7 resets the canvas after the toast, where modes 3 and 4 only update the
                // title.
                fragment.resetCanvas();
                return;
            }
            StringBuilder sb2 = new StringBuilder();
            String p3 = fragment.getString(2131886464);
            sb2.append(p3);
            sb2.append(" \"");
            sb2.append(str);
            sb2.append("\"");
            string2 = sb2.toString();
            Context mainActivity2 = (MainActivity) fragment.requireActivity();
            E2.a_2.h("string", string2);
            Toast toast4 = Toast.makeText(mainActivity2, string2, 0);
            toast4.setGravity(48, 0, AppUtilsKt.dpToPx(mainActivity2, 56));
            toast4.show();
            fragment.updateTitle();
            return;
        }
        StringBuilder sb3 = new StringBuilder();
        String p2 = fragment.getString(2131886464);
        sb3.append(p2);
        sb3.append(" \"");
        sb3.append(str);
        sb3.append("\"");
        String string3 = sb3.toString();
        Context mainActivity3 = (MainActivity) fragment.requireActivity();
        E2.a_2.h("string", string3);
        Toast toast6 = Toast.makeText(mainActivity3, string3, 0);
        toast6.setGravity(48, 0, AppUtilsKt.dpToPx(mainActivity3, 56));
        toast6.show();
        fragment.updateTitle();
    }

    /**
     * Runs the branch for mode on the single argument, whose type depends on the mode. The
     * argument is a Shape for 0, 1, 2 and 5; a String for 3, 4, 6 and 7; a number for 8, 11, 12,
     * 14 and 15; a View for 9; a Pair for 10; a List of shapes for 13; and a Template for every
     * other mode. Modes 0, 1, 2 and 8 return a value built here; the rest return Unit.
     */
    @Override
    public final Object invoke(Object object) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int mode = this.mode;
        MainFragment fragment = this.fragment;
        switch (mode) {
            // Builds an IntSetCommand for the shape that resolveGroup returns, which may differ
            // from the argument, pairing its savedAlpha with its current alpha.
            case 0: {
                Shape path = (Shape) object;
                E2.a_2.h("it", path);
                int none = MainFragment.NONE;
                fragment.getClass();
                Shape p = MainFragment.resolveGroup(path);
                int savedAlpha = p.savedAlpha;
                int alpha = p.alpha;
                return new IntSetCommand(p, savedAlpha, alpha);
            }
            // Builds three color commands for the resolved shape, each pairing a current
            // GradientSlot with its saved one: fill with kind 1, stroke with kind 0, and shadow
            // with kind 2, whose slots carry no gradient.
            case 1: {
                Shape path3 = (Shape) object;
                E2.a_2.h("path", path3);
                int none = MainFragment.NONE;
                fragment.getClass();
                Shape p3 = MainFragment.resolveGroup(path3);
                GradientSlot fillSlot = new GradientSlot(p3.fillColor, p3.fillStyle);
                GradientSlot savedFillSlot = new GradientSlot(p3.savedFillColor, p3.savedFillStyle);
                PathListAction gs1Action = new PathListAction(p3, fillSlot, savedFillSlot, 1);

                GradientSlot strokeSlot = new GradientSlot(p3.strokeColor, p3.strokeStyle);
                GradientSlot savedStrokeSlot = new GradientSlot(p3.savedStrokeColor, p3.savedStrokeStyle);
                PathListAction gs2Action = new PathListAction(p3, strokeSlot, savedStrokeSlot, 0);

                GradientSlot shadowSlot = new GradientSlot(p3.shadowColor, null);
                GradientSlot savedShadowSlot = new GradientSlot(p3.savedShadowColor, null);
                PathListAction gs3Action = new PathListAction(p3, shadowSlot, savedShadowSlot, 2);

                ArrayList commands = new ArrayList(3);
                // The loop places them by index: 0 gets the fill action, 1 the shadow action, and
                // anything else the stroke action, so the returned list holds fill, shadow, stroke
                // in that order.
                for (int index = 0; index < 3; index++) {
                    commands.add(index != 0
                            ? (index != 1 ? gs2Action : gs3Action)
                            : gs1Action);
                }
                return commands;
            }
            // Builds a FloatChangeCommand with kind 3 for the resolved shape from its pivotOffset
            // and strokeWidth; action 13 is where pivotOffset receives the shadow radius when the
            // glow panel first opens in a stage.
            case 2: {
                Shape path3 = (Shape) object;
                E2.a_2.h("it", path3);
                int none = MainFragment.NONE;
                fragment.getClass();
                Shape p4 = MainFragment.resolveGroup(path3);
                float pivotOffset = p4.pivotOffset;
                float strokeWidth = p4.strokeWidth;
                return new FloatChangeCommand(p4, pivotOffset, strokeWidth, 3);
            }
            // Modes 3, 4, 6 and 7 pass a project name to showMessage, which chooses its own branch
            // from the same mode.
            case 3:
                showMessage((String) object);
                return unit;
            case 4:
                showMessage((String) object);
                return unit;
            // Restores the saved fill style and color onto the shape: onto its stroke while the
            // stage is 10, and onto its fill otherwise. Both targets read savedFillStyle and
            // savedFillColor.
            case 5: {
                Shape shape = (Shape) object;
                E2.a_2.h("it", shape);
                if (fragment.getViewModel().isStage(10)) {
                    shape.strokeStyle = shape.savedFillStyle;
                } else {
                    shape.fillStyle = shape.savedFillStyle;
                }
                if (fragment.getViewModel().isStage(10)) {
                    shape.strokeColor = shape.savedFillColor;
                } else {
                    shape.fillColor = shape.savedFillColor;
                }
                return unit;
            }
            case 6:
                showMessage((String) object);
                return unit;
            case 7:
                showMessage((String) object);
                return unit;
            // Filters a color for the picker. While a bubble is active and the stage is 12, the
            // alpha byte is replaced by the bubble's shadowAlpha scaled from 0..80 to 0..255, as
            // in action 12; otherwise the color passes through unchanged. A shadowAlpha of 20
            // gives 63.75, which Math.rint rounds to 64.
            case 8: {
                int intValue = ((Number) object).intValue();
                int none = MainFragment.NONE;
                if (fragment.isBubbleActive() && fragment.getViewModel().isStage(12)) {
                    ImageShape imageShape4 = fragment.getBubblePath();
                    E2.a_2.e(imageShape4);
                    // Java precedence groups this as (color & 16777215) | (alpha << 24): the cast
                    // binds before the shift, and the shift binds before & and |.
                    intValue = intValue & 16777215 | (int) (float) Math.rint(imageShape4.shadowAlpha / 80.0f * 255) << 24;
                }
                return Integer.valueOf(intValue);
            }
            // Handles clicks from two views by id; any other id is ignored and Unit is returned.
            case 9: {
                View view = (View) object;
                E2.a_2.h("it", view);
                switch (view.getId()) {
                    // The first id toggles gradient editing for the active path, on its stroke
                    // while the stage is 10 and on its fill otherwise. Switching off stores a copy
                    // of the current gradient in the view model's transform, passes null to
                    // applyBubbleStyle, collapses the gradient container and applies the picker's
                    // color. Switching on reuses that stored gradient, or a new GradientModel(1)
                    // when none was stored, so switching off and on again keeps the gradient.
                    case 2131296476:
                        if (fragment.getViewModel().locked) {
                            fragment.getViewModel().locked = false;
                            Shape activePath = MainFragment.getActivePath(fragment, false, false, 3);
                            EditorViewModel2 editorViewModel4 = fragment.getViewModel();
                            GradientModel gradientCopy;
                            if (fragment.getViewModel().isStage(10)) {
                                GradientModel strokeStyle = activePath.strokeStyle;
                                // A null gradient is stored as null, so the next switch-on starts
                                // from a new GradientModel(1).
                                gradientCopy = strokeStyle != null ? strokeStyle.copy() : null;
                            } else {
                                GradientModel fillStyle = activePath.fillStyle;
                                gradientCopy = fillStyle != null ? fillStyle.copy() : null;
                            }
                            editorViewModel4.transform = gradientCopy;
                            fragment.applyBubbleStyle(null, fragment.getViewModel().isStage(10));
                            FragmentBinding fragmentBinding = fragment.binding;
                            E2.a_2.e(fragmentBinding);
                            ConstraintLayout constraintLayout = fragmentBinding.gradientCont;
                            E2.a_2.g("gradientCont", constraintLayout);
                            AppUtilsKt.collapseView(constraintLayout, null);
                            FragmentBinding fragmentBinding2 = fragment.binding;
                            E2.a_2.e(fragmentBinding2);
                            MainFragment.applyValue(fragment, fragmentBinding2.colorPicker.getCurrentColor());
                        } else {
                            fragment.getViewModel().locked = true;
                            Shape activePath = MainFragment.getActivePath(fragment, false, false, 3);
                            GradientModel gradientModel1;
                            if (fragment.getViewModel().transform != null) {
                                gradientModel1 = fragment.getViewModel().transform;
                                E2.a_2.e(gradientModel1);
                            } else {
                                gradientModel1 = new GradientModel(1);
                            }
                            if (fragment.getViewModel().isStage(10)) {
                                activePath.strokeStyle = gradientModel1;
                            } else {
                                activePath.fillStyle = gradientModel1;
                            }
                            fragment.applyBubbleStyle(gradientModel1, fragment.getViewModel().isStage(10));
                            // The stepper is reset to the gradient's color count with the first
                            // color selected, and selectedColorIndex is set to match; the hex
                            // field and applyValue below both read colors[0], so the gradient
                            // needs at least one color.
                            StepperAdapter gradientAdapter = fragment.getGradientAdapter();
                            gradientAdapter.baseCount = gradientModel1.colors.length;
                            gradientAdapter.selectedIndex = 0;
                            gradientAdapter.notifyDataSetChanged();
                            fragment.getViewModel().selectedColorIndex = 0;
                            fragment.setGradientMode(gradientModel1);
                            fragment.getViewModel().locked = true;
                            int size = fragment.getResources().getDimensionPixelSize(2131165345);
                            FragmentBinding fragmentBinding3 = fragment.binding;
                            E2.a_2.e(fragmentBinding3);
                            ConstraintLayout constraintLayout2 = fragmentBinding3.gradientCont;
                            E2.a_2.g("gradientCont", constraintLayout2);
                            AppUtilsKt.fadeInGroup(size, constraintLayout2);
                            FragmentBinding fragmentBinding4 = fragment.binding;
                            E2.a_2.e(fragmentBinding4);
                            String hex = AppUtilsKt.colorToHex(gradientModel1.colors[0]);
                            fragmentBinding4.colorHexText.setText(hex);
                            MainFragment.applyValue(fragment, gradientModel1.colors[0]);
                        }
                        fragment.updateGuideButton();
                        break;
                    // The second id toggles the color picker's gray mode. The new starting color,
                    // -16711681 when leaving gray mode and -8355712 when entering it, first passes
                    // through mode 8, so a bubble in stage 12 keeps its shadow-based alpha. The
                    // picker is then recomputed from that color, its sectionDivisor set to 3 in
                    // gray mode and 4 otherwise, redrawn, and its onColorChanged listener, if any,
                    // called with the color and true.
                    case 2131296477: {
                        MainFragmentAction mainFragmentAction = new MainFragmentAction(fragment, 8);
                        FragmentBinding fragmentBinding6 = fragment.binding;
                        E2.a_2.e(fragmentBinding6);
                        boolean grayMode = fragmentBinding6.colorPicker.getGrayMode();
                        float ringWidth = 4.0F;
                        if (grayMode) {
                            FragmentBinding fragmentBinding7 = fragment.binding;
                            E2.a_2.e(fragmentBinding7);
                            int intValue2 = ((Number) mainFragmentAction.invoke(-16711681)).intValue();
                            ColorPicker colorPicker = fragmentBinding7.colorPicker;
                            colorPicker.grayMode = false;
                            colorPicker.currentColor = intValue2;
                            colorPicker.updateHueGradient();
                            colorPicker.updatePositionsFromColor();
                            colorPicker.sectionDivisor = colorPicker.grayMode ? 3.0F : ringWidth;
                            colorPicker.invalidate();
                            kotlin.jvm.functions.Function2 listener = colorPicker.onColorChanged;
                            if (listener != null) {
                                listener.invoke(colorPicker.currentColor, Boolean.TRUE);
                            }
                        } else {
                            FragmentBinding fragmentBinding8 = fragment.binding;
                            E2.a_2.e(fragmentBinding8);
                            int intValue3 = ((Number) mainFragmentAction.invoke(-8355712)).intValue();
                            ColorPicker colorPicker = fragmentBinding8.colorPicker;
                            colorPicker.grayMode = true;
                            colorPicker.currentColor = intValue3;
                            colorPicker.updateHueGradient();
                            colorPicker.updatePositionsFromColor();
                            colorPicker.sectionDivisor = colorPicker.grayMode ? 3.0F : ringWidth;
                            colorPicker.invalidate();
                            kotlin.jvm.functions.Function2 listener = colorPicker.onColorChanged;
                            if (listener != null) {
                                listener.invoke(colorPicker.currentColor, Boolean.TRUE);
                            }
                        }
                        fragment.updateGrayscaleIcon();
                        break;
                    }
                    default:
                        break;
                }
                return unit;
            }
            // Applies a style pair and records it for undo. With an item selected, the queued
            // FragmentRefreshCommand whose undoState matches that item (the last one, if several
            // do) has its redoState replaced, so repeated changes to one selection update a single
            // command. Only when none matches is a new command enqueued.
            case 10: {
                kotlin.Pair stylePair = (kotlin.Pair) object;
                E2.a_2.h("stylePair", stylePair);
                int none = MainFragment.NONE;
                fragment.applyStyle(stylePair);
                if (fragment.getViewModel().selectedItem != null) {
                    UndoableAction editAction = null;
                    for (UndoableAction editAction2 : (ArrayList<UndoableAction>) ((MainActivity) fragment.requireActivity()).getViewModel().taskQueue) {
                        if (editAction2 instanceof FragmentRefreshCommand && E2.a_2.b(((FragmentRefreshCommand) editAction2).undoState, fragment.getViewModel().selectedItem)) {
                            editAction = editAction2;
                        }
                    }
                    if (editAction != null) {
                        ((FragmentRefreshCommand) editAction).redoState = stylePair;
                    } else {
                        kotlin.Pair stylePair2 = fragment.getViewModel().selectedItem;
                        if (stylePair2 != null) {
                            Shape activePath = MainFragment.getActivePath(fragment, false, false, 3);
                            // A mirrored path records a pair of the primary path's state and its
                            // overlay's state, with null for the overlay when there is none; other
                            // paths record null first and their own state second.
                            if (activePath.mirrored) {
                                PathStyle primaryStyle = MainFragment.getActivePath(fragment, true, false, 2).captureState();
                                Shape overlay = activePath.overlay;
                                PathStyle overlayStyle = overlay != null ? overlay.captureState() : null;
                                MyApp myApp = ((MainActivity) fragment.requireActivity()).getMyApp();
                                int groupIndex = activePath.groupIndex;
                                kotlin.Pair stylePair3 = new kotlin.Pair(primaryStyle, overlayStyle);
                                FragmentRefreshCommand fragmentRefreshCommand = new FragmentRefreshCommand(myApp, groupIndex, stylePair2, stylePair3);
                                EditorViewModel.enqueueTask(((MainActivity) fragment.requireActivity()).getViewModel(), fragmentRefreshCommand);
                            } else {
                                MyApp myApp = ((MainActivity) fragment.requireActivity()).getMyApp();
                                int groupIndex = activePath.groupIndex;
                                PathStyle captureState = activePath.captureState();
                                kotlin.Pair stylePair3 = new kotlin.Pair(null, captureState);
                                FragmentRefreshCommand fragmentRefreshCommand = new FragmentRefreshCommand(myApp, groupIndex, stylePair2, stylePair3);
                                EditorViewModel.enqueueTask(((MainActivity) fragment.requireActivity()).getViewModel(), fragmentRefreshCommand);
                            }
                        }
                    }
                }
                // These steps run whether or not anything was recorded, including when no item is
                // selected.
                EditorViewModel.unsavedChanges = true;
                fragment.updateToolbar();
                fragment.getRenderView().invalidate();
                return unit;
            }
            // Mode 11 passes tool numbers and mode 12 passes menu numbers; onActionSelected tells
            // them apart by the same mode.
            case 11:
                onActionSelected((Integer) object);
                return unit;
            case 12:
                onActionSelected((Integer) object);
                return unit;
            // Inserts the given shapes as a pasted group. They are first added to the model so
            // they can be selected and copied to the activity's clipboard, then removed again.
            // Fresh copies of the clipboard are then inserted with new group indices and queued as
            // one undoable step.
            case 13: {
                List paths = (List) object;
                E2.a_2.h("paths", paths);
                MainActivity mainActivity = (MainActivity) fragment.requireActivity();
                ArrayList elementsToAssign = new ArrayList();
                Iterable iterable = (Iterable) paths;
                // Layer order is assigned over a flat list in which each top shape's children come
                // before the shape itself; an empty list assigns nothing.
                for (Shape currentTopElement : (Iterable<Shape>) iterable) {
                    for (Shape child : (ArrayList<Shape>) currentTopElement.children) {
                        elementsToAssign.add(child);
                    }
                    elementsToAssign.add(currentTopElement);
                }
                mainActivity.assignLayerOrder(elementsToAssign);
                EditorViewModel editorViewModel = ((MainActivity) fragment.requireActivity()).getViewModel();
                Collection collection = (Collection) paths;
                editorViewModel.elements.addAll(collection);
                fragment.getViewModel().items.clear();
                // The fragment's items list is rebuilt with each top shape followed by its
                // children, the reverse of the layer list's order; it decides what is removed from
                // the model further down.
                for (Shape currentTopElement2 : (Iterable<Shape>) iterable) {
                    fragment.getViewModel().items.add(currentTopElement2);
                    for (Shape child2 : (ArrayList<Shape>) currentTopElement2.children) {
                        fragment.getViewModel().items.add(child2);
                    }
                }
                SelectionController.setSelectionActiveWithDefaults(fragment.getRenderView().getCa(), true, 0.0F, 6);
                // The resize rectangle spans from (0, 0) to (1, crop height / crop width) through
                // mapToCanvas, keeping the crop's proportions; an 800 by 400 crop rectangle gives
                // a far corner at (1, 0.5).
                float aspectRatio = fragment.getViewModel().cropState.currRectF.height() / fragment.getViewModel().cropState.currRectF.width();
                PointF overlayTopLeft = fragment.mapToCanvas(0.0F, 0.0F);
                PointF overlayBottomRight = fragment.mapToCanvas(1.0F, aspectRatio);
                float left = overlayTopLeft.x;
                float top = overlayTopLeft.y;
                float right = overlayBottomRight.x;
                float bottom = overlayBottomRight.y;
                RectF resizeRectF = new RectF(left, top, right, bottom);
                fragment.getRenderView().getCa().updateResizeRect(resizeRectF, fragment.getViewModel().cropState.rotation);

                // Copy step: earlier clipboard copies are released and dropped, and imageGroup is
                // reset, before any new copies are taken.
                SelectionController selectionController = fragment.getRenderView().getCa();
                MainActivity activity = selectionController.activity;
                ArrayList clipboard = activity.selectedPaths;
                for (Shape oldPath : (ArrayList<Shape>) clipboard) {
                    oldPath.releaseCopy();
                }
                clipboard.clear();
                activity.imageGroup = null;
                RenderView renderView = selectionController.renderView;
                Shape startItem = renderView.getFragment().getViewModel().startItem;
                ArrayList clipboard2 = activity.selectedPaths;
                // With a startItem, only a copy of it goes to the clipboard, linked to the same
                // parent if it has one, and imageGroup stays null, so the paste adds no resize
                // step. Otherwise the selection is copied and its bounds are saved in imageGroup;
                // outside multi-select the rotation is set to -2048 first.
                if (startItem != null) {
                    Shape startItem2 = renderView.getFragment().getViewModel().startItem;
                    E2.a_2.e(startItem2);
                    Shape copy = startItem2.copy(true);
                    if (copy.parent != null) {
                        Shape startItem3 = renderView.getFragment().getViewModel().startItem;
                        E2.a_2.e(startItem3);
                        Shape parent = startItem3.parent;
                        E2.a_2.e(parent);
                        SelectionController.linkToParent(parent, copy);
                    }
                    clipboard2.add(copy);
                    activity.imageGroup = null;
                } else {
                    ArrayList selectedCopies = selectionController.copySelected(renderView.getFragment().getViewModel().multiSelect);
                    clipboard2.addAll(selectedCopies);
                    selectedCopies.clear();
                    if (!renderView.getFragment().getViewModel().multiSelect) {
                        selectionController.getEditState().rotation = -2048.0F;
                    }
                    SelectorState selector = selectionController.getEditState();
                    E2.a_2.h("selector", selector);
                    // new RectF copies the rectangles, so later changes to the live selector do
                    // not alter the saved group bounds.
                    RectF iniRectF = new RectF(selector.iniRectF);
                    RectF currRectF = new RectF(selector.currRectF);
                    float rotation = selector.rotation;
                    activity.imageGroup = new SelectorState(rotation, iniRectF, currRectF);
                }
                // Every shape added above, children included, is removed from the model again, so
                // only the clipboard copies end up inserted; List.remove drops only the first
                // equal entry.
                for (Shape item : (ArrayList<Shape>) fragment.getViewModel().items) {
                    ((MainActivity) fragment.requireActivity()).getViewModel().elements.remove(item);
                }

                // Paste step, skipped when the clipboard is empty. Each clipboard shape is copied
                // again, and the processed flags are cleared before and after the renumbering, so
                // none stay set afterward.
                SelectionController selectionController2 = fragment.getRenderView().getCa();
                MainActivity activity2 = selectionController2.activity;
                if (!activity2.selectedPaths.isEmpty()) {
                    ArrayList arrayList10 = new ArrayList();
                    Iterator it4 = activity2.selectedPaths.iterator();
                    while (it4.hasNext()) {
                        arrayList10.add(((Shape) it4.next()).copy(true));
                    }
                    for (Shape copied : (ArrayList<Shape>) arrayList10) {
                        copied.setProcessed(false);
                    }
                    // Give every copied group a new group index
                    int nextGroupIndex = activity2.findMaxLayerOrder() + 1;
                    for (Shape path22 : (ArrayList<Shape>) arrayList10) {
                        int groupIndex = path22.groupIndex;
                        if (groupIndex != -1 && !path22.processed) {
                            for (Shape path5 : (ArrayList<Shape>) arrayList10) {
                                if (path5.groupIndex == groupIndex && !path5.processed) {
                                    path5.groupIndex = nextGroupIndex;
                                    path5.setProcessed(true);
                                }
                            }
                            nextGroupIndex++;
                        }
                    }
                    for (Shape copied : (ArrayList<Shape>) arrayList10) {
                        copied.setProcessed(false);
                    }
                    ArrayList insertions = new ArrayList();
                    Iterator clipboardIt = arrayList10.iterator();
                    Shape lastTarget = null;
                    RenderView renderView2;
                    // Reading the render view before the hasNext test leaves it assigned when the
                    // loop breaks, for the steps after the loop.
                    while (true) {
                        boolean hasNext = clipboardIt.hasNext();
                        renderView2 = selectionController2.renderView;
                        if (!hasNext) {
                            break;
                        }
                        Shape clipboardPath = (Shape) clipboardIt.next();
                        // With a startItem, each copy goes into the startItem's parent, or into
                        // the startItem itself when it has no parent. The copy's opaque flag is
                        // set opposite to the target's and its group state is reset. Its children
                        // are moved flat into the target's children and cleared from the copy.
                        // lastTarget ends as the last copy inserted this way.
                        if (renderView2.getFragment().getViewModel().startItem != null) {
                            Shape layerShape = renderView2.getFragment().getViewModel().startItem;
                            E2.a_2.e(layerShape);
                            Shape target;
                            if (layerShape.parent != null) {
                                Shape layerShape2 = renderView2.getFragment().getViewModel().startItem;
                                E2.a_2.e(layerShape2);
                                target = layerShape2.parent;
                            } else {
                                target = renderView2.getFragment().getViewModel().startItem;
                            }
                            E2.a_2.e(target);
                            clipboardPath.opaque = !target.opaque;
                            Shape.resetGroupState(clipboardPath);
                            clipboardPath.parent = target;
                            ArrayList targetElements = target.children;
                            targetElements.add(clipboardPath);
                            ArrayList clipboardChildren = clipboardPath.children;
                            for (Shape childPath : (ArrayList<Shape>) clipboardChildren) {
                                childPath.parent = target;
                                targetElements.add(childPath);
                            }
                            clipboardChildren.clear();
                            MyApp myApp = activity2.getMyApp();
                            insertions.add(new InsertPathAction(myApp, clipboardPath, targetElements));
                            lastTarget = clipboardPath;
                            continue;
                        }
                        // Without a startItem, the copy is detached from any parent, marked
                        // ungrouped and appended to the model's top-level elements, keeping its
                        // own children.
                        clipboardPath.parent = null;
                        clipboardPath.grouped = false;
                        activity2.getViewModel().elements.add(clipboardPath);
                        MyApp myApp2 = activity2.getMyApp();
                        ArrayList elements = activity2.getViewModel().elements;
                        insertions.add(new InsertPathAction(myApp2, clipboardPath, elements));
                    }
                    // imageGroup is set only when a selection, not a startItem, was copied. In
                    // that case the inserted shapes and their children are fitted to the saved
                    // bounds, and the insertions are queued together with the rectangles as one
                    // CompositeResizeCommand. Without it, the insertions are queued as a
                    // PendingPointCommand.
                    SelectorState state = activity2.imageGroup;
                    if (state != null) {
                        ArrayList insertedNodes = new ArrayList();
                        for (Shape path7 : (ArrayList<Shape>) arrayList10) {
                            insertedNodes.add(path7);
                            for (Shape child3 : (ArrayList<Shape>) path7.children) {
                                insertedNodes.add(child3);
                            }
                        }
                        float rotation = state.rotation;
                        RectF current = state.currRectF;
                        RectF initial = state.iniRectF;
                        // A rotation of -2048 takes the bounds from the new selection
                        if (rotation == -2048.0F) {
                            selectionController2.getPaths().clear();
                            selectionController2.getPaths().addAll(insertedNodes);
                            SelectionController.setSelectionActiveWithDefaults(selectionController2, true, 0.0F, 6);
                            initial.set(selectionController2.getEditState().iniRectF);
                            current.set(selectionController2.getEditState().currRectF);
                            state.rotation = selectionController2.getEditState().rotation;
                        } else {
                            // Otherwise the inserted shapes are moved from the initial to the
                            // current rectangle with the saved rotation, and the resize rectangle
                            // is set to match.
                            SelectionController.transformPaths(insertedNodes, initial, current, rotation);
                            selectionController2.setResizeRect(insertedNodes, initial, current, state.rotation);
                        }
                        renderView2.getFragment().getViewModel().selectionMode = selectionController2.getSelectionMode(selectionController2.getPaths());
                        InsertPathAction[] tasks = (InsertPathAction[]) insertions.toArray(new InsertPathAction[0]);
                        MyApp myApp3 = activity2.getMyApp();
                        float stateRotation = state.rotation;
                        RectF oldRect = state.iniRectF;
                        RectF sourceRect = state.currRectF;
                        CompositeResizeCommand compositeResizeCommand2 = new CompositeResizeCommand(myApp3, tasks, oldRect, sourceRect, stateRotation);
                        EditorViewModel.enqueueTask(activity2.getViewModel(), compositeResizeCommand2);
                    } else {
                        EditorViewModel.enqueueTask(activity2.getViewModel(), new PendingPointCommand(insertions));
                    }
                    // startItem becomes the last copy inserted into a target, or null when none
                    // was, so a following paste again targets that copy's parent.
                    renderView2.getFragment().getViewModel().startItem = lastTarget;
                    renderView2.invalidate();
                }
                // The toolbar refresh and session change also happen for an empty list or an empty
                // clipboard.
                fragment.updateToolbar();
                MainActivity.markSessionChanged((MainActivity) fragment.requireActivity());
                return unit;
            }
            // Modes 14 and 15 receive a button id from the flip and rotation dialogs.
            case 14:
                onButtonClick(((Number) object).intValue());
                return unit;
            case 15:
                onButtonClick(((Number) object).intValue());
                return unit;
            // Every other mode, such as 16 given to the templates dialog, treats its argument as a
            // Template.
            default: {
                Template template = (Template) object;
                E2.a_2.h("it", template);
                int none = MainFragment.NONE;
                fragment.applyTemplate(template, true);
                return unit;
            }
        }
    }
}
