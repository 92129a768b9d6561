/*
 * Extends property transformations with the target property they write and a way to build the
 * reverse mapping for another property.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;

interface TargetPropertyTransformation extends ILcdDataPropertyTransformation {
  TLcdDataProperty getTargetProperty();
  ILcdDataPropertyTransformation withProperty(TLcdDataProperty aDataProperty);
}
