/*
 * Mutable holder that FileHeader21.readHeader fills before FileHeader21 copies the three
 * background bytes and five handle arrays into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class FileHeaderInfo21 extends NitfHeaderBuilder {
  public byte backgroundRed;
  public byte backgroundGreen;
  public byte backgroundBlue;
  public SegmentHandle<ImageSegment21>[] images;
  public SegmentHandle<GraphicSegment21>[] graphics;
  public SegmentHandle<FileHeader>[] texts;
  public SegmentHandle<DataExtensionSegment21>[] dataExtensions;
  public SegmentHandle<ReservedExtensionSegment21>[] reservedExtensions;

  protected FileHeaderInfo21() {}
}
