package com.luciad.format.shp;

import com.luciad.internal.datamodel.TLinDataObjectTable;
import com.luciad.internal.util.TLinStringTable;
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
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

class DbfTableReader {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DbfTableReader.class.getName());
  private static final String DEFAULT_CHARSET = "windows-1252";
  private String dbfPath;
  private ILcdInputStreamFactory inputStreamFactory;
  /**
   * File character set name.
   */
  private String
      fCharacterSet;
  /**
   * DBF file type
   */
  private int dbfType;
  /**
   * Last update date
   */
  private int updateYear;
  private int updateMonth;
  private int updateDay;

  /**
   * Number of records (rows) in the table.
   */
  private int recordCount;
  /**
   * Offset of the first record
   */
  private int headerLength;
  /**
   * Length of one record in bytes.
   */
  private int recordLength;
  /**
   * Number of fields in the feature table.
   */
  private int fieldCount;
  /**
   * Field descriptors.
   */
  private FieldDescriptor[] fields;

  private Class[] columnClasses;

  private DbfInputStream dbfStream;
  private DbfInputStream memoStream;
  /**
   * Memo state.
   */
  private int memoNextBlock;
  private int memoBlockSize;
  /**
   * Number of current record.
   */
  private int currentRecord = 1;
  /**
   * The keys.
   */
  private String[] keys;
  /**
   * The feature string table.
   */
  private TLinStringTable stringTable;
  private byte[] fieldBuffer = new byte[100];

  private static final String EMPTY_STRING = "";
  private boolean trimStringValues = true;
  private boolean floatAsDouble = false;

  /**
   * Creates a reader for a DBF file.
   *
   * @param aFullPath              path of the DBF file.
   * @param aSHPName               optional name for the DBF file.
   * @param aSHPExtension          optional extension.
   * @param aInputStreamFactory    the {@link com.luciad.io.ILcdInputStreamFactory}
   * @param aCharacterSet          defines the encoding. If null, the right encoding will be derived from the underlying data.
   * @param aTrimStringPropertyValues whether trim string, "abc  " -> "abc"
   */
  public DbfTableReader(String aFullPath, String aSHPName, String aSHPExtension, ILcdInputStreamFactory aInputStreamFactory, String aCharacterSet, boolean aTrimStringPropertyValues, boolean aFloatAsDouble) {
    // The three parts are joined as given; only the last three characters are later swapped for
    // the sibling file's extension.
    dbfPath = aFullPath + aSHPName + aSHPExtension;
    fCharacterSet = aCharacterSet;
    // This table is built before the character set is known and is replaced in readHeader once the
    // set has been resolved.
    stringTable = new TLinStringTable(fCharacterSet, aTrimStringPropertyValues);
    inputStreamFactory = aInputStreamFactory;
    trimStringValues = aTrimStringPropertyValues;
    floatAsDouble = aFloatAsDouble;
  }

  /**
   * Opens the DBF file.
   *
   * @throws java.io.IOException if error occurred.
   */
  public synchronized void open() throws IOException {
    // The header must be read first, because the file type it yields decides which memo file, if
    // any, is opened.
    readHeader(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "dbf"));
    // Any type other than 0x83 or 0xf5 opens no memo file, so memo fields of such files read as
    // "Memo type not supported".
    switch (dbfType) {
    case 0x83:
      openDbtMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "dbt"));
      break;
    case 0xf5:
      openFptMemo(TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "fpt"));
      break;
    case 0x03:
      break;
    }
  }

  /**
   * Closes the DBF file.
   *
   * @throws java.io.IOException if error occurred.
   */
  public synchronized void close() throws IOException {
    if (dbfStream != null) {
      dbfStream.close();
    }
    if (memoStream != null) {
      memoStream.close();
    }
  }

  /**
   * Open the FPT memo file.
   *
   * @throws java.io.IOException if error occurred.
   */
  private void openFptMemo(String memoName) throws IOException {
    memoStream = new DbfInputStream(memoName, "r", inputStreamFactory);
    // FPT header: the next free block number is a big-endian int at offset 0, and the block size
    // is a big-endian short at offset 6, after two skipped bytes.
    memoNextBlock = memoStream.readIntBigEndian();
    memoStream.skipBytes(2);
    memoBlockSize = memoStream.readShortBigEndian();
  }

  /**
   * Open the DBT memo file.
   *
   * @throws java.io.IOException if error occurred.
   */
  private void openDbtMemo(String memoName) throws IOException {
    memoStream = new DbfInputStream(memoName, "r", inputStreamFactory);
    // DBT header: the next free block is a little-endian int, and blocks always have a fixed size
    // of 512 bytes.
    memoNextBlock = memoStream.readInt();
    memoBlockSize = 512;
  }

  /**
   * Maps the language driver byte to a Java charset name. Unknown ids fall back to windows-1252,
   * so the result is never null.
   */
  private static String charsetForLanguage(int aLanguageId) {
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
    case 0x0a:
      return "IBM850";
    case 0x0b:
      return "IBM437";
    case 0x0d:
      return "IBM437";
    case 0x0e:
      return "IBM850";
    case 0x0f:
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
    case 0x1a:
      return "IBM850";
    case 0x1b:
      return "IBM437";
    case 0x1c:
      return "IBM863";
    case 0x1d:
      return "IBM850";
    case 0x1f:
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
    case 0x4d:
      return "GBK";
    case 0x4e:
      return "x-windows-949";
    case 0x4f:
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
    case 0x6a:
      return "x-IBM737";
    case 0x6b:
      return "IBM857";
    case 0x6c:
      return "IBM863";
    case 0x78:
      return "x-windows-950";
    case 0x79:
      return "x-windows-949";
    case 0x7a:
      return "GBK";
    case 0x7b:
      return "windows-31j";
    case 0x7c:
      return "x-windows-874";
    case 0x7d:
      return "windows-1255";
    case 0x7e:
      return "windows-1256";
    // The id comes from an unsigned read, 0 to 255, so case labels above 0x7f still match.
    case (char) 0x86:
      return "IBM437";
    case (char) 0x87:
      return "IBM852";
    case (char) 0x88:
      return "IBM857";
    case (char) 0x96:
      return "x-MacCyrillic";
    case (char) 0x97:
      return "x-MacRomania";
    case (char) 0x98:
      return "x-MacGreek";
    case (char) 0xc8:
      return "windows-1250";
    case (char) 0xc9:
      return "windows-1251";
    case (char) 0xca:
      return "windows-1254";
    case (char) 0xcb:
      return "windows-1253";
    case (char) 0xcc:
      return "windows-1257";
    default:
      return "windows-1252";
    }
  }

  /**
   * Reads all the field descriptors.
   *
   * @throws java.io.IOException if error occurred.
   */
  void readHeader(String aDBFSourceName) throws IOException {
    byte[] fieldNameBuffer = new byte[11];
    int i;
    int locn = 0;

    dbfStream = new DbfInputStream(aDBFSourceName, "r", inputStreamFactory);

    /**
     *  Read file header information
     */
    dbfType = dbfStream.readByte();
    updateYear = dbfStream.readUnsignedByte();
    updateMonth = dbfStream.readUnsignedByte();
    updateDay = dbfStream.readUnsignedByte();
    recordCount = dbfStream.readInt();
    headerLength = dbfStream.readUnsignedShort();
    recordLength = dbfStream.readUnsignedShort();
    // 32 header bytes plus one terminator byte precede or follow the 32-byte descriptors, e.g.
    // headerLength 97 gives (97 - 33) / 32 = 2 fields.
    fieldCount = (headerLength - 33) / 32;

    // Try to determine character set
    if (fCharacterSet == null) {
      InputStream in = null;
      InputStreamReader ireader = null;
      BufferedReader reader = null;
      try {
        String cpg_file =
            TLcdStringUtil.replaceSuffixPreserveCase(dbfPath, 3, "cpg");
        in = inputStreamFactory.createInputStream(cpg_file);
        ireader = new InputStreamReader(in);
        reader = new BufferedReader(ireader);
        String code_page = reader.readLine();
        if (code_page == null) {
          throw new IOException();
        }
        code_page = code_page.trim();

        // A leading group word is stripped or replaced, e.g. "ANSI 1252" becomes "1252" and "SJIS
        // ..." becomes "sjis".
        int space = code_page.indexOf(" ");
        if (space >= 0) {
          String group1 = code_page.substring(0, space);
          if (group1.equalsIgnoreCase("ANSI") || group1.equalsIgnoreCase("OEM") || group1.equalsIgnoreCase("ISO")) {
            code_page = code_page.substring(space + 1);
          }
          else if (group1.equalsIgnoreCase("EUC")) {
            code_page = "EUC-JP";
          }
          else if (group1.equalsIgnoreCase("BIG5")) {
            code_page = "Big5";
          }
          else if (group1.equalsIgnoreCase("SJIS")) {
            code_page = "sjis";
          }
        }

        // Each prefix is tried in turn, e.g. "1252", "cp1252", "CP1252", ...; the first name
        // Charset.forName accepts wins, and its canonical name is stored.
        String[] prefixes = new String[]{"", "cp", "CP", "windows-", "ibm", "ibm-", "x-windows-"};
        for (int i1 = 0; i1 < prefixes.length; i1++) {
          String prefix = prefixes[i1];
          try {
            String charset_name = prefix + code_page;
            Charset charset = Charset.forName(charset_name);
            fCharacterSet = charset.name();
            break;
          } catch (IllegalCharsetNameException e) {
          } catch (UnsupportedCharsetException e) {
          }
        }
        if (fCharacterSet == null) {
          sLogger.warn("SHP: Unsupported code page: " + code_page);
        }
      } catch (IOException ignored) {
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException ignored) {

          }
        }
        if (ireader != null) {
          try {
            ireader.close();
          } catch (IOException ignored) {
          }
        }
        if (in != null) {
          try {
            in.close();
          } catch (IOException ignored) {
          }
        }
      }
      if (fCharacterSet == null) {
        // try to determinate codepage by language driver id
        dbfStream.seek(29);
        int language_id = dbfStream.readByte();
        fCharacterSet = charsetForLanguage(language_id);
      }
    }
    if (fCharacterSet == null) {
      fCharacterSet = DEFAULT_CHARSET;
    }
    // Rebuilt so that string and memo decoding use the resolved set instead of the one given to
    // the constructor.
    stringTable = new TLinStringTable(fCharacterSet, trimStringValues);
    /**
     * Read field descriptor info (32 bytes per field descriptor)
     */
    dbfStream.seek(0x20);

    // Slot 0 is a synthetic one-byte "Status" field for the record flag byte, so user column i is
    // always fields[i + 1].
    fields = new FieldDescriptor[fieldCount + 1];
    /**
     * Status field, not present in the DBF file
     */
    fields[0] = new FieldDescriptor();
    fields[0].fieldName = "Status";
    fields[0].dataType = 'C';
    fields[0].offset = 0;
    fields[0].length = 1;
    // Real fields start at record offset 1, just after the flag byte.
    locn++;
    fields[0].decimalCount = 0;

    for (i = 1; i <= fieldCount; i++) {
      fields[i] = new FieldDescriptor();

      /** Field name, padded with zero bytes */
      dbfStream.readBytes(fieldNameBuffer);
      // The default platform charset decodes the name, and trim also strips the NUL padding.
      fields[i].fieldName = new String(fieldNameBuffer).trim();
      /** field type (C,N,L,D) */
      fields[i].dataType = (char) dbfStream.readUnsignedByte();
      dbfStream.skipBytes(4);

      fields[i].offset = locn;
      // Offsets add up field lengths, e.g. lengths 10 and 8 give offsets 1 and 11, and a record
      // length of at least 19.
      locn += fields[i].length = dbfStream.readUnsignedByte();
      /** number of decimal places */
      fields[i].decimalCount = dbfStream.readUnsignedByte();
      /** skip the rest of the field descriptor */
      dbfStream.skipBytes(14);
    }
  }

  public TLinDataObjectTable createDataTable(ILcdIntList aFeatureIndices) throws IOException {
    TLinDataObjectTable dataTable = new TLinDataObjectTable();
    fillDataTable(dataTable, aFeatureIndices);
    return dataTable;
  }

  public void fillDataTable(TLinDataObjectTable aDataObjectTable, ILcdIntList aFeatureIndices) throws IOException {
    // With no index list, every record is read in file order.
    int rowCount = aFeatureIndices != null ? aFeatureIndices.size() : recordCount;
    aDataObjectTable.initialize(getColumnClasses(), rowCount);

    String[] keys = getKeys();

    for (int row = 0; row < rowCount; row++) {
      // Rows here are zero-based, unlike currentRecord. Ascending indices keep every seek a
      // forward skip on the stream.
      int dbfRow = aFeatureIndices != null ? aFeatureIndices.get(row) : row;
      for (int column = 0; column < keys.length; column++) {
        // For example, headerLength 97, recordLength 21, row 2 and offset 11 seek to 97 + 42 + 11
        // = 150.
        dbfStream.seek(headerLength + ((dbfRow) * recordLength) + fields[column+1].offset);
        int decimal = fields[column+1].decimalCount;
        int length = fields[column+1].length;
        switch (fields[column+1].dataType) {
        case 'O':
          aDataObjectTable.setDouble(row, column, readDoubleBinary());
          break;
        case 'F':
          if (floatAsDouble) {
            aDataObjectTable.setDouble(row, column, readDoubleField(length));
          } else {
            aDataObjectTable.setFloat(row, column, readFloatField(length));
          }
          break;
        case '+':
        case 'N':
          // 'N' and '+' fields with decimals become doubles; without decimals they become ints.
          if (decimal > 0) {
            aDataObjectTable.setDouble(row, column, readDoubleField(length));
          } else {
            aDataObjectTable.setInteger(row, column, readIntField(length));
          }
          break;
        case 'L':
          // '?' maps to a null cell; every other byte maps to a boolean.
          Boolean value = readBooleanField();
          if (value != null) {
            aDataObjectTable.setBoolean(row, column, value);
          } else {
            aDataObjectTable.setValue(row, column, null);
          }
          break;
        case 'I':
          aDataObjectTable.setInteger(row, column, readIntField(length));
          break;
        case 'B':
          aDataObjectTable.setDouble(row, column, readDoubleField(length));
          break;
        case 'M':
          aDataObjectTable.setString(row, column, readMemoField(length));
          break;
        case 'D':
        case 'T':
        case 'C':
        default:
          aDataObjectTable.setString(row, column, readStringField(length));
          break;
        }
      }
    }
  }

  /**
   * Sets DBF current record position.
   *
   * @param aRecordNumber record number to go to.
   */
  public void gotoRecord(int aRecordNumber) {
    try {
      // The stream can only move forward, so going back reopens the file and re-reads the header.
      // Failures on reopen are swallowed.
      if (aRecordNumber < currentRecord) {
        close();
        open();
      }
    } catch (IOException ex) {
    }
    currentRecord = aRecordNumber;
  }

  /**
   * Reads value of field specified by its index.
   *
   * @param aFieldIndex index of the field to read.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private Object readField(int aFieldIndex) throws IOException {
    int recno = getCurrentRecord();
    // currentRecord is 1-based, hence recno - 1.
    dbfStream.seek(headerLength + ((recno - 1) * recordLength) + fields[aFieldIndex].offset);
    int decimal = fields[aFieldIndex].decimalCount;
    int length = fields[aFieldIndex].length;
    switch (fields[aFieldIndex].dataType) {
    case 'O':
      return readDoubleBinary();
    case 'F':
      // Both this path and fillDataTable honour floatAsDouble for 'F'.
      if (floatAsDouble) {
        return readDoubleField(length);
      }
      return readFloatField(length);
    case '+':
    case 'N':
      return decimal > 0 ? (Object)readDoubleField(length) : (Object)readIntField(length);
    case 'I':
      return readIntField(length);
    case 'B':
      return readDoubleField(length);
    case 'L':
      return readBooleanField();
    case 'D':
    case 'T':
    case 'C':
      return readStringField(length);
    case 'M':
      return readMemoField(length);
    default:
      return readStringField(length);
    }
  }

  /**
   * Returns array of keys (field names).
   *
   * @return array of keys.
   */
  public String[] getKeys() {
    // Computed once and cached, and not reset when the file is reopened.
    if (keys == null) {
      keys = new String[fieldCount];
      for (int i = 0; i < fieldCount; i++) {
        keys[i] = fields[i + 1].fieldName;
      }
    }
    return keys;
  }

  /**
   * Returns array of values for current record. The order of the values in the array corresponds
   * to the order of the keys (field names).
   *
   * @return array of values.
   * @throws java.io.IOException if error occurred.
   */
  public Object[] getValues() throws IOException {
    // Values come from the current record, in the same order as getKeys().
    Object[] features = new Object[fieldCount];
    for (int i = 0; i < fieldCount; i++) {
      features[i] = readField(i + 1);
    }
    return features;
  }

  /**
   * Returns the value classes of the fields.
   *
   * @return array of column classes.
   */
  public Class[] getColumnClasses() {
    // Cached after the first call; the classes follow the same type rules as the readers.
    if (columnClasses == null) {
      columnClasses = new Class[fieldCount];
      for (int i = 0; i < fieldCount; i++) {
        columnClasses[i] = getColumnClass(fields[i+1].dataType, fields[i+1].decimalCount, fields[i+1].length);
      }
    }

    return columnClasses;
  }

  /**
   * Returns a certain column class
   */
  private Class getColumnClass(char aDataType, int aDecimal, int aLength) {
    switch (aDataType) {
      case 'O':
        return Double.class;
      case 'I':
        return Integer.class;
      case 'F':
        if (floatAsDouble) {
          return Double.class;
        }
        return Float.class;
      case '+':
      case 'N':
        return aDecimal > 0 ? (Class)Double.class : (Class)Integer.class;
      case 'B':
        return Double.class;
      case 'L':
        return Boolean.class;
      case 'D':
      case 'T':
      case 'C':
      case 'M':
      default:
        return String.class;
    }
  }

  /**
   * Reads double field value.
   *
   * @param len length of the field.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private double readDoubleField(int len) throws IOException {
    // A new buffer per call. A blank or unparseable field yields 0, never null; the same holds for
    // the int, long, float and BigInteger readers.
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    try {
      return Double.parseDouble(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      return 0d;
    }
  }

  /**
   * Reads double field binary value.
   *
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private double readDoubleBinary() throws IOException {
    byte[] dataBuffer = new byte[8];
    dbfStream.readBytes(dataBuffer);

    // The eight bytes form a little-endian IEEE 754 double.
    long long_bits =
        (((long)dataBuffer[0] & 0xFF))
            | (((long)dataBuffer[1] & 0xFF) << 8)
            | (((long)dataBuffer[2] & 0xFF) << 16)
            | (((long)dataBuffer[3] & 0xFF) << 24)
            | (((long)dataBuffer[4] & 0xFF) << 32)
            | (((long)dataBuffer[5] & 0xFF) << 40)
            | (((long)dataBuffer[6] & 0xFF) << 48)
            | (((long)dataBuffer[7] & 0xFF) << 56);
    return Double.longBitsToDouble(long_bits);
  }

  /**
   * Reads integer field value.
   *
   * @param len length of the field.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private int readIntField(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    try {
      return Integer.parseInt(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      return 0;
    }

  }

  private long readLongField(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    try {
      return Long.parseLong(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      return 0L;
    }

  }

  private BigInteger readBigIntegerField(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    try {
      return new BigInteger(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      return new BigInteger("0");
    }

  }

  /**
   * Reads floating point field value.
   *
   * @param len length of the field.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private float readFloatField(int len) throws IOException {
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    try {
      return Float.parseFloat(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      return 0f;
    }

  }

  /**
   * Reads logical field value.
   *
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private Boolean readBooleanField() throws IOException {
    int val = dbfStream.readByte();
    // '?' means unknown and gives null. Only an upper-case 'T' is true; every other byte,
    // including 't' or 'Y', is false.
    return val == '?' ? null : (val == 'T');
  }

  /**
   * Reads memo field value.
   *
   * @param len length of the field.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private String readMemoField(int len) throws IOException {
    String memoValue;
    byte[] dataBuffer = new byte[len];
    dbfStream.readBytes(dataBuffer);
    int memoAddr;
    try {
      // The field holds a block number as ASCII text. A blank or unparseable value becomes 0,
      // which means no memo and an empty string.
      memoAddr = Integer.parseInt(new String(dataBuffer).trim());
    } catch (NumberFormatException ex) {
      memoAddr = 0;
    }
    if (memoAddr > 0) {
      switch (dbfType) {
      case 0x83:
        // The byte offset is the block size times the block number, e.g. 512 * 3 = 1536.
        memoStream.seek(memoBlockSize * memoAddr);
        memoValue = memoStream.readMemoString();
        break;
      case 0xF5:
        memoStream.seek(memoBlockSize * memoAddr);
        // The FPT block starts with a big-endian block type, which is skipped, and then a
        // big-endian byte length.
        memoStream.readIntBigEndian();
        int memoLength = memoStream.readIntBigEndian();
        byte[] memoBuffer = readMemoBytes(memoLength);
        memoValue = stringTable.getInternedString(memoBuffer);
        break;
      default:
        memoValue = "Memo type not supported";
        break;
      }
    } else {
      memoValue = EMPTY_STRING;
    }
    return memoValue;
  }

  /**
   * Reads the given number of bytes from the memo stream, in chunks.
   *
   * @param aLength number of bytes to read.
   * @return the bytes read.
   * @throws java.io.IOException if the length is invalid or an error occurred.
   */
  private byte[] readMemoBytes(int aLength) throws IOException {
    if (aLength < 0) {
      throw new IOException("Invalid memo length: " + aLength);
    }
    // Reads at most 8192 bytes at a time, so a bogus large length fails at end of stream instead
    // of allocating it all up front. For example, 20000 is read as 8192, 8192 and 3616.
    int chunkSize = Math.min(aLength, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = aLength;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      memoStream.readBytesLength(chunk, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  /**
   * Reads string field value.
   *
   * @param len length of the field.
   * @return field value.
   * @throws java.io.IOException if error occurred.
   */
  private String readStringField(int len) throws IOException {
    // The shared buffer only grows to the largest field length seen; only its first len bytes are
    // decoded.
    if (fieldBuffer.length < len) {
      fieldBuffer = new byte[len];
    }
    dbfStream.readBytesLength(fieldBuffer, len);
    try {
      String string = stringTable.getInternedString(fieldBuffer, 0, len);
      // Any empty result is returned as the single EMPTY_STRING instance.
      return EMPTY_STRING.equals(string) ? EMPTY_STRING : string;
    } catch (UnsupportedEncodingException ex) {
      return null;
    }
  }

  /**
   * Returns number of current record.
   *
   * @return number of the current record.
   */
  private int getCurrentRecord() {
    return currentRecord;
  }

  /**
   * Moves to the first record in the DBF file.
   *
   * @throws java.io.IOException if error occurred.
   */
  public void first() throws IOException {
    currentRecord = 1;
  }

  /**
   * Moves to the last record in the DBF file.
   *
   * @throws java.io.IOException if error occurred.
   */
  public void last() throws IOException {
    currentRecord = recordCount;
  }

  /**
   * Moves to next record.
   *
   * @throws java.io.EOFException if attempt is made to move past end of file.
   * @throws java.io.IOException   if error occurred.
   */
  public void next() throws EOFException, IOException {
    // The check uses the value before the increment. With recordCount 5, moving from 5 to 6
    // passes, and the next call throws and leaves 7.
    if (currentRecord++ > recordCount) {
      throw new EOFException();
    }
  }

  /**
   * Moves to the previous record.
   *
   * @throws java.io.EOFException if attempt is made to move past end of file.
   * @throws java.io.IOException   if error occurred.
   */
  public void previous() throws EOFException, IOException {
    // Decrements before the check, so a throw leaves currentRecord at 0.
    if (--currentRecord < 1) {
      throw new EOFException();
    }
  }

  /**
   * Private descriptor class.
   */
  class FieldDescriptor {
    /**
     * Field name.
     */
    public String fieldName;
    /**
     * Field type.
     */
    public char dataType;
    /**
     * Starting offset of the field within the record.
     */
    public int offset;
    /**
     * Field length in bytes.
     */
    public int length;
    /**
     * Number of digits after the decimal point (for numeric fields)
     */
    public int decimalCount;

    FieldDescriptor() {
    }
  }

  /**
   * DBF file input stream class
   */
  class DbfInputStream {

    private int position;
    private InputStream fInputStream;
    private String fFileName;
    private ILcdInputStreamFactory fInputStreamFactory;

    /**
     * Instantiate and open a DbfInputStream.
     *
     * @param fn the fully qualified Dbf file
     * @param rw completely ignored, streams are read only
     */
    public DbfInputStream(String fn, String rw, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
      fInputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(fn));
      fFileName = fn;
      fInputStreamFactory = aInputStreamFactory;
      position = 0;
    }

    public final short readShort() throws IOException {
      // Little-endian: the low byte comes first. An end-of-stream -1 makes the or-ed value
      // negative and triggers EOFException.
      int ch2 = this.readUnsignedByte();
      int ch1 = this.readUnsignedByte();
      if ((ch1|ch2) < 0) {
        throw new EOFException();
      }
      return (short)((ch1 << 8) + (ch2 << 0));
    }

    /**
     * Reads the next two bytes of this file as an unsigned little-endian 16-bit int.
     *
     * @return the next unsigned short in this file.
     * @exception java.io.EOFException if this file has reached the end.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public final int readUnsignedShort() throws IOException {
      int ch2 = this.readUnsignedByte();
      int ch1 = this.readUnsignedByte();
      if ((ch1|ch2) < 0) {
        throw new EOFException();
      }
      return (ch1 << 8) + (ch2 << 0);
    }

    /**
     * Reads the next four bytes of this file as a little-endian 32-bit int.
     *
     * @return the next four bytes of this stream, interpreted as an int.
     * @exception java.io.EOFException if this file has reached the end.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public final int readInt() throws IOException {
      int ch4 = this.readUnsignedByte();
      int ch3 = this.readUnsignedByte();
      int ch2 = this.readUnsignedByte();
      int ch1 = this.readUnsignedByte();
      if ((ch1|ch2|ch3|ch4) < 0) {
        throw new EOFException();
      }
      return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    public final String readMemoString() throws IOException {
      StringBuffer theEntry = new StringBuffer();
      int r;
      while ((r = readUnsignedByte()) != -1 && r != 26 && r != 0) {
        theEntry.append((char) r);
      }
      // Bytes map one-to-one to chars, without the file charset. Reading stops at end of stream, a
      // 0x1A (Ctrl-Z) byte, or NUL.
      return stringTable.intern(theEntry.toString());
    }
    public int readIntBigEndian() throws IOException {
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
    public void skipBytes(int aInt) throws IOException {
      // position is tracked by hand because seek() relies on it to compute skips.
      TLcdInputStreamUtil.skipAll(fInputStream, aInt);
      position += aInt;
    }
    public int readShortBigEndian() throws IOException {
      int ch1 = fInputStream.read();
      int ch2 = fInputStream.read();
      if ((ch1|ch2) < 0) {
        throw new IOException();
      }
      position += 2;
      return (ch1 << 8) + (ch2 << 0);
    }
    /**
     * Unlike readUnsignedByte, this throws at end of stream instead of returning -1.
     */
    public int readByte() throws IOException {
      int ch = fInputStream.read();
      if (ch < 0) {
        throw new IOException();
      }
      position++;
      return ch;
    }
    public int readUnsignedByte() throws IOException {
      int read_int = 0;
      // Returns -1 at end of stream, yet position still advances. Callers check for negatives
      // themselves.
      read_int = fInputStream.read();
      position++;
      return read_int;
    }
    public void readBytes(byte[] aByteArray) throws IOException {
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray);
      position += aByteArray.length;
    }

    public void readBytesLength(byte[] aByteArray, int aLength) throws IOException {
      TLcdInputStreamUtil.readFully(fInputStream, aByteArray, 0, aLength);
      position += aLength;
    }

    public void seek(int aInt) throws IOException {
      // A forward seek skips the difference. Going back reopens the file and then skips from 0.
      int jump_ahead = aInt - position;
      if (jump_ahead < 0) {
        fInputStream.close();
        fInputStream = new BufferedInputStream(fInputStreamFactory.createInputStream(fFileName));
        position = 0;
        skipBytes(aInt - position);
      } else {
        skipBytes(aInt - position);
      }
    }

    public void close() throws IOException {
      fInputStream.close();
    }
  }
}
