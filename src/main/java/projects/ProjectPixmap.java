package projects;

/** A row of the ProjectPixmap table: links a project to a pixmap it uses. */
public class ProjectPixmap {
    public int projectId;
    public int pixmapId;
}
