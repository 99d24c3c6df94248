package com.pellania.addtexttophoto.db;

/** A row of the Pixmap table: one compressed image of a project. */
public class PixmapEntity {
    public int id;
    public int type;
    public int projectId;
    public byte[] bytes;
}
