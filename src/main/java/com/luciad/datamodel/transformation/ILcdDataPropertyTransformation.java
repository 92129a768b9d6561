package com.luciad.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.Map;

/**
 * Interface for property transformations.
 */
public interface ILcdDataPropertyTransformation {

  /**
   * Transforms a value of a source property in to a value of the target property.
   * For efficiency considerations, the results are written to an already existing target data object.
   *
   * @param aTarget         The target data object. The results of the transformation are written to this target object.
   * @param aTargetProperty The target property. The result of the transformation are written as a value for this property.
   * @param aSource         The source, a data object that owns the source property.
   * @param aSourceValue    The value of the source property.
   * @param aContext        A map for keeping track of the transformation context, in case it may be needed by some transformations.
   */
  void transform( ILcdDataObject aTarget, TLcdDataProperty aTargetProperty, Object aSource, Object aSourceValue, Map<Object, Object> aContext );

}
