package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

/**
 * Utility class to get implementations of {@link ILcdObjectTransformation}.
 */
public class ObjectTransformations {

  /**
   * Not instantiable; the class holds only constants and factory methods.
   */
  private ObjectTransformations() {
  }

  /** Performs no change to the input and its inverse. */
  public static final ILcdObjectTransformation IDENTITY = new IdentityTransformation();

  /**
   * Calls {@link Object#toString()} on its input. Note that it has a <code>null</code> inverse, since there is no
   * safe way to invert the transformation. This does mean that the {@link TLcdDataPropertyTransformation#getInverse()} call
   * on a {@link TLcdDataPropertyTransformation} using this transformation may fail.
   */
  public static final ILcdObjectTransformation TO_STRING = new ToStringTransformation();

  /**
   * Transforms from Strings into enum values and vice versa
   *
   * @param aEnumType the enum type
   * @return a transformation that can be used with the data type for the given class
   */
  public static ILcdObjectTransformation enumTransformation(final TLcdDataType aEnumType) {
    // The inverse of the returned transformation turns enum values back into their toString form.
    return new EnumTransformation(aEnumType);
  }

  /**
   * Returns a transformation that wraps the value in an object in the given property's declaring type:
   * <p>transform(value) = object o such that o.[aProperty] == aValue
   * <p>The inverse transformation simply retrieves the value from the property.
   */
  public static ILcdObjectTransformation wrapInDeclaringType(TLcdDataProperty aProperty) {
    return new WrapPropertyTransformation(aProperty, aProperty.getDeclaringType());
  }

  /**
   * Returns a transformation that wraps the value in an object in a given target type:
   * <p>transform(value) = object o such that o.[aProperty] == aValue
   * <p>The inverse transformation simply retrieves the value from the property.
   */
  public static ILcdObjectTransformation wrapInType(TLcdDataType aTargetType, TLcdDataProperty aProperty) {
    return new WrapPropertyTransformation(aProperty, aTargetType);
  }

  /**
   * A trivial transformation that always results in the same value.
   * @param aObject The object to transform into.
   * @return a transformation that always generates <code>aObject</code>.
   */
  public static ILcdObjectTransformation constant(Object aObject) {
    return new ConstantTransformation(aObject);
  }

  /**
   * Transforms strings to long values
   */
  public static final ILcdObjectTransformation STRING_TO_LONG = new StringToLongTransformation();

  /**
   * Transforms strings to int values
   */
  public static final ILcdObjectTransformation STRING_TO_INTEGER = new StringToIntegerTransformation();

  /**
   * Transforms strings to short values
   */
  public static final ILcdObjectTransformation STRING_TO_SHORT = new StringToShortTransformation();

  /**
   * Transforms strings to byte values
   */
  public static final ILcdObjectTransformation STRING_TO_BYTE = new StringToByteTransformation();

  /**
   * Transforms strings to double values
   */
  public static final ILcdObjectTransformation STRING_TO_DOUBLE = new StringToDoubleTransformation();

  /**
   * Transforms strings to float values
   */
  public static final ILcdObjectTransformation STRING_TO_FLOAT = new StringToFloatTransformation();

  /**
   * Returns a transformation that transforms from one collection property to another based on {@link CollectionElementTransformation}.
   *
   * @param aSourceProperty the property defining the source type of elements in collections
   * @param aTargetProperty the property defining the target type of elements in collections
   * @param aProvider       a registry of known transformations between simple types
   * @return the transformation
   */
  public static final ILcdObjectTransformation propertyTransformation(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty, TLcdObjectTransformationProvider aProvider) {
    return new CollectionElementTransformation(aSourceProperty, aTargetProperty, aProvider);
  }

  /**
   * Returns the inverse of a transformation that transforms from one collection property to another based on {@link CollectionElementTransformation}.
   *
   * @param aSourceProperty the property defining the source type of elements in collections
   * @param aTargetProperty the property defining the target type of elements in collections
   * @param aProvider       a registry of known transformations between simple types
   * @return the transformation
   */
  public static ILcdObjectTransformation inversePropertyTransformation(TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty, TLcdObjectTransformationProvider aProvider) {
    // Built as the element-to-collection transformation from aTargetProperty to aSourceProperty
    // and then inverted. The result takes a collection of aSourceProperty values and returns one
    // aTargetProperty value made from its first element. Element lookup uses the inverse of
    // aProvider's inverse.
    return new CollectionElementTransformation(aTargetProperty, aSourceProperty, aProvider.getInverse()).getInverse();
  }

  /**
   * A helper to get a transformation that performs a chain of zero or more other transformations, first transformations
   * predecessing subsequent ones.
   *
   * @param aTransformations the transformations to perform. Each transformation outputs objects in the source domain
   *                         of the next transformation.
   * @return a chain transformation. Its inverse is null if not all given transformations have an inverse.
   */
  public static ILcdObjectTransformation chain(ILcdObjectTransformation... aTransformations) {
    // One transformation is returned as it is. Zero, or three or more, go to ChainTransformation
    // unchanged, keeping any IDENTITY entries. An empty chain returns its input.
    if (aTransformations.length == 1) {
      return aTransformations[0];
    } else if (aTransformations.length == 2) {
      // IDENTITY is compared by reference, so only the shared constant is dropped. For example,
      // chain(IDENTITY, TO_STRING) returns TO_STRING itself.
      if (aTransformations[0] == ObjectTransformations.IDENTITY) {
        return aTransformations[1];
      } else if (aTransformations[1] == ObjectTransformations.IDENTITY) {
        return aTransformations[0];
      } else {
        return new PairTransformation(aTransformations[0], aTransformations[1]);
      }
    } else {
      return new ChainTransformation(aTransformations);
    }
  }

  /**
   * Shorthand for a transformation that converts <code>BigDecimal</code> to <code>Double</code> and vice versa.
   */
  public static final ILcdObjectTransformation BIG_DECIMAL_TO_DOUBLE = new BigDecimalToDoubleTransformation();

  /**
   * Shorthand for a transformation that converts <code>BigInteger</code> to <code>Long</code> and vice versa.
   */
  public static final ILcdObjectTransformation BIG_INTEGER_TO_LONG = new BigIntegerToLongTransformation();

}
