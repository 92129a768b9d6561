/*
 * Builds a lookup from integer keys to attribute tables for BINZ geometry. Two inputs are
 * accepted. A .json file is read from the local file system, and each element of its RenderIds
 * array supplies one table keyed by its Id. A binary archive is opened through the stream factory;
 * its header is checked, and each of its sections holds one meta table. For the binary form the
 * key combines the hexadecimal directory and file names taken from the path with the section id,
 * so it depends on both the location and the content.
 */
package com.luciad.internal.format.bim;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.luciad.io.BinaryInputStream;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reader for the different types of BINZ archive.
 */
public class BinzArchiveReader {

  /**
   * Retrieve all the meta data of a BINZ archive.
   *
   * @param aInputkey The location string of the BINZ archive to read.
   * @param aInputStreamFactory The input stream factory used to retrieve the underlying data
   * @return A map to relate the 'keys' of the individual geometries to the meta table necessary to parse their attributes.
   * @throws IOException When any step in the process goes awry.
   */
  public static Map<Integer, Map<String, String>> readRenderIds(String aInputkey, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    Map<Integer, Map<String, String>> result = new HashMap<>();
    if (aInputkey.endsWith(".json")) { // handle the json type
      JsonNode root;
      try(InputStream stream = Files.newInputStream(Paths.get(aInputkey))) {
        root = new ObjectMapper().readTree(stream);
      }
      // The root must contain a RenderIds array. Each element is flattened by toStringMap, so an
      // Id written as the JSON number 7 becomes "7" and parses to key 7.
      JsonNode jRenderIds = root.get("RenderIds");
      for (int i = 0; i < jRenderIds.size(); i++) {
        Map<String, String> rValue = toStringMap(jRenderIds.get(i));
        // All elements without an Id go to key -1. putIfAbsent keeps the first table for any
        // repeated key, so later duplicates are dropped.
        result.putIfAbsent(rValue.get("Id") != null ? Integer.parseInt(rValue.get("Id")) : -1, rValue);
      }
    } else { // handle the binz type
      // determine the folder and leaf ids.
      int[] pathIds = parsePathIds(aInputkey);
      // parsePathIds returns the directory id first and the leaf id second.
      int fileId = pathIds[1];
      int dirId = pathIds[0];
      // open the input stream. use 'try with resources' to let jvm handle closing the stream for us.
      try(BinaryInputStream eInputStream = new BinaryInputStream(aInputStreamFactory.createInputStream(aInputkey))) {
        // check the archive magic and version
        checkArchiveMagic(eInputStream);
        checkArchiveVersion(eInputStream);
        // The section count follows the 4-byte magic and the 4-byte version. A count of zero or
        // less yields an empty map.
        int numMetaBlocks = eInputStream.readInt32();// reading number of tables
        // every block of the archive contains the section length, the section id and then the actual section data.
        for (int i = 0; i < numMetaBlocks; i++) {
          // Despite its name, this value is the byte length of the section body; readFully rejects
          // a negative one.
          int startOffset = eInputStream.readInt32();// read section length.
          // The id is stored as hexadecimal text, so a normalized string "1F" gives 31.
          int sectionId = Integer.parseInt(BinzUtils.normalizeString(BinzUtils.readString(eInputStream)), 16);// read section Id. string is in hexadecimal.
          // read the currently selected section
          byte[] section = readFully(eInputStream, startOffset);
          // check the section magic and version
          checkMetaMagic(section);
          checkMetaVersion(section);
          Map<String, String> mTable = parseMetaTable(section); // parse the table.
          // add the meta table to the result map.
          result.put(combineKey(dirId, fileId, sectionId), mTable);
        }
      }
    }
    return result;
  }

  /**
   * Parses the renderIds, which are supposed to be part of the path to the input BINZ archive.
   * We assume here the last element is the name of Leaf File, and the one before it the name of its directory.
   * Both names are written in hexadecimal notation.
   *
   * @param aInputKey The key(location) of the leaf file to extract the Ids from
   * @return The renderIds of the leaf file in question.
   */
  private static int[] parsePathIds(String aInputKey) {
    String delimiter;
    // Whichever separator occurs last decides the split. A key with no separator of either kind
    // leaves a single segment and fails the index lookup below with
    // ArrayIndexOutOfBoundsException.
    if (aInputKey.lastIndexOf("\\") > aInputKey.lastIndexOf("/")) { // windows-style or unix-style?
      delimiter = "\\"; // windows
    } else {
      delimiter = "/"; // unix.
    }
    String[] pathSegments = aInputKey.split(Pattern.quote(delimiter));
    String dir = pathSegments[pathSegments.length - 2];
    String leaf = BinzUtils.normalizeString(pathSegments[pathSegments.length - 1]);
    // Both names are parsed as base 16, so directory "0A" and leaf "1F" give {10, 31}. A
    // non-hexadecimal name throws NumberFormatException.
    int directoryId = Integer.parseInt(dir, 16);
    int leafId = Integer.parseInt(leaf, 16);
    return new int[]{directoryId, leafId};
  }

  /**
   * Reads exactly aLength bytes and loops because one readBytes call may return fewer. A
   * 20000-byte section is copied as 8192, 8192, then a fresh 3616-byte array, so the last read
   * never asks for more than remains.
   */
  private static byte[] readFully(BinaryInputStream aInputStream, long aLength) throws IOException {
    if (aLength < 0 || aLength > Integer.MAX_VALUE) {
      throw new IOException("Invalid section length: " + aLength);
    }
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    byte[] buffer = new byte[(int) Math.min(aLength, 8192)];
    long remaining = aLength;
    while (remaining > 0) {
      byte[] part = remaining < buffer.length ? new byte[(int) remaining] : buffer;
      int read = aInputStream.readBytes(part);
      // A read of zero or fewer bytes before the length is reached is treated as truncated input.
      if (read <= 0) {
        throw new EOFException("Unexpected end of data, " + remaining + " bytes missing");
      }
      result.write(part, 0, read);
      remaining -= read;
    }
    return result.toByteArray();
  }

  private static void checkArchiveMagic(BinaryInputStream aInputStream) throws IOException {
    int archiveMagic = aInputStream.readInt32();
    BinzUtils.verifyValue(archiveMagic, 287458440L, "ARCHIVE_FILE_MAGIC");
  }

  private static void checkArchiveVersion(BinaryInputStream aInputStream) throws IOException {
    int archiveVersion = aInputStream.readInt32();
    BinzUtils.verifyValue(archiveVersion, 1L, "ARCHIVE_FILE_VERSION");
  }

  /**
   * Each section starts with its own 4-byte magic at offset 0 and its version at offset 4. Both
   * are read from the buffered bytes, not from the stream.
   */
  private static void checkMetaMagic(byte[] aInputStream) throws IOException {
    int metaMagic = BinzUtils.readIntAt(aInputStream, 0);
    BinzUtils.verifyValue(metaMagic, 1381005677L, "META_FILE_MAGIC");
  }

  private static void checkMetaVersion(byte[] aInputStream) throws IOException {
    int metaVersion = BinzUtils.readIntAt(aInputStream, 4);
    BinzUtils.verifyValue(metaVersion, BinzConstants.META_VERSION, "META_FILE_VERSION");
  }

  /**
   * Packs the ids by bit shifting: the folder goes in the low bits, the leaf is shifted by 8 and
   * the entity by 15. Folder 2, leaf 3 and entity 1 give 2 | 768 | 32768 = 33538.
   */
  private static int combineKey(int aFolderId, int aLeafId, int aEntityId) {
    return aFolderId | (aLeafId << 8) | (aEntityId << (7 + 8));
  }

  private static Map<String, String> parseMetaTable(byte[] aInputStream) {
    // The entry count sits at offset 8. One extra slot is allocated so the last value can be
    // bounded by the section end.
    int indexTableLength = BinzUtils.readIntAt(aInputStream, 8) + 1;
    int[] keyEnd = new int[indexTableLength];// start indices of the keys; the extra last entry marks the end of the data.
    int[] valStart = new int[indexTableLength - 1];// array to store the starting indices of values. allows to extract them from the byte array.
    int indexTableOffset = 12; // first part of the meta file is the header, next is the offset table of key/value-pairs.
    for (int i = 0; i < indexTableLength - 1; i++) { // "iterate over" each key/value pair.
      // Each index entry is 8 bytes: the start of a key, then the start of its value, both
      // relative to offset 12. With one entry (8, 12) in a 28-byte section, the key spans bytes 20
      // to 22 and the value spans bytes 24 to 26, each followed by a terminator.
      int currentKeyEndOffset = indexTableOffset + BinzUtils.readIntAt(aInputStream, indexTableOffset + 8 * i); // offsets in the table are relative to the start of the table
      int currentValueStartOffset = indexTableOffset + BinzUtils.readIntAt(aInputStream, indexTableOffset + 4 + 8 * i);
      keyEnd[i] = currentKeyEndOffset;
      valStart[i] = currentValueStartOffset;
    }
    keyEnd[indexTableLength - 1] = aInputStream.length; // "edge case", the final end is the end of the entire section
    Map<String, String> meta = new HashMap<>();
    for (int i = 0; i < indexTableLength - 1; i++) {// extract the key/value pairs using the offsets.
      // Keys and values are decoded with the platform default charset. A repeated key keeps the
      // later value.
      String key = new String(aInputStream, keyEnd[i], valStart[i] - keyEnd[i] - 1); // each key and value ends with a null terminator.
      String val = new String(aInputStream, valStart[i], keyEnd[i + 1] - valStart[i] - 1);
      meta.put(key, val);
    }
    return meta;
  }

  /**
   * Converts a JsonNode to a simple map.
   * <p>
   * This is used for the RenderId.
   *
   * @param jsonNode The json node to convert
   * @return A string map
   */
  private static Map<String, String> toStringMap(JsonNode jsonNode) {
    // Text fields keep their raw text. Numbers, booleans, objects and arrays are stored as their
    // JSON text, so 5 becomes "5".
    Map<String, String> result = new HashMap<>();
    Iterator<String> iterator = jsonNode.fieldNames();
    while (iterator.hasNext()) {
      String field = iterator.next();
      JsonNode value = jsonNode.get(field);
      result.put(field, value.isTextual() ? value.asText() : value.toString());
    }
    return result;
  }
}
