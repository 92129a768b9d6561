package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * <p>An {@link ILcdInputStreamFactoryCapable} implementation that creates {@link InputStream}s from
 * tar archives. The source name format must be <code>"[tar_source_name]!entry_name"</code>
 * for files inside a tar archive, and <code>"[source_name]"</code> for files that are not in a tar archive.
 * </p>
 *
 * <p>The inner {@link ILcdInputStreamFactory} used by this stream factory, can be specified in the constructor.</p>
 */
public class TLcdTarInputStreamFactory implements ILcdInputStreamFactory, ILcdInputStreamFactoryCapable {

  /**
   * Entry separator. The name is split on the last "!", so a tar name may contain "!" but an entry
   * name cannot.
   */
  private static final String SEPARATOR = "!";
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Create a new {@link TLcdTarInputStreamFactory} with a default {@link #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   * inputStreamFactory}.
   */
  public TLcdTarInputStreamFactory() {
    // The default inner factory opens the tar file itself.
    this(new TLcdInputStreamFactory());
  }

  /**
   * Create a new {@link TLcdTarInputStreamFactory} using the given {@link ILcdInputStreamFactory}.
   * @param aInputStreamFactory the {@link ILcdInputStreamFactory} to be used.
   */
  public TLcdTarInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Set the input stream factory to use to create InputStreams for the tar files.
   * @param aInputStreamFactory the {@link ILcdInputStreamFactory} used to create InputStreams.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  /**
   * Creates an {@link InputStream} for the given source name. If the source name ends with "tar_name!entry_name", then a corresponding entry
   * in a tar file with name tar_name will be opened. The entry is searched from the beginning of the tar file for the entry. This is implemented
   * to be able to read the entries in a random order.
   * @param aSourceName the source name of the {@link InputStream} to create.
   * @return an {@link InputStream} created based on the underlying factory {@link #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)}.
   * @throws java.io.IOException if the entry can't be found or any other exception is thrown based on the used input stream factory.
   */
  public InputStream createInputStream(String aSourceName) throws IOException {
    String tar_name = getTarName(aSourceName);
    String entry_name = getTarEntryName(aSourceName);
    // Without an entry part, the tar part goes to the inner factory unchanged. For example, both
    // "a.tar" and "a.tar!" open "a.tar" as a plain stream.
    return entry_name == null ? inputStreamFactory.createInputStream(tar_name) : openTarEntry(tar_name, entry_name);
  }

  /**
   * Construct a source name of an entry in an tar file.
   *
   * @param aSourceName The name of the tar file.
   * @param aEntryName  The name of the entry in the tar file.
   *
   * @return a concatenation of aSourceName and aEntryName using the entry separator sign ("!").
   */
  public static String getSourceName(String aSourceName, String aEntryName) {
    // Nothing is escaped. getSourceName("data.tar", "dir/x.txt") gives "data.tar!dir/x.txt", which
    // splits back into the same two parts only if the entry name holds no "!".
    return aSourceName + SEPARATOR + aEntryName;
  }

  /**
   * Returns the tar file name from <code>aSourceName</code>.
   *
   * @param aSourceName An entry name composed of a tar file name and an entry name,
   *                    which can be composed using {@link #getSourceName(String, String)}.
   *
   * @return the name of a tar file extracted from <code>aSourceName</code>.
   */
  public static String getTarName(String aSourceName) {
    int index = aSourceName.lastIndexOf(SEPARATOR);
    // "a!b.tar!x" gives "a!b.tar". A name without "!" is returned whole.
    return index >= 0 ? aSourceName.substring(0, index) : aSourceName;
  }

  /**
   * Returns the entry name from <code>aSourceName</code>.
   *
   * @param aSourceName An entry name composed of a tar file name and an entry name,
   *                    which can be composed using {@link #getSourceName(String, String)}.
   *
   * @return the name of a file extracted from <code>aSourceName</code>.
   */
  public static String getTarEntryName(String aSourceName) {
    int index = aSourceName.lastIndexOf(SEPARATOR);
    // Returns null when there is no "!" or it is the last character. "a.tar!x" gives "x" and
    // "a.tar!" gives null.
    return index >= 0 && index + 1 < aSourceName.length() ? aSourceName.substring(index + 1) : null;
  }

  /**
   * Open an entry of a tar file by iterating over the entries from the beginning.
   * This is done for random access to archives with decoders that only read sequentially.
   * @param aSourceName the name of the tar file from which to open an entry
   * @param aEntryName the name of the entry to find and open
   * @return an {@link InputStream} for an entry in the tar file.
   * @throws IOException If the entry could not be found.
   */
  private TarArchiveInputStream openTarEntry(String aSourceName, String aEntryName) throws IOException {
    // Each call opens a new stream on the archive from its first byte, so entries can be requested
    // in any order. The caller owns the returned stream.
    TarArchiveInputStream zipInputStream =
        new TarArchiveInputStream(inputStreamFactory.createInputStream(aSourceName));
    // Linear scan: the cost grows with the entry's position in the archive.
    for (ArchiveEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
      // Exact, case-sensitive match on the stored path. If names repeat, the first match wins.
      if (aEntryName.equals(entry.getName()))
        return zipInputStream;
    }
    // Reached only after the last entry was read without a match.
    throw new IOException("Can't find entry [" + aEntryName + "] in tar file [" + aSourceName + "]");
  }
}
