package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;

/**
 * A {@code ILcdDataPropertyTransformation} which can tell what
 * the target property of the transformation will be.
 */
interface TargetPropertyTransformation extends ILcdDataPropertyTransformation {

  /**
   * Returns the target property to which this transformation copies data.
   * @return the target property.
   */
  TLcdDataProperty getTargetProperty();

  /**
   * Returns the inverse property transformation, which copies data to the given property,
   * or {@code null} if no inverse is available.
   */
  ILcdDataPropertyTransformation withSourceProperty(TLcdDataProperty aSourceProperty);
}
