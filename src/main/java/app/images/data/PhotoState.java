/*
 * Fixed PhotoStatus instances for states without a photo, used alongside LoadedPhoto.
 * MainViewModel starts in Loading.
 */
package app.images.data;

public final class PhotoState extends PhotoStatus {
    public static final PhotoState Empty = new PhotoState();
    public static final PhotoState Loading = new PhotoState();
    public static final PhotoState Failed = new PhotoState();
}
