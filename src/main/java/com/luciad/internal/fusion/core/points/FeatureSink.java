/*
 * Callback target for features: setProperty passes named values, addFeature reports a feature's
 * level, bounds and record range, and onAttribute carries attribute values.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdBounds;

public interface FeatureSink {
  void setProperty(String name, Object value);

  boolean addFeature(int level, String id, ILcdBounds shape, int recordStart, int recordEnd, long offset, long size, TLcdDataType cdmLayout, int cdmIndex);

  void onAttribute(int type, ShapeNodeType node, String value, int index);
}
