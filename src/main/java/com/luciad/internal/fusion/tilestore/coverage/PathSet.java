/*
 * A set of child paths that starts as the shared empty set and switches to a HashSet of capacity
 * 10000 on the first add.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

class PathSet {

  private Collection<Path> paths;

  PathSet() {
    paths = Collections.emptySet();
  }

  final void add(Path path) {
    if (paths.isEmpty()) {
      paths = new HashSet<>(10000);
    }
    paths.add(path);
  }

  final Collection<Path> getPaths() {
    return paths;
  }

  @Override
  public String toString() {
    return paths.toString();
  }
}
