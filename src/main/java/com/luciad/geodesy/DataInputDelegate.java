/*
 * Implements DataInput by forwarding every call unchanged to the wrapped instance and returning
 * its result; exceptions from the delegate propagate as they are. Being public and non-final, it
 * lets a subclass override only the reads whose decoding it changes while all others pass through.
 */
package com.luciad.geodesy;

import java.io.DataInput;
import java.io.IOException;

/**
 * Simple delegator for DataInput implementations.
 */
public class DataInputDelegate implements DataInput {
  /**
   * Set once in the constructor and not checked for null; with null, every call fails with a
   * NullPointerException.
   */
  private DataInput delegate;

  public DataInputDelegate(DataInput delegate) {
    this.delegate = delegate;
  }

  @Override
  public void readFully(byte[] b) throws IOException {
    delegate.readFully(b);
  }

  @Override
  public void readFully(byte[] b, int off, int len) throws IOException {
    delegate.readFully(b, off, len);
  }

  @Override
  public int skipBytes(int n) throws IOException {
    // Returns the delegate's count, which may be less than n.
    return delegate.skipBytes(n);
  }

  @Override
  public boolean readBoolean() throws IOException {
    return delegate.readBoolean();
  }

  @Override
  public byte readByte() throws IOException {
    return delegate.readByte();
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return delegate.readUnsignedByte();
  }

  @Override
  public short readShort() throws IOException {
    return delegate.readShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    return delegate.readUnsignedShort();
  }

  @Override
  public char readChar() throws IOException {
    return delegate.readChar();
  }

  @Override
  public int readInt() throws IOException {
    return delegate.readInt();
  }

  @Override
  public long readLong() throws IOException {
    return delegate.readLong();
  }

  @Override
  public float readFloat() throws IOException {
    return delegate.readFloat();
  }

  @Override
  public double readDouble() throws IOException {
    return delegate.readDouble();
  }

  @Override
  public String readLine() throws IOException {
    return delegate.readLine();
  }

  @Override
  public String readUTF() throws IOException {
    return delegate.readUTF();
  }
}
