/*
 * Marks a named-feature data object as a MIF collection, whose type code 10 matches
 * COLLECTION_SHAPE.
 */
package com.luciad.format.mif;

import com.luciad.shape.NamedFeatureDataObject;

public class CollectionShape extends NamedFeatureDataObject implements MifShape {
  @Override
  public short getShapeType() {
    return 10;
  }
}
