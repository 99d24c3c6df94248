/*
 * Coroutine body that rebuilds the editor canvas from a saved session record. It empties the
 * shared element list under MainActivity.lock, drops the old background, and applies the record's
 * background color and canvas size. It then parses the record's layer string into shapes and swaps
 * them into the list under the same lock. Finally it reloads cached pixmaps and, for each image
 * with a secondary pixmap, either reuses an earlier image's pixmap with an identical style or
 * renders a fresh one.
 */
package app.images.data;

import android.app.Application;
import android.graphics.Canvas;

import kotlin.coroutines.Continuation;
import app.coroutine.CoroutineUtils;
import kotlin.jvm.functions.Function2;
import kotlin.collections.MapsKt;
import app.projects.SessionRecord;
import runtime.Preconditions;
import app.shape.ImageShape;
import app.shape.Shape;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

import com.pellania.addtexttophoto.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class CanvasRefresher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This list is shared with other threads, so every change made to it here happens while
     * holding MainActivity.lock.
     */
    public final List $list;
    public final EditorViewModel this$0;
    public final SessionRecord $request;

    public CanvasRefresher(List list, EditorViewModel editorViewModel, SessionRecord sessionRecord, Continuation continuation) {
        super(2, continuation);
        this.$list = list;
        this.this$0 = editorViewModel;
        this.$request = sessionRecord;
    }

    /**
     * Each launch gets a fresh instance carrying the same list, editor and record, bound to the
     * new continuation.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CanvasRefresher(this.$list, this.this$0, this.$request, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CanvasRefresher) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result holds a failure. Nothing below suspends, so the body runs
        // from top to bottom in one step.
        kotlin.ResultKt.throwOnFailure(obj);
        synchronized (MainActivity.lock) {
            this.$list.clear();
        }
        Application app = this.this$0.app;
        BitmapCache cache = EditorViewModel.defaults;
        // Frees the previous background photo, and its file if that lives in the app's images
        // directory, before the record's settings take over.
        BitmapCache.clear(app);
        this.this$0.getBgBox().fillColor = this.$request.bgColor;
        this.this$0.getBgBox().fillStyle = null;
        EditorViewModel.runAndClearTasks(this.this$0.taskQueue);
        EditorViewModel.runAndClearTasks(this.this$0.pendingTasks);
        EditorViewModel.canvasWidth = this.$request.width;
        EditorViewModel.canvasHeight = this.$request.height;
        // Runs only after the new width and height have been stored.
        this.this$0.computeGridSize();
        String str = this.$request.layers;
        // Throws if the record has no layer string. An empty string skips parsing and leaves the
        // list empty, because it was cleared above.
        Preconditions.checkNotNull(str);
        if (str.length() > 0) {
            ArrayList arrayList = new ArrayList();
            Application app2 = this.this$0.app;
            String str2 = this.$request.layers;
            Preconditions.checkNotNull(str2);
            // Shapes are parsed and prepared into a local list first, so the shared list is locked
            // only for the short clear-and-copy below.
            CoroutineUtils.parseShapes(app2, str2, arrayList);
            ImageHelper.prepareShapes(arrayList);
            this.this$0.applyBackgroundFromList(arrayList);
            Object obj2 = MainActivity.lock;
            List list = this.$list;
            synchronized (obj2) {
                list.clear();
                list.addAll(arrayList);
            }
        }
        // Must run before the loop, which reads primary and secondary bitmaps out of bitmapCache.
        this.this$0.loadCachedPixmaps();
        EditorViewModel editorViewModel = this.this$0;
        ArrayList arrayList2 = editorViewModel.elements;
        int size = arrayList2.size();
        // `continue outer` moves on to the next element as soon as a reusable pixmap is found.
        outer:
        for (int i = 0; i < size; i++) {
            Object obj3 = arrayList2.get(i);
            Shape shape = (Shape) obj3;
            if (shape instanceof ImageShape) {
                ImageShape imageShape = (ImageShape) shape;
                // -1 marks an image without a secondary pixmap. A default-styled image gives up
                // its secondary pixmap instead of keeping one.
                if (imageShape.secondaryImageId != -1) {
                    if (imageShape.isDefaultStyle()) {
                        imageShape.secondaryImageId = -1;
                        imageShape.secondaryBitmap = null;
                    } else {
                        // Reuse the blurred pixmap of an earlier image with the same style, if any.
                        for (int j = i - 1; -1 < j; j--) {
                            Object obj4 = arrayList2.get(j);
                            Shape shape2 = (Shape) obj4;
                            if (shape2 instanceof ImageShape) {
                                ImageShape imageShape2 = (ImageShape) shape2;
                                // Example: with elements [A image style S, secondary 5; B text; C
                                // image style S], the scan for C skips B, matches A, and sets C's
                                // secondary id to 5, so both share one bitmap. The primary bitmap
                                // is also refreshed here, because this branch skips the rendering
                                // below. getValue throws if A's secondary id is missing from the
                                // cache.
                                if (imageShape2.secondaryImageId != -1 && imageShape.hasSameStyle(imageShape2)) {
                                    imageShape.secondaryImageId = imageShape2.secondaryImageId;
                                    LinkedHashMap linkedHashMap = EditorViewModel.bitmapCache;
                                    BitmapItem primaryItem = (BitmapItem) linkedHashMap.get(imageShape.primaryImageId);
                                    if (primaryItem != null) {
                                        imageShape.primaryBitmap = primaryItem.bitmap;
                                    }
                                    imageShape.secondaryBitmap = ((BitmapItem) MapsKt.getValue(linkedHashMap, imageShape2.secondaryImageId)).bitmap;
                                    continue outer;
                                }
                            }
                        }
                        // With no earlier match, a new pixmap is rendered only if the primary
                        // bitmap is cached. Otherwise the shape keeps its old secondary id.
                        LinkedHashMap linkedHashMap2 = EditorViewModel.bitmapCache;
                        if (linkedHashMap2.get(imageShape.primaryImageId) != null) {
                            imageShape.primaryBitmap = ((BitmapItem) MapsKt.getValue(linkedHashMap2, imageShape.primaryImageId)).bitmap;
                            imageShape.secondaryImageId = this.this$0.createBlankPixmap(imageShape.primaryImageId);
                            // The editor's bitmapCanvas is pointed at the new blank pixmap before
                            // drawImageElement is called.
                            editorViewModel.bitmapCanvas = new Canvas(((BitmapItem) MapsKt.getValue(linkedHashMap2, imageShape.secondaryImageId)).bitmap);
                            editorViewModel.drawImageElement(imageShape);
                            editorViewModel.releaseBlurResources();
                        }
                    }
                }
            }
        }
        // Runs once more after the loop, so it also runs when no image was rendered.
        editorViewModel.releaseBlurResources();
        return Unit.INSTANCE;
    }
}
