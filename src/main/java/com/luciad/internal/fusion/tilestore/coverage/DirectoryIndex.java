/*
 * Records which paths under a root have been seen, as a map from each directory to the set of its
 * direct children.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import java.nio.file.Path;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DirectoryIndex {

  private final Path root;
  private Map<Path, PathSet> entries;

  public DirectoryIndex(Path root) {
    this.root = root;
    this.entries = new HashMap<>(1);
    entries.put(root, new PathSet());
  }

  public boolean addPath(Path path) {
    if (entries.size() == 1) {
      HashMap<Path, PathSet> grownEntries = new HashMap<>(10000);
      grownEntries.putAll(entries);
      entries = grownEntries;
    }


    Deque<Path> hierarchy = new LinkedList<>();

    Path remainder = path.getParent();
    Path child = path;
    // Example with root R: adding R/a/b/f walks up to R, adds R/a to R's set, then maps R/a to
    // {R/a/b} and R/a/b to {f}; adding R/a/b/g next stops at R/a/b at once.
    while (!root.equals(remainder) && !entries.containsKey(remainder)) {
      hierarchy.addFirst(child);
      child = remainder;
      remainder = remainder.getParent();
    }

    PathSet closest = entries.get(remainder);
    // A directory left mapped to null by removePath stops the walk here, so any path beneath it
    // returns false.
    if (closest == null || closest.getPaths().contains(child)) {
      return false;
    }

    closest.add(child);
    for (Path current : hierarchy) {
      PathSet nextPathSet = new PathSet();
      nextPathSet.add(current);
      entries.put(child, nextPathSet);
      child = current;
    }
    return true;
  }

  public void removePath(Path path) {
    // The key stays mapped to null rather than removed, and only its direct children's entries are
    // dropped.
    PathSet match = entries.put(path, null);
    if (match != null) {
      for (Path component : match.getPaths()) {
        entries.remove(component);
      }
    }
    if (entries.size() == 1) {
      HashMap<Path, PathSet> heap = new HashMap<>(1);
      heap.putAll(entries);
      entries = heap;
    }
  }
}
