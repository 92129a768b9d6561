/*
 * Reads a dBase-style attribute table one record at a time and turns each field into a Java value.
 * The constructor opens the main stream, parses the fixed header and the field descriptors, and
 * settles on a character set: the one given, else one from a .cpg file, else one from the language
 * byte. For file types 0x83 and 0xF5 it also opens a companion memo stream. Callers pick a record
 * with setRecordNumber or rewind, then getValues decodes every field of that record through the
 * shared DbfStream. DbfStream only skips forward and reopens its file to go back, so reading in
 * ascending order avoids reopening.
 */
package com.luciad.format.shp;

import com.luciad.internal.format.shp.TLinCPGDecoder;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.util.TLinStringTable;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.function.Function;

/**
 * Reader for DBF files.
 */
class DbfReader implements AutoCloseable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DbfReader.class.getName());

  private String dbfPath;
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * A null value here means the encoding must be detected; readHeader always leaves it non-null.
   */
  private String fCharacterSet;

  private int fileType;
  private int lastUpdateYear;
  private int lastUpdateMonth;
  private int lastUpdateDay;
  private int recordCount;
  private int headerLength;
  private int recordLength;
  /**
   * Derived from headerLength in readHeader rather than counted from descriptors; for example
   * headerLength 129 gives (129 - 33) / 32 = 3 fields.
   */
  private int fieldCount;
  /**
   * Holds fieldCount + 1 entries: index 0 is a synthetic one-byte "Status" field for the deletion
   * flag, and the real fields start at index 1.
   */
  private DbfField[] fields;
  /**
   * Filled lazily by getFieldTypes and reused by later calls.
   */
  private Class[] fieldTypes;
  private DbfStream dbfStream;
  private DbfStream memoStream;
  /**
   * Set only when open() finds a memo file type; readMemo multiplies memoBlockSize by the stored
   * block number.
   */
  private int memoBlockCount;
  private int memoBlockSize;

  /**
   * Record numbers are 1-based; readField converts to a byte offset with recno - 1.
   */
  private int currentRecord = 1;
  private String[] keys;

  /**
   * Rebuilt at the end of readHeader once the character set is known, so strings decode with the
   * resolved encoding.
   */
  private TLinStringTable stringTable;
  /**
   * Scratch space for readString; it only grows, to the longest string field read so far.
   */
  private byte[] buffer = new byte[100];

  private boolean trimStringValues = true;
  private boolean floatAsDouble = false;
  private final ILcdRandomAccessReader.Mode fileReaderMode;
  private ILcdRandomAccessReader randomAccessReader = null;

  public DbfReader(String aDBFFullPath,
                   ILcdInputStreamFactory aInputStreamFactory,
                   String aCharacterSet,
                   boolean aTrimStringPropertyValues,
                   boolean aFloatAsDouble,
                   ILcdRandomAccessReader.Mode aFileReaderMode) {

    fileReaderMode = aFileReaderMode;
    dbfPath = aDBFFullPath;
    fCharacterSet = aCharacterSet;
    // open() replaces this table at the end of header parsing, after fCharacterSet may have
    // changed.
    stringTable = new TLinStringTable(fCharacterSet, aTrimStringPropertyValues);
    inputStreamFactory = aInputStreamFactory;
    trimStringValues = aTrimStringPropertyValues;
    floatAsDouble = aFloatAsDouble;
    try {
      open();
    } catch (IOException aE) {
      // A missing or truncated file makes the constructor fail with an unchecked exception instead
      // of an IOException.
      throw new IllegalStateException(aE);
    }
  }

  /**
   * Also used by setRecordNumber after close(), which rereads the header; fCharacterSet is already
   * set then, so detection does not run again.
   */
  private synchronized void open() throws IOException {
    readHeader(dbfPath);

    switch (fileType) {
      case 0x83: //File has a DBT memo file
        // The memo path swaps the three-character suffix of the .dbf path.
        openDbtMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "dbt"));
        break;
      case 0xF5: //File has a FoxPro memo file
        openFptMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "fpt"));
        break;
    }
  }

  @Override
  public synchronized void close() throws IOException {
    // Each stream field receives the result of closeQuietly, so setRecordNumber's close-then-open
    // cycle starts from fresh streams.
    dbfStream = TLinIOUtil.closeQuietly(dbfStream);

    memoStream = TLinIOUtil.closeQuietly(memoStream);

    randomAccessReader = TLinIOUtil.closeQuietly(randomAccessReader);
  }

  /**
   * FoxPro memo header: a big-endian next-block count at byte 0, two skipped bytes, then the
   * big-endian block size at byte 6; the reads must happen in this order.
   */
  private void openFptMemo(String memoName) throws IOException {
    memoStream = new DbfStream(memoName, "r", inputStreamFactory);
    memoBlockCount = memoStream.readIntBE();
    memoStream.skip(2);
    memoBlockSize = memoStream.readShortBE();
  }

  private void openDbtMemo(String memoName) throws IOException {
    memoStream = new DbfStream(memoName, "r", inputStreamFactory);
    // The DBT header stores its block count little-endian at byte 0.
    memoBlockCount = memoStream.readIntLE();
    memoBlockSize = 512; // DBT memo files use a fixed block size
  }

  /**
   * Maps the header's language byte to a Java charset name; any id not listed falls back to
   * windows-1252, so the result is never null.
   */
  private static String charsetForLanguageId(int aLanguageId) {
    switch (aLanguageId) {
      case 0x01:
        return "IBM437";
      case 0x02:
        return "IBM850";
      case 0x03:
        return "windows-1252";
      case 0x04:
        return "x-MacRoman";
      case 0x08:
        return "IBM865";
      case 0x09:
        return "IBM437";
      case 0x0A:
        return "IBM850";
      case 0x0B:
        return "IBM437";
      case 0x0D:
        return "IBM437";
      case 0x0E:
        return "IBM850";
      case 0x0F:
        return "IBM437";
      case 0x10:
        return "IBM850";
      case 0x11:
        return "IBM437";
      case 0x12:
        return "IBM850";
      case 0x13:
        return "windows-31j";
      case 0x14:
        return "IBM850";
      case 0x15:
        return "IBM437";
      case 0x16:
        return "IBM850";
      case 0x17:
        return "IBM865";
      case 0x18:
        return "IBM437";
      case 0x19:
        return "IBM437";
      case 0x1A:
        return "IBM850";
      case 0x1B:
        return "IBM437";
      case 0x1C:
        return "IBM863";
      case 0x1D:
        return "IBM850";
      case 0x1F:
        return "IBM852";
      case 0x22:
        return "IBM852";
      case 0x23:
        return "IBM852";
      case 0x24:
        return "IBM860";
      case 0x25:
        return "IBM850";
      case 0x26:
        return "IBM866";
      case 0x37:
        return "IBM850";
      case 0x40:
        return "IBM852";
      case 0x4D:
        return "GBK";
      case 0x4E:
        return "x-windows-949";
      case 0x4F:
        return "Big5";
      case 0x50:
        return "x-windows-874";
      case 0x57:
        return "windows-1252";
      case 0x58:
        return "windows-1252";
      case 0x59:
        return "windows-1252";
      case 0x64:
        return "IBM852";
      case 0x65:
        return "IBM866";
      case 0x66:
        return "IBM865";
      case 0x67:
        return "IBM861";
      case 0x68:
        return "IBM437";
      case 0x69:
        return "IBM437";
      case 0x6A:
        return "x-IBM737";
      case 0x6B:
        return "IBM857";
      case 0x6C:
        return "IBM863";
      case 0x78:
        return "x-windows-950";
      case 0x79:
        return "x-windows-949";
      case 0x7A:
        return "GBK";
      case 0x7B:
        return "windows-31j";
      case 0x7C:
        return "x-windows-874";
      case 0x7D:
        return "windows-1255";
      case 0x7E:
        return "windows-1256";
      case 0x86:
        return "IBM437";
      case 0x87:
        return "IBM852";
      case 0x88:
        return "IBM857";
      case 0x96:
        return "x-MacCyrillic";
      case 0x97:
        return "x-MacRomania";
      case 0x98:
        return "x-MacGreek";
      case 0xC8:
        return "windows-1250";
      case 0xC9:
        return "windows-1251";
      case 0xCA:
        return "windows-1254";
      case 0xCB:
        return "windows-1253";
      case 0xCC:
        return "windows-1257";
      default:
        return "windows-1252";
    }
  }

  /**
   * The header is read strictly front to back, so DbfStream only skips forward: a fixed 32-byte
   * header, then one 32-byte descriptor per field.
   */
  void readHeader(String aDBFSourceName) throws IOException {
    // Ten name bytes plus the terminating byte of each descriptor's name.
    byte[] fieldNameBuffer = new byte[11];
    int fieldOffset = 0;

    dbfStream = new DbfStream(aDBFSourceName, "r", inputStreamFactory);

    // Read unsigned so values such as 0x83 and 0xF5 compare as positive ints in open().
    fileType = dbfStream.readUnsignedByte();

    lastUpdateYear = dbfStream.readByte();
    lastUpdateMonth = dbfStream.readByte();
    lastUpdateDay = dbfStream.readByte();

    // Little-endian fields at bytes 4, 8 and 10 of the fixed header.
    recordCount = dbfStream.readIntLE();
    headerLength = dbfStream.readShortLE();
    recordLength = dbfStream.readShortLE();

    fieldCount = (headerLength - 33) / 32;


    if (fCharacterSet == null) {

      InputStream inputStream = null;
      InputStreamReader inputStreamReader = null;
      BufferedReader bufferedReader = null;

      // try to find a cpg file
      String cpgFileName = TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "cpg");

      // A .cpg file next to the .dbf is tried first; when it yields no charset the language byte
      // is consulted.
      Charset characterSet = TLinCPGDecoder.decodeCharset(inputStreamFactory, cpgFileName, sLogger);
      if (characterSet != null) {
        fCharacterSet = characterSet.name();
      }

      if (fCharacterSet == null) {
        // try 29th byte
        dbfStream.seek(29);

        int languageId = dbfStream.readUnsignedByte();

        fCharacterSet = charsetForLanguageId(languageId);
      }
    }

    if (fCharacterSet == null) {
      fCharacterSet = "windows-1252";
    }

    stringTable = new TLinStringTable(fCharacterSet, trimStringValues);

    // Descriptors begin after the 32-byte fixed header; the stream is at 12 or 30 here, so this is
    // always a forward skip.
    dbfStream.seek(0x20);

    fields = new DbfField[fieldCount + 1];
    fields[0] = new DbfField();
    fields[0].fieldName = "Status";
    fields[0].type = 'C';
    fields[0].offset = 0;
    // fieldOffset starts at 1 after this, so every real field offset counts from the record start,
    // including the deletion flag.
    fields[0].length = 1;

    fieldOffset++;
    fields[0].decimalCount = 0;

    int convertedOffset = 1;

    for (int i = 1; i <= fieldCount; i++) {
      fields[i] = new DbfField();
      dbfStream.readFully(fieldNameBuffer);
      // Decoded with the platform default charset, not fCharacterSet; trim drops the zero padding
      // after short names.
      fields[i].fieldName = new String(fieldNameBuffer).trim();
      fields[i].type = (char) dbfStream.readByte();
      // Skips the four bytes between the type byte and the length byte.
      dbfStream.skip(4);
      fields[i].offset = fieldOffset;
      // readByte returns 0..255, so lengths up to 255 work; each offset is the running sum of the
      // lengths before it.
      fieldOffset += fields[i].length = dbfStream.readByte();
      fields[i].decimalCount = dbfStream.readByte();
      dbfStream.skip(14);


      // Builds a packed layout starting at 1; for example an N field of length 10 without decimals
      // followed by a C field of length 20 gets javaOffsets 1 and 5.
      fields[i].javaOffset = convertedOffset;
      fields[i].javaSize = javaSizeOf(fields[i]);
      convertedOffset += fields[i].javaSize;
    }
  }

  /**
   * Moving backward closes and reopens both streams because DbfStream cannot seek back cheaply; an
   * IOException there is swallowed and the record number is still stored.
   */
  public void setRecordNumber(int aRecordNumber) {
    try {
      if (aRecordNumber < currentRecord) {
        close();
        open();
      }
    } catch (IOException e) {
      //ignore
    }
    // Moving forward only records the number; the actual seek happens in readField.
    currentRecord = aRecordNumber;
  }

  /**
   * aFieldIndex is 0-based over the real fields. The byte offset is headerLength + (recno - 1) *
   * recordLength + field offset; e.g. header 129, record length 16, record 3, offset 11 gives 129
   * + 32 + 11 = 172. Reads at increasing offsets only skip ahead, so read the fields of a record
   * left to right and the records in ascending order.
   */
  private Object readField(int aFieldIndex) throws IOException {
    // Only checked when assertions are enabled.
    assert (aFieldIndex >= 0 && aFieldIndex < fieldCount);
    aFieldIndex++; //0 is status
    int recno = getCurrentRecord();
    // Reading an earlier field of the same record is also a backward seek and reopens the file.
    dbfStream.seek(headerLength + (recno - 1) * recordLength + fields[aFieldIndex].offset);

    int decimal = fields[aFieldIndex].decimalCount;
    int length = fields[aFieldIndex].length;

    switch (fields[aFieldIndex].type) {
      case 'N':
      case '+':
        // Numeric fields become Double when the descriptor has decimals, otherwise Integer,
        // matching javaTypeOf and javaSizeOf.
        return decimal > 0 ? (Object) readDouble(length) : readInt(length);
      case 'L':
        return readBoolean();
      case 'F':
        return floatAsDouble ? (Object) readDouble(length) : (Object) readFloat(length);
      case 'I':
        return readInt(length);
      case 'O':
        // Always consumes 8 bytes, whatever the declared length.
        return readBinaryDouble();
      case 'B':
        return readDouble(length);
      case 'M':
        return readMemo(length);
      default:
        // Every other type, including 'C' and 'D', comes back as a decoded string.
        return readString(length);
    }
  }

  /**
   * Returns the same cached array on every call, so callers share it.
   */
  public String[] getKeys() {
    if (keys == null) {
      keys = new String[fieldCount];

      for (int i = 0; i < fieldCount; i++) {
        keys[i] = fields[i + 1].fieldName;
      }
    }

    return keys;
  }

  /**
   * Reads fields in ascending order so each seek within the record skips forward; it does not
   * advance currentRecord, so callers move on with setRecordNumber.
   */
  public Object[] getValues() throws IOException {

    Object features[] = new Object[fieldCount];

    for (int i = 0; i < fieldCount; i++) {
      features[i] = readField(i);
    }

    return features;
  }

  /**
   * These classes must stay in step with what readField returns for each type.
   */
  public Class[] getFieldTypes() {
    if (fieldTypes == null) {
      fieldTypes = new Class[fieldCount];
      for (int i = 0; i < fieldCount; i++) {
        fieldTypes[i] = javaTypeOf(
            fields[i + 1].type,
            fields[i + 1].decimalCount, fields[i + 1].length
        );
      }
    }

    return fieldTypes;
  }

  private Class javaTypeOf(char aDataType, int aDecimal, int aLength) {
    switch (aDataType) {
      case '+':
      case 'N':
        return aDecimal > 0 ? Double.class : Integer.class;
      case 'F':
        return floatAsDouble ? Double.class : Float.class;
      case 'I':
        return Integer.class;
      case 'O':
        return Double.class;
      case 'B':
        return Double.class;
      case 'L':
        return Boolean.class;
      default:
        return String.class;
    }

  }

  private double readDouble(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readFully(dataBuffer);

    return parseNumber(dataBuffer, Double::parseDouble);
  }

  private double readBinaryDouble() throws IOException {
    byte[] dataBuffer = new byte[8];
    dbfStream.readFully(dataBuffer);

    // Assembles the eight bytes little-endian into IEEE 754 bits; masking with 0xFFL stops
    // negative bytes from sign-extending.
    long longBits = ((dataBuffer[0] & 0xFFL)) |
                    ((dataBuffer[1] & 0xFFL) << 8) |
                    ((dataBuffer[2] & 0xFFL) << 16) |
                    ((dataBuffer[3] & 0xFFL) << 24) |
                    ((dataBuffer[4] & 0xFFL) << 32) |
                    ((dataBuffer[5] & 0xFFL) << 40) |
                    ((dataBuffer[6] & 0xFFL) << 48) |
                    ((dataBuffer[7] & 0xFFL) << 56);
    return Double.longBitsToDouble(longBits);
  }

  private int readInt(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readFully(dataBuffer);
    return parseNumber(dataBuffer, Integer::parseInt);
  }

  private float readFloat(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readFully(dataBuffer);
    return parseNumber(dataBuffer, Float::parseFloat);
  }

  private Boolean readBoolean() throws IOException {
    int val = dbfStream.readUnsignedByte();
    // '?' gives null, 'T' gives true, and any other byte gives false.
    return val == '?' ? null : val == 'T';
  }

  private String readMemo(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readFully(dataBuffer);

    // The memo field holds a block number as text; blank or non-numeric text parses to 0 and
    // yields an empty string.
    int memoAddr = parseNumber(dataBuffer, Integer::parseInt);
    String memoValue;
    if (memoAddr > 0) {
      switch (fileType) {
        case 0x83: //FoxBASE+/dBASE III PLUS, with memo
          // Byte offset is block size times block number; for example block 3 of a DBT file starts
          // at 3 * 512 = 1536.
          memoStream.seek(memoBlockSize * memoAddr);
          memoValue = memoStream.readMemoString();
          break;
        case 0xF5: //FoxPro 2.x (or earlier) with memo
          // A FoxPro block starts with a 4-byte type and a 4-byte length, both big-endian, before
          // the text.
          memoStream.seek(memoBlockSize * memoAddr); //Memo block
          memoStream.readIntBE();         //Block type
          int memoLength = memoStream.readIntBE(); //Memo Length
          byte[] memoBuffer = readMemoBytes(memoLength);
          memoValue = stringTable.getInternedString(memoBuffer);
          break;
        default:
          memoValue = "Memo type not supported";
          break;
      }
    } else {
      memoValue = "";
    }
    return memoValue;
  }

  /**
   * The length comes from the file, so it is read in chunks of at most 8192 bytes and the output
   * buffer grows only as data arrives; negative lengths are rejected.
   */
  private byte[] readMemoBytes(int aLength) throws IOException {
    if (aLength < 0) {
      throw new IOException("Invalid memo length: " + aLength);
    }
    int chunkSize = Math.min(aLength, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = aLength;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      memoStream.readFully(chunk, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  private String readString(int len) throws IOException {
    if (buffer.length < len) {
      buffer = new byte[len];
    }
    dbfStream.readFully(buffer, len);

    try {
      // Decodes only the first len bytes, because the shared buffer may be longer than this field.
      String string = stringTable.getInternedString(buffer, 0, len);
      // Swaps an empty result for the literal "" so all empty values share one instance.
      if ("".equals(string)) {
        string = "";
      }
      return string;
    } catch (UnsupportedEncodingException e) {
      // An unsupported charset name makes the field value null instead of failing the read.
      return null;
    }
  }

  private int getCurrentRecord() {
    return currentRecord;
  }

  /**
   * Only resets the counter; the next readField seeks backward and reopens the file.
   */
  public void rewind() throws IOException {
    currentRecord = 1;
  }

  // Reader over a DBF or memo input stream; seeking back reopens the stream
  class DbfStream implements AutoCloseable {

    /**
     * Counts bytes consumed since the stream was last opened; seek computes its skip from this, so
     * every read must update it.
     */
    private int position;
    private InputStream fInputStream;
    private final String fFileName;
    private final ILcdInputStreamFactory fInputStreamFactory;

    public DbfStream(String fn, String rw, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
      fInputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(fn));
      fFileName = fn;
      fInputStreamFactory = aInputStreamFactory;
      position = 0;
    }

    /**
     * The first byte is the low one; bytes 0x81 0x00 give 129.
     */
    public final int readShortLE() throws IOException {
      int ch2 = readByte();
      int ch1 = readByte();
      // readByte returns -1 at end of stream, so a negative OR means the input ended.
      if ((ch1 | ch2) < 0) {
        throw new EOFException();
      }
      return (ch1 << 8) + (ch2 << 0);
    }

    public final int readIntLE() throws IOException {
      int ch4 = readByte();
      int ch3 = readByte();
      int ch2 = readByte();
      int ch1 = readByte();

      if ((ch1 | ch2 | ch3 | ch4) < 0) {
        throw new EOFException();
      }
      return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    public final String readMemoString() throws java.io.IOException {

      StringBuilder theEntry = new StringBuilder();

      int r;

      // Stops at 0x1A, a zero byte or end of stream; each byte becomes one char directly, ignoring
      // fCharacterSet.
      while ((r = readByte()) != -1 && r != 0x1A && r != 0) {
        theEntry.append((char) r);
      }

      return stringTable.intern(theEntry.toString());
    }

    public int readIntBE() throws IOException {
      // Reads the raw stream directly, so position is updated by hand below.
      int ch1 = fInputStream.read();
      int ch2 = fInputStream.read();
      int ch3 = fInputStream.read();
      int ch4 = fInputStream.read();


      if ((ch1 | ch2 | ch3 | ch4) < 0) {
        throw new IOException();
      }
      position += 4;
      return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);

    }

    public void skip(int aInt) throws IOException {
      // The position advances by the requested count, relying on skipAll to skip all of it.
      TLcdInputStreamUtil.skipAll(fInputStream, aInt);
      position += aInt;
    }

    public int readShortBE() throws IOException {

      int ch1 = fInputStream.read();
      int ch2 = fInputStream.read();
      if ((ch1 | ch2) < 0) {
        throw new IOException();
      }
      position += 2;
      return (ch1 << 8) + (ch2 << 0);

    }

    public int readUnsignedByte() throws IOException {
      int ch = fInputStream.read();
      if (ch < 0) {
        throw new IOException();
      }
      position++;
      return ch;
    }

    /**
     * Returns 0..255, or -1 at end of stream, and increments position even at the end.
     */
    public int readByte() throws IOException {
      int read_int = 0;

      read_int = fInputStream.read();

      position++;
      return read_int;
    }

    public void readFully(byte[] aByteArray) throws IOException {
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray);
      position += aByteArray.length;
    }

    public void readFully(byte[] aByteArray, int aLength) throws IOException {
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray, 0, aLength);
      position += aLength;
    }

    /**
     * A forward seek skips the difference; e.g. at position 12, seek(29) skips 17 bytes. A
     * backward target reopens the stream, sets position to 0 and skips the full target.
     */
    public void seek(int aInt) throws IOException {
      int jump_ahead = aInt - position;

      if (jump_ahead < 0) {
        // Going back means closing the stream and opening the same file again through the factory.
        fInputStream.close();
        fInputStream = new BufferedInputStream(fInputStreamFactory.createInputStream(fFileName));
        position = 0;
        skip(aInt - position);
      } else {
        skip(aInt - position);
      }
    }

    @Override
    public void close() {
      fInputStream = TLinIOUtil.closeQuietly(fInputStream);
    }
  }

  /**
   * Private data class for handling the field headers.
   */
  class DbfField {

    public String fieldName;
    public char type;
    public int offset;
    public int length;
    public int decimalCount;
    public int javaOffset;
    public int javaSize;
  }

  /**
   * Sizes per field in the packed layout: fixed widths for numbers and booleans, the declared
   * length for strings and memos.
   */
  private int javaSizeOf(DbfField dbfField) {
    switch (dbfField.type) {
      case 'N':
      case '+':
        return dbfField.decimalCount > 0 ? 8 : 4;
      case 'F':
        return floatAsDouble ? 8 : 4;
      case 'I':
        return 4;
      case 'O':
        return 8;
      case 'B':
        return 8;
      case 'L':
        return 1;
      case 'M':
        // memo values are read as strings
        return dbfField.length;
      default:
        return dbfField.length;
    }
  }

  /**
   * Allows to parse a number from a byte buffer.
   *
   * @param aStringBytes the textual representation of the number in a bytes array.
   * @param aConvert     a function to convert the string to some number type.
   * @return the parsed number.
   */
  private static <T extends Number> T parseNumber(byte[] aStringBytes, Function<String, T> aConvert) {
    // Uses the platform default charset.
    String numberString = new String(aStringBytes).trim();
    // Blank or non-numeric text skips parsing and yields zero.
    if (TLinStringUtil.isNumericString(numberString)) {
      // Text that passes the check but that the converter rejects also yields zero instead of an
      // exception.
      try {
        return aConvert.apply(numberString);
      } catch (NumberFormatException aE) {
        //creation of a number is based on text which is not syntactically correct
        return aConvert.apply("0");
      }
    }
    //non-numeric or empty text yields 0 instead of throwing a NumberFormatException
    return aConvert.apply("0");
  }
}
