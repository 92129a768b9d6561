package com.luciad.format.shp;

import com.luciad.io.EndianDataInput;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class that allows to read the header of a DBF file (but not the records).
 */
class DbfHeaderReader {

  /**
   * The reader.
   */
  private EndianDataInput reader;

  /**
   * The header.
   * NOTE: headerfields are little endian.
   */
  private byte[] header;

  /**
   * Record buffer.
   */
  private byte[] record;

  /**
   * The record length.
   * NOTE: field indicating this are little endian.
   */
  private int recordLength;

  /**
   * Reads the header of a DBF file from the given stream.
   *
   * @param stream the stream to wrap.
   */
  public DbfHeaderReader(InputStream stream) throws IOException {
    reader = new EndianDataInput(stream);
    // The first 10 bytes are read first because bytes 8-9 hold the total header length needed to
    // size the buffer.
    byte[] head = new byte[10];
    reader.readFully(head);
    //size of the header is in fields 8-9
    header = new byte[(toUnsigned(head[9]) << 8) + toUnsigned(head[8])];
    System.arraycopy(head, 0, header, 0, 10);
    // The remaining bytes are read after the 10 already copied; a header length below 10 makes
    // this length negative.
    reader.readFully(header, 10, header.length - 10);

    // Bytes 10-11 give the record length in the same little-endian form.
    recordLength = (toUnsigned(header[11]) << 8) + toUnsigned(header[10]);
    record = new byte[recordLength];
  }

  public void close() throws IOException {
    reader.close();
  }

  public byte[] getHeader() {
    return header;
  }

  public int getRecordLength() {
    return recordLength;
  }

  public byte[] getRecord() {
    return record;
  }

  public void readRecord() throws IOException {
    // Each call overwrites the same buffer, so a caller must copy a record before reading the next
    // one.
    reader.readFully(record);
  }

  private int toUnsigned(byte b) {
    // Masking turns a signed byte such as -1 into 255.
    return b & 255;
  }
}
