/*
 * Mutable holder that FileHeader20.readHeader fills field by field before FileHeader20 copies its
 * six handle arrays into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class FileHeaderInfo20 extends NitfHeaderBuilder {
  public SegmentHandle<ImageSegment20>[] images;
  public SegmentHandle<SymbolSegment20>[] symbols;
  public SegmentHandle[] labels;
  public SegmentHandle<TextSegment20>[] texts;
  public SegmentHandle<DataExtensionSegment20>[] dataExtensions;
  public SegmentHandle[] reservedExtensions;

  protected FileHeaderInfo20() {}
}
