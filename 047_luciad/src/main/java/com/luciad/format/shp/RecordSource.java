/*
 * Reads a dBASE table. The header gives the record count, the header and record lengths and one
 * 32-byte descriptor per field, and these fill a FieldInfo array whose slot 0 stands for the
 * one-byte deletion flag. Values are read in one of two ways: by seeking the main file before each
 * field (fillRows for 0-based row lists, readValue for the 1-based cursor moved by first, last,
 * next and previous), or from whole raw records fetched through a separate DataSource. Numeric
 * text goes through a lenient parser that yields zero on bad input and logs each kind of problem
 * once at warn level. encodeRecord turns a raw record into a compact little-endian form with a
 * leading '{', laid out in readHeader, and decodeValue reads single values back from it. Memo
 * fields resolve through a .dbt or .fpt file, chosen by the file type byte.
 */
package com.luciad.format.shp;

import com.luciad.internal.dataobjects.RowTable;
import com.luciad.internal.format.C.CodePageReader;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.util.CachedStringDecoder;
import com.luciad.internal.util.TextUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.StringCase;
import com.luciad.util.collection.IntList;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Reads records from a .dbf file, with memo values from a .dbt or .fpt file.
 */
class RecordSource implements AutoCloseable {

  static final Logger logger = LoggerFactory.getLogger(RecordSource.class.getName());
  /**
   * Process-wide flags shared by all instances, so only the first incomplete parse and the first
   * failed parse are logged at warn level; later ones go to debug.
   */
  private static final AtomicBoolean parseWarningLogged = new AtomicBoolean(false);
  private static final AtomicBoolean parseFailureLogged = new AtomicBoolean(false);

  private String fileName;
  /**
   * Set to the .cpg file name only when that file supplied the charset; stays null when the
   * encoding was passed in or came from the header byte.
   */
  private String codePageSource = null;
  private ILcdInputStreamFactory streamFactory;
  private String encoding;
  /**
   * First header byte; 0x83 and 0xF5 select the .dbt or .fpt memo format in open and readMemo.
   */
  private int fileType;
  private int updateYear;
  private int updateMonth;
  private int updateDay;
  private int recordCount;
  private int headerLength;
  private int recordLength;
  private int fieldCount;
  private FieldInfo[] fields;
  /**
   * Filled lazily by getFieldTypes and then reused; it stays valid because floatsAsDoubles never
   * changes after construction.
   */
  private Class[] fieldClasses;
  /**
   * Main .dbf reader, opened in readHeader and repositioned with seek before every field read.
   */
  private DbfStreamReader mainFile;
  /**
   * Stays null unless the file type names one of the two memo formats.
   */
  private DbfStreamReader memoFile;
  private int memoHeaderLength;
  private int memoBlockSize;
  /**
   * 1-based cursor used by readValue; setRecordPosition reopens the files when it moves backwards.
   */
  private int recordPosition = 1;
  private String[] fieldNames;
  CachedStringDecoder textDecoder;
  /**
   * Scratch buffer reused by readString and grown only when a longer field arrives.
   */
  private byte[] rawBuffer = new byte[100];
  private static final String EMPTY = "";
  private boolean trimValues = true;
  private boolean floatsAsDoubles = false;

  private final FileReadingMode streamContext;
  /**
   * Opened lazily by readRawRecord and closed together with the other readers.
   */
  private DataSource recordSource = null;

  private static final String DEFAULT_CHARSET = "windows-1252";

  /**
   * Fields are assigned before open() because readHeader reads streamFactory, encoding and
   * trimValues, and fieldLength reads floatsAsDoubles. A null encoding means it is worked out from
   * the .cpg file or the header. An IOException while reading is rethrown unchecked as
   * IllegalStateException.
   */
  public RecordSource(String fileName, ILcdInputStreamFactory streamFactory, String encoding, boolean trimValues, boolean floatsAsDoubles, FileReadingMode streamContext) {
    this.streamContext = streamContext;
    this.fileName = fileName;
    this.encoding = encoding;
    // readHeader replaces this decoder once the final encoding is known.
    this.textDecoder = new CachedStringDecoder(this.encoding, trimValues);
    this.streamFactory = streamFactory;
    this.trimValues = trimValues;
    this.floatsAsDoubles = floatsAsDoubles;
    try {
      open();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Reads the header, then opens the companion memo file whose name is fileName with its suffix
   * replaced, but only for the two memo file types; any other type opens no memo file.
   */
  private synchronized void open() throws IOException
  {
    readHeader(fileName);
    switch (fileType) {
    case 0x83:
      this.openMemoDbt(StringCase.replaceSuffix(fileName, 3, "dbt"));
      break;
    case 0xF5:
      this.openMemoFpt(StringCase.replaceSuffix(fileName, 3, "fpt"));
    }
  }

  @Override
  public synchronized void close() throws IOException
  {
    mainFile = StreamUtil.closeQuietly(mainFile);
    memoFile = StreamUtil.closeQuietly(memoFile);
    recordSource = StreamUtil.closeQuietly(recordSource);
  }

  /**
   * FoxPro memo header: an int read with readInt is kept as memoHeaderLength, two bytes are
   * skipped, then the block size follows as an unsigned short; readMemo multiplies block numbers
   * by it.
   */
  private void openMemoFpt(String fileName) throws IOException {
    this.memoFile = new DbfStreamReader(this, fileName, "r", this.streamFactory);
    this.memoHeaderLength = this.memoFile.readInt();
    this.memoFile.skipBytes(2);
    this.memoBlockSize = this.memoFile.readUnsignedShort();
  }

  /**
   * dBASE III memo header: its first int is read little-endian and blocks are a fixed 512 bytes,
   * so block 3 starts at byte 1536.
   */
  private void openMemoDbt(String fileName) throws IOException {
    this.memoFile = new DbfStreamReader(this, fileName, "r", this.streamFactory);
    this.memoHeaderLength = this.memoFile.readIntLE();
    this.memoBlockSize = 512;
  }

  /**
   * Maps the header's code page byte to a Java charset name; any value not listed falls back to
   * DEFAULT_CHARSET, so the result is never null.
   */
  private static String codePageName(int flag) {
    switch (flag) {
      case 122:
        return "GBK";
      case 77:
        return "GBK";
      case 78:
        return "x-windows-949";
      case 121:
        return "x-windows-949";
      case 79:
        return "Big5";
      case 120:
        return "x-windows-950";
      case 80:
        return "x-windows-874";
      case 124:
        return "x-windows-874";
      case 123:
        return "windows-31j";
      case 19:
        return "windows-31j";
      case 87:
        return "windows-1252";
      case 88:
        return "windows-1252";
      case 89:
        return "windows-1252";
      case 3:
        return "windows-1252";
      case 8:
      case 102:
        return "IBM865";
      case 27:
      case 104:
      case 9:
      case 105:
        return "IBM437";
      case 15:
        return "IBM437";
      case 23:
        return "IBM865";
      case 24:
      case 25:
      case 1:
      case 17:
        return "IBM437";
      case 126:
        return "windows-1256";
      case 106:
        return "x-IBM737";
      case 11:
        return "IBM437";
      case 107:
        return "IBM857";
      case 136:
        return "IBM857";
      case 21:
        return "IBM437";
      case 64:
      case 135:
      case 34:
      case 100:
      case 35:
        return "IBM852";
      case 134:
        return "IBM437";
      case 31:
        return "IBM852";
      case 13:
        return "IBM437";
      case 37:
      case 14:
      case 20:
      case 18:
      case 16:
      case 22:
      case 26:
      case 2:
      case 29:
      case 55:
        return "IBM850";
      case 10:
        return "IBM850";
      case 28:
      case 108:
        return "IBM863";
      case 103:
        return "IBM861";
      case 36:
        return "IBM860";
      case 38:
      case 101:
        return "IBM866";
      case 151:
        return "x-MacRomania";
      case 4:
        return "x-MacRoman";
      case 125:
        return "windows-1255";
      case 204:
        return "windows-1257";
      case 200:
        return "windows-1250";
      case 201:
        return "windows-1251";
      case 150:
        return "x-MacCyrillic";
      case 203:
        return "windows-1253";
      case 152:
        return "x-MacGreek";
      case 202:
        return "windows-1254";
      default:
        return DEFAULT_CHARSET;
    }
  }

  /**
   * Parses the 32-byte file header and the field descriptors after it, leaving mainFile open.
   * fieldCount assumes one terminator byte after the descriptors: a headerLength of 97 gives (97 -
   * 33) / 32 = 2 fields.
   */
  void readHeader(String fileName) throws IOException
  {
    byte[] fieldnamebuf = new byte[11];

    int length;
    mainFile = new DbfStreamReader(this, fileName, "r", this.streamFactory);
    fileType = mainFile.readUnsignedByte();
    updateYear  = mainFile.readByte();
    updateMonth = mainFile.readByte();
    updateDay = mainFile.readByte();

    // Count and both lengths are little-endian; headerLength is the byte offset of record 0.
    recordCount = mainFile.readIntLE();
    headerLength = mainFile.readUnsignedShortLE();   /* record position of first record */
    recordLength = mainFile.readUnsignedShortLE();   /* length of one record */

    fieldCount = (headerLength - 33) / 32;

    // An explicit encoding wins; otherwise a readable .cpg charset is used; otherwise the code
    // page byte at offset 29.
    if (encoding == null)
    {
      // Try to get the value from the .cpg file
      final String cpage = StringCase.replaceSuffix(this.fileName, 3, "cpg");
      final Charset charset = CodePageReader.readCharset(this.streamFactory, cpage, logger);
      if (charset != null)
      {
        this.encoding = charset.name();
        this.codePageSource = cpage;
      }

      if (this.encoding==null) {
        /* map the content of byte 29 to a code page */
        mainFile.seek(29);
        encoding = codePageName(mainFile.readUnsignedByte ());
      }
    }
    if (encoding == null)
      encoding = DEFAULT_CHARSET;
    // Rebuilt here because the constructor's decoder was created with the encoding as passed in,
    // possibly null.
    textDecoder = new CachedStringDecoder(encoding, trimValues);

    // Descriptors start right after the 32-byte header.
    mainFile.seek(32);
    fields = new FieldInfo[fieldCount+1];
    int position = 0;
    /* create field list, starting with the status field */
    fields[0] = new FieldInfo(this);
    // Slot 0 models the deletion flag, so the first real field starts at byte 1 and callers'
    // 0-based field indexes are shifted by one.
    fields[0].name = "Status";
    fields[0].type = 'C';
    fields[0].length = 0;
    fields[0].decimalCount = 1;
    // Sets the flag's offset to 0 and moves position past its single byte, to 1.
    position += (fields[0].offset = 0 ) + 1;
    int workAreaOffset = 1;
    // FieldInfo members carry these meanings here: length is the field's byte position in the
    // record, decimalCount its width, offset its decimal count, workArea its start in the encoded
    // record and indexFlag its encoded size.
    for (int i=1; i<= fieldCount; i++)
    {
      fields[i] = new FieldInfo(this);
      /* read the field descriptor */
      mainFile.readFully(fieldnamebuf);
      /* cheat - we know the name has to be zero terminated */
      fields[i].name = new String(fieldnamebuf, encoding).trim();

      /* fill in the type field */
      fields[i].type = (char) mainFile.readByte();
      // Each descriptor is 32 bytes: 11 name, 1 type, 4 skipped, 1 width, 1 decimal count and 14
      // skipped.
      mainFile.skipBytes(4);
      length = mainFile.readByte();

      // Widths 10 and 5 give positions 1 and 11, and position ends at 16.
      fields[i].length = position;
      fields[i].decimalCount = length ;
      position += length ;

      fields[i].offset = mainFile.readByte();
      mainFile.skipBytes(14);

      // workAreaOffset starts at 1 to leave room for the encoded marker byte. A 10-byte 'C' field
      // followed by an 'N' field with decimals gets workAreas 1 and 11, and the encoded record is
      // 19 bytes.
      fields[i].workArea = workAreaOffset;
      fields[i].indexFlag = fieldLength(fields[i]);
      workAreaOffset += fields[i].indexFlag;

    }
  }

  public String getFileName() {
    return fileName;
  }

  public String getCodePageSource() {
    return codePageSource;
  }

  /**
   * Builds a new table; a null list reads every record.
   */
  public RowTable readRows(IntList rowNumbers) throws IOException
  {
    RowTable result = new RowTable();
    fillRows(result, rowNumbers);
    return result;
  }

  /**
   * Row numbers here are 0-based record indexes, unlike the 1-based cursor. Table row i receives
   * record rowNumbers.get(i), or record i when the list is null.
   */
  public void fillRows(RowTable table, IntList rowNumbers) throws IOException
  {
    int recordCount = rowNumbers != null ? rowNumbers.size() : this.recordCount;
    table.initialize(getFieldTypes(), recordCount);
    String[] fieldNames = getFieldNames();
    for (int rowIndex = 0; rowIndex < recordCount; rowIndex++ ) {
      int actualRowNumber = rowNumbers != null ? rowNumbers.get(rowIndex) : rowIndex;
      for (int fieldIndex = 0; fieldIndex < fieldNames.length; fieldIndex++) {
        // Each field seeks on its own, so readers need not consume the whole field. Row 2 with
        // headerLength 97, recordLength 31 and a field at position 1 seeks to 97 + 62 + 1 = 160.
        mainFile.seek(this.headerLength+actualRowNumber*this.recordLength+fields[fieldIndex+1].length);
        // Column fieldIndex maps to fields[fieldIndex + 1] because slot 0 is the deletion flag;
        // the setter chosen per type matches the class getFieldTypes declared for that column.
        int floatingPointPosition = fields[fieldIndex+1].offset;
        int fieldLength = fields[fieldIndex+1].decimalCount;
        switch (fields[fieldIndex+1].type) {
        case 'B':
          table.setDouble(rowIndex, fieldIndex, readDoubleText(fieldLength));
          break;
        case 'C':
          table.setString(rowIndex, fieldIndex, readString(fieldLength));
          break;
        case 'D':
          table.setString(rowIndex, fieldIndex, readString(fieldLength));
          break;
        case 'F':
          if (floatsAsDoubles)
            table.setDouble(rowIndex, fieldIndex, readDoubleText(fieldLength));
          else
            table.setFloat(rowIndex, fieldIndex, readFloatText(fieldLength));
          break;
        case 'I' :
          table.setInt(rowIndex, fieldIndex, readIntText(fieldLength));
          break;
        case 'L' :
          // A '?' byte yields null, which the boolean setter cannot take, so it goes through
          // setValueAt.
          Boolean value = readBoolean();
          if (value!=null)
            table.setBoolean(rowIndex, fieldIndex, value);
          else
            table.setValueAt(rowIndex, fieldIndex, null);
          break;
        case 'M':
          table.setString(rowIndex, fieldIndex, readMemo(fieldLength));
          break;
        case 'N' :
        case '+' :
          if (floatingPointPosition > 0)
            table.setDouble(rowIndex, fieldIndex, readDoubleText(fieldLength));
          else
            table.setInt(rowIndex, fieldIndex, readIntText(fieldLength));
          break;
        case 'O' :
          table.setDouble(rowIndex, fieldIndex, readDoubleBinary());
          break;
        default:
          /* not implemented above */
          table.setString(rowIndex, fieldIndex, readString(fieldLength));
          break;
        }
      }
    }
  }

  /**
   * Moving backwards closes and reopens the files, rereading the header, before the cursor is set;
   * moving forwards only changes the cursor.
   */
  public void setRecordPosition(int recPos) {
    try {
      if (recPos < this.recordPosition) {
        this.close();
        this.open();
      }
    } catch (IOException ex) {
    }
    this.recordPosition = recPos;
  }

  /**
   * Returns the whole record, deletion flag byte included, for a 0-based recordPos. It reads
   * through the separate DataSource, so mainFile's position is untouched, and the cursor is closed
   * after each read.
   */
  public byte[] readRawRecord(int recordPos) throws IOException
  {
    int offset = headerLength+recordPos*recordLength;
    byte[] buffer = new byte[recordLength];
    if (recordSource == null) {
      recordSource = DataSource.open(fileName, streamContext);
    }

    try (RecordCursor recordCursor = recordSource.readerAt(offset)) {
      recordCursor.readBytes(buffer);
    }
    return buffer;
  }

  /**
   * Parses a 0-based field from a record returned by readRawRecord by copying its bytes from the
   * field's record position. 'M' fields throw in parseValue instead of reading the memo file.
   */
  public Object getValue(byte[] record, int field ) throws IOException
  {
    assert(field >= 0 && field < fieldCount);
    field += 1;						/* shift 0 to 1 */
    int floatingPointPosition = fields[field].offset;	/* precompute */
    int fieldLength = fields[field].decimalCount;		/* precompute */
    byte[] b = new byte[fieldLength];
    System.arraycopy(record, this.fields[field].length, b, 0, fieldLength);
    return parseValue(fields[field], floatingPointPosition, b);
  }

  /**
   * Read the current value of the field at the established record.
   */
  private Object readValue(int field) throws IOException {
    assert(field >= 0 && field < fieldCount);
    field += 1;
    /* start: move file magic to another method / class */
    int recnum = getRecordPositionValue();
    // recordPosition is 1-based, hence recnum - 1: position 1 reads the record that starts at
    // headerLength.
    mainFile.seek(headerLength+ (recnum-1)*recordLength+fields[field].length);
    int floatingPointPosition = fields[field].offset;		/* precompute */
    int fieldLength = fields[field].decimalCount;		/* precompute */
    /* end: move file magic to another method / class */

    switch (fields[field].type) {
    case 'B':
      return readDoubleText(fieldLength);
    case 'C':
      return readString(fieldLength);
    case 'D':
      return readString(fieldLength);
    case 'F':
      if (floatsAsDoubles)
        return readDoubleText(fieldLength);
      else
        return readFloatText(fieldLength);
    case 'I' :
      return readIntText(fieldLength);
    case 'L' :
      return readBoolean();
    case 'M':
      return readMemo(fieldLength);
    case 'N' :
    case '+' :
      if (floatingPointPosition > 0)
        return readDoubleText(fieldLength);
      else
        return readIntText(fieldLength);
    case 'O' :
      return readDoubleBinary();
    default:
      /* not implemented above */
      return readString(fieldLength);
    }
  }

  /**
   * In-memory counterpart of readValue. Numeric text is decoded with the platform default charset.
   * 'C' and unknown types use the header's encoding and return the shared EMPTY constant for empty
   * text; 'D' falls through to that default case.
   */
  private Object parseValue(FieldInfo fi, int floatingPointPosition, byte[] b) throws IOException {
    switch (fi.type) {
    case 'B':
      return parseDoubleSafe(new String(b));
    case 'C':
      String value = new String(b, this.encoding);
      if (trimValues) {
        value = value.trim();
      }
      return EMPTY.equals(value) ? EMPTY : value;
    case 'F':
      if (floatsAsDoubles)
        return parseDoubleSafe(new String(b));
      else
        return parseFloatSafe(new String(b));
    case 'I':
      return parseNumber(new String(b), Integer::parseInt);
    case 'L':
      // Cast to take into account signed values
      int v=(int)b[0]&0xFF;
      switch (v) {
      case '?':
        return null; /* unset or not initialized */
      case 'T':
        return true;
      default:
        return false; /* Should be 'F' */
      }
    case 'M':
      throw new IllegalStateException();
    case 'N':
    case '+':
      if (floatingPointPosition > 0)
        return parseDoubleSafe(new String(b));
      else
        return parseNumber(new String(b), Integer::parseInt);
    // Eight bytes, least significant first, form the IEEE 754 bit pattern, the same layout
    // readDoubleBinary reads.
    case 'O':
      long bits = (b[0] & 0xff) | ((b[1] & 0xffL) << 8) | ((b[2] & 0xffL) << 16) |
                  ((b[3] & 0xffL) << 24) | ((b[4] & 0xffL) << 32) | ((b[5] & 0xffL) << 40) |
                  ((b[6] & 0xffL) << 48) | ((b[7] & 0xffL) << 56);
      return Double.longBitsToDouble(bits);
    default:
      /* not implemented above */

      String value1 = new String(b, this.encoding);
      if (trimValues) {
        value1 = value1.trim();
      }
      return EMPTY.equals(value1) ? EMPTY : value1;
    }
  }

  /**
   * Cached on the first call; the same array, without the deletion flag, is returned each time.
   */
  public String[] getFieldNames()
  {
    if (fieldNames == null) {
      fieldNames = new String[fieldCount];
      for (int i=0; i<fieldCount; i++)
        fieldNames[i] = fields[i+1].name;
    }
    return fieldNames;
  }

  /**
   * Reads every field of the record at the 1-based cursor, in descriptor order.
   */
  public Object[] readAllValues() throws IOException
  {
    Object[] data = new Object[fieldCount];
    for (int i=0; i<fieldCount; i++)
      data[i] = readValue(i);
    return data;
  }

  /**
   * Cached; each entry is the class of the value that readValue and fillRows produce for that
   * column.
   */
  public Class[] getFieldTypes()
  {
    if (fieldClasses == null) {
      fieldClasses = new Class[fieldCount];
      for (int i=0; i<fieldCount; i++) {
        fieldClasses[i] = this.javaTypeOf(fields[i+1].type,
                                    fields[i+1].offset,
                                    fields[i+1].decimalCount);
      }
    }
    return fieldClasses;
  }

  /**
   * For 'N' and '+' the decimal count decides: 0 gives Integer, 2 gives Double.
   */
  private Class javaTypeOf(char dbaseType, int floatingPointPosition, int fieldLength) {
    switch (dbaseType) {
    case 'B':
      return Double.class;  /* binary number */
    case 'C':
      return String.class;  /* character */
    case 'D':
      return String.class;
    case 'F':
      if (floatsAsDoubles)
        return Double.class;
      else
        return Float.class;
    case 'I' :
      return Integer.class;
    case 'L' :
      return Boolean.class;
    case 'M':
      return String.class;  /* memo field */
    case 'N' :
    case '+' :
      if (floatingPointPosition > 0)
        return Double.class;
      else
        return Integer.class;
    case 'O' :
      return Double.class; /* Binary double: want maximum resolution */
    default:
      /* not implemented above */
      return String.class;
    }
  }

  /**
   * Numeric text is decoded with the platform default charset and then parsed leniently, so blank
   * or malformed text becomes 0.
   */
  private double readDoubleText(int length) throws IOException {
    byte[] b = new byte[length];
    mainFile.readFully(b);
    return parseDoubleSafe(new String(b));
  }

  /**
   * Eight bytes, least significant first, reassembled into the IEEE 754 bit pattern.
   */
  private double readDoubleBinary() throws IOException {
    byte[] b= new byte[8];
    mainFile.readFully(b);
    long bits = (b[0] & 0xffL) | ((b[1] & 0xffL) << 8) | ((b[2] & 0xffL) << 16) |
                ((b[3] & 0xffL) << 24) | ((b[4] & 0xffL) << 32) | ((b[5] & 0xffL) << 40) |
                ((b[6] & 0xffL) << 48) | ((b[7] & 0xffL) << 56);
    return Double.longBitsToDouble(bits);
  }

  private int readIntText(int length) throws IOException {
    byte[] b = new byte[length];
    mainFile.readFully(b);
    return parseNumber(new String(b), Integer::parseInt);
  }

  private long readLongText(int length) throws IOException {
    byte[] b = new byte[length];
    mainFile.readFully(b);
    return parseNumber(new String(b), Long::parseLong);
  }

  private BigInteger readBigIntegerText(int length) throws IOException {
    byte[] b = new byte[length];
    mainFile.readFully(b);
    return parseNumber(new String(b), BigInteger::new);
  }

  private float readFloatText(int length) throws IOException {
    byte[] b = new byte[length];
    mainFile.readFully(b);
    return parseFloatSafe(new String(b));
  }

  /**
   * Reads one byte only; callers seek before each field, so the rest of the field need not be
   * consumed.
   */
  private Boolean readBoolean() throws IOException {
    int v = mainFile.readUnsignedByte();
    switch (v) {
      case '?':
        return null; /* unset or not initialized */
      case 'T':
        return true;
      default:
        return false; /* Should be 'F' */
    }
  }

  /**
   * The field text is a block number. Zero, blank or unparseable text all give 0, which returns
   * the empty string without touching memoFile; memoFile stays null for other file types.
   */
  private String readMemo(int length) throws IOException {
    String result;
    byte[] b = new byte[length];
    mainFile.readFully(b);
    int block = parseNumber(new String(b), Integer::parseInt);

    if (block > 0) {
      switch (fileType) {
      case 0x83:
        // For dBASE III the value starts at block * 512, so block 4 is read from byte 2048.
        memoFile.seek(block*memoBlockSize);
        result = memoFile.readString();
        break;
      case 0xF5:
        memoFile.seek(block*memoBlockSize);
        // In a FoxPro block, a 4-byte int is skipped and a 4-byte length precedes the text; a
        // negative length is rejected before anything is allocated.
        memoFile.readInt();
        int len = (int) memoFile.readInt();
        if (len < 0) {
          throw new IOException("Invalid memo length " + len + " in memo file of " + fileName);
        }
        byte[] bytes = readMemoBytes(len);
        result = textDecoder.decodeAll(bytes);
        break;
      // Other file types have no memo reader and yield this fixed text.
      default:
        /* not implemented above */
        result = "Memo type not supported";
        break;
      }
    } else {
      result = EMPTY;
    }

    return result;
  }

  /**
   * Reads len bytes in chunks of at most 8192, so the declared length is not allocated before the
   * data arrives. 20000 bytes come as 8192, 8192 and a fresh 3616-byte chunk, and a len of 0
   * returns an empty array.
   */
  private byte[] readMemoBytes(int len) throws IOException {
    int chunkSize = Math.min(len, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = len;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      if (n != chunk.length) {
        chunk = new byte[n];
      }
      memoFile.readFully(chunk);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  /**
   * Only the first length bytes of the shared rawBuffer are decoded, so leftover bytes from longer
   * earlier fields are ignored. An unknown encoding yields null rather than an exception.
   */
  private String readString(int length) throws IOException {
    if (rawBuffer.length<length) {
      rawBuffer = new byte[length];
    }
    mainFile.readBytes(rawBuffer, length);
    try {
      String str = textDecoder.decode(rawBuffer, 0, length);
      return EMPTY.equals(str) ? EMPTY : str;
    } catch (UnsupportedEncodingException bex) {
      return null;
    }
  }

  private int getRecordPositionValue() { return this.recordPosition; }
  /**
   * Cursor positions run from 1 to recordCount; these methods only move the cursor, and readValue
   * does the reading.
   */
  public void first() throws IOException { this.recordPosition = 1; }
  public void last() throws IOException { this.recordPosition = this.recordCount; }
  public void next() throws java.io.EOFException, IOException
  {
    // The check uses the value before the increment. With recordCount 5, next from 5 gives 6
    // without an exception, and only the call after that throws.
    if (this.recordPosition++ > this.recordCount)
      throw new EOFException();
  }
  public void previous() throws java.io.EOFException, IOException
  {
    // Decrements first, so previous from 1 throws and leaves the cursor at 0.
    if (--this.recordPosition < 1)
      throw new EOFException();
  }

  //Magic byte prefixed to an already encoded record.
  private static final byte MARKER_BYTE = (byte) '{';

  /**
   * Converts a raw record into the layout planned in readHeader: numbers as little-endian binary
   * and text as its raw bytes, each at its workArea. Empty input, or input that already starts
   * with the marker, is returned as is, so encoding an encoded record changes nothing.
   */
  public byte[] encodeRecord(byte[] rawData) throws IOException {
    if(rawData.length==0||rawData[0]==MARKER_BYTE) {
      return rawData;
    }

    // The last field's workArea plus its size gives the total length: workAreas 1 and 11 with
    // sizes 10 and 8 give 19 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(fields[fields.length - 1].workArea + fields[fields.length - 1].indexFlag);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    // Missing record deletion flag.
    buffer.put(MARKER_BYTE);

    // Fields are written in descriptor order, so each lands at its workArea without explicit
    // positioning; numbers come from getValue, so malformed text is stored as 0.
    for (int fieldIndex = 0; fieldIndex < fields.length - 1; fieldIndex++) {
      int floatingPointPosition = fields[fieldIndex + 1].offset;	/* precompute */
      switch (fields[fieldIndex+1].type) {
      case 'B':
        buffer.putDouble((Double)getValue(rawData, fieldIndex));
        break;
      case 'C':
        // Copies the field's decimalCount bytes from its record position, untrimmed.
        buffer.put(rawData, fields[fieldIndex+1].length, fields[fieldIndex+1].decimalCount);
        break;
      case 'D':
        buffer.put(rawData, fields[fieldIndex+1].length, fields[fieldIndex+1].decimalCount);
        break;
      case 'F':
        if (floatsAsDoubles)
          buffer.putDouble((Double)getValue(rawData, fieldIndex));
        else
          buffer.putFloat((Float) getValue(rawData, fieldIndex));
        break;
      case 'I' :
        buffer.putInt((Integer) getValue(rawData, fieldIndex));
        break;
      case 'L' :
        // Null is prefixed as 0x2, false as 0x0, and true as 0x1, everything else is invalid
        Boolean value = (Boolean) getValue(rawData, fieldIndex);
        buffer.put((byte) (value == null ? 0x2 : (value ? 1 : 0)));
        break;
      case 'M':
        throw new IllegalStateException();
      case 'N':
      case '+':
        if (floatingPointPosition > 0) {
          buffer.putDouble((Double) getValue(rawData, fieldIndex));
        } else {
          buffer.putInt((Integer) getValue(rawData, fieldIndex));
        }
        break;
      case 'O':
        buffer.putDouble((Double) getValue(rawData, fieldIndex));
        break;
      default:
        buffer.put(rawData, fields[fieldIndex + 1].length, fields[fieldIndex + 1].decimalCount);
      }
    }
    return buffer.array();
  }

  /**
   * Reads one 0-based field from an encodeRecord result by jumping to its workArea; the width read
   * for each type must match fieldLength and the writes in encodeRecord.
   */
  public Object decodeValue(byte[] rawRecord, int fieldIndex) throws IOException {
    assert(fieldIndex >= 0 && fieldIndex < fieldCount);
    assert (rawRecord[0]==MARKER_BYTE);

    FieldInfo fi = fields[fieldIndex + 1];
    ByteBuffer buffer = ByteBuffer.wrap(rawRecord);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.position(fi.workArea);

    switch (fi.type) {
    case 'B':
      return buffer.getDouble();
    case 'C':
      byte[] b = new byte[fi.decimalCount];
      buffer.get(b);
      String value = new String(b, this.encoding);
      if (trimValues) {
        value = value.trim();
      }
      return EMPTY.equals(value) ? EMPTY : value;
    case 'F':
      if (floatsAsDoubles)
        return buffer.getDouble();
      else
        return buffer.getFloat();
    case 'I':
      return buffer.getInt();
    case 'L':
      int v = (int) buffer.get();
      switch (v) {
      case 2:
        return null; /* unset or not initialized */
      case 1:
        return true;
      default:
        return false; /* Should be 0 */
      }
    case 'M':
      throw new IllegalStateException();
    case 'N':
    case '+':
      // fi.offset is the decimal count, so this picks double or int by the same rule encodeRecord
      // used.
      if (fi.offset > 0)
        return buffer.getDouble();
      else
        return buffer.getInt();
    case 'O':
      return buffer.getDouble();
    default:
      /* not implemented above */ {
        byte[] bytes = new byte[fi.decimalCount];
        buffer.get(bytes);
        String valueString = new String(bytes, this.encoding);
        if (trimValues) {
          valueString = valueString.trim();
        }
        return EMPTY.equals(valueString) ? EMPTY : valueString;
      }
    }
  }

  /**
   * Encoded size of a field. readHeader sums these into workArea offsets, and encodeRecord and
   * decodeValue rely on the same widths; 'C', 'D' and unknown types keep their record width.
   */
  private int fieldLength(FieldInfo fi) {
    switch (fi.type) {
    case 'B':
      return 8;
    case 'C':
      return fi.decimalCount;
    case 'D':
      return fi.decimalCount;
    case 'F':
      return floatsAsDoubles ? 8 : 4;
    case 'I' :
      return 4;
    case 'L' :
      return 1;
    case 'N' :
    case '+' :
      return fi.offset > 0 ? 8 : 4;
    case 'M':
      throw new IllegalStateException();
    case 'O' :
      return 8;
    default:
      return fi.decimalCount;
    }
  }


  private static float parseFloatSafe(String s) {
    // Textual infinities are accepted in either case.
    String candidate = s.trim();
    if (candidate.equalsIgnoreCase("Infinity")) {
      return Float.POSITIVE_INFINITY;
    }
    if (candidate.equalsIgnoreCase("-Infinity")) {
      return Float.NEGATIVE_INFINITY;
    }

    // Any other text is checked by TextUtil.isNumeric inside parseNumber before it is parsed.
    return parseNumber(candidate, Float::parseFloat);
  }

  private static double parseDoubleSafe(String s) {
    // Textual infinities are accepted in either case.
    String candidate = s.trim();
    if (candidate.equalsIgnoreCase("Infinity")) {
      return Double.POSITIVE_INFINITY;
    }
    if (candidate.equalsIgnoreCase("-Infinity")) {
      return Double.NEGATIVE_INFINITY;
    }

    return parseNumber(candidate, Double::parseDouble);
  }

  /**
   * Parse the string trying to be lenient regarding input. Return 0 if it is not possible to be interpreted.
   * A value containing a comma is parsed up to the comma, and a warning message is logged.
   */
  private static <T extends Number> T parseNumber(String s, Function<String, T> parser) {
    String candidate = s.trim();
    boolean partialParse = false;
    // Only text before the first comma is parsed: '12,5' becomes 12 with a warning, and ',5'
    // leaves an empty candidate that yields 0 without a failure log.
    int cutoff = candidate.indexOf(',');
    if (cutoff >= 0) {
      partialParse = true;
      candidate = candidate.substring(0, cutoff);
    }
    String message;
    if (TextUtil.isNumeric(candidate)) {
      try {
        T value = parser.apply(candidate);
        if (partialParse) {
          logOnce(parseWarningLogged, "Value \'"+s+"\' parsed incompletely to "+value+".");
        }
        return value;
      } catch (NumberFormatException e) {
        message = e.getMessage();
      }
    } else {
      message = "Not a numeric string.";
    }
    // Blank fields become zero without a log entry; other failures are logged.
    if (!candidate.isEmpty()) {
      logOnce(parseFailureLogged, "Failed to parse '" + candidate + "' as number: " + message);
    }
    // Parsing "0" with the caller's parser gives zero in the requested type, whether Integer,
    // Long, Float, Double or BigInteger.
    return parser.apply("0");
  }

  /**
   * The first message per flag goes to warn and every later one to debug; getAndSet lets exactly
   * one caller see false, even when calls run concurrently.
   */
  private static void logOnce(AtomicBoolean flag, String message) {
    if (flag.getAndSet(true)) {
      logger.debug(message);
    } else {
      logger.warn(message);
    }
  }

}
