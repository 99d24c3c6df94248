package app.projects;

/**
 * A project as the list, the editor and the session see it: the columns that the project queries
 * read (id, bg_color, size, title, thumb_name, bg_image_path), the list's selection mark, and the
 * two times that the saved session carries.
 */
public class ProjectInfo {
    public int id;
    public int bgColor;
    public long size;
    public String title;
    public String thumbName;
    public String bgImagePath;
    public boolean selected;
    public long updatedAt;
    public long createdAt;

    /** The title under the name that the editor and the projects screen use. */
    public String getName() {
        return title;
    }

    public void setName(String name) {
        title = name;
    }

    /** The thumbnail file name, which the project list loads its preview from. */
    public String getFilePath() {
        return thumbName;
    }

    /**
     * Reads the string that EditorViewModel.saveSession writes:
     * id, thumbName, updatedAt, createdAt and name joined with "@%#". A "null" text stands for null.
     */
    public void load(String s) {
        String[] f = s.split("@%#", -1);
        id = Integer.parseInt(f[0]);
        thumbName = SessionRecord.text(f[1]);
        updatedAt = Long.parseLong(f[2]);
        createdAt = Long.parseLong(f[3]);
        title = SessionRecord.text(f[4]);
    }
}
