package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * TLcdTarInputStreamFactory is an ILcdInputStreamFactory implementation that given a source URL string will return
 * an InputStream on an uncompressed tar file entry.
 */
public class TLcdTarInputStreamFactory implements ILcdInputStreamFactory, InputStreamFactoryAware {

  /**
   * The last "!" splits archive path from entry name, so an archive path may itself contain "!"
   * but an entry name may not.
   */
  private static final String ENTRY_SEPARATOR = "!";
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a tar input stream factory that wraps around a default <code>TLcdInputStreamFactory</code>.
   */
  public TLcdTarInputStreamFactory() {
    this(new TLcdInputStreamFactory());
  }

  /**
   * <p>
   * Creates a tar input stream factory that wraps around the given input stream factory.
   * </p>
   *
   * @param aInputStreamFactory the delegate input stream factory
   */
  public TLcdTarInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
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
    // No entry part (no "!", or nothing after the last "!") opens the archive path directly, e.g.
    // "a.tar!" opens "a.tar".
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
   * @return a path that points to the given entry in the given tar
   */
  public static String toEntryPath(String aArchivePath, String aEntryName) {
    // Inverse of getArchivePath/getEntryName as long as aEntryName contains no "!": ("x.tar",
    // "d/f.txt") gives "x.tar!d/f.txt".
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
   * Scans entries sequentially from the start; returns the archive stream positioned at the
   * entry's data, so reading it yields only that entry and closing it closes the archive.
   */
  private TarArchiveInputStream openEntry(String aArchivePath, String aEntryName) throws IOException {
    TarArchiveInputStream in = new TarArchiveInputStream(inputStreamFactory.createInputStream(aArchivePath));
    ArchiveEntry entry;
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
