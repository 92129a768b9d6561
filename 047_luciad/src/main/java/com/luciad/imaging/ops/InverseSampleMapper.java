/*
 * Adapts DataImageResolver to an UndoableSource: computeImage forwards the resolved source image
 * and the data object to applyLookup, which maps colors through the stored lookup table.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;

class InverseSampleMapper extends DataImageResolver {

  /**
   * Set once at construction; UndoableSource passes itself, so each mapper serves one operation.
   */
  final UndoableSource operation;

  InverseSampleMapper(UndoableSource operation, TLcdDataType dataType, TLcdDataProperty property) {
    super(dataType, property);
    this.operation = operation;
  }

  @Override
  protected ImageBase computeImage(BasicImage source, ILcdDataObject selection) {
    return operation.applyLookup(source, selection);
  }
}
