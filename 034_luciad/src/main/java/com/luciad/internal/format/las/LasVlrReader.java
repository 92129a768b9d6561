/*
 * Reads the variable length records that follow the LAS header and, for LASzip files, the
 * compression parameters and the chunk table. readVlrs reads records one after another from the
 * stream, so it must run right after LasHeader.read. When hasLaszip is set it hands the LASzip
 * record to readLaszipInfo, which fills header.laszipState. It then jumps to the point data to
 * decode the chunk table and moves offsetToPointData past the table pointer. readExtendedVlrs then
 * skips forward to the extended records. Records are built by the static vlrFactory, which must be
 * assigned before any read.
 */
package com.luciad.internal.format.las;

import com.github.mreutegg.laszip4j.laszip.ArithmeticDecoder;
import com.github.mreutegg.laszip4j.laszip.IntegerCompressor;
import com.luciad.format.las.TLcdLASModelDecoder;
import com.luciad.format.las.VariableLengthRecord;
import com.luciad.io.ExtendedDataInputStream;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.EOFException;
import java.io.IOException;

/**
 * LasVlrReader defines the interface and functionality to read LAS Variable Length records.
 */
public class LasVlrReader {
  /**
   * Shared with LasHeader, which logs its debug summary through it.
   */
  static final Logger logger = LoggerFactory.getLogger(TLcdLASModelDecoder.class);

  /**
   * Creates the records that are read.
   */
  public static VlrFactory vlrFactory;

  private static final String LAS_FILE_SIGNATURE = "LASF";
  private static final String LASZIP_USER_ID = "laszip encoded";

  private static final int POINTWISE_CHUNKED_ID = 2;
  private static final int RESERVED_VALUE_4 = 4;
  private static final int RESERVED_VALUE_16 = 16;

  private static final int ARITHMETIC_CODER_ID = 0;
  private static final int CODER_ID_1 = 1;
  private static final int LAYERED_CHUNKED_ID = 2;
  private static final int CODER_ID_3 = 3;

  /*
   SUPPORTED COMPRESSORS
   */
  private static final int[] SUPPORTED_COMPRESSORS = {0, 1, 2, 3};
  /**
   * Substituted when the LASzip record stores a chunk size of zero.
   */
  private static final int DEFAULT_CHUNK_SIZE = 50000;
  private static final int NO_CHUNK_SIZE = 0;
  /**
   * Parses the LASzip record body field by field rather than reading recordLengthAfterHeader
   * bytes, and stores each value in laszipState. Any compressor, coder or item it cannot decode
   * fails with IOException.
   */
  private static void readLaszipInfo(LasHeader pHeader, ExtendedDataInputStream pInputStream) throws IOException {

    // For major version 1, minor versions of 5 and above get only a warning, and decoding
    // continues.
    if(pHeader.getVersionMajor() == 1 && pHeader.getVersionMinor() >= 5){
      logger.warn("The dataset header indicates that this data has an unsupported version ["+pHeader.getVersionMajor()+ "."+pHeader.getVersionMinor()
          +"].For the LASzip format, the 1.0, 1.1, 1.2, 1.3 and 1.4 versions are supported." +
          " If your data cannot be decoded, try decompressing the .laz file into" +
          "a .las file of a supported version first with an external tool (e.g. LASTools)," +
          " and then retry decoding that .las file.");
    }

    //read compressor
    short compressor = pInputStream.readInt16();
    boolean compressorSupported = false;
    for (int i = 0; i < SUPPORTED_COMPRESSORS.length; i++) {
      if(SUPPORTED_COMPRESSORS[i] == compressor){
        compressorSupported = true;
        break;
      }
    }
    if(!compressorSupported){
      throw new IOException("Unsupported LASzip compressor: [" + compressor + "]." +
                                " Try decompressing the .laz file into a" +
                                " .las file with an external tool first (e.g. LASTools)," +
                                " and retry decoding the .las file.");
    }
    // Past the check against the four known IDs, only compressors 2 and 3 are decoded; the
    // compressor is kept through setFileSourceId.
    if(compressor == POINTWISE_CHUNKED_ID || compressor == CODER_ID_3) {
      pHeader.laszipState.setFileSourceId(compressor);
    } else {
      throw new IOException("Unsupported LASzip compressor, only POINTWISE_CHUNKED and LASZIP_COMPRESSOR_LAYERED_CHUNKED supported.");
    }

    //read coder -- only zero is valid for now
    char coder = pInputStream.readChar();
    if(coder != ARITHMETIC_CODER_ID){
      throw new IOException("Unsupported LASzip coder [" + (int) coder + "]," +
                                " only arithmetic [" + ARITHMETIC_CODER_ID + "] coder is supported.");
    } else {
      pHeader.laszipState.setGlobalEncoding(coder);
    }

    //read compressor version
    byte majorVersion = pInputStream.readByte();
    byte minorVersion = pInputStream.readByte();
    pHeader.laszipState.setVersionMajor(majorVersion);
    pHeader.laszipState.setVersionMinor(minorVersion);

    int options/*unsigned short value*/ = pInputStream.readUnsignedShort();
    pHeader.laszipState.setGlobalEncoding(options);

    // The first 32-bit value is kept through setOffsetToPointData; the variable is then reused for
    // the chunk size, which is stored through setNumberOfVariableLengthRecords.
    int chunkSize = pInputStream.readInt32();
    pHeader.laszipState.setOffsetToPointData(chunkSize);

    chunkSize = pInputStream.readInt32();
    if(chunkSize == NO_CHUNK_SIZE){
      logger.debug("Chunk size is " + 0 + ", setting it to default chunk size = " + DEFAULT_CHUNK_SIZE);
      chunkSize = DEFAULT_CHUNK_SIZE;
    }
    pHeader.laszipState.setNumberOfVariableLengthRecords(chunkSize);

    long numPointRecord = pInputStream.readInt64();
    pHeader.laszipState.setPointCount(numPointRecord);

    long numPointRecords = pInputStream.readInt64();
    pHeader.laszipState.setLegacyPointCount(numPointRecords);

    short numExtraBytesField = pInputStream.readInt16();
    pHeader.laszipState.setPointDataFormat(numExtraBytesField);

    // Each item is a type, size and options triple; only the listed item types are accepted, and
    // their sizes are summed.
    int totalSize = 0;
    for (int i = 0; i < numExtraBytesField; i++) {
      //read type, size and options
      short typeValue = pInputStream.readInt16();
      short size = pInputStream.readInt16();
      short options_point = pInputStream.readInt16();

      LasFieldType type = LasFieldType.fromIndex(typeValue);
      LasExtraBytesField field = new LasExtraBytesField(type, size, options_point);
      if(field.isValidFor(LasFieldType.BYTE)
         || field.isValidFor(LasFieldType.GPSTIME10)
         || field.isValidFor(LasFieldType.POINT10)
         || field.isValidFor(LasFieldType.POINT14 )
         || field.isValidFor(LasFieldType.RGB12)
         || field.isValidFor(LasFieldType.RGBNIR14)
         || field.isValidFor(LasFieldType.WAVEPACKET13)) {
        pHeader.laszipState.getExtraBytesFields().add(field);
        totalSize += field.getSize();
      } else {
        throw new IOException("Unsupported item type " + field.getType().name());
      }
    }

    // The summed item sizes must equal the format record size plus the header's extra bytes per
    // record, so a 28-byte format with 6 extra bytes needs items totalling 34.
    int recordLength = pHeader.getPointFormat().getFormat().getRecordSize() + pHeader.getExtraBytesPerRecord();
    if(recordLength != totalSize) {
      throw new IOException("Size of LAZ point type are not identical with LAS format. Expected value = " + recordLength + ", actual = " + totalSize);
    }
  }

  /**
   * Read chunk table. The position of the chunk table is stored at the beginning of the point data.
   * <p>
   * The chunk table contains for each chunk the byte offset from the beginning of the LasPointRecord.
   */
  private static void readChunkTable(LasHeader pHeader, ExtendedDataInputStream pInputStream) throws IOException {
    // The point data begins with an 8-byte pointer to the chunk table, and the first chunk begins
    // right after that pointer.
    LasStreamUtil.skipTo(pInputStream, pHeader.offsetToPointData);
    long chunkTableStart/*long value*/ = pInputStream.readLong();
    if(chunkTableStart < 0 ){
      throw new IOException("The start position of the chunk table cannot be less than '" + 0 +"' but it's '" + chunkTableStart +"'");
    }
    pHeader.laszipState.setPointDataRecordLength((int) chunkTableStart);

    long curPosition = pInputStream.getPosition();

    // Skip to the chunk table and read its header information.
    LasStreamUtil.skipTo(pInputStream, chunkTableStart);
    int version/*int value*/ = pInputStream.readInt();
    pHeader.laszipState.setNumberOfExtraBytes(version);

    int numberOfChunks = pInputStream.readInt();
    // A negative count or Integer.MAX_VALUE is rejected because the table needs numberOfChunks + 1
    // slots.
    if (numberOfChunks < 0 || numberOfChunks == Integer.MAX_VALUE) {
      throw new IOException("Invalid number of chunks in the chunk table: '" + Integer.toUnsignedString(numberOfChunks) + "'");
    }
    pHeader.laszipState.setExtraBytesCount(numberOfChunks);

    int[] chunkTable = new int[numberOfChunks + 1];
    // The first chunk starts at the stream position right after the chunk table position.
    chunkTable[0] = (int)curPosition;

    // Arithmetic decoding
    ArithmeticDecoder arithmeticDecoder = new ArithmeticDecoder();
    arithmeticDecoder.init(LasStreamUtil.createByteStream(pInputStream));

    IntegerCompressor integerDecompressor = new IntegerCompressor(arithmeticDecoder, 32, 2);
    integerDecompressor.initDecompressor();

    // The entries are arithmetic coded: each is decompressed by the 32-bit integer compressor in
    // context 1, predicted from the previous decoded entry, or from 0 for the first.
    for (int i = 1; (Integer.compareUnsigned(i, numberOfChunks) <= 0) ; i++) {
      chunkTable[i] = integerDecompressor.decompress((i > 1 ? chunkTable[i - 1] : 0), 1);
    }

    arithmeticDecoder.done();

    // Recompute the chunk offsets from the diffs.
    for (int i = 1; i < chunkTable.length; i++) {
      // The entries decode as chunk sizes and become absolute start positions through a running
      // sum: from position 1500, sizes 4000 and 3900 give starts 1500, 5500 and 9400.
      chunkTable[i] += chunkTable[i-1];
    }

    // From here on the header's point data offset points at the first chunk, past the chunk table
    // pointer.
    pHeader.offsetToPointData = curPosition;
    pHeader.laszipState.setPointsByReturnCount(chunkTable);
  }

  public static VariableLengthRecord[] readVlrs(LasHeader pHeader, ExtendedDataInputStream pInputStream) throws IOException {
    int numberOfVlr = (int)pHeader.numberOfVariableLengthRecords;
    logger.debug("VLR count : " + numberOfVlr);

    VariableLengthRecord[] vlrs = new VariableLengthRecord[numberOfVlr];
    for (int i = 0; i < numberOfVlr; i++) {
      vlrs[i] = readVlr(pHeader, pInputStream, i, false);
    }
    // The chunk table comes after all records because its pointer sits at the start of the point
    // data, which follows them.
    if (pHeader.hasLaszipData()) {
      readChunkTable(pHeader, pInputStream);
    }
    return vlrs;
  }

  /**
   * Files of version 1.2 and below have no extended records, and a 1.3 file has one only when a
   * waveform start is given.
   */
  public static VariableLengthRecord[] readExtendedVlrs(LasHeader pHeader, ExtendedDataInputStream pInputStream) throws IOException {

    if (pHeader.versionMajor <= 1 && pHeader.versionMinor <= 2) {
      return new VariableLengthRecord[0];
    } else if (pHeader.versionMajor == 1 && pHeader.versionMinor == 3 && pHeader.startOfWaveformData == 0L) {
      // If start of waveform is specified as 0, there is no waveform data
      return new VariableLengthRecord[0];
    }

    if (pHeader.isWaveformInternal() && pHeader.isWaveformExternal()) {
      throw new IOException("Waveform Data Packets Internal and External data bit are both set");
    }

    // For 1.3 the single record sits at the waveform data start, while later versions give a start
    // and a count. The stream is skipped forward in int-sized steps, and the skipping stops early
    // if the stream ends. A position already past the target skips nothing.
    boolean isFormat_batsch = pHeader.versionMajor == 1 && pHeader.versionMinor == 3;
    long unreadByte = (isFormat_batsch ? pHeader.startOfWaveformData : pHeader.startOfFirstExtendedVlr) - pInputStream.getPosition();
    while (unreadByte > 0) {
      int skipped = pInputStream.skipBytes((int)Math.min(unreadByte, Integer.MAX_VALUE));
      if (skipped <= 0) {
        break;
      }
      unreadByte -= skipped;
    }

    if (isFormat_batsch) {
      return new VariableLengthRecord[]{readVlr(pHeader, pInputStream, 0, true)};
    } else {
      logger.debug("Extended VLR count : " + pHeader.extendedVlrCount);
      int numberOfEvlr = (int)pHeader.extendedVlrCount;
      VariableLengthRecord[] result = new VariableLengthRecord[numberOfEvlr];

      for (int i = 0; i < numberOfEvlr; i++) {
        result[i] = readVlr(pHeader, pInputStream, i, true);
      }

      return result;
    }
  }

  /**
   * Reads one record header: a reserved field checked against 0xAABB only in version 1.0, a
   * 16-byte user ID, the record ID, a length that is 8 bytes wide for extended records and 2 bytes
   * otherwise, and a 32-byte description.
   */
  private static VariableLengthRecord readVlr(LasHeader pHeader, ExtendedDataInputStream pInputStream, int pIndex, boolean pIsExtended) throws IOException {

    boolean isValidReservedField = pHeader.versionMajor == 1 && pHeader.versionMinor == 0;
    int reserved/*unsigned short to java int*/ = 0;
    try{
      reserved/*unsigned short to java int*/ = pInputStream.readUnsignedShort();
      if(isValidReservedField && reserved != 0xAABB){
        String reservedHex = "0x" + Integer.toHexString(reserved).toUpperCase();
        throw new IOException("The LIDAR data seems to be corrupted due to invalid" +
                                  " Variable Length Record signature : "+ reservedHex+ " it should be 0xAABB.");
      }
    } catch(EOFException ex) {
      // A stream that ends inside the reserved field is reported as a corrupted record signature.
      throw new IOException("The LIDAR data doesn't have a valid Variable Length Record signature, it seems to be corrupted.");
    }
    String userId = LasStreamUtil.readFixedString(pInputStream, 16);
    int recordId/*unsigned short to java int*/ = pInputStream.readUnsignedShort();
    long recordLengthAfterHeader = (pIsExtended ? LasStreamUtil.readNonNegativeLong(pInputStream) : pInputStream.readUnsignedShort());
    String description = LasStreamUtil.readFixedString(pInputStream, 32);

    byte[] recordData = null;

    // The LASzip record is parsed into the header's LASzip state and passed on with null data.
    // Every other record's bytes are read whole, so the stream lands on the next record.
    if(pHeader.hasLaszip && userId.equals(LASZIP_USER_ID)){
      readLaszipInfo(pHeader, pInputStream);
    } else {
      // Actually read it -- even if we don't understand it.
      recordData = readBytes(pInputStream, (int)recordLengthAfterHeader);

      if (logger.isDebugEnabled()) {
        logger.debug(((pIsExtended ? "Extended " : "") + "VLR " + pIndex + '\n' +
                          (isValidReservedField ?
                              "  Record signature : " + "0x" + Integer.toHexString(reserved).toUpperCase()
                              : "  Reserved : " + reserved) + "\n" +
                          "  User ID : " + userId + "\n" +
                          "  Record ID : " + recordId + "\n" +
                          "  Record Length after Header : " + recordLengthAfterHeader + "\n" +
                          "  Description : " + description + "\n" +
                          "  " + (recordData == null ? null : new String(recordData))));
      }
    }
    return vlrFactory.create(userId, recordId, description, recordData);
  }

  /**
   * Read content bytes from stream.
   */
  private static byte[] readBytes(ExtendedDataInputStream pInputStream, int pNbytes) throws IOException {
    byte[] b = new byte[pNbytes];
    pInputStream.readFully( b, 0, pNbytes );
    return b;
  }
}
