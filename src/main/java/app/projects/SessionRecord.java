package app.projects;

/**
 * A full row of the Project table: what a project stores (its layers, canvas size and version
 * besides the columns of ProjectInfo). The editor builds one to save a project and to keep the
 * session; the DAO reads and writes it whole.
 */
public class SessionRecord {
    public int id;
    public int bgColor;
    public int parentProjectId;
    public int folderLevel;
    public long size;
    public long date;
    /** Column title. */
    public String name;
    public String thumbName;
    /** Column bg_image_path. */
    public String bgPath;
    public int ranking;
    public String layers;
    public int width;
    public int height;
    public int version;

    /** The background image path, under the name that the projects screen reads it by. */
    public String getPath() {
        return bgPath;
    }

    /**
     * Reads the string that EditorViewModel.saveSession writes: bgColor, bgPath, thumbName, name,
     * layers, width and height joined with "@%#". A "null" text stands for null.
     */
    public void load(String s) {
        String[] f = s.split("@%#", -1);
        bgColor = Integer.parseInt(f[0]);
        bgPath = text(f[1]);
        thumbName = text(f[2]);
        name = text(f[3]);
        layers = text(f[4]);
        width = Integer.parseInt(f[5]);
        height = Integer.parseInt(f[6]);
    }

    /** Kotlin's string template writes a null as "null"; this reads it back. */
    static String text(String field) {
        return "null".equals(field) ? null : field;
    }
}
