package com.luciad.io;

import com.luciad.internal.io.TLinDataInputStreamUtil;
import com.luciad.internal.io.TLinDataOutputStreamUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This streaming <code>DataOutputStream</code> class supports both big- and little indian encoding
 * of primitive data types into the output stream.
 */
public class TLcdDataOutputStream {

  /**
   * Big-endian writes go through dataStream, while little-endian writes go straight to out from
   * buffer. Both reach the same stream, and DataOutputStream writes through without buffering, so
   * the byte order across mixed calls is kept.
   */
  private DataOutputStream dataStream;
  private OutputStream     out;
  private byte[]           buffer;

  private boolean fLittleEndianMode = true;

  /**
   * Incremented by the size of every write, e.g. 4 for an int and 8 for a long or double.
   */
  private float bytesWritten = 0;

  /**
   * Constructs a DataOutputStream for the specified <code>OutputStream</code>.
   *
   * @param out The <code>OutputStream</code> to wrap.
   */
  public TLcdDataOutputStream(OutputStream out) {
    this.out = out;
    this.dataStream = new DataOutputStream(out);
    buffer = new byte[8];
  }

  /**
   * Writes 4 bytes to the <code>OutputStream</code> in big indian encoding.
   *
   * @param aInt the int to write to the <code>OutputStream</code>.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final void writeBIInt(int aInt) throws IOException {
    bytesWritten += 4;
    dataStream.writeInt(aInt);
  }

  /**
   * Writes 4 bytes to the <code>OutputStream</code> in little indian encoding.
   *
   * @param aInt the int to write to the <code>OutputStream</code>.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final void writeLIInt(int aInt) throws IOException {
    bytesWritten += 4;
    TLinDataOutputStreamUtil.writeInt(TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN, aInt, buffer, 0);
    out.write(buffer, 0, 4);
  }

  /**
   * Writes 8 bytes to the <code>OutputStream</code> in big or little endian encoding depending on the setting.
   *
   * @param aLong the long to write to the <code>OutputStream</code>.
   *
   * @throws IOException If an I/O error has occurred.
   */
  public final void writeLong(long aLong) throws IOException {
    bytesWritten += 8;
    // The byte order comes from fLittleEndianMode. This private field is never changed, so longs
    // are always written little endian.
    TLinDataOutputStreamUtil.writeLong(fLittleEndianMode ? TLinDataInputStreamUtil.Mode.LITTLE_ENDIAN : TLinDataInputStreamUtil.Mode.BIG_ENDIAN,
                                       aLong, buffer, 0);
    out.write(buffer, 0, 8);
  }

  /**
   * Writes 8 bytes to the <code>OutputStream</code> in little indian encoding.
   *
   * @param aDouble the double to write to the <code>OutputStream</code>.
   *
   * @throws IOException If an I/O error has occurred
   */
  public final void writeLIDouble(double aDouble) throws IOException {
    // Goes through writeLong, so the raw bit pattern of the double is written in the order set by
    // fLittleEndianMode.
    writeLong(Double.doubleToLongBits(aDouble));
  }

  /**
   * Writes 8 bytes to the <code>OutputStream</code> in big indian encoding.
   *
   * @param aDouble the double to write to the <code>OutputStream</code>.
   *
   * @throws IOException If an I/O error has occurred
   */
  public final void writeBIDouble(double aDouble) throws IOException {
    bytesWritten += 8;
    dataStream.writeDouble(aDouble);
  }

  /**
   * Writes 1 byte to the <code>OutputStream</code>.
   *
   * @param aInt the byte to write to the <code>OutputStream</code>.
   *
   * @throws java.io.IOException If an I/O error has occurred
   */
  public void writeByte(int aInt) throws IOException {
    bytesWritten += 1;
    dataStream.writeByte(aInt);
  }

}
