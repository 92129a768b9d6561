package com.luciad.internal.model;

import com.luciad.internal.util.TLinCheck;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIBuilder;

/**
 * <p>
 * POJO capturing a root source name together with a list of relative
 * paths ({@link Source}s) and their respective content length.
 * </p>
 */
public class TLinSourceSet {

  private final String rootSourceName;
  private final List<Source> sources;

  public TLinSourceSet(String aRootSourceName,
                       List<Source> aSources) {
    rootSourceName = aRootSourceName;
    // The list is stored as given; the builder passes an unmodifiable list.
    sources = aSources;
  }

  public String getRootSourceName() {
    return rootSourceName;
  }

  public List<Source> getSources() {
    return sources;
  }

  @Override
  public String toString() {
    return rootSourceName + sources;
  }

  /**
   * Creates a source set from an existing absolute source, such as a .shp or a .json file.
   * @param aSourceFile an arbitrary source file
   * @return a source set from an existing absolute source, such as a .shp or a .json file.
   */
  public static TLinSourceSet fromSingleSourceFile(File aSourceFile) {
    // A directory becomes the root with no sources; a file yields its parent directory as root and
    // one source holding its name and length.
    if (aSourceFile.isDirectory()) {
      return new TLinSourceSet(
          aSourceFile.toURI().toString(),
          Collections.emptyList()
      );
    } else if (aSourceFile.isFile()) {
      return new TLinSourceSet(
          aSourceFile.getParentFile().toURI().toString(),
          Collections.singletonList(new Source(
              aSourceFile.getName(),
              aSourceFile.length()
          ))
      );
    } else {
      // Thrown when the path exists as neither file nor directory, for example when it does not
      // exist.
      throw new IllegalArgumentException("Ambiguous source name: " + aSourceFile + " may be a directory or a file");
    }
  }

  /**
   * Creates a source set builder.
   * @param aRootUri the absolute root source name to which relative sources are resolved.
   * @return a new source set builder.
   */
  public static Builder newBuilder(URI aRootUri) {
    return new Builder(aRootUri);
  }

  /**
   * Creates a source set builder.
   * @param aRootDir the absolute root source name to which relative sources are resolved.
   * @return a new source set builder.
   */
  public static Builder newBuilder(File aRootDir) {
    return new Builder(aRootDir.toURI());
  }

  /**
   * Builder to incrementally construct a {@link TLinSourceSet}.
   */
  public static class Builder {

    private final URI rootUri;
    private final Map<String, Source> sourcesByPath = new LinkedHashMap<>();
    private final Set<TLinSourceSet> sourceSetsToAppend = new HashSet<>();

    private Builder(URI aRootUri) {
      try {
        // The root must end with a slash so that relativize works on its children.
        rootUri = aRootUri.getPath().endsWith("/")
                  ? aRootUri
                  : new URIBuilder(aRootUri).setPath(aRootUri.getPath() + "/").build();
      } catch (URISyntaxException e) {
        throw new IllegalArgumentException(e.getMessage(), e);
      }
    }

    /**
     * Appends a source to the source set.   This source will be resolved
     * against the root URI set at {@link TLinSourceSet#newBuilder(URI)} construction.
     * <ul>
     *   <li>If <code>aUri</code> starts with the root URI, then the relative source
     *   will be its <tt>path</tt> relative to the root URI.</li>
     *   <li>Otherwise, the full path of <code>aUri</code> is used as relative source.</li>
     * </ul>
     * @param aUri a URI to append
     * @param aContentLength the length of the content. May be 0.
     * @return this builder
     */
    public Builder append(URI aUri, long aContentLength) {
      // relativize returns aUri unchanged when it is not under the root, so the full path is used.
      // For example, root file:/data/ and file:/data/a/b.shp give "a/b.shp".
      String relativePath = rootUri.relativize(aUri).getPath();
      // Keyed by relative path: appending the same path again replaces its length but keeps its
      // first position.
      sourcesByPath.put(
          relativePath,
          new Source(relativePath, aContentLength)
      );
      return this;
    }

    /**
     * Appends a file to the source set.   This file content length will be
     * assumed to equal to its {@link File#length()}.   The resolution of that
     * file against the root source name of this builder will be done using
     * {@link #append(URI, long)}.
     * @param aFile a file to append
     * @return this builder
     */
    public Builder append(File aFile) {
      return append(
          aFile.toURI(),
          aFile.length()
      );
    }

    /**
     * Appends another source set.   This other source set must have the same
     * root source name.
     * @param aAnotherSourceSetWithSameRoot sources to append.
     * @return this builder
     */
    public Builder append(TLinSourceSet aAnotherSourceSetWithSameRoot) {
      String otherRoot = aAnotherSourceSetWithSameRoot.getRootSourceName();
      // Compared against the slash-terminated root string, so the other set's root must also end
      // with a slash.
      TLinCheck.checkTrue(
          rootUri.toString().equals(otherRoot),
          "Source set to append must have root [" + rootUri + "] but got [" + otherRoot + "]"
      );
      // The set is held by identity, so appending the same instance twice adds its sources once;
      // the order across appended sets is not defined.
      sourceSetsToAppend.add(aAnotherSourceSetWithSameRoot);
      return this;
    }

    /**
     * Completes the builder, creating a new {@link TLinSourceSet}.
     * @return a new {@link TLinSourceSet}.
     */
    public TLinSourceSet build() {
      List<Source> relativePaths = new ArrayList<>(sourcesByPath.size());
      relativePaths.addAll(sourcesByPath.values());
      // Sources of appended sets follow the builder's own sources and are not deduplicated against
      // them.
      for (TLinSourceSet sourceSet : sourceSetsToAppend) {
        List<Source> sources = sourceSet.getSources();
        relativePaths.addAll(sources);
      }
      // The returned source list cannot be modified.
      List<Source> unmodifiableRelativePaths = Collections.unmodifiableList(relativePaths);
      return new TLinSourceSet(rootUri.toString(), unmodifiableRelativePaths);
    }

  }

  public static class Source {

    private final String relativePath;
    private final long contentLength;

    public Source(String aRelativePath,
                  long aContentLength) {
      relativePath = aRelativePath;
      contentLength = aContentLength;
    }

    public String getRelativePath() {
      return relativePath;
    }

    public long getContentLength() {
      return contentLength;
    }

    @Override
    public String toString() {
      return relativePath + "[" + contentLength + "]";
    }
  }

}
