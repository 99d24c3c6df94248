package app.images.data;

/** What MainViewModel.photoState holds: a PhotoState, or a LoadedPhoto with its photo. */
public abstract class PhotoStatus {
}
