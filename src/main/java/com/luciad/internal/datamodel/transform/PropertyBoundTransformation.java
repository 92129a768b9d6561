package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

/**
 * A transformation that is aware of the input and/or output property, and can tweak its
 * transformation based on those properties. Consider for example a transformation that transforms
 * decimals to strings. In case the target property is restricted to 3 decimals, that transformation
 * can then round to 3 decimal places.
 */
public interface PropertyBoundTransformation extends ILcdObjectTransformation {

  /**
   * Returns a property adapted to this transformation for a given property.
   * @param aProperty The given property (in the target domain)
   * @return a property adapted to this transformation for the given property.
   */
  TLcdDataProperty forProperty(TLcdDataProperty aProperty);

}
