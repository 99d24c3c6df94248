/*
 * Cuts the part of the foreground photo under the trim shape out as a new image and adds it to the
 * scene. Trim bounds are clamped to the rect from computeSelectionRect, mapped to pixels of the
 * loaded bitmap and cropped; a mask drawn from a scaled copy of the shape erases everything
 * outside it, and a rotated shape gets the cut-out redrawn at its angle. The result is saved,
 * cached and added as an ImageShape between two shape copies. Every step rereads the activity's
 * view model, so the fragment must stay attached with trimShape and fgImage set.
 */
package app.ui.handlers;

import app.images.data.BasicImageInfo;
import app.images.data.BitmapItem;
import app.images.data.CachedPhoto;
import app.images.data.EditorViewModel;
import app.images.data.ImageHelper;
import app.images.data.AppUtilsKt;
import app.shape.ImageShape;
import app.shape.Shape;
import app.shape.TiledRectShape;
import kotlin.ResultKt;
import app.editor.SelectionController;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.fragments.MainFragment;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import runtime.Preconditions;

/**
 * Crops the foreground image to the trim shape and adds the result to the scene. On success
 * $status.element is 1 and $newNodeId.element holds the returned id. On failure $status.element is 2. An
 * empty crop leaves both unchanged.
 */
public final class CropBitmapTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Output that receives the id returned by addPathsToScene on success.
     */
    public final Ref.IntRef $newNodeId;
    public final Ref.IntRef $status;
    public final MainFragment $this_cropBitmap;
    /**
     * Scope handed to create; invokeSuspend reads it back.
     */
    public Object L$0;

    public CropBitmapTask(MainFragment mainFragment, Ref.IntRef pathCounter, Ref.IntRef pathCounter2, Continuation continuation) {
        super(2, continuation);
        this.$this_cropBitmap = mainFragment;
        this.$newNodeId = pathCounter;
        this.$status = pathCounter2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance sharing the fragment and both output refs, so results land
        // in the caller's refs.
        CropBitmapTask cropBitmapTask = new CropBitmapTask(this.$this_cropBitmap, this.$newNodeId, this.$status, continuation);
        cropBitmapTask.L$0 = obj;
        return cropBitmapTask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance and runs the body at once with Unit; the body has no suspension
        // point, so the whole crop finishes on the calling thread before invoke returns.
        CropBitmapTask cropBitmapTask = (CropBitmapTask) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        cropBitmapTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Pair stylePair;
        // Rethrows if the block was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        RectF rectF = new RectF();
        Shape shape = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().trimShape;
        Preconditions.checkNotNull(shape);
        // rectF starts as the node bounds of the trim shape and is then clamped side by side into
        // the selection rect, e.g. bounds (50,80,400,300) and selection (100,60,600,500) give
        // (100,80,400,300).
        ImageHelper.computeNodeBounds(shape, rectF);
        RectF computeSelectionRect = ((MainActivity) this.$this_cropBitmap.requireActivity()).computeSelectionRect();
        float boundsLeft = rectF.left;
        float selectionLeft = computeSelectionRect.left;
        if (boundsLeft < selectionLeft) {
            rectF.left = selectionLeft;
        }
        float boundsTop = rectF.top;
        float selectionTop = computeSelectionRect.top;
        if (boundsTop < selectionTop) {
            rectF.top = selectionTop;
        }
        float boundsRight = rectF.right;
        float selectionRight = computeSelectionRect.right;
        if (boundsRight > selectionRight) {
            rectF.right = selectionRight;
        }
        float boundsBottom = rectF.bottom;
        float selectionBottom = computeSelectionRect.bottom;
        if (boundsBottom > selectionBottom) {
            rectF.bottom = selectionBottom;
        }
        CachedPhoto cachedPhoto = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().fgImage;
        Preconditions.checkNotNull(cachedPhoto);
        // Dimensions read from the photo's file path after stripFilePrefix, not from the loaded
        // bitmap; they feed the sample size and the later scale factors.
        BasicImageInfo imageSize = ImageHelper.getImageSize(ImageHelper.stripFilePrefix(cachedPhoto.path));
        MainFragment mainFragment = this.$this_cropBitmap;
        RectF computeSelectionRect2 = ((MainActivity) mainFragment.requireActivity()).computeSelectionRect();
        // Crop rect as fractions of the selection rect, 0..1 on each axis when inside it; e.g.
        // left 225 in a selection starting at 100 with width 500 gives 0.25.
        RectF rectF2 = new RectF((rectF.left - computeSelectionRect2.left) / computeSelectionRect2.width(), (rectF.top - computeSelectionRect2.top) / computeSelectionRect2.height(), (rectF.right - computeSelectionRect2.left) / computeSelectionRect2.width(), (rectF.bottom - computeSelectionRect2.top) / computeSelectionRect2.height());
        CachedPhoto cachedPhoto2 = ((MainActivity) mainFragment.requireActivity()).getViewModel().fgImage;
        Preconditions.checkNotNull(cachedPhoto2);
        int width = cachedPhoto2.bitmap.getWidth();
        CachedPhoto cachedPhoto3 = ((MainActivity) mainFragment.requireActivity()).getViewModel().fgImage;
        Preconditions.checkNotNull(cachedPhoto3);
        Rect rect = new Rect(0, 0, width, cachedPhoto3.bitmap.getHeight());
        // Fractions are scaled to pixels of the loaded foreground bitmap with Math.rint, so 0.25
        // of a 1001-pixel width becomes 250.
        Rect rect2 = new Rect((int) ((float) Math.rint(rectF2.left * rect.width())), (int) ((float) Math.rint(rectF2.top * rect.height())), (int) ((float) Math.rint(rectF2.right * rect.width())), (int) ((float) Math.rint(rectF2.bottom * rect.height())));
        // Each edge is clamped into the bitmap on one side only, so an edge can still lie past the
        // opposite side after this.
        if (rect2.left < 0) {
            rect2.left = 0;
        }
        if (rect2.top < 0) {
            rect2.top = 0;
        }
        if (rect2.right > width) {
            rect2.right = width;
        }
        if (rect2.bottom > rect.bottom) {
            rect2.bottom = rect.bottom;
        }
        int clampedLeft = rect2.left;
        int clampedRight = rect2.right;
        // If clamping left the edges inverted they are swapped and bounded, which collapses them:
        // left 1200 and right 1000 in a 1000-wide bitmap both become 1000, an empty width.
        if (clampedLeft > clampedRight) {
            rect2.left = Math.max(clampedRight, 0);
            rect2.right = Math.min(clampedLeft, width);
        }
        int clampedTop = rect2.top;
        int clampedBottom = rect2.bottom;
        if (clampedTop > clampedBottom) {
            rect2.top = Math.max(clampedBottom, 0);
            rect2.bottom = Math.min(clampedTop, rect.bottom);
        }
        // -1024 rides in the sample-size slot as the empty-crop marker checked at the end.
        if (rect2.height() <= 0 || rect2.width() <= 0) {
            stylePair = new Pair((Object) null, Integer.valueOf(-1024));
        } else {
            // Sample size from the file dimensions and EditorViewModel.maxBitmapSize; later steps
            // divide file dimensions by it to reach the scale of the loaded bitmap.
            int calculateInSampleSize = ImageHelper.calculateInSampleSize(imageSize.width, imageSize.height, EditorViewModel.maxBitmapSize);
            CachedPhoto cachedPhoto4 = ((MainActivity) mainFragment.requireActivity()).getViewModel().fgImage;
            Preconditions.checkNotNull(cachedPhoto4);
            // Bitmap.createBitmap may return its source when the subset covers the whole immutable
            // bitmap, which is why the copy below avoids recycling the foreground bitmap.
            Bitmap createBitmap = Bitmap.createBitmap(cachedPhoto4.bitmap, rect2.left, rect2.top, rect2.width(), rect2.height());
            Preconditions.checkNotNullExpressionValue("createBitmap(...)", createBitmap);
            stylePair = new Pair(createBitmap, Integer.valueOf(calculateInSampleSize));
        }
        Bitmap bitmap = (Bitmap) stylePair.getFirst();
        int intValue = ((Number) stylePair.getSecond()).intValue();
        if (bitmap != null) {
            // Copies the subset into a mutable ARGB_8888 bitmap that can take the mask. The subset
            // is recycled unless it is the foreground bitmap itself.
            Bitmap createBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Preconditions.checkNotNullExpressionValue("createBitmap(...)", createBitmap2);
            new Canvas(createBitmap2).drawBitmap(bitmap, 0.0f, 0.0f, null);
            if (bitmap != ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().fgImage.bitmap) {
                bitmap.recycle();
            }
            MainFragment mainFragment2 = this.$this_cropBitmap;
            mainFragment2.getClass();
            // Mask that keeps only the area outside the trim shape
            Bitmap createBitmap3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
            Preconditions.checkNotNullExpressionValue("createBitmap(...)", createBitmap3);
            Canvas canvas = new Canvas(createBitmap3);
            // The mask is cleared and then filled opaque, so every pixel starts opaque before the
            // shape paths are cleared out of it.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawARGB(255, 0, 0, 0);
            RectF rectF3 = new RectF();
            Shape shape2 = ((MainActivity) mainFragment2.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape2);
            ImageHelper.computeNodeBounds(shape2, rectF3);
            Shape shape3 = ((MainActivity) mainFragment2.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape3);
            Shape copy = shape3.copy(true);
            // The copy and each child are moved so the bounds' top-left sits at the origin, then
            // resized by 1/width and 1/height within the unit rect rectF4.
            Iterator it = copy.children.iterator();
            while (it.hasNext()) {
                ((Shape) it.next()).translate(-rectF3.left, -rectF3.top, true);
            }
            copy.translate(-rectF3.left, -rectF3.top, true);
            RectF rectF4 = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            float one = 1;
            float width2 = one / rectF3.width();
            float height = one / rectF3.height();
            Iterator it2 = copy.children.iterator();
            while (it2.hasNext()) {
                ((Shape) it2.next()).resizeWithin(width2, height, rectF4, false);
            }
            copy.resizeWithin(width2, height, rectF4, false);
            CachedPhoto cachedPhoto5 = ((MainActivity) mainFragment2.requireActivity()).getViewModel().fgImage;
            Preconditions.checkNotNull(cachedPhoto5);
            BasicImageInfo imageSize2 = ImageHelper.getImageSize(ImageHelper.stripFilePrefix(cachedPhoto5.path));
            RectF computeSelectionRect3 = ((MainActivity) mainFragment2.requireActivity()).computeSelectionRect();
            // Factors from the unit shape to bitmap pixels: bounds size as a fraction of the
            // selection, times file size over sample size. With bounds width 250, selection width
            // 500, file width 4000 and sample 2, width3 is 250/500*2000 = 1000.
            float scaleX = (float) imageSize2.width / intValue;
            float scaleY = (float) imageSize2.height / intValue;
            float width3 = rectF3.width() / computeSelectionRect3.width() * scaleX;
            float height2 = rectF3.height() / computeSelectionRect3.height() * scaleY;
            float width4 = (rectF3.left - computeSelectionRect3.left) / computeSelectionRect3.width() * scaleX;
            float height3 = (rectF3.top - computeSelectionRect3.top) / computeSelectionRect3.height() * scaleY;
            Iterator it3 = copy.children.iterator();
            while (it3.hasNext()) {
                ((Shape) it3.next()).resizeWithin(width3, height2, rectF4, true);
            }
            copy.resizeWithin(width3, height2, rectF4, true);
            // Only a negative offset is applied: when the shape starts left of or above the
            // selection, the crop began at the selection edge, so the path shifts back by the
            // cut-off amount; bounds left 50 against selection left 100, width 500 and scaleX 1000
            // shift it by -100 pixels.
            float min = Math.min(0.0f, width4);
            float min2 = Math.min(0.0f, height3);
            Iterator it4 = copy.children.iterator();
            while (it4.hasNext()) {
                ((Shape) it4.next()).translate(min, min2, true);
            }
            copy.translate(min, min2, true);
            Paint paint = new Paint();
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            paint.setAntiAlias(true);
            paint.setXfermode(porterDuffXfermode);
            paint.setStyle(Paint.Style.FILL);
            // CLEAR makes the mask transparent under each child's outline and then under the
            // parent's.
            Iterator it5 = copy.children.iterator();
            while (it5.hasNext()) {
                Shape shape4 = (Shape) it5.next();
                canvas.drawPath(shape4.outline, paint);
            }
            // updateAnchor and updatePath run on the parent copy only, just before its outline is
            // drawn; children outlines are drawn as they stand.
            copy.updateAnchor();
            copy.updatePath(copy.outline, true, copy.tightBounds);
            canvas.drawPath(copy.outline, paint);
            // The transformed copy is only needed for the mask and is released here.
            copy.release();
            PorterDuffXfermode porterDuffXfermode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            mainFragment2.getClass();
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setXfermode(porterDuffXfermode2);
            // DST_OUT erases the cut-out wherever the mask is opaque, so only pixels under the
            // shape paths survive.
            new Canvas(createBitmap2).drawBitmap(createBitmap3, 0.0f, 0.0f, paint2);
            RectF rectF5 = new RectF();
            ArrayList arrayList = new ArrayList();
            Shape shape5 = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape5);
            Iterator it6 = shape5.children.iterator();
            while (it6.hasNext()) {
                arrayList.add((Shape) it6.next());
            }
            Shape shape6 = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape6);
            arrayList.add(shape6);
            SelectionController ca = this.$this_cropBitmap.getRenderView().getCa();
            Shape shape7 = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape7);
            float boundsRotation = shape7.rotation;
            ca.getClass();
            // rectF5 is the bounds of the trim shape together with its children at the shape's
            // rotation, as computed by SelectionController.computeBounds.
            rectF5.set(SelectionController.computeBounds(arrayList, boundsRotation));
            MainFragment mainFragment3 = this.$this_cropBitmap;
            Shape shape8 = ((MainActivity) mainFragment3.requireActivity()).getViewModel().trimShape;
            Preconditions.checkNotNull(shape8);
            float trimRotation = shape8.rotation;
            Bitmap rotatedBitmap;
            if (trimRotation == 0.0f) {
                rotatedBitmap = createBitmap2;
            } else {
                // Redraw the cut-out rotated into the bounds of the rotated selection
                RectF computeSelectionRect4 = ((MainActivity) mainFragment3.requireActivity()).computeSelectionRect();
                // rectF6 is the crop and rectF7 the rotated bounds, both as fractions of the
                // selection rect.
                RectF rectF6 = new RectF((rectF.left - computeSelectionRect4.left) / computeSelectionRect4.width(), (rectF.top - computeSelectionRect4.top) / computeSelectionRect4.height(), (rectF.right - computeSelectionRect4.left) / computeSelectionRect4.width(), (rectF.bottom - computeSelectionRect4.top) / computeSelectionRect4.height());
                RectF rectF7 = new RectF((rectF5.left - computeSelectionRect4.left) / computeSelectionRect4.width(), (rectF5.top - computeSelectionRect4.top) / computeSelectionRect4.height(), (rectF5.right - computeSelectionRect4.left) / computeSelectionRect4.width(), (rectF5.bottom - computeSelectionRect4.top) / computeSelectionRect4.height());
                // Pixel space of the loaded bitmap, taken as file size over sample size with
                // integer division.
                Rect rect3 = new Rect(0, 0, imageSize.width / intValue, imageSize.height / intValue);
                // Rotation pivot: the centre of the rotated bounds, measured from the crop's
                // top-left in pixels.
                float width5 = rect3.width() * (rectF7.centerX() - rectF6.left);
                float height4 = rect3.height() * (rectF7.centerY() - rectF6.top);
                // Output size is the rotated bounds in pixels, truncated; a side under one pixel
                // gives 0 and no bitmap.
                int width6 = (int) (rect3.width() * rectF7.width());
                int height5 = (int) (rect3.height() * rectF7.height());
                float offsetXFraction = rectF7.left - rectF6.left;
                int width7 = rect3.width();
                float offsetX = width7 * offsetXFraction;
                float height6 = (rectF7.top - rectF6.top) * rect3.height();
                if (width6 <= 0 || height5 <= 0) {
                    rotatedBitmap = null;
                } else {
                    rotatedBitmap = Bitmap.createBitmap(width6, height5, Bitmap.Config.ARGB_8888);
                    Preconditions.checkNotNullExpressionValue("createBitmap(...)", rotatedBitmap);
                    Canvas canvas2 = new Canvas(rotatedBitmap);
                    Matrix matrix = new Matrix();
                    Paint paint3 = new Paint();
                    paint3.setFilterBitmap(true);
                    paint3.setAntiAlias(true);
                    // Rotate about the pivot, then shift so the rotated bounds' top-left lands at
                    // the origin of the new bitmap; trimRotation is in radians and converted for
                    // Matrix.
                    matrix.setRotate(AppUtilsKt.radiansToDegrees(trimRotation), width5, height4);
                    matrix.postTranslate(-offsetX, -height6);
                    canvas2.drawBitmap(createBitmap2, matrix, paint3);
                }
            }
            // When a rotated copy replaced the cut-out, the cut-out is recycled.
            if (!Preconditions.areEqual(rotatedBitmap, createBitmap2)) {
                createBitmap2.recycle();
            }
            if (rotatedBitmap != null) {
                Shape shape9 = ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().trimShape;
                Preconditions.checkNotNull(shape9);
                // saveBitmapToDb returns a pair: the first value, narrowed to int, becomes the
                // image id, and the second is stored with the bitmap in bitmapCache under that id.
                Pair saveBitmapToDb = ((MainActivity) this.$this_cropBitmap.requireActivity()).saveBitmapToDb(rotatedBitmap);
                int longValue = (int) ((Number) saveBitmapToDb.getFirst()).longValue();
                int intValue2 = ((Number) saveBitmapToDb.getSecond()).intValue();
                EditorViewModel.bitmapCache.put(Integer.valueOf(longValue), new BitmapItem(rotatedBitmap, intValue2));
                // For an unrotated trim shape the node takes the clamped crop rect, and a
                // TiledRectShape trim shape has its two corner points moved onto it, which edits
                // the live trim shape in the view model.
                if (shape9.rotation == 0.0f) {
                    rectF5.set(rectF);
                    if (shape9 instanceof TiledRectShape) {
                        ((PointF) shape9.points.get(0)).set(rectF5.left, rectF5.top);
                        ((PointF) shape9.points.get(1)).set(rectF5.right, rectF5.bottom);
                    }
                }
                ImageShape imageShape = new ImageShape();
                imageShape.primaryImageId = longValue;
                imageShape.strokeWidth = 0.0f;
                imageShape.strokeColor = -1;
                imageShape.rotation = shape9.rotation;
                imageShape.thickness = shape9.rotation;
                // Corner points from the bounds, rotated about the bounds' centre when the trim
                // shape is rotated so the image lines up with it.
                PointF pointF = new PointF(rectF5.left, rectF5.top);
                PointF pointF2 = new PointF(rectF5.right, rectF5.bottom);
                if (shape9.rotation != 0.0f) {
                    AppUtilsKt.rotatePoint(pointF, rectF5.centerX(), rectF5.centerY(), shape9.rotation);
                    AppUtilsKt.rotatePoint(pointF2, rectF5.centerX(), rectF5.centerY(), shape9.rotation);
                }
                imageShape.addPoints(pointF, pointF2);
                // Two copies of the trim shape go with the image: copy2 with no fill and a stroke
                // colour of -1, and copy3 made from copy2 with noStroke and a fill; the list holds
                // copy3, the image, then copy2.
                Shape copy2 = shape9.copy(true);
                copy2.fillColor = 0;
                copy2.strokeColor = -1;
                copy2.closed = true;
                copy2.erase = false;
                copy2.strokeWidth = 0.0f;
                copy2.thickness = shape9.rotation;
                Shape copy3 = copy2.copy(true);
                copy3.noStroke = true;
                copy3.fillColor = 285212672;
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(copy3);
                arrayList2.add(imageShape);
                arrayList2.add(copy2);
                // The returned id is what $newNodeId receives below.
                int addPathsToScene = this.$this_cropBitmap.addPathsToScene(arrayList2);
                ((MainActivity) this.$this_cropBitmap.requireActivity()).lastAdRequestTime = 0L;
                // Selection reset and session save happen only after the paths are added;
                // saveSession runs under MainActivity.lock so it does not overlap other code
                // holding that lock.
                MainFragment.resetSelection(this.$this_cropBitmap, 1);
                synchronized (MainActivity.lock) {
                    ((MainActivity) this.$this_cropBitmap.requireActivity()).getViewModel().saveSession();
                }
                this.$newNodeId.element = addPathsToScene;
                this.$status.element = 1;
            } else {
                // Status 2 here means the rotated bitmap could not be made because its size came
                // out as zero.
                this.$status.element = 2;
            }
        } else if (intValue != -1024) {
            this.$status.element = 2;
        }
        return Unit.INSTANCE;
    }
}
