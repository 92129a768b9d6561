/*
 * Immutable pair of a path name and a size. SourceSet uses it to record each resource.
 */
package com.luciad.internal.model;

public class SourceEntry {
  private final String path;
  private final long size;

  public SourceEntry(String aPath, long aSize) {
    path = aPath;
    size = aSize;
  }

  public String getPath() {
    return path;
  }

  public long getSize() {
    return size;
  }

  @Override
  public String toString() {
    return path + "[" + size + "]";
  }
}
