package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.workspace.archive.ArchiveWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that writes to a temporary file and, when closed, copies that file
 * into an entry of the archive and deletes it.
 * <p/>
 * This class is used by a {@link WorkspaceOutputStreamFactory
 * WorkspaceOutputStreamFactory} for all entries after the first one.
 */
class TempFileEntryOutputStream extends FilterOutputStream {

  private final ArchiveWriter encoder;
  private final String entryName;
  private File tempFile;

  public TempFileEntryOutputStream(ArchiveWriter aEncoder, String aEntryName) throws IOException {
    // The file stream is assigned to out after the temp file exists, because the super constructor
    // needs its argument before any field can be set.
    super(null);

    encoder = aEncoder;
    entryName = aEntryName;
    tempFile = TLcyEmbedInWorkspaceFormatWrapper.createTempFile(aEntryName);
    out = new BufferedOutputStream(new FileOutputStream(tempFile));
  }

  @Override
  public void close() throws IOException {
    // Flushes and closes the temp file first so the copy below sees every byte written.
    super.close();

    if (tempFile != null) {
      // The archive entry is opened only at close time, so entries written through temp files
      // appear in the archive in close order.
      try (
          FileInputStream tempFileInputStream = new FileInputStream(tempFile);
          OutputStream encodedOutputStream = encoder.createEntryStream(entryName)
      ) {
        TLcyEmbedInWorkspaceFormatWrapper.copy(tempFileInputStream, encodedOutputStream);
      }

      if (!tempFile.delete()) {
        TLcyEmbedInWorkspaceFormatWrapper.LOGGER.warn("Could not delete temp file during writing: " + tempFile.getAbsolutePath());
      }
      // Nulling the field makes a second close skip the copy, so the entry is not added twice.
      tempFile = null;
    }
  }
}
