/*
 * Accepts a path only if both the owning storage's file filter and an extra filter accept it.
 */
package com.luciad.internal.fusion.tilestore.file2;

import com.luciad.util.G;

import java.nio.file.Path;

class CombinedPathFilter implements G<Path> {

  final G<Path> filter;
  final G extraFilter;
  final FileTileStorage owner;

  CombinedPathFilter(FileTileStorage aOwner, G aExtraFilter) {
    owner = aOwner;
    extraFilter = aExtraFilter;
    // Captured once at construction; the extra filter runs only when this one accepts.
    filter = owner.getFileFilter();
  }

  public boolean matches(Path aObject) {
    return filter.accept(aObject) && extraFilter.accept(aObject);
  }

  @Override
  public boolean accept(Object aObject) {
    return matches((Path) aObject);
  }
}
