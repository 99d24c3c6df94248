/*
 * Kotlin one-argument function for the landing fragment with three modes chosen by kind. Kind 0
 * reacts to the photo load status: a loaded photo resets the editor's shared state and becomes a
 * locked background shape, while the Loading, Failed and Empty states adjust the buttons, the busy
 * count and the messages. Kind 1 draws load progress on the activity's progress circle. Any other
 * kind sets the fullscreen orientation from an id it receives. Every branch works on the
 * MainActivity hosting the fragment and returns Unit.
 */
package app.ui.handlers;

import android.graphics.Bitmap;
import android.graphics.PointF;

import app.images.data.BitmapCache;
import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;
import app.images.data.LoadedPhoto;
import app.images.data.MainViewModel;
import app.images.data.PhotoStatus;
import app.images.data.PhotoState;
import app.projects.ProjectInfo;
import app.shape.ImageShape;
import com.google.android.gms.internal.ads.MainBinding;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.LandingFragment;
import com.pellania.addtexttophoto.views.ProgressCircle;

public final class LandingUpdateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  public final int kind;

  public final LandingFragment fragment;

  public LandingUpdateHandler(LandingFragment fragment, int kind) {
    super(1);
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke(Object obj) {
    PhotoState photoState = PhotoState.Failed;
    kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
    int err = this.kind;
    LandingFragment fr = this.fragment;
    switch (err) {
      case 0:
        PhotoStatus result = (PhotoStatus) obj;
        // The status cases are tried in order, and a status matching none of them changes nothing.
        if (result instanceof LoadedPhoto) {
          CachedPhoto commander = ((CachedPhoto) ((LoadedPhoto) result).photo);
          int defaultCode = LandingFragment.DEFAULT_CODE;
          fr.getClass();
          BitmapCache defaultBitmap = EditorViewModel.defaults;
          MainActivity activity = (MainActivity) fr.requireActivity();
          BitmapCache.clear(activity);
          // A new photo starts new work, as MainActivity.openEditor does: the shapes, undo steps
          // and project of the work before go.
          for (app.shape.Shape old : activity.getViewModel().elements) old.release();
          activity.getViewModel().elements.clear();
          activity.getViewModel().flushTasks();
          activity.getViewModel().currentProject = null;
          EditorViewModel.unsavedChanges = false;
          // The canvas takes the photo's pixel size, so a 1200 by 800 bitmap gives canvasWidth
          // 1200 and canvasHeight 800. Both are set before computeGridSize is called on the view
          // model.
          EditorViewModel.bgImage = commander;
          Bitmap bitmap = commander.bitmap;
          float loadedDimension = bitmap.getWidth();
          float bgWidth = bitmap.getHeight();
          EditorViewModel.canvasWidth = loadedDimension;
          EditorViewModel.canvasHeight = bgWidth;
          ((MainActivity) fr.requireActivity()).getViewModel().computeGridSize();
          ProjectInfo currentProject = ((MainActivity) fr.requireActivity()).getViewModel().currentProject;
          if (currentProject != null) {
            currentProject.bgImagePath = commander.path;
          }
          // The background shape spans from (0, 0) to the pair BitmapCache.getScale returns, first
          // as x and second as y. A pair of 1080 and 720, for example, gives a 1080 by 720
          // rectangle.
          kotlin.Pair copy = BitmapCache.getScale();
          // The loaded photo becomes a fixed background shape covering the canvas
          ImageShape imagePath = new ImageShape();
          imagePath.locked = true;
          imagePath.flag = true;
          imagePath.strokeWidth = 0.0F;
          imagePath.groupIndex = 0;
          imagePath.primaryImageId = -1024;
          PointF boundingRect = new PointF(0.0F, 0.0F);
          Number bottom = (Number) copy.getFirst();
          float scale = bottom.floatValue();
          bottom = (Number) copy.getSecond();
          float myHeight = bottom.floatValue();
          PointF boundingRect2 = new PointF(scale, myHeight);
          imagePath.addPoints(boundingRect, boundingRect2);
          ((MainActivity) fr.requireActivity()).getViewModel().elements.add(imagePath);
          // awaitingResult stays true until MainFragmentAction2 kind 1 or kind 21 clears it. The
          // cleanup runs through launchWhenStarted, so it waits until the activity is at least
          // started.
          EditorViewModel.awaitingResult = true;
          androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope((MainActivity) fr.requireActivity()).launchWhenStarted((scope, continuation) -> LandingCleanupCoroutineKt.cleanupLanding(fr, continuation));
        } else if ((E2.a_2.b(result, PhotoState.Loading))) {
          // Loading restores the buttons to full opacity, where Failed dims them to 0.3, and
          // decrements the activity's busy count.
          LandingFragment.setButtonsAlpha(fr, 1.0F);
          MainActivity.decrementBusy((MainActivity) fr.requireActivity());
        } else if ((E2.a_2.b(result, photoState))) {
          LandingFragment.setButtonsAlpha(fr, 0.3F);
          MainActivity photoPath = (MainActivity) fr.requireActivity();
          Bitmap photoSize = MainActivity.lastPreviewBitmap;
          photoPath.showPleaseWait(null, null);
        } else if ((E2.a_2.b(result, PhotoState.Empty))) {
          // Empty decrements the busy count, shows the no-images error, and sets the fragment view
          // model's photoState back to Loading.
          MainActivity.decrementBusy((MainActivity) fr.requireActivity());
          ((MainActivity) fr.requireActivity()).showNoImagesError();
          MainViewModel mainViewModel = fr.viewModel;
          E2.a_2.e(mainViewModel);
          mainViewModel.photoState.setValue(PhotoState.Loading);
        }
        return unitValue;
      case 1:
        Integer progress = (Integer) obj;
        MainViewModel mainViewModel2 = fr.viewModel;
        E2.a_2.e(mainViewModel2);
        // Progress is shown only while photoState matches PhotoState.Failed under E2.a_2.b. That
        // is the state in which kind 0 dims the buttons and shows the wait screen.
        if ((E2.a_2.b(mainViewModel2.photoState.getValue(), photoState))) {
          MainActivity activity = (MainActivity) fr.requireActivity();
          E2.a_2.e(progress);
          int intProgress = progress.intValue();
          // A progress of 0 or less is ignored. The first positive value switches the circle from
          // indeterminate to determinate. For example, values 0, 25 and 60 keep the spinner
          // through 0, then show 25 and then 60.
          if (intProgress > 0) {
            MainBinding localBinding1 = activity.binding;
            if (localBinding1 == null) {
              E2.a_2.w("binding");
              throw null;
            }
            ProgressCircle progressCircle = (ProgressCircle) localBinding1.progressCircle;
            if (progressCircle.indeterminate) {
              progressCircle.setIndeterminate(false);
            }
            MainBinding localBinding2 = activity.binding;
            if (localBinding2 == null) {
              E2.a_2.w("binding");
              throw null;
            }
            ((ProgressCircle) localBinding2.progressCircle).setProgress(intProgress);
          }
        }

        return unitValue;
      default:
        int target = ((Number) obj).intValue();
        // The orientation flag is true only for one specific id. The second argument is always
        // true.
        boolean defaultColor = target == 2131296653;
        MainActivity activity2 = (MainActivity) fr.requireActivity();
        Bitmap lastPreviewBitmap = MainActivity.lastPreviewBitmap;
        activity2.setFullscreenOrientation(defaultColor, true);
        return unitValue;
    }
  }
}
