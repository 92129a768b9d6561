package com.luciad.format.shp;

import com.luciad.io.TLcdDataInputStream;

import java.io.IOException;
import java.io.InputStream;

class DBFRawReader {

  private TLcdDataInputStream stream;
  private byte[] header;
  private byte[] record;
  private int recordLength;

  public DBFRawReader(InputStream aInputStream) throws IOException {
    stream = new TLcdDataInputStream(aInputStream);
    //read first 10 bytes of header
    byte[] first = new byte[10];
    stream.read(first);
    //read header length from byte 8,9
    int headerLength = (toUnsigned(first[9]) << 8) + toUnsigned(first[8]);
    //now read header
    header = new byte[headerLength];
    System.arraycopy(first, 0, header, 0, 10);
    // The whole header, including the first ten bytes, is kept so it can be handed out unchanged.
    stream.readFully(header, 10, header.length - 10);

    //read record length from byte 10, 11
    recordLength = (toUnsigned(header[11]) << 8) + toUnsigned(header[10]);
    //record buffer that reuses the same buffer all the time
    record = new byte[recordLength];
  }

  public void close() throws IOException {
    stream.close();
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
    stream.readFully(record);
  }

  private int toUnsigned(byte aByte) {
    return aByte & 0xFF;
  }

}
