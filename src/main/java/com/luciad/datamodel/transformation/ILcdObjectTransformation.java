package com.luciad.datamodel.transformation;

import java.util.Map;

/**
 * <p>Interface for object transformations.</p>
 *
 */
public interface ILcdObjectTransformation {

  /**
   * Transforms the given object to the corresponding instance of the target type.
   * @param aObject input object (can be null)
   * @param aContext a map that holds the transformation context
   * @return corresponding object; can be null if {@code aObject is null}
   */
  Object transform( Object aObject, Map<Object, Object> aContext );

  /**
   * Returns the inverse of this object transformation.
   * @return the inverse of this object transformation
   */
  ILcdObjectTransformation getInverse();

}
