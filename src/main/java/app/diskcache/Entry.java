/*
 * Describes one cache key's files on disk. For each of the cache's valueCount slots it builds a
 * clean file and a ".tmp" file in the cache directory, and keeps the recorded byte lengths and a
 * readable flag alongside them.
 */
package app.diskcache;

import com.bumptech.glide.m_2;

import java.io.File;

public final class Entry {
    public final long[] lengths;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public boolean readable;
    public m_2 currentEditor;
    public final DiskLruCache cache;
    public long sequenceNumber;
    public final String key;

    public Entry(DiskLruCache diskLruCache, String key) {
        this.cache = diskLruCache;
        this.key = key;
        int valueCount = diskLruCache.valueCount;
        this.lengths = new long[valueCount];
        this.cleanFiles = new File[valueCount];
        this.dirtyFiles = new File[valueCount];
        // The builder holds "key." and is cut back to that length after each slot, so key "a"
        // gives "a.0" and "a.0.tmp", then "a.1" and "a.1.tmp".
        StringBuilder sb = new StringBuilder(key);
        sb.append('.');
        int length = sb.length();
        for (int index = 0; index < this.cache.valueCount; index++) {
            sb.append(index);
            String cleanName = sb.toString();
            File file = this.cache.directory;
            this.cleanFiles[index] = new File(file, cleanName);
            sb.append(".tmp");
            String dirtyName = sb.toString();
            this.dirtyFiles[index] = new File(file, dirtyName);
            sb.setLength(length);
        }
    }

    /**
     * Puts a space before every length, so lengths {12, 0} give " 12 0"; with zero slots the
     * result is empty.
     */
    public final String getLengths() {
        StringBuilder sb = new StringBuilder();
        for (long length : this.lengths) {
            sb.append(' ');
            sb.append(length);
        }
        return sb.toString();
    }
}
