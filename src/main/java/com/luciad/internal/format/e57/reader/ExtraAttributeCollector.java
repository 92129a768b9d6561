package com.luciad.internal.format.e57.reader;

import com.luciad.internal.format.e57.reader2.ImageFileReader;
import com.luciad.internal.format.e57.reader2.SourceBuffer;
import com.luciad.internal.format.e57.reader2.StructureNode;

import java.util.List;

/**
 * Adds buffers for the fields of a point prototype that {@link E57Reader#readScanPoints} has no
 * array for.
 */
public interface ExtraAttributeCollector {

  /**
   * Called for the field at the given index of the prototype; may add a buffer for it to the list.
   */
  void collect(ImageFileReader aFile, StructureNode aPrototype, int aFieldIndex, List<SourceBuffer> aBuffers);
}
