package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * TLcdZipInputStreamFactory is an ILcdInputStreamFactory implementation that given a source URL string will return
 * an InputStream on a zip file entry.
 */
public class TLcdZipInputStreamFactory implements ILcdInputStreamFactory, InputStreamFactoryAware {

  /**
   * Same "!" source-name syntax as the tar factory, so names built by either class split the same
   * way.
   */
  private static final String ENTRY_SEPARATOR = "!";
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a zip input stream factory that wraps around a default <code>TLcdInputStreamFactory</code>.
   */
  public TLcdZipInputStreamFactory() {
    this(createDefaultFactory());
  }

  /**
   * Automatic unzipping is turned off so the delegate hands back the raw zip bytes for
   * ZipInputStream to parse.
   */
  private static TLcdInputStreamFactory createDefaultFactory() {
    TLcdInputStreamFactory fac = new TLcdInputStreamFactory();
    fac.setUnzipAutomatically(false);
    return fac;
  }

  /**
   * <p>
   * Creates a zip input stream factory that wraps around the given input stream factory.
   * </p>
   *
   * @param aInputStreamFactory the delegate input stream factory
   */
  public TLcdZipInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // No null check: a null delegate fails only when a stream is first created.
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public InputStream createInputStream(String aSourceName) throws IOException {
    String archivePath = getArchivePath(aSourceName);
    String entryName = getEntryName(aSourceName);
    // No entry part (no "!", or nothing after the last "!") opens the archive path directly.
    if (entryName == null) {
      return inputStreamFactory.createInputStream(archivePath);
    }

    return openEntry(archivePath, entryName);
  }

  /**
   * Builds a source name based on an archive source path and an entry name.
   *
   * @param aArchivePath the path to the archive
   * @param aEntryName   the name of the entry
   * @return a path that points to the given entry in the given zip
   */
  public static String toEntryPath(String aArchivePath, String aEntryName) {
    // ("x.zip", "d/f.txt") gives "x.zip!d/f.txt"; round-trips only if the entry name has no "!".
    return new StringBuilder().append(aArchivePath).append(ENTRY_SEPARATOR).append(aEntryName).toString();
  }

  /**
   * Returns the archive path from a source name.
   *
   * @param aSourceName the source name
   * @return the archive path
   */
  public static String getArchivePath(String aSourceName) {
    final int indexOfEntrySeparator = aSourceName.lastIndexOf(ENTRY_SEPARATOR);
    if (indexOfEntrySeparator >= 0) {
      return aSourceName.substring(0, indexOfEntrySeparator);
    }
    return aSourceName;
  }

  /**
   * Returns the entry name from a source name.
   *
   * @param aSourceName the source name
   * @return the entry name
   */
  public static String getEntryName(String aSourceName) {
    final int indexOfEntrySeparator = aSourceName.lastIndexOf(ENTRY_SEPARATOR);
    // A trailing "!" yields null rather than an empty entry name.
    if (indexOfEntrySeparator >= 0 && (indexOfEntrySeparator + 1) < aSourceName.length()) {
      return aSourceName.substring(indexOfEntrySeparator + 1);
    }
    return null;
  }

  /**
   * Returns the zip stream positioned at the matching entry, so reads stop at that entry's end;
   * closing it closes the archive.
   */
  private ZipInputStream openEntry(String aArchivePath, String aEntryName) throws IOException {
    ZipInputStream in = new ZipInputStream(inputStreamFactory.createInputStream(aArchivePath));
    ZipEntry entry;
    while ((entry = in.getNextEntry()) != null) {
      // Exact, case-sensitive name match including any directory prefix.
      if (aEntryName.equals(entry.getName())) {
        return in;
      }
    }

    // On a miss the archive stream is left open.
    throw new IOException("Can't find entry [" + aEntryName + "] in tar file [" + aArchivePath + "]");
  }
}
