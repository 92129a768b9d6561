package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Output side of the stream abstraction; seekable and readable variants extend it. Closing goes
 * through Closeable.
 */
public interface ILinOutputStream extends Closeable {
  /**
   * Writes the specified byte to this output stream. The general contract for
   * <code>write</code> is that one byte is written to the output stream. The
   * byte to be written is the eight low-order bits of the argument
   * <code>aByte</code>. The 24 high-order bits of <code>aByte</code> are
   * ignored.
   *
   * @param aByte the <code>byte</code> to write.
   * @throws IOException if an I/O error occurs. In particular, an <code>IOException</code>
   *                     may be thrown if the output stream has been closed.
   */
  void write(int aByte) throws IOException;

  /**
   * Writes <code>aLength</code> bytes from the specified byte array
   * starting at offset <code>aOffset</code> to this output stream.
   * The general contract for <code>write(b, off, len)</code> is that
   * some of the bytes in the array <code>b</code> are written to the
   * output stream in order; element <code>b[off]</code> is the first
   * byte written and <code>b[off+len-1]</code> is the last byte written
   * by this operation.
   *
   * @param aBytes  the data.
   * @param aOffset the start offset in the data.
   * @param aLength the number of bytes to write.
   * @throws IOException if an I/O error occurs. In particular,
   *                     an <code>IOException</code> is thrown if the output
   *                     stream is closed.
   */
  void write(byte aBytes[], int aOffset, int aLength) throws IOException;

  /**
   * Writes <code>aBytes</code> to this output stream.
   * The general contract for <code>write(bytes, off, len)</code> is that
   * some of the bytes in the array <code>aBytes</code> are written to the
   * output stream in order.
   *
   * @param aBytes the data.
   * @throws IOException if an I/O error occurs. In particular,
   *                     an <code>IOException</code> is thrown if the output
   *                     stream is closed.
   */
  void write(byte aBytes[]) throws IOException;

  /**
   * Flushes this output stream and forces any buffered output bytes
   * to be written out.
   *
   * @throws IOException if an I/O error occurs.
   */
  void flush() throws IOException;
}
