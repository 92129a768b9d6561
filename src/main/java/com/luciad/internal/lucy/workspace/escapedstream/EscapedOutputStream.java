package com.luciad.internal.lucy.workspace.escapedstream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes data from multiple objects and writes it into an escaped stream. The
 * objects are marked with the object UID and must be closed so that new data
 * can be written.
 * <pre>
 * <code>
 * EscapedOutputStream outputstream = new EscapedOutputStream(out, escapePattern);
 * OutputStream partStream = outputstream.openPart("MyUID1");
 * // write data.
 * partStream.close();
 * partStream = outputstream.openPart("MyUID2");
 * // write data.
 * partStream.close();
 * outputstream.close();
 * </code>
 * </pre>
 * Once a part stream is closed, no further data can be written to it.
 */
public class EscapedOutputStream extends FilterOutputStream {

  /**
   * The escape pattern has to be the same as the one given to the reading EscapedInputStream.
   */
  public EscapedOutputStream(OutputStream out, byte[] aEscapePattern) {
    super(new EscapeInsertingOutputStream(out, aEscapePattern));
  }

  /**
   * @param aUID The UID which will be written to the stream.
   * @return a stream used to actually write the data. If the returned stream
   *         is not closed, the callee must assume that the stream is corrupted
   *         and discard it.
   */
  public OutputStream openPart(String aUID) throws IOException {
    // Only one part may be open at a time; each part has to be closed before the next is opened,
    // or its end marker is missing.
    return new PartOutputStream(escapedOutput(), aUID);
  }

  private EscapeInsertingOutputStream escapedOutput() {
    return (EscapeInsertingOutputStream) out;
  }
}
