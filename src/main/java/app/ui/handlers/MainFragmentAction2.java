/*
 * Zero-argument Kotlin function that runs one of the editor fragment's actions, chosen by kind.
 * invoke returns a rectangle for kind 5 and otherwise runs runAction and returns Unit. Most kinds
 * forward to the fragment or its undo manager. Kinds 3, 6 and 7 and the default branch work on the
 * view model's trimShape and fgImage. Kinds 1 and 21 clear EditorViewModel.awaitingResult, the
 * flag LandingUpdateHandler raises after a new photo loads.
 */
package app.ui.handlers;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.util.ArrayList;

import app.state.AppFlags;
import app.images.data.AppUtilsKt;
import app.images.data.EditorViewModel;
import app.images.data.ImageHelper;
import app.shape.Shape;
import app.shape.CurveShape;
import app.shape.OvalShape;
import app.shape.TiledRectShape;

public final class MainFragmentAction2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final MainFragment fragment;

  public MainFragmentAction2(MainFragment fragment, int kind) {
    super(0);
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    switch (this.kind) {
      case 5:
        int none = MainFragment.NONE;
        MainFragment fragment = this.fragment;
        // The rectangle runs between the canvas points mapToCanvas returns for (0, 0) and (1,
        // 0.5). Its left and top edges come from the first point, its right and bottom edges from
        // the second.
        PointF pointF = fragment.mapToCanvas(0.0F, 0.0F);
        PointF pointF2 = fragment.mapToCanvas(1.0F, 0.5F);
        RectF localRectF = new RectF(pointF.x, pointF.y, pointF2.x, pointF2.y);
        return localRectF;
      default:
        // Kind 5 never reaches runAction from here, so through invoke the default branch below
        // serves only kinds outside 0 to 25.
        runAction();
        return unit;
    }
  }

  public final void runAction() {
    int sVal = this.kind;
    MainFragment fragment = this.fragment;
    switch (sVal) {
      case 0:
        fragment.getUndoManager().dispatch(108);
        return;

      case 1:
        EditorViewModel.awaitingResult = false;
        // The flag is cleared before MainRefreshCoroutine is started. Once the fragment is
        // started, that coroutine refreshes the view model's data and clears the fragment's
        // session.
        androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(fragment).launchWhenStarted(new MainRefreshCoroutine(fragment, null));
        break;

      case 2:
      case 4:
      case 9:
      case 11:
      case 13:
      case 15:
        // These kinds commit the undo manager only when the fragment has selectable paths. With
        // none, nothing is committed.
        if (this.fragment.hasSelectablePaths()) {
          this.fragment.getUndoManager().commit();
        }
        break;

      case 3:
        // With no foreground image, the bottom buttons are shown and no other step of this kind
        // runs.
        if (((MainActivity) this.fragment.requireActivity()).getViewModel().fgImage == null) {
          MainFragment.setBottomButtonsVisible(this.fragment, true);
        } else {
          // A tiled rectangle stands in for a missing trim shape or a curve of 2 points or fewer
          boolean replaceShape;
          if (((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape != null
              && !(((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape instanceof CurveShape
              && ((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape.points.size() <= 2)) {
            replaceShape = false;
          } else {
            replaceShape = true;
          }
          // A null trimShape, or a CurveShape of 2 points, is replaced. A CurveShape of 3 points,
          // or any other shape, is kept as drawn.
          if (replaceShape) {
            // An existing TiledRectShape is kept. Any other shape gives way to a new one, which
            // then takes the corners of the activity's selection rectangle, top-left then
            // bottom-right.
            if (!(((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape instanceof TiledRectShape)) {
               ((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape = new TiledRectShape();
            }

            RectF rectF = ((MainActivity) this.fragment.requireActivity()).computeSelectionRect();
            Shape u = ((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape;
            E2.a_2.e(u);

            float left = rectF.left;
            float top = rectF.top;
            PointF pointF = new PointF(left, top);
            PointF pointF2 = new PointF(rectF.right, rectF.bottom);
            u.addPoints(pointF, pointF2);
          }

          // ApplyStyleTask is handed to E2.a_2.q with the fragment's lifecycle scope only after
          // trimShape is settled above. After that, the view model's tasks are flushed and the
          // toolbar is shown and updated.
          E2.a_2.q(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.fragment), null, (kotlin.jvm.functions.Function2) (scope, cont) -> ApplyStyleTaskKt.ApplyStyleTask(this.fragment, (kotlin.coroutines.Continuation) cont), 3);
          ((MainActivity) this.fragment.requireActivity()).getViewModel().flushTasks();
          ((MainActivity) this.fragment.requireActivity()).setToolbarVisible(true);
          this.fragment.updateToolbar();
        }
        break;

      case 6:
        this.fragment.getRenderView().post(() -> this.fragment.getRenderView().invalidate());
        ((MainActivity) this.fragment.requireActivity()).getViewModel().flushTasks();
        // Duplicates the second shape of the selected group
        int groupIndex = ((Shape) this.fragment.getEditorState().shapes.get(0)).groupIndex;
        ArrayList targetShape = new ArrayList<>();
        for (Shape shape : (ArrayList<Shape>) ((MainActivity) this.fragment.requireActivity()).getViewModel().elements) {
          if (shape.groupIndex == groupIndex) {
            targetShape.add(shape);
          }
        }
        // The group must hold at least two elements, or get(1) throws IndexOutOfBoundsException.
        // With elements A, B and C in the group, B is the one copied.
        Object shapeCopy2 = targetShape.get(1);
        E2.a_2.g("get(...)", shapeCopy2);
        Shape shapeCopy3 = ((Shape) shapeCopy2).copy(true);
        // Setting groupIndex to -1 takes the copy out of the group it came from. The copy cannot
        // be selected but is enabled.
        shapeCopy3.groupIndex = -1;
        shapeCopy3.selectable = false;
        shapeCopy3.enabled = true;
        // The copy is the trim shape: drawn over the photo, it cuts the photo on Apply (case 3).
        ((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape = shapeCopy3;
        MainFragment.selectPath(this.fragment, shapeCopy3, 6);
        this.fragment.finishEditing();
        break;

      case 7:
        MainFragment.setBottomButtonsVisible(this.fragment, true);
        // Kind 7 drops the pending undo action, flushes tasks, clears the title and selection, and
        // sets both fgImage and trimShape to null. It then refreshes the toolbar and redraws.
        this.fragment.getUndoManager().pendingAction = null;
        ((MainActivity) this.fragment.requireActivity()).getViewModel().flushTasks();
        ((MainActivity) this.fragment.requireActivity()).setToolbarTitle("");
        MainFragment.resetSelection(this.fragment, 3);
        ((MainActivity) this.fragment.requireActivity()).getViewModel().fgImage = null;
        ((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape = null;
        this.fragment.updateToolbar();
        this.fragment.getRenderView().invalidate();
        ((MainActivity) this.fragment.requireActivity()).setToolbarVisible(true);
        break;

      case 8:
        int n3 = MainFragment.NONE;
        this.fragment.cancelTemplateEdit();
        break;

      case 10:
        // Kinds 10 and 14 show the same toast string. Kind 10 then updates the title, and kind 14
        // resets the canvas.
        ImageHelper.showToastRes((MainActivity) this.fragment.requireActivity(), 2131886463);
        this.fragment.updateTitle();
        break;

      case 12:
        int n4 = MainFragment.NONE;
        this.fragment.clearSession();
        break;

      case 14:
        ImageHelper.showToastRes((MainActivity) this.fragment.requireActivity(), 2131886463);
        this.fragment.resetCanvas();
        break;

      case 16:
      case 17:
      case 19:
        if (this.fragment.hasSelectablePaths()) {
          this.fragment.getUndoManager().commit();
        }
        break;

      case 18:
        int n8 = MainFragment.NONE;
        this.fragment.getClass();
        // Marks that the app is leaving for the system picker before launching it, as
        // LandingClickListener does for its external link.
        AppFlags.returnedFromExternalApp = false;
        AppFlags.leftForExternalApp = true;

        Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent3.addCategory("android.intent.category.OPENABLE");
        intent3.setType("*/*");

        androidx.activity.result.ActivityResultLauncher launcher3 = this.fragment.pickFontLauncher;
        // pickFontLauncher must be assigned before this kind runs, or the branch throws. The
        // picker offers files of any MIME type.
        if (launcher3 == null) {
           E2.a_2.w("pickFontLauncher");
           throw null;
        }
        launcher3.launch(intent3);
        break;

      case 20:
        this.fragment.getUndoManager().dispatch(107);
        break;

      case 21:
        EditorViewModel.awaitingResult = false;
        int n12 = MainFragment.NONE;
        this.fragment.resetCanvas();
        break;

      case 22:
      case 23:
      case 24:
      case 25:
        if (this.fragment.hasSelectablePaths()) {
          this.fragment.getUndoManager().commit();
        }
        break;

      default:
        int none = MainFragment.NONE;
        // With neither a foreground image nor an active session, only the confirm dialog is shown
        // and the toolbar is left as it is.
        if (((MainActivity) this.fragment.requireActivity()).getViewModel().fgImage == null
            && !((MainActivity) this.fragment.requireActivity()).getViewModel().sessionActive) {
           ((MainActivity) this.fragment.requireActivity()).showConfirmDialog();
        } else {
           if (((MainActivity) this.fragment.requireActivity()).getViewModel().trimShape == null) {
              // A new trim shape spans the canvas points for (0, 0) to (1, 1). The int preference
              // "tp" picks its type: 3 gives a tiled rectangle, and any other value, including the
              // default 6 when unset, gives an oval. In both this case and the next, the toolbar
              // is hidden afterwards.
              if (AppUtilsKt.getIntPref((MainActivity) this.fragment.requireActivity(), "tp", 6) == 3) {
                TiledRectShape tiledRectShape = new TiledRectShape();
                PointF pointF = this.fragment.mapToCanvas(0.0F, 0.0F);
                tiledRectShape.addPoints(pointF, this.fragment.mapToCanvas(1.0F, 1.0F));
                tiledRectShape.enabled = true;

                Shape clone3 = tiledRectShape;
                MainFragment.selectPath(this.fragment, clone3, 6);
              } else {
                OvalShape ovalShape = new OvalShape();
                PointF pointF = this.fragment.mapToCanvas(0.0F, 0.0F);
                ovalShape.addPoints(pointF, this.fragment.mapToCanvas(1.0F, 1.0F));
                ovalShape.enabled = true;

                Shape clone4 = ovalShape;
                MainFragment.selectPath(this.fragment, clone4, 6);
              }

              ((MainActivity) this.fragment.requireActivity()).getViewModel().flushTasks();
              this.fragment.finishEditing();
           } else {
              // An existing trim shape is kept, and only its path state is refreshed with false.
              this.fragment.refreshPathState(false);
              this.fragment.finishEditing();
           }

           ((MainActivity) this.fragment.requireActivity()).setToolbarVisible(false);
        }
        break;
    }
  }
}
