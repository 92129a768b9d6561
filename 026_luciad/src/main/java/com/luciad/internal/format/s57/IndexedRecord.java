/*
 * Extends S57Record with a second int index. The constructor hands its last argument to the
 * superclass and stores its third argument as index2.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57FeatureType;
import com.luciad.format.s57.S57Record;
import com.luciad.format.s57.TextValue;

/**
 * A record that additionally keeps a second index.
 */
public class IndexedRecord extends S57Record {
  private int index2;

  public IndexedRecord(S57FeatureType s57FeatureType, TextValue[] atts, int i, int i1) {
    super(s57FeatureType, atts, i1);
    this.index2 = i;
  }

  public int getIndex2() {
    return index2;
  }
}
