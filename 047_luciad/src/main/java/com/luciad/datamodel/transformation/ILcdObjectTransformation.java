package com.luciad.datamodel.transformation;

import com.luciad.internal.dataobjects.transformation.ObjectTransformations;

import java.util.Map;
import java.util.Objects;

/**
 * Represents an object-to-object transformation defined by a target type.
 */
public interface ILcdObjectTransformation {

  /**
   * Transforms the source object into an object of the target type. Implementations of
   * this method are responsible for correctly building the target object.
   *
   * @param aSourceObject the source object to transform.
   * @param aCallBack     a callback for storing extra conversion information.
   * @return the target object.
   */
  Object transform(Object aSourceObject,
                   Map<Object, Object> aCallBack);

  /**
   * Returns the inverse of this transformation. For example, the inverse of transforming object types
   * from A to B, would transform object types form B to A.
   *
   * @return The inverse of this transformation.
   */
  ILcdObjectTransformation getInverse();

  /**
   * Returns an {@code ILcdObjectTransformation} that is a composition of this
   * and {@code aObjectTransformation}.
   *
   * @param aObjectTransformation the transformation to compose with {@code this}; must not be {@code null}.
   * @return a composed {@code ILcdObjectTransformation}
   */
  default ILcdObjectTransformation andThen(ILcdObjectTransformation aObjectTransformation) {
    // Fails fast on null here, before the composition is built, rather than later when the
    // composed transformation runs.
    Objects.requireNonNull(aObjectTransformation);
    // This transformation runs first and aObjectTransformation runs on its result.
    return ObjectTransformations.compose(this, aObjectTransformation);
  }
}
