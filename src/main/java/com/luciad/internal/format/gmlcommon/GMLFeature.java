/*
 * A data object that is also a shape list and carries a document id; getId returns that id exactly
 * as it was passed to the constructor, null included.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml3.model.base.ILcdGML3AbstractGML;
import com.luciad.shape.TLcdDataObjectShapeList;

/**
 * A feature of a GML document: its properties and geometries, with the id that the document gives
 * it (<code>gml:id</code>, or <code>fid</code> in GML 2).
 */
final class GMLFeature extends TLcdDataObjectShapeList implements ILcdGML3AbstractGML {

  private final String id;

  GMLFeature(TLcdDataType aDataType, String aId) {
    super(aDataType);
    id = aId;
  }

  @Override
  public String getId() {
    return id;
  }
}
