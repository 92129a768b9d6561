/*
 * Used to test whether a directory is empty. Any visit that consults it aborts with
 * DirectoryChangedException, so a normal return means no path was seen.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.internal.fusion.tilestore.DirectoryChangedException;
import com.luciad.util.ILcdFilter;

import java.nio.file.Path;

/**
 * Throws on the first path it is asked about.
 */
class RejectingPathFilter implements ILcdFilter<Path> {

  final FileSystemRepository store;

  RejectingPathFilter(FileSystemRepository aStore) {
    store = aStore;
  }

  @Override
  public boolean accept(Path aPath) {
    throw new DirectoryChangedException();
  }
}
