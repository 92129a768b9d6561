/*
 * Parses the fixed 20-byte glb header in one pass: read checks the magic, then reads the version,
 * total length, JSON length and chunk format, and only then builds an immutable GlbHeader. The
 * input must be positioned at the start of the file, and afterwards it sits at the first byte of
 * the JSON content.
 */
package com.luciad.internal.format.glb.header;

import com.luciad.internal.format.gltf3.GltfConstants;
import com.luciad.io.EndianDataInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The header of a binary glTF (glb) file: the magic {@code glTF}, the container version and total
 * length, and the length of the JSON content that follows it (the first chunk of a version 2 file,
 * the content of a version 1 file). All values are little-endian unsigned 32-bit integers.
 */
public final class GlbHeader {

  private final int fVersion;
  private final long fLength;
  private final int fJsonLength;

  private GlbHeader(int aVersion, long aLength, int aJsonLength) {
    fVersion = aVersion;
    fLength = aLength;
    fJsonLength = aJsonLength;
  }

  /**
   * Reads the 20 header bytes: magic, version, length, then the JSON length and its format (the
   * chunk type {@code JSON} in version 2, 0 in version 1).
   *
   * @throws IOException when the magic is not {@code glTF} or the JSON chunk is missing
   */
  public static GlbHeader read(EndianDataInput aInput) throws IOException {
    byte[] magic = new byte[4];
    aInput.readFully(magic);
    // The bytes are compared as US-ASCII text, so any four bytes other than the magic are rejected
    // and shown in the message.
    if (!GltfConstants.GLTF_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
      throw new IOException("Not a glb file: the magic is " + new String(magic, StandardCharsets.US_ASCII));
    }
    int version = aInput.readInt();
    // The mask reads the length as unsigned: a stored 0xFFFFFFFF becomes 4294967295 rather than
    // -1.
    long length = aInput.readInt() & 0xFFFFFFFFL;
    // The JSON length stays a signed int, so a stored value of 2^31 or more reads as negative.
    int jsonLength = aInput.readInt();
    int format = aInput.readInt();
    // Only version 2 and later check the chunk type; in a version 1 file the format word is read
    // but not checked.
    if (version >= 2 && format != readInt(GltfConstants.JSON_CHUNK_TYPE)) {
      throw new IOException("The first chunk of a glb file must be JSON");
    }
    return new GlbHeader(version, length, jsonLength);
  }

  private static int readInt(byte[] aLittleEndianBytes) {
    // Assembles four bytes lowest first: {1, 2, 0, 0} gives 1 + 2*256 = 513. This lets the
    // constant be compared with a word read as little-endian.
    return (aLittleEndianBytes[0] & 0xFF) | (aLittleEndianBytes[1] & 0xFF) << 8 |
           (aLittleEndianBytes[2] & 0xFF) << 16 | (aLittleEndianBytes[3] & 0xFF) << 24;
  }

  public int getVersion() {
    return fVersion;
  }

  public int getJsonLength() {
    return fJsonLength;
  }

  @Override
  public String toString() {
    return "glb version " + fVersion + ", " + fLength + " bytes, JSON " + fJsonLength + " bytes";
  }
}
