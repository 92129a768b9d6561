/*
 * Immutable holder for one embedded image; the byte array is stored as given, not copied.
 */
package com.luciad.internal.format.gltf.writer;

/**
 * An encoded image to embed in a glTF document: its texture name, bytes and MIME type.
 */
class ImageEntry {

  final String name;
  final byte[] data;
  final String mimeType;

  ImageEntry(String aName, byte[] aData, String aMimeType) {
    name = aName;
    data = aData;
    mimeType = aMimeType;
  }
}
