/*
 * Builds a SourceSet under one root URI. Single files are named relative to that root, and whole
 * source sets that share the same root can be appended. build() joins the entries of both into one
 * unmodifiable list.
 */
package com.luciad.internal.model;

import com.luciad.internal.util.Preconditions;
import com.luciad.internal.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceSetBuilder {
  private final URI root;
  private final Map<String, SourceEntry> files = new LinkedHashMap<>();
  private final Set<SourceSet> sourceSets = new HashSet<>();

  SourceSetBuilder(URI aRoot) {
    try {
      // The root is made to end with a slash so that relativize gives names such as a/b.txt for
      // file:/data/a/b.txt when the root is file:/data/.
      root = aRoot.getPath().endsWith("/") ? aRoot : new URI(aRoot + "/");
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  public SourceSetBuilder addEntry(URI aFile, long aSize) {
    // A file outside the root comes back from relativize as the full URI, so its path stays
    // absolute. The root itself relativizes to an empty name and is skipped.
    String name = root.relativize(aFile).getPath();
    if (!TextUtil.isBlank(name)) {
      // Entries are keyed by name. Adding the same name again replaces the size but keeps the
      // original position.
      files.put(name, new SourceEntry(name, aSize));
    }
    return this;
  }

  public SourceSetBuilder addFile(File aFile) {
    return addEntry(aFile.toURI(), aFile.length());
  }

  public SourceSetBuilder addPath(Path aPath) throws IOException {
    return addEntry(aPath.toUri(), SourceSet.fileSize(aPath));
  }

  public SourceSetBuilder addSourceSet(SourceSet aSourceSet) {
    String sourceSetRoot = aSourceSet.getRoot();
    // Roots are compared as strings, so a source set must carry this builder's slash-terminated
    // root.
    Preconditions.checkTrue(root.toString().equals(sourceSetRoot), "Source set to append must have root [" + root + "] but got [" + sourceSetRoot + "]");
    // SourceSet has no equals override, so only the same instance is collapsed here. The order in
    // which sets are appended is not fixed.
    sourceSets.add(aSourceSet);
    return this;
  }

  public SourceSet build() {
    List<SourceEntry> entries = new ArrayList<>(files.size());
    // The builder's own entries come first in insertion order, followed by each set's entries.
    // They are not deduplicated against each other.
    entries.addAll(files.values());
    for (SourceSet sourceSet : sourceSets) {
      entries.addAll(sourceSet.getEntries());
    }
    entries = Collections.unmodifiableList(entries);
    return new SourceSet(root.toString(), entries);
  }
}
