/*
 * Decodes the fixed-layout parts of binary tile payloads, either from an in-memory byte array at
 * explicit offsets or sequentially from an EndianDataInput whose position advances with each read.
 * Integers are always read little-endian, and fixed strings are four UTF-8 bytes wide. Longer
 * spans come back as strings, raw copies or JSON maps. Every string or byte span taken from an
 * array goes through copyBytes, so out-of-range offsets fail there. Every JSON path prepends the
 * caller's prefix to the decoded text before handing it to a fresh Jackson ObjectMapper.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;
import com.luciad.io.EndianDataInput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for readers of binary tile content.
 *
 * <p>
 * Provides helpers to read fixed-size fields and JSON sections from byte arrays and data inputs.
 * </p>
 */
public abstract class BinaryTileContentReader<T> {

  /**
   * Width in bytes of the fixed strings read by readStringAt and readFixedString; a call at
   * position p covers bytes p to p+3.
   */
  static final int FIELD_LENGTH = 4;

  /**
   * Reads the provided number of bytes of the data input fully into a byte array and returns it.
   * @param in data input to read bytes from
   * @param bytesNb number of bytes to read
   * @return a byte array with read data
   * @throws IOException when reading data from the data input fails
   */
  public static byte[] readBytes(EndianDataInput in, int bytesNb) throws IOException {
    // A negative bytesNb throws NegativeArraySizeException before anything is read; zero yields an
    // empty array.
    byte[] objectBytes = new byte[bytesNb];
    // On success the input has advanced by exactly bytesNb bytes, which the following sequential
    // reads depend on.
    in.readFully(objectBytes);
    return objectBytes;
  }

  /**
   * Reads the provided number of bytes of the data input fully into a String byte array and returns it.
   * @param in data input to read bytes from
   * @param bytesNb number of bytes to read
   * @return a String with read data
   * @throws IOException when reading data from the data input fails
   */
  public static String readString(EndianDataInput in, int bytesNb) throws IOException {
    byte[] objectBytes = readBytes(in, bytesNb);
    // Decoding always uses UTF-8 regardless of the platform default, and malformed byte sequences
    // become replacement characters instead of throwing.
    return new String(objectBytes, StandardCharsets.UTF_8);
  }

  /**
   * Returns the String present at the passed offset of the byte array with FIELD_LENGTH as byte length.
   *
   * @param tileBytes to retrieve a String from.
   * @param position to start reading from
   * @return a String with a FIELD_LENGTH byte length
   */
  String readStringAt(byte[] tileBytes, int position) {
    // Example: with four ASCII letters at positions 4 to 7, position 4 returns those four
    // characters; a position closer than four bytes to the end throws IndexOutOfBoundsException
    // from copyBytes.
    return bytesToString(tileBytes, position, FIELD_LENGTH);
  }

  /**
   * Returns the int present at the passed offset of the byte array
   *
   * @param tileBytes to retrieve an integer from
   * @param startOffset to start reading from
   * @return an integer read from the byte array
   */
  int readIntFromBytes(byte[] tileBytes, int startOffset) {
    // Decodes the int at startOffset with the least significant byte first, so the bytes 0x10 0x00
    // 0x00 0x00 give 16; readIntFromBytesAt and the readInt32 variants give the same value for the
    // same arguments.
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, startOffset);
  }

  /**
   * Returns the int present at the passed offset of the byte array
   *
   * @param tileBytes to retrieve an integer from
   * @param startOffset to start reading from
   * @return an integer read from the byte array
   */
  int readIntFromBytesAt(byte[] tileBytes, int startOffset) {
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, startOffset);
  }

  /**
   * Returns the String of FIELD_LENGTH of byte length from the passed data input.
   * @param dataInput to read the String from
   *
   * @return a String with a FIELD_LENGTH byte length
   */
  String readFixedString(EndianDataInput dataInput) throws IOException {
    // Consumes four bytes and decodes them as UTF-8, so a multi-byte character cut at the boundary
    // turns into replacement characters.
    return readString(dataInput, FIELD_LENGTH);
  }

  /**
   * Returns the next int from the passed data input.
   * @param dataInput to read the int from
   *
   * @return the int read from the data input
   */
  int readStreamInt(EndianDataInput dataInput) throws IOException {
    // Consumes the next int from the input, least significant byte first, so it must be called
    // exactly where the layout places an int; readStreamIntAlt behaves the same.
    return dataInput.readIntLittleEndian();
  }

  /**
   * Returns the next int from the passed data input.
   * @param dataInput to read the int from
   *
   * @return the int read from the data input
   */
  int readStreamIntAlt(EndianDataInput dataInput) throws IOException {
    return dataInput.readIntLittleEndian();
  }

  /**
   * Returns the int present at the passed offset of the byte array
   * @param tileBytes to retrieve an integer from
   * @param position to start reading from
   *
   * @return an integer read from the byte array
   */
  int readInt32(byte[] tileBytes, int position) {
    // No cursor is kept for byte arrays: each call reads at the position it is given, so
    // consecutive fields need the caller to step the position by four.
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, position);
  }

  /**
   * Returns the int present at the passed offset of the byte array
   * @param tileBytes to retrieve an integer from
   * @param position to start reading from
   *
   * @return an integer read from the byte array
   */
  int readInt32Alt(byte[] tileBytes, int position) {
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, position);
  }

  /**
   * Returns the int present at the passed offset of the byte array
   * @param tileBytes to retrieve an integer from
   * @param position to start reading from
   *
   * @return an integer read from the byte array
   */
  int readInt32Other(byte[] tileBytes, int position) {
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, position);
  }

  /**
   * Returns the int present at the passed offset of the byte array
   * @param tileBytes to retrieve an integer from
   * @param position to start reading from
   *
   * @return an integer read from the byte array
   */
  int readInt32Last(byte[] tileBytes, int position) {
    return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, tileBytes, position);
  }

  /**
   * Parses a JSON section of the byte array, preceded by the given prefix, into a Map of String-Object key/value pairs.
   *
   * @param binaryBuffer with header data
   * @param offset of the header start in the passed array
   * @param batchTableLength of the header
   * @param childPrefix text prepended to the JSON
   * @return Map of key/value pairs
   * @throws IOException when reading from the byte array fails
   */
  public Map<String, Object> parseJsonMap(byte[] binaryBuffer, int offset, int batchTableLength, String childPrefix) throws IOException {
    // Delegates to parseJsonMapBytes, as parseJsonMapAlt does; the prefix is joined to the decoded
    // text, so prefix and section must form valid JSON together.
    return parseJsonMapBytes(binaryBuffer, offset, batchTableLength, childPrefix);
  }

  /**
   * Parses a JSON section of the byte array, preceded by the given prefix, into a Map of String-Object key/value pairs.
   *
   * @param binaryBuffer with header data
   * @param offset of the header start in the passed array
   * @param batchTableLength of the header
   * @param childPrefix text prepended to the JSON
   * @return Map of key/value pairs
   * @throws IOException when reading from the byte array fails
   */
  public Map<String, Object> parseJsonMapAlt(byte[] binaryBuffer, int offset, int batchTableLength, String childPrefix) throws IOException {
    return parseJsonMapBytes(binaryBuffer, offset, batchTableLength, childPrefix);
  }

  /**
   * Returns the given range of the byte array as a String.
   *
   * @param binaryBuffer with the data
   * @param offset of the start in the passed array
   * @param batchTableLength number of bytes
   * @param customHeaderMap header values
   * @return the bytes as a String
   */
  public String readStringOf(byte[] binaryBuffer, int offset, int batchTableLength, Map<String, Object> customHeaderMap) {
    // Example: offset 28 and length 12 decode buffer bytes 28 to 39 as UTF-8; the buffer itself is
    // left untouched.
    return bytesToString(binaryBuffer, offset, batchTableLength);
  }

  /**
   * Returns a copy of the given range of the byte array.
   *
   * @param binaryBuffer with the data
   * @param offset of the start in the passed array
   * @param batchTableLength number of bytes
   * @param customHeaderMap header values
   * @return a copy of the bytes
   */
  public byte[] readBytesOf(byte[] binaryBuffer, int offset, int batchTableLength, Map<String, Object> customHeaderMap) {
    // Returns a new array, so later writes to binaryBuffer do not reach the result.
    return copyBytes(binaryBuffer, offset, batchTableLength);
  }

  /**
   * Parses a JSON section of the data input, preceded by the given prefix, into a Map of String-Object key/value pairs.
   *
   * @param dataInput to read from
   * @param batchTableLength of the header
   * @param childPrefix text prepended to the JSON
   * @return Map of key/value pairs
   * @throws IOException when reading from the data input fails
   */
  public Map<String, Object> parseJsonMapFromStream(EndianDataInput dataInput, int batchTableLength, String childPrefix) throws IOException {
    // Sequential counterpart of parseJsonMap, with the same prefix and empty-text rules, but the
    // section is taken from the current input position.
    return parseJsonMapStream(dataInput, batchTableLength, childPrefix);
  }

  /**
   * Parses a JSON section of the data input, preceded by the given prefix, into a Map of String-Object key/value pairs.
   *
   * @param dataInput to read from
   * @param batchTableLength of the header
   * @param childPrefix text prepended to the JSON
   * @return Map of key/value pairs
   * @throws IOException when reading from the data input fails
   */
  public Map<String, Object> parseJsonMapFromStreamAlt(EndianDataInput dataInput, int batchTableLength, String childPrefix) throws IOException {
    return parseJsonMapStream(dataInput, batchTableLength, childPrefix);
  }

  /**
   * Reads the given number of bytes from the data input as a String.
   *
   * @param dataInput to read from
   * @param bodyLength number of bytes to read
   * @param customHeaderMap header values
   * @return the bytes as a String
   * @throws IOException when reading from the data input fails
   */
  public String readStringFromStream(EndianDataInput dataInput, int bodyLength, Map<String, Object> customHeaderMap) throws IOException {
    // Advances the input by bodyLength bytes before decoding them as UTF-8.
    return readString(dataInput, bodyLength);
  }

  /**
   * Reads the given number of bytes from the data input.
   *
   * @param dataInput to read from
   * @param bodyLength number of bytes to read
   * @param customHeaderMap header values
   * @return the read bytes
   * @throws IOException when reading from the data input fails
   */
  public byte[] readBytesFromStream(EndianDataInput dataInput, int bodyLength, Map<String, Object> customHeaderMap) throws IOException {
    return readBytes(dataInput, bodyLength);
  }

  /**
   * Parses a JSON section of the byte array, preceded by the given prefix, into a Map of String-Object key/value pairs.
   *
   * @param binaryBuffer with header data
   * @param offset of the header start in the passed array
   * @param batchTableLength of the header
   * @param childPrefix text prepended to the JSON
   * @return Map of key/value pairs
   * @throws IOException when reading from the byte array fails
   */
  private static Map<String, Object> parseJsonMapBytes(byte[] binaryBuffer, int offset, int batchTableLength, String childPrefix) throws IOException {
    // Example: an empty prefix and the bytes {"a":1} give a map holding a mapped to the Integer 1.
    String json = childPrefix + bytesToString(binaryBuffer, offset, batchTableLength);
    ObjectMapper mapper = new ObjectMapper();
    Map<String, Object> map = new HashMap<>();
    // Only an exactly empty combined text skips Jackson and returns an empty mutable HashMap;
    // whitespace, or an empty section with a non-empty prefix, is still parsed, and JSON whose top
    // level is not an object makes readValue throw an IOException.
    if (!"".equals(json)) {
      // The type reference makes the top level a HashMap, while nested objects and arrays get
      // Jackson's defaults, LinkedHashMap and ArrayList.
      map = mapper.readValue(json, new JsonMapTypeReference());
    }
    return map;
  }

  /**
   * Returns a byte array taken from the passed one.
   * @param originalBytes to copy the bytes from
   * @param offset of the start of the original array
   * @param bytesNb to copy
   * @return a copy of the bytes from the original array
   */
  public static byte[] copyBytes(byte[] originalBytes, int offset, int bytesNb) {
    // Example: offset 4 and bytesNb 3 copy originalBytes[4], [5] and [6] into indexes 0 to 2. A
    // range past the end makes System.arraycopy throw IndexOutOfBoundsException, and a negative
    // bytesNb fails at the allocation.
    byte[] copyBytes = new byte[bytesNb];
    System.arraycopy(originalBytes, offset, copyBytes, 0, bytesNb);
    return copyBytes;
  }

  // Converts bytes to String
  private static String bytesToString(byte[] byteArray, int start, int bytesNb) {
    // Copying first means the same bounds checks as copyBytes apply to every string read from an
    // array.
    byte[] stringBytes = copyBytes(byteArray, start, bytesNb);
    return new String(stringBytes, StandardCharsets.UTF_8);
  }

  /**
   * Returns a Map of String/Object properties/values as read from the data stream
   *
   * @param dataInput to read from
   * @param jsonStrLength number of bytes of the JSON
   * @param childPrefix text prepended to the JSON
   * @return a Map of String/Object properties/values as read from the data stream
   * @throws IOException when reading from the data stream fails
   */
  private static Map<String,Object> parseJsonMapStream(EndianDataInput dataInput, int jsonStrLength, String childPrefix) throws IOException {
    // The bytes are read before parsing, so a parse failure leaves the input already past the JSON
    // section.
    String json = childPrefix + readString(dataInput, jsonStrLength);
    ObjectMapper mapper = new ObjectMapper();
    HashMap<String, Object> map = new HashMap<>();
    // Same empty-text rule as parseJsonMapBytes; the declared HashMap type matches what
    // StreamJsonMapTypeReference produces, so the assignment needs no cast.
    if (!"".equals(json)) {
      map = mapper.readValue(json, new StreamJsonMapTypeReference());
    }
    return map;
  }

  /**
   * Captures HashMap<String, Object> as a full generic type so that Jackson builds a HashMap at
   * the top level; a plain Class token could not carry the type arguments.
   */
  private static final class JsonMapTypeReference extends TypeReference<HashMap<String, Object>> {
  }

  private static final class StreamJsonMapTypeReference extends TypeReference<HashMap<String, Object>> {
  }
}
