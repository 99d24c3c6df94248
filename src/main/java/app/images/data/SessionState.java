/*
 * Holds one restored editor session as a value: the project, its info, the background and
 * foreground photo paths, the trim-shape string, the finger-drawing flag and the drawing group id.
 * Any of the reference fields may be null. equals and hashCode use all seven fields, so two states
 * built from the same values compare equal and hash alike, and toString prints each field.
 */
package app.images.data;

import app.projects.ProjectInfo;
import app.projects.SessionRecord;
import runtime.Preconditions;

public final class SessionState {
    public final String bgPhotoPath;
    public final String fgPhotoPath;
    public final boolean drawingWithFinger;
    public final int drawingGroupId;
    public final ProjectInfo projectInfo;
    public final SessionRecord project;
    public final String trimShapeStr;

    public SessionState(SessionRecord sessionRecord, ProjectInfo projectInfo, String bgPhotoPath, String fgPhotoPath, String trimShapeStr, boolean drawingWithFinger, int drawingGroupId) {
        this.project = sessionRecord;
        this.projectInfo = projectInfo;
        this.bgPhotoPath = bgPhotoPath;
        this.fgPhotoPath = fgPhotoPath;
        this.trimShapeStr = trimShapeStr;
        this.drawingWithFinger = drawingWithFinger;
        this.drawingGroupId = drawingGroupId;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true at once; otherwise every field must match.
        if (this != obj) {
            if (!(obj instanceof SessionState)) {
                return false;
            }
            SessionState sessionState = (SessionState) obj;
            // Reference fields are compared through Preconditions.areEqual and the boolean and int
            // with !=; the first mismatch returns false.
            if (!Preconditions.areEqual(this.project, sessionState.project) || !Preconditions.areEqual(this.projectInfo, sessionState.projectInfo) || !Preconditions.areEqual(this.bgPhotoPath, sessionState.bgPhotoPath) || !Preconditions.areEqual(this.fgPhotoPath, sessionState.fgPhotoPath) || !Preconditions.areEqual(this.trimShapeStr, sessionState.trimShapeStr) || this.drawingWithFinger != sessionState.drawingWithFinger || this.drawingGroupId != sessionState.drawingGroupId) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        SessionRecord sessionRecord = this.project;
        // Each field is folded in as h = (h + fieldHash) * 31, with null counted as 0, and the
        // group id is added last without multiplying. With all references null, the flag true and
        // group id 5, the result is (0 + 1) * 31 + 5 = 36.
        int hashCode = (sessionRecord == null ? 0 : sessionRecord.hashCode()) * 31;
        ProjectInfo projectInfo = this.projectInfo;
        int hashCode2 = (hashCode + (projectInfo == null ? 0 : projectInfo.hashCode())) * 31;
        String bgPhotoPath = this.bgPhotoPath;
        int hashCode3 = (hashCode2 + (bgPhotoPath == null ? 0 : bgPhotoPath.hashCode())) * 31;
        String fgPhotoPath = this.fgPhotoPath;
        int hashCode4 = (hashCode3 + (fgPhotoPath == null ? 0 : fgPhotoPath.hashCode())) * 31;
        String trimShapeStr = this.trimShapeStr;
        int hashCode5 = (hashCode4 + (trimShapeStr != null ? trimShapeStr.hashCode() : 0)) * 31;
        boolean drawingWithFinger = this.drawingWithFinger;
        // The flag adds 1 when true and 0 when false.
        int i = 1;
        if (!drawingWithFinger) {
            i = drawingWithFinger ? 1 : 0;
        }
        return ((hashCode5 + i) * 31) + this.drawingGroupId;
    }

    @Override
    public final String toString() {
        // Produces "Session(project=..., ..., drawingGroupId=N)", with null fields printed as
        // "null".
        StringBuilder sb = new StringBuilder("Session(project=");
        sb.append(this.project);
        sb.append(", projectInfo=");
        sb.append(this.projectInfo);
        sb.append(", bgPhotoPath=");
        sb.append(this.bgPhotoPath);
        sb.append(", fgPhotoPath=");
        sb.append(this.fgPhotoPath);
        sb.append(", trimShapeStr=");
        sb.append(this.trimShapeStr);
        sb.append(", drawingWithFinger=");
        sb.append(this.drawingWithFinger);
        sb.append(", drawingGroupId=");
        return sb.append(this.drawingGroupId).append(")").toString();
    }
}
