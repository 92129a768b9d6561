/*
 * Reads a DBF table attribute by attribute, plus memo text from a companion .dbt or .fpt file
 * chosen by the header's file-type byte. The constructor opens the file, parses the header and
 * field descriptors, and resolves the character set. Values are then read in one of three ways:
 * through a 1-based record cursor (first, next, getValues), a whole table at a time
 * (fillDataTable), or from raw record bytes fetched with readRecordBytes and decoded by getValue.
 * convertRecord rewrites raw records into a compact little-endian binary layout, which
 * getConvertedValue decodes by per-field offsets. Sequential reads share a forward-only
 * DataStream, so a seek to an earlier position reopens the underlying input stream.
 */
package com.luciad.format.shp;

import com.luciad.internal.datamodel.TLinDataObjectTable;
import com.luciad.internal.format.shp.TLinCPGDecoder;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.util.TLinStringTable;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.collections.ILcdIntList;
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
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.function.Function;

/**
 * Enables reading a DBF file. A DBF file stores tabular data attribute
 * e.g. records and fields, a field corresponds to the database term, column.
 * All records have the same fields.
 */
@SuppressWarnings({"rawtypes", "WeakerAccess"})
class DbfFile implements AutoCloseable {

  // Passed to the .cpg decoder in readHeader so that problems resolving the code page are logged
  // under this class.
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DbfFile.class.getName());

  // Used when no character set is given, no .cpg file yields one, or the header's language ID is
  // not in the table of charsetForLanguageId.
  private static final String defaultCharacterSet = "windows-1252";

  /** First byte of a record that has been converted to the binary layout. **/
  private static final byte convertedRecordMarker = 123;

  private String dbfPath;
  private ILcdInputStreamFactory inputStreamFactory;

  // Null at construction means "resolve from the files"; once readHeader has run, this is never
  // null.
  private String fCharacterSet;

  private int fileType; /** file type **/
  private int lastUpdateYear; /** 1 byte **/
  private int lastUpdateMonth; /** 1 byte **/
  private int lastUpdateDay; /** 1 byte **/
  private int recordCount; /** 4 bytes **/
  private int headerLength;  /** 2 bytes **/
  private int recordLength; /** 2 bytes **/
  // Number of real fields; the synthetic status field at index 0 of fieldDescriptors is not
  // counted.
  private int fieldCount;


  // Index 0 holds the synthetic one-byte status field and indices 1..fieldCount hold the real
  // fields, so public methods take a zero-based field index and add 1.
  private FieldDescriptor fieldDescriptors[];
  private Class fieldClasses[];


  private DataStream dbfStream;
  private DataStream memoStream;

  // Set from the first int of the memo file header; readMemo does not use it.
  private int memoBlockSize;
  // Multiplied by a record's memo address to find the memo's byte offset in memoStream.
  private int memoBlockLength;
  // One-based cursor used by readValue; record N starts at headerLength + (N - 1) * recordLength.
  private int recordNumber = 1;  /** current record number **/

  private String[] fieldNames; /** the names of the fieldDescriptors **/

  private TLinStringTable stringTable;
  // Reused by readString and replaced by a larger array when a field is longer, so short strings
  // cause no allocation.
  private byte stringBuffer[] = new byte[100];
  private static final String EMPTY_STRING = "";

  private boolean trimStrings = true;
  private boolean floatAsDouble = false;

  // Kept so readRecordBytes can open its random-access reader lazily with the same mode.
  private final ILcdRandomAccessReader.Mode fileReaderMode;
  private ILcdRandomAccessReader randomAccessReader = null;


  // Opens and parses the file at once; an IOException from the header or memo file is rethrown
  // unchecked as IllegalStateException, so a constructed instance always has its descriptors
  // loaded.
  public DbfFile(String aDBFFullPath,
                 ILcdInputStreamFactory aInputStreamFactory,
                 String aCharacterSet,
                 boolean aTrimStringPropertyValues,
                 boolean aFloatAsDouble,
                 ILcdRandomAccessReader.Mode aFileReaderMode) {
    fileReaderMode = aFileReaderMode;

    dbfPath = aDBFFullPath;

    fCharacterSet = aCharacterSet;
    stringTable = new TLinStringTable(fCharacterSet, aTrimStringPropertyValues);

    inputStreamFactory = aInputStreamFactory;
    trimStrings = aTrimStringPropertyValues;
    floatAsDouble = aFloatAsDouble;

    try {
      open();
    } catch (IOException aE) {
      throw new IllegalStateException(aE);
    }
  }

  // readHeader must run first because the file-type byte it reads decides which memo file, if any,
  // is opened.
  private synchronized void open() throws IOException {
    readHeader(dbfPath);
    switch (fileType) {
    case 131: // memo fields stored in a .dbt file
      openDbtMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "dbt"));
      break;
    case 245: // memo fields stored in a .fpt file
      openFptMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "fpt"));
      break;
    default:
      //Other file types are ignored.
      break;
    }
  }

  @Override
  public synchronized void close() throws IOException {
    // Each handle is closed quietly and the field is reset, so close can be called repeatedly and
    // open can safely rebuild the streams afterwards.
    dbfStream = TLinIOUtil.closeQuietly(dbfStream);
    memoStream = TLinIOUtil.closeQuietly(memoStream);
    randomAccessReader = TLinIOUtil.closeQuietly(randomAccessReader);
  }

  // The FPT header is read big-endian: an int kept in memoBlockSize, two skipped bytes, then the
  // block length as an unsigned short.
  private void openFptMemo(String memoName) throws IOException {
    memoStream = new DataStream(memoName, "r", inputStreamFactory);
    memoBlockSize = memoStream.readIntDirect();
    memoStream.skipBytes(2);
    memoBlockLength = memoStream.readUnsignedShortDirect();
  }

  // The DBT header int is read little-endian, and the block length is fixed at 512, so memo
  // address 3 maps to byte 1536.
  private void openDbtMemo(String memoName) throws IOException {
    memoStream = new DataStream(memoName, "r", inputStreamFactory);
    memoBlockSize = memoStream.readInt();
    memoBlockLength = 512;
  }

  // Maps the header's language ID byte to a Java charset name; for example 0x26 gives IBM866, and
  // any unlisted ID falls back to windows-1252.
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
    // Russian MS-DOS
    case 0x65:
      return "IBM866";
    // Nordic MS-DOS
    case 0x66:
      return "IBM865";
    // Icelandic MS-DOS
    case 0x67:
      return "IBM861";
    // Kamenicky (Czech) MS-OS
    case 0x68:
      return "IBM437";
    // Mazovia (Polish) MS-DOS
    case 0x69:
      return "IBM437";
    // Greek MS-DOS (437G)
    case 0x6A:
      return "x-IBM737";
    // Turkish MS-DOS
    case 0x6B:
      return "IBM857";
    // French-Canadian MS-DOS
    case 0x6C:
      return "IBM863";
    // TWN Windows / Big5
    case 0x78:
      return "x-windows-950";
    // K 1001
    case 0x79:
      return "x-windows-949";
    // CHS
    case 0x7A:
      return "GBK";
    // Japanese Windows
    case 0x7B:
      return "windows-31j";
    // Thai Windows
    case 0x7C:
      return "x-windows-874";
    // Hebrew Windows
    case 0x7D:
      return "windows-1255";
    // Arab Window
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
      return defaultCharacterSet;
    }

  }

  // Reads the fixed 32-byte header, resolves fCharacterSet, then reads one 32-byte descriptor per
  // field. Record offsets and converted offsets are computed in the same pass.
  void readHeader(String aDBFSourceName) throws IOException {

    byte[] fieldNameBuffer = new byte[11];

    int locn = 0;
    dbfStream = new DataStream(aDBFSourceName, "r", inputStreamFactory);

    /** Read dbf file header structure **/
    fileType = dbfStream.readUnsignedByte();   /** file type **/
    lastUpdateYear = dbfStream.readByte();    /** 1 byte **/
    lastUpdateMonth = dbfStream.readByte();   /** 1 byte **/
    lastUpdateDay = dbfStream.readByte();     /** 1 byte **/
    recordCount = dbfStream.readInt();        /** 4 bytes **/
    headerLength = dbfStream.readUnsignedShort();   /** 2 bytes **/
    recordLength = dbfStream.readUnsignedShort();   /** 2 bytes **/


    // With headerLength 97, (97 - 33) / 32 = 2 fields: 32 bytes of file header, one terminator
    // byte, and 32 bytes per descriptor.
    fieldCount = (headerLength - 33) / 32;  // taking into account that a
    // zero field is added.

    if (fCharacterSet == null) {
      InputStream in = null;
      InputStreamReader ireader = null;
      BufferedReader reader = null;

      // The code page file is the DBF path with its three-character extension replaced, keeping
      // the original case.
      String cpg_file = TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "cpg");

      Charset characterSet = TLinCPGDecoder.decodeCharset(inputStreamFactory, cpg_file, sLogger);
      if (characterSet != null) {
        fCharacterSet = characterSet.name();
      }

      if (fCharacterSet == null) {
        // form ESRI SHP specifications:
        // dBASE stores the Language Driver ID or LDID (Second Property Presentation Reference or SPR field) in byte 29 of the file header.
        dbfStream.seek(29);
        // Twelve header bytes have been read at this point, so seek(29) skips forward without
        // reopening the stream.
        int language_id = dbfStream.readUnsignedByte();
        fCharacterSet = charsetForLanguageId(language_id);
      }
    }
    if (fCharacterSet == null) {
      fCharacterSet = defaultCharacterSet;
    }

    // Rebuilt because the constructor's table was created before the character set was resolved,
    // possibly with null.
    stringTable = new TLinStringTable(fCharacterSet, trimStrings);
    // Descriptors start right after the 32-byte file header, which is again a forward seek.
    dbfStream.seek(32);

    /* Read in field descriptor structures */
    fieldDescriptors = new FieldDescriptor[fieldCount + 1];

    /** Add the zero field. **/
    fieldDescriptors[0] = new FieldDescriptor();
    // The synthetic status field covers the first byte of every record, so real fields are looked
    // up at index + 1.
    fieldDescriptors[0].fieldName = "Status";
    fieldDescriptors[0].dataType = 'C';
    fieldDescriptors[0].offset = 0;
    fieldDescriptors[0].length = 1;
    // Starting locn at 1 places the first real field right after the status byte; lengths 10 and 5
    // give offsets 1 and 11.
    locn++;
    fieldDescriptors[0].decimalCount = 0;

    // Converted records begin with the one-byte marker, so the first field's binary value starts
    // at offset 1.
    int convertedOffset = 1;

    for (int i = 1; i <= fieldCount; i++) {
      fieldDescriptors[i] = new FieldDescriptor();

      dbfStream.readBytes(fieldNameBuffer);  /** field names read in 11 bytes **/
      // The 11 name bytes are decoded with the platform default charset, not fCharacterSet, and
      // padding is trimmed away.
      fieldDescriptors[i].fieldName = new String(fieldNameBuffer).trim();

      fieldDescriptors[i].dataType = (char) dbfStream.readByte();
      // Skips the four bytes between the type byte and the length byte.
      dbfStream.skipBytes(4);

      fieldDescriptors[i].offset = locn;

      // readByte returns InputStream.read's unsigned value, so lengths from 128 to 255 stay
      // positive.
      fieldDescriptors[i].length = dbfStream.readByte();
      locn += fieldDescriptors[i].length;
      fieldDescriptors[i].decimalCount = dbfStream.readByte();

      // 11 name + 1 type + 4 + 1 length + 1 decimals + 14 = 32, which leaves the stream at the
      // next descriptor.
      dbfStream.skipBytes(14);

      fieldDescriptors[i].convertedOffset = convertedOffset;
      // The binary size comes from fieldLength; for example an 'N' field with decimals takes 8
      // bytes, and a 'C' field keeps its text length.
      fieldDescriptors[i].convertedLength = fieldLength(fieldDescriptors[i]);
      convertedOffset += fieldDescriptors[i].convertedLength;
    }
  }

  public TLinDataObjectTable getDataTable(ILcdIntList aFeatureIndices) throws IOException {
    TLinDataObjectTable dataTable = new TLinDataObjectTable();
    fillDataTable(dataTable, aFeatureIndices);
    return dataTable;
  }

  public void fillDataTable(TLinDataObjectTable aDataObjectTable, ILcdIntList aFeatureIndices) throws IOException {
    // A null index list means every record, in file order; otherwise one table row per listed
    // index.
    int rowCount = aFeatureIndices != null ? aFeatureIndices.size() : recordCount;
    aDataObjectTable.initialize(getColumnClasses(), rowCount);
    String[] keys = getKeys();
    for (int row = 0; row < rowCount; row++) {

      // Table rows are numbered 0..rowCount-1, while dbfRow is the zero-based record index in the
      // file.
      int dbfRow = aFeatureIndices != null ? aFeatureIndices.get(row) : row;
      for (int column = 0; column < keys.length; column++) {
        // Each cell is reached by an absolute seek. Fields ascend within a record and rows ascend
        // in file order, so the stream only skips forward unless aFeatureIndices goes backwards,
        // which reopens it.
        dbfStream.seek(headerLength + dbfRow * recordLength + fieldDescriptors[column + 1].offset);

        int decimal = fieldDescriptors[column + 1].decimalCount;
        int length = fieldDescriptors[column + 1].length;
        switch (fieldDescriptors[column + 1].dataType) {
        case 'N':
        case '+':
          // Numeric fields with decimals become doubles and the rest become ints, matching
          // columnClass so the table's column types agree.
          if (decimal > 0) {
            // a double holds up to 15 significant digits
            aDataObjectTable.setDouble(row, column, readDoubleText(length));
          } else {
            aDataObjectTable.setInteger(row, column, readIntText(length));
          }
          break;
        case 'F':
          if (floatAsDouble) {
            aDataObjectTable.setDouble(row, column, readDoubleText(length));
          } else {
            aDataObjectTable.setFloat(row, column, readFloatText(length));
          }
          break;
        case 'I':
          aDataObjectTable.setInteger(row, column, readIntText(length));
          break;
        case 'O':
          aDataObjectTable.setDouble(row, column, readBinaryDouble());
          break;
        case 'B':
          // a double holds up to 15 significant digits
          aDataObjectTable.setDouble(row, column, readDoubleText(length));
          break;
        case 'L':
          // A null logical is stored with setValue because setBoolean takes a primitive-compatible
          // value.
          Boolean value = readLogical();
          if (value != null) {
            aDataObjectTable.setBoolean(row, column, value);
          } else {
            aDataObjectTable.setValue(row, column, null);
          }
          break;
        case 'M':
          // Memo cells hold the memo text read from memoStream, not the address stored in the
          // record.
          aDataObjectTable.setString(row, column, readMemo(length));
          break;
        default: // C, D, G, A or any otherwise unknown data types
          aDataObjectTable.setString(row, column, readString(length));
        }
      }
    }
  }

  /**
   * Seek a record in the dbf file.
   */
  public void seekRecord(int aRecordNumber) {
    try {
      // Moving the cursor backwards closes and reopens every stream, which rereads the header.
      // IOExceptions from that are swallowed and the cursor is set anyway.
      if (aRecordNumber < recordNumber) {
        close();
        open();
      }
    } catch (IOException aE) {
      // Ignore
    }
    recordNumber = aRecordNumber;
  }

  public byte[] readRecordBytes(int recNo) throws IOException {
    // recNo is zero-based here, unlike the cursor; with headerLength 97 and recordLength 20, recNo
    // 2 starts at 137.
    int fileOffset = headerLength + recNo * recordLength;
    byte[] result = new byte[recordLength];

    // Created on first use and released by close; the returned array includes the status byte at
    // index 0.
    if (randomAccessReader == null) {
      randomAccessReader = ILcdRandomAccessReader.open(dbfPath, fileReaderMode);
    }
    try (ILcdRandomAccessReader.View view = randomAccessReader.createView(fileOffset)) {
      view.readBytes(result);
    }
    return result;
  }

  public Object getValue(byte[] aDbfRecord, int aFieldIndex) throws IOException {
    assert (aFieldIndex >= 0 && aFieldIndex < fieldCount);
    // Moves past the status descriptor, so field 0 reads descriptor 1, whose offset already counts
    // the status byte in aDbfRecord.
    aFieldIndex++;

    int decimal = fieldDescriptors[aFieldIndex].decimalCount;
    int length = fieldDescriptors[aFieldIndex].length;

    byte[] dataBuffer = new byte[length];
    int byteOffset = fieldDescriptors[aFieldIndex].offset;
    // Copying exactly the field's bytes lets parseFieldValue treat the buffer as the whole value.
    System.arraycopy(aDbfRecord, byteOffset, dataBuffer, 0, length);
    return parseFieldValue(fieldDescriptors[aFieldIndex], decimal, dataBuffer);
  }

  private Object readValue(int aFieldIndex) throws IOException {
    assert (aFieldIndex >= 0 && aFieldIndex < fieldCount);
    aFieldIndex++;

    int recno = getRecordNumber();
    // The cursor is one-based, so record 1 starts right at headerLength.
    dbfStream.seek(headerLength + (recno - 1) * recordLength + fieldDescriptors[aFieldIndex].offset);

    int decimal = fieldDescriptors[aFieldIndex].decimalCount;
    int length = fieldDescriptors[aFieldIndex].length;
    switch (fieldDescriptors[aFieldIndex].dataType) {
    case 'N':
    case '+':
      if (decimal > 0) {
        // a double holds up to 15 significant digits
        return readDoubleText(length);
      } else {
        return readIntText(length);
      }
    case 'F':
      if (floatAsDouble) {
        return readDoubleText(length);
      } else {
        return readFloatText(length);
      }
    case 'I':
      return readIntText(length);
    case 'O':
      return readBinaryDouble();
    case 'B':
      // a double holds up to 15 significant digits
      return readDoubleText(length);
    case 'L':
      return readLogical();
    case 'M':
      return readMemo(length);
    default: // C, D, G, A or any otherwise unknown data types
      return readString(length);
    }
  }

  // Decodes a field already in memory with the same type rules as readValue; numeric text that
  // does not parse becomes zero through parseNumber.
  private Object parseFieldValue(FieldDescriptor aDbfField, int aDecimal, byte[] aDataBuffer) throws IOException {
    switch (aDbfField.dataType) {
    case 'N':
    case '+':
      if (aDecimal > 0) {
        // a double holds up to 15 significant digits
        return parseNumber(aDataBuffer, Double::parseDouble);
      } else {
        return parseNumber(aDataBuffer, Integer::parseInt);
      }
    case 'F':
      if (floatAsDouble) {
        return parseNumber(aDataBuffer, Double::parseDouble);
      } else {
        return parseNumber(aDataBuffer, Float::parseFloat);
      }
    case 'I':
      return parseNumber(aDataBuffer, Integer::parseInt);
    case 'O':
      // The eight bytes are combined least-significant first into IEEE 754 bits; masking with
      // 0xFFL stops sign extension of negative bytes.
      long long_bits =
        ((aDataBuffer[0] & 0xFFL)) |
        ((aDataBuffer[1] & 0xFFL) << 8) |
        ((aDataBuffer[2] & 0xFFL) << 16) |
        ((aDataBuffer[3] & 0xFFL) << 24) |
        ((aDataBuffer[4] & 0xFFL) << 32) |
        ((aDataBuffer[5] & 0xFFL) << 40) |
        ((aDataBuffer[6] & 0xFFL) << 48) |
        ((aDataBuffer[7] & 0xFFL) << 56);
      return Double.longBitsToDouble(long_bits);
    case 'B':
      // a double holds up to 15 significant digits
      return parseNumber(aDataBuffer, Double::parseDouble);
    case 'L':
      int val = aDataBuffer[0] & 0xFF;
      // Byte 63 gives null, 84 gives true, and any other value gives false.
      return val == 63 ? null : val == 84;
    case 'M':
      // Memo fields hold only an address into the memo file, which this in-memory path cannot
      // follow.
      throw new IllegalStateException();
    default: { // C, D, G, A or any otherwise unknown data types
      // Text decoded with the resolved charset is trimmed only when trimming is enabled, and an
      // empty result becomes the shared EMPTY_STRING constant.
      String string = new String(aDataBuffer, fCharacterSet);
      if (trimStrings) {
        string = string.trim();
      }
      return EMPTY_STRING.equals(string) ? EMPTY_STRING : string;
      }
    }
  }

  /**
   * Returns the names of all attributes.
   */
  public String[] getKeys() {
    // Built once from descriptors 1..fieldCount; later calls return the same array instance, so
    // callers must not modify it.
    if (fieldNames == null) {
      fieldNames = new String[fieldCount];
      for (int i = 0; i < fieldCount; i++) {
        fieldNames[i] = fieldDescriptors[i + 1].fieldName;
      }
    }
    return fieldNames;
  }


  /**
   * Returns values for all attributes for the current record.
   */
  public Object[] getValues() throws IOException {
    // Each value is read through readValue at the current cursor record, in field order, so the
    // seeks stay ascending.
    Object[] features = new Object[fieldCount];
    for (int i = 0; i < fieldCount; i++) {
      features[i] = readValue(i);
    }
    return features;
  }

  /**
   * Returns the Java classes of the attribute values for this file.
   */
  public Class[] getColumnClasses() {
    // Cached like the keys; the same array is passed to the data table in fillDataTable.
    if (fieldClasses == null) {
      fieldClasses = new Class[fieldCount];
      for (int i = 0; i < fieldCount; i++) {
        fieldClasses[i] = columnClass(fieldDescriptors[i + 1].dataType, fieldDescriptors[i + 1].decimalCount, fieldDescriptors[i + 1].length);
      }
    }
    return fieldClasses;
  }

  // Memo fields fall to the default case and report String, matching the text readMemo returns.
  private Class columnClass(char aDataType, int aDecimal, int aLength) {
    switch (aDataType) {
    case 'N':
    case '+':
      return aDecimal > 0 ? Double.class : Integer.class;
    case 'F':
      return floatAsDouble ? Double.class : Float.class;
    case 'I':
      return Integer.class;
    case 'O':
    case 'B':
      return Double.class;
    case 'L':
      return Boolean.class;
    default: // C, D, G, A or any otherwise unknown data types
      return String.class;
    }
  }


  // Reads exactly len bytes, so the stream ends up at the next field's start.
  private double readDoubleText(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    return parseNumber(dataBuffer, Double::parseDouble);
  }

  private double readBinaryDouble() throws IOException {
    byte[] dataBuffer = new byte[8];
    dbfStream.readBytes(dataBuffer);

    long long_bits =
      ((dataBuffer[0] & 0xFFL)) |
      ((dataBuffer[1] & 0xFFL) << 8) |
      ((dataBuffer[2] & 0xFFL) << 16) |
      ((dataBuffer[3] & 0xFFL) << 24) |
      ((dataBuffer[4] & 0xFFL) << 32) |
      ((dataBuffer[5] & 0xFFL) << 40) |
      ((dataBuffer[6] & 0xFFL) << 48) |
      ((dataBuffer[7] & 0xFFL) << 56);
    return Double.longBitsToDouble(long_bits);
  }

  private int readIntText(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    return parseNumber(dataBuffer, Integer::parseInt);
  }

  private long readLongText(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    return parseNumber(dataBuffer, Long::parseLong);
  }

  private BigInteger readBigIntegerText(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    return parseNumber(dataBuffer, BigInteger::new);
  }

  private float readFloatText(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    return parseNumber(dataBuffer, Float::parseFloat);
  }

  private Boolean readLogical() throws IOException {
    // Same mapping as parseFieldValue: 63 gives null, 84 gives true, and anything else gives
    // false.
    int val = dbfStream.readUnsignedByte();
    return val == 63 ? null : val == 84;
  }

  private String readMemo(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    String memoValue;

    // The memo field stores its block number as text; blank or non-numeric text parses to 0, which
    // yields an empty memo.
    int memoAddr = parseNumber(dataBuffer, Integer::parseInt);
    if (memoAddr > 0) {
      switch (fileType) {
      case 245: {
        // For example, a block length of 64 and address 10 place the memo at byte 640 of the .fpt
        // file.
        memoStream.seek(memoBlockLength * memoAddr);
        // Each FPT block starts with two big-endian ints; the second is the memo's length in
        // bytes.
        int leadDataSignature = memoStream.readIntDirect();
        int memoLength = memoStream.readIntDirect();
        byte[] memoBuffer = readMemoBytes(memoLength);
        // The bytes are decoded with the resolved character set and interned through the string
        // table.
        memoValue = stringTable.getInternedString(memoBuffer);
        break;
        }
      case 131:
        // DBT memos carry no length and are read until a terminator byte.
        memoStream.seek(memoBlockLength * memoAddr);
        memoValue = memoStream.readNullTerminatedString();
        break;
      default:
        // Memo addresses in files of any other type give this fixed text instead of a value.
        memoValue = "Memo type not supported";
        break;
      }
    } else
      memoValue = EMPTY_STRING;
    return memoValue;
  }

  private byte[] readMemoBytes(int aLength) throws IOException {
    // A negative length read from a corrupt header is rejected before any allocation.
    if (aLength < 0) {
      throw new IOException("Invalid memo length: " + aLength);
    }
    // Reading in chunks of at most 8192 bytes caps the buffer; a 20000-byte memo reads as 8192,
    // 8192 and 3616.
    byte[] chunk = new byte[Math.min(aLength, 8192)];
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
    int remaining = aLength;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      memoStream.readBytesLength(chunk, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  private String readString(int len) throws IOException {
    // Grows but never shrinks the shared buffer, so only the first len bytes are meaningful.
    if (stringBuffer.length < len) {
      stringBuffer = new byte[len];
    }
    dbfStream.readBytesLength(stringBuffer, len);

    try {
      // Only the first len bytes are decoded, because the buffer may be longer from an earlier
      // field.
      String string = stringTable.getInternedString(stringBuffer, 0, len);
      return EMPTY_STRING.equals(string) ? EMPTY_STRING : string;
    } catch (UnsupportedEncodingException e) {
      // An unknown character set makes text fields null instead of failing the read.
      return null;
    }
  }

  private int getRecordNumber() {
    return recordNumber;
  }

  public void first() throws IOException {
    recordNumber = 1;
  }

  public void last() throws IOException {
    recordNumber = recordCount;
  }

  public void next() throws EOFException, IOException { // moves one record to the next
    // The check uses the value before incrementing, so it throws only when the cursor is already
    // past recordCount, and the cursor still advances.
    if (recordNumber++ > recordCount) throw new EOFException();
  }

  public void previous() throws EOFException, IOException { // moves one record up
    // Decrements first, so stepping back from record 1 throws, leaving the cursor at 0.
    if (--recordNumber < 1) {
      throw new EOFException();
    }
  }

  // Sequential reader over a factory-created stream that counts consumed bytes in bytesRead so
  // seek can skip forward or reopen. The plain multi-byte reads are little-endian; the Direct
  // variants are big-endian.
  class DataStream implements AutoCloseable {
    private InputStream fInputStream;
    /**
     * Will always point at the current byte.
     */
    private int bytesRead;
    private final String fFileName;
    private final ILcdInputStreamFactory fInputStreamFactory;

    public DataStream(String fn, String rw, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
      // Buffering keeps the many single-byte reads from reaching the underlying stream one by one.
      fInputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(fn));
      fFileName = fn;
      fInputStreamFactory = aInputStreamFactory;
      bytesRead = 0;
    }

    public final short readShort() throws IOException {
      int ch2 = readByte();
      int ch1 = readByte();
      if ((ch1 | ch2) < 0)
        throw new EOFException();
      // The first byte read is the low byte; bytes 0x34, 0x12 give 0x1234.
      return (short) ((ch1 << 8) + (ch2 << 0));
    }

    public final int readUnsignedShort() throws IOException {
      int ch2 = readByte();
      int ch1 = readByte();
      if ((ch1 | ch2) < 0)
        throw new EOFException();
      return (ch1 << 8) + (ch2 << 0);
    }

    public final int readInt() throws IOException {
      int ch4 = readByte();
      int ch3 = readByte();
      int ch2 = readByte();
      int ch1 = readByte();
      if ((ch1 | ch2 | ch3 | ch4) < 0)
        throw new EOFException();
      // Bytes 0x10, 0x00, 0x00, 0x00 give 16.
      return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    public final String readNullTerminatedString() throws IOException {
      StringBuilder theEntry = new StringBuilder();
      int r;
      // Reading stops at end of stream (-1), at byte 26, or at byte 0. Each byte becomes one char,
      // so no charset decoding is applied.
      while ((r = readByte()) != -1 && (r != 26) && (r != 0))
        theEntry.append((char) r);
      return stringTable.intern(theEntry.toString());
    }

    /**
     * The first byte is the most significant; bytes 0x00, 0x00, 0x02, 0x00 give 512.
     */
    public int readIntDirect() throws IOException {
      int ch1 = fInputStream.read();
      int ch2 = fInputStream.read();
      int ch3 = fInputStream.read();
      int ch4 = fInputStream.read();
      if ((ch1 | ch2 | ch3 | ch4) < 0)
        throw new IOException();
      bytesRead += 4;
      int i1 = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
      return i1;
    }

    public void skipBytes(int aInt) throws IOException {
      TLcdInputStreamUtil.skipAll(fInputStream, aInt);
      bytesRead += aInt;
    }

    public int readUnsignedShortDirect() throws IOException {
      int ch1 = fInputStream.read();
      int ch2 = fInputStream.read();
      if ((ch1 | ch2) < 0)
        throw new IOException();
      bytesRead += 2;
      return (ch1 << 8) + (ch2 << 0);
    }

    public int readUnsignedByte() throws IOException {
      int ch = fInputStream.read();
      if (ch < 0)
        throw new IOException();
      bytesRead += 1;
      return ch;
    }

    /**
     * Does not check for end of stream: it returns -1 and still advances bytesRead, and callers
     * such as readShort test for the negative value.
     */
    public int readByte() throws IOException {
      int read_int = 0;
      read_int = fInputStream.read();
      bytesRead += 1;
      return read_int;
    }

    public void readBytes(byte[] aByteArray) throws IOException {
      // readFully fills the whole array, so bytesRead grows by its full length.
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray);
      bytesRead += aByteArray.length;
    }

    public void readBytesLength(byte[] aByteArray, int aLength) throws IOException {
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray, 0, aLength);
      bytesRead += aLength;
    }

    /**
     * The stream moves forward by skipping; a target behind the current position reopens the
     * stream, so readers should seek in ascending offset order.
     */
    public void seek(int aInt) throws IOException {
      // From position 100, seek(40) gives jump_ahead -60, so the stream is reopened and 40 bytes
      // are skipped; seek(150) just skips 50.
      int jump_ahead = aInt - bytesRead;
      if (jump_ahead < 0) {
        fInputStream.close();
        fInputStream = new BufferedInputStream(fInputStreamFactory.createInputStream(fFileName));
        bytesRead = 0;
        skipBytes(aInt - bytesRead);
      } else {
        skipBytes(aInt - bytesRead);
      }
    }

    @Override
    public void close() {
      fInputStream = TLinIOUtil.closeQuietly(fInputStream);
    }
  }

  // The offset and length describe the raw DBF record, while the converted fields describe the
  // binary layout built by convertRecord.
  class FieldDescriptor {
    public String fieldName;         /** maximum 10 characters **/
    public char dataType;             /** data type character of the field **/
    public int offset;               /** Offset from beginning of record **/
    public int length;               /** Length of field in bytes **/
    public int decimalCount;         /** Number of decimals (if any) **/
    public int convertedOffset;      /** Offset of this field inside the converted record **/
    public int convertedLength;      /** Length of this field inside the converted record **/
  }

  public byte[] convertRecord(byte[] record) throws IOException {
    // An empty record, or one that already starts with the marker, is returned unchanged, so
    // calling this twice is harmless.
    if (record.length == 0 ||
        record[0] == convertedRecordMarker)
      return record;
    // The last descriptor's offset plus length gives the total size; for example offsets 1 and 9
    // with lengths 8 and 10 give 19 bytes.
    ByteBuffer converted = ByteBuffer.allocate(fieldDescriptors[fieldDescriptors.length - 1].convertedOffset + fieldDescriptors[fieldDescriptors.length - 1].convertedLength);
    converted.order(ByteOrder.LITTLE_ENDIAN);

    converted.put(convertedRecordMarker);

    for (int i = 0; i < fieldDescriptors.length - 1; i++) {

      FieldDescriptor dbfField = fieldDescriptors[i + 1];

      switch (dbfField.dataType) {
      case 'N':
      case '+':
        if (dbfField.decimalCount > 0) {
          // getValue returns boxed values whose types follow the same decimal and floatAsDouble
          // rules, so these casts match fieldLength's sizes.
          converted.putDouble((Double) getValue(record, i));
        } else {
          converted.putInt((Integer) getValue(record, i));
        }
        break;
      case 'F':
        if (floatAsDouble) {
          converted.putDouble((Double) getValue(record, i));
        } else {
          converted.putFloat((Float) getValue(record, i));
        }
        break;
      case 'I':
        converted.putInt((Integer) getValue(record, i));
        break;
      case 'O':
        converted.putDouble((Double) getValue(record, i));
        break;
      case 'B':
        converted.putDouble((Double) getValue(record, i));
        break;
      case 'L':
        Boolean v = (Boolean) getValue(record, i);
        // A three-state logical is packed into one byte: 2 for null, 1 for true, 0 for false.
        converted.put((byte) (v == null ? 0x2 : (v ? 0x1 : 0x0)));
        break;
      case 'M':
        throw new IllegalStateException();
      default: // C, D, G, A or any otherwise unknown data types
      {
        // Text-like fields keep their raw bytes, so their converted length equals their DBF
        // length.
        converted.put(record, dbfField.offset, dbfField.length);
        break;
        }
      }
    }
    return converted.array();
  }


  // Reads one field from a converted record by jumping to the field's convertedOffset, without
  // touching any other field.
  public Object getConvertedValue(byte[] aConvertedRecord, int aFieldIndex) throws IOException {
    assert (aFieldIndex >= 0 && aFieldIndex < fieldCount);
    assert (aConvertedRecord[0] == convertedRecordMarker);

    FieldDescriptor dbfField = fieldDescriptors[aFieldIndex + 1];
    ByteBuffer wrapped = ByteBuffer.wrap(aConvertedRecord);
    wrapped.order(ByteOrder.LITTLE_ENDIAN);
    // Offsets are absolute within the array, and offset 0 is the marker byte.
    wrapped.position(dbfField.convertedOffset);

    switch (dbfField.dataType) {
    case 'N':
    case '+':
      if (dbfField.decimalCount > 0) {
        // a double holds up to 15 significant digits
        return wrapped.getDouble();
      } else {
        return wrapped.getInt();
      }
    case 'I':
      return wrapped.getInt();
    case 'O':
      return wrapped.getDouble();
    case 'B':
      // a double holds up to 15 significant digits
      return wrapped.getDouble();
    case 'F':
      if (floatAsDouble) {
        return wrapped.getDouble();
      } else {
        return wrapped.getFloat();
      }
    case 'L':
      byte v = wrapped.get();
      // Reverses convertRecord's encoding: 2 gives null, 1 gives true, and any other byte gives
      // false.
      return v == 0x2 ? null : v == 0x1;
    case 'M':
      throw new IllegalStateException();
    default: {// C, D, G, A or any otherwise unknown data types
      byte[] stringb = new byte[dbfField.length];
      wrapped.get(stringb);
      // Raw text bytes are decoded the same way as in parseFieldValue, so both paths return
      // identical strings.
      String string = new String(stringb, fCharacterSet);
      if (trimStrings) {
        string = string.trim();
      }
      return EMPTY_STRING.equals(string) ? EMPTY_STRING : string;
      }
    }
  }

  // Binary size of a field in a converted record: 8 bytes for doubles, 4 for ints and floats, 1
  // for logicals, and the DBF length for text.
  private int fieldLength(FieldDescriptor dbfField) {
    switch (dbfField.dataType) {
    case 'N': {
      return dbfField.decimalCount > 0 ? Double.SIZE / Byte.SIZE : Integer.SIZE / Byte.SIZE;
    }
    case 'F':
      return floatAsDouble ? Double.SIZE / Byte.SIZE : Float.SIZE / Byte.SIZE;
    case 'I':
      return Integer.SIZE / Byte.SIZE;
    case 'O':
      return Double.SIZE / Byte.SIZE;
    case 'B':
      return Double.SIZE / Byte.SIZE;
    case '+':
      return dbfField.decimalCount > 0 ? Double.SIZE / Byte.SIZE : Integer.SIZE / Byte.SIZE;
    case 'L':
      return 1;
    case 'M':
      throw new IllegalStateException();
    default:
      return dbfField.length;
    }
  }

  // Missing or malformed numbers turn into zero instead of errors; "  12.5 " gives 12.5, while
  // "***" gives 0.
  private static <T extends Number> T parseNumber(byte[] aStringBytes, Function<String, T> aConvert) {
    // Uses the platform default charset and strips the blank padding of fixed-width numeric
    // fields.
    String numberString = new String(aStringBytes).trim();
    // The numeric pre-check spares most garbage values from throwing; the catch below covers
    // strings that pass the check but still fail to parse, such as an integer too large for int.
    if (TLinStringUtil.isNumericString(numberString)) {
      try {
        return aConvert.apply(numberString);
      } catch (NumberFormatException e) {
        // ignore, return zero
      }
    }
    // For garbage values we return zero
    return aConvert.apply("0");
  }
}
