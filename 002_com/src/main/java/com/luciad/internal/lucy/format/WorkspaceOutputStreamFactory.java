/*
 * Creates entry streams that all write into one archive on the given output stream. The first call
 * creates the ArchiveWriter, registers it under that first entry name and returns a stream that
 * ignores close, so the archive stays open until dispose closes it. Every later call passes the
 * same writer to a TempFileEntryOutputStream.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.workspace.WorkspaceArchives;
import com.luciad.internal.lucy.workspace.archive.ArchiveWriter;
import com.luciad.io.OutputStreamFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of a {@link OutputStreamFactory} which returns a contained stream
 * inside a workspace file.
 */
class WorkspaceOutputStreamFactory implements OutputStreamFactory {

  private final OutputStream outputStream;
  private ArchiveWriter encoder;
  private NonClosingOutputStream entryStream;

  public WorkspaceOutputStreamFactory(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

  @Override
  public OutputStream createOutputStream(String aFullName) throws IOException {
    try {
      TLcyEmbedInWorkspaceFormatWrapper.checkEntryName(aFullName);
      // The first entry is written directly, later entries go through a temporary file
      if (encoder == null) {
        encoder = new ArchiveWriter(outputStream, TLcyEmbedInWorkspaceFormatWrapper.ARCHIVE_SETTINGS);
        WorkspaceArchives.register(aFullName, encoder);
        entryStream = new NonClosingOutputStream(encoder.createEntryStream(aFullName));
        return entryStream;
      } else {
        return new TempFileEntryOutputStream(encoder, aFullName);
      }
    } catch (RuntimeException e) {
      throw new IOException(e);
    }
  }

  public void dispose() throws IOException {
    // Does nothing when no entry stream was ever created.
    if (entryStream != null) {
      entryStream.closeUnderlying();
    }
  }
}
