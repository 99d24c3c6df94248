/*
 * invoke builds a fresh copy through create and runs invokeSuspend on it at once. That body has no
 * suspension point, so the database work happens within the call. The body gets or builds the
 * shared AppDb, loads the project's SessionRecord by id, sets the new name, and writes the record
 * back through the project DAO. Only after that does it check the editor's open project.
 */
package app.ui.handlers;

import androidx.room.Room;
import app.projects.SessionRecord;
import app.projects.ProjectInfo;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.db.AppDb;
import com.pellania.addtexttophoto.fragments.MyProjectsFragment;

/**
 * Renames a stored project and, if it is the project open in the editor, the in-memory copy as
 * well. create() builds a fresh instance for each start, so every run keeps its own fragment, project
 * and name.
 */
public final class ProjectRenameCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
  public final String name;
  public final MyProjectsFragment fragment;

  public final ProjectInfo project;

  public ProjectRenameCoroutine(MyProjectsFragment fragment, ProjectInfo project, String name, kotlin.coroutines.Continuation c) {
    super(2, c);
    this.fragment = fragment;
    this.project = project;
    this.name = name;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation c) {
    ProjectInfo project = this.project;
    String name = this.name;
    ProjectRenameCoroutine coroutine = new ProjectRenameCoroutine(this.fragment, project, name, c);
    return coroutine;
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    ProjectRenameCoroutine coroutine = (ProjectRenameCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.ResultKt.throwOnFailure(obj);
    MainActivity context = (MainActivity) fragment.requireActivity();
    AppDb instance = AppDb.instance;
    // Opens the database when there is no open instance yet
    if (instance == null || !instance.isOpen()) {
      synchronized (AppDb.class) {
        // The second check, under the AppDb class lock, catches an instance built by another
        // thread between the first check and taking the lock. This keeps two runs from both
        // building a database, and a closed instance is replaced as well.
        if (AppDb.instance == null || !AppDb.instance.isOpen()) {
          AppDb.instance = (AppDb) Room.databaseBuilder(context, AppDb.class, "appDb").build();
        }
      }
    }

    AppDb instance3 = AppDb.instance;
    E2.a_2.e(instance3);
    // findById must return a record for project.id, because its name is set with no null check.
    SessionRecord obj1 = instance3.getProjectDao().findById(project.id);
    obj1.name = name;
    instance3.getProjectDao().update(obj1);
    // currentProject is read only when hasProject is true. Its title changes only when its id
    // equals the renamed project's id, so renaming some other project leaves the editor's copy
    // alone.
    if (((MainActivity) fragment.requireActivity()).hasProject()) {
      ProjectInfo pr = ((MainActivity) fragment.requireActivity()).getViewModel().currentProject;
      E2.a_2.e(pr);
      if (pr.id == project.id) {
        ProjectInfo obj4 = ((MainActivity) fragment.requireActivity()).getViewModel().currentProject;
        E2.a_2.e(obj4);
        obj4.title = name;
      }

    }

    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    return unit;
  }
}
