package com.luciad.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>An {@link ILcdInputStreamFactoryCapable} implementation that creates {@link InputStream}s from
 * zip archives. The source name format must be <code>"[zip_source_name]!entry_name"</code>
 * for files inside a zip archive, and <code>"[source_name]"</code> for files that are not in a zip archive.
 * </p>
 *
 * <p>The inner {@link ILcdInputStreamFactory} used by this stream factory, can be specified in the constructor.</p>
 */
public class TLcdZipInputStreamFactory implements ILcdInputStreamFactory, ILcdInputStreamFactoryCapable {

  /**
   * Entry separator. The name is split on the last "!", so a zip name may contain "!" but an entry
   * name cannot.
   */
  private static final String SEPARATOR = "!";
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Create a new {@link TLcdZipInputStreamFactory} with a default {@link #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)
   * inputStreamFactory}.
   */
  public TLcdZipInputStreamFactory() {
    // The default inner factory does not unzip on its own, because this class parses the archive
    // with ZipInputStream.
    this(createDefaultFactory());
  }

  private static TLcdInputStreamFactory createDefaultFactory() {
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();
    factory.setUnzipAutomatically(false);
    return factory;
  }

  /**
   * Create a new {@link TLcdZipInputStreamFactory} using the given {@link ILcdInputStreamFactory}.
   * @param aInputStreamFactory the {@link ILcdInputStreamFactory} to be used.
   */
  public TLcdZipInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Set the input stream factory to use to create InputStreams for the zip files.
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
   * Creates an {@link InputStream} for the given source name. If the source name ends with "zip_name!entry_name", then a corresponding entry
   * in a zip file with name zip_name will be opened. The entry is searched from the beginning of the zip file.
   *
   * @param aSourceName the source name of the {@link InputStream} to create.
   * @return a {@link ZipInputStream} created based on the underlying factory {@link #setInputStreamFactory(com.luciad.io.ILcdInputStreamFactory)}.
   * @throws java.io.IOException if the entry can't be found or any other exception is thrown based on the used input stream factory.
   */
  public InputStream createInputStream(String aSourceName) throws IOException {
    String zip_name = getZipName(aSourceName);
    String entry_name = getZipEntryName(aSourceName);
    // Without an entry part, the zip part goes to the inner factory unchanged. For example, both
    // "a.zip" and "a.zip!" open "a.zip" as a plain stream.
    return entry_name == null ? inputStreamFactory.createInputStream(zip_name) : openZipEntry(zip_name, entry_name);
  }

  /**
   * Construct a source name of an entry in an zip file.
   *
   * @param aSourceName The name of the zip file.
   * @param aEntryName  The name of the entry in the zip file.
   *
   * @return a concatenation of aSourceName and aEntryName using the entry separator sign ("!").
   */
  public static String getSourceName(String aSourceName, String aEntryName) {
    // Nothing is escaped. getSourceName("data.zip", "dir/x.txt") gives "data.zip!dir/x.txt", which
    // splits back into the same two parts only if the entry name holds no "!".
    return aSourceName + SEPARATOR + aEntryName;
  }

  /**
   * Returns the zip file name from <code>aSourceName</code>.
   *
   * @param aSourceName An entry name composed of a zip file name and an entry name,
   *                    which can be composed using {@link #getSourceName(String, String)}.
   *
   * @return the name of a zip file extracted from <code>aSourceName</code>.
   */
  public static String getZipName(String aSourceName) {
    int index = aSourceName.lastIndexOf(SEPARATOR);
    // "a!b.zip!x" gives "a!b.zip". A name without "!" is returned whole.
    return index >= 0 ? aSourceName.substring(0, index) : aSourceName;
  }

  /**
   * Returns the entry name from <code>aSourceName</code>.
   *
   * @param aSourceName An entry name composed of a zip file name and an entry name,
   *                    which can be composed using {@link #getSourceName(String, String)}.
   *
   * @return the name of a file extracted from <code>aSourceName</code>.
   */
  public static String getZipEntryName(String aSourceName) {
    int index = aSourceName.lastIndexOf(SEPARATOR);
    // Returns null when there is no "!" or it is the last character. "a.zip!x" gives "x" and
    // "a.zip!" gives null.
    return index >= 0 && index + 1 < aSourceName.length() ? aSourceName.substring(index + 1) : null;
  }

  /**
   * Open an entry of a zip file by iterating over the entries from the beginning.
   * This is done for random access to archives with decoders that only read sequentially.
   * @param aSourceName the name of the zip file from which to open an entry
   * @param aEntryName the name of the entry to find and open
   * @return an {@link InputStream} for an entry in the zip file.
   * @throws IOException If the entry could not be found.
   */
  private ZipInputStream openZipEntry(String aSourceName, String aEntryName) throws IOException {
    // Each call opens a new stream on the archive from its first byte, so entries can be requested
    // in any order. The caller owns the returned stream.
    ZipInputStream zipInputStream = new ZipInputStream(inputStreamFactory.createInputStream(aSourceName));
    // Linear scan: the cost grows with the entry's position in the archive.
    for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
      // Exact, case-sensitive match on the stored path. If names repeat, the first match wins.
      if (aEntryName.equals(entry.getName()))
        return zipInputStream;
    }
    // Reached only after the last entry was read without a match.
    throw new IOException("Can't find entry [" + aEntryName + "] in tar file [" + aSourceName + "]");
  }
}
