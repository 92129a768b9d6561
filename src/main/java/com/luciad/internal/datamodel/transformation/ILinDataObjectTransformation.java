package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

/**
 * Specialization of {@link ILcdObjectTransformation} for data objects. Provides an extra method to get access to
 * the target property corresponding to a given source property.
 */
public interface ILinDataObjectTransformation extends ILcdObjectTransformation {

  /**
   * Returns the target property that corresponds to the given source property.
   *
   * @param aSourceProperty The source property for which to find the corresponding target property.
   * @return The target property corresponding to the specified source property.
   */
  TLcdDataProperty getTargetProperty(TLcdDataProperty aSourceProperty);
}
