package com.luciad.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>This class transforms data objects by transforming the properties of
 * those objects. Property values will be transformed based on a provider
 * with provided transformations per corresponding data type. If multiple
 * transformations can be found for the data type of a value, the {@link
 * #transform} methods cannot be used. However, you can use the {@link
 * #transformTo} methods (see below regarding the notion of <em>target
 * type</em>).</p> 
 *
 * <p>Transforming is done using so-called <em>target types</em>. After the 
 * transformation, each value of all data objects will be of a target type. In case
 * of the {@link #transform} method, the target type is autodetected based
 * on the single mapping which the specified transformation provider has for 
 * that property type. In other words - if multiple transformations are possible,
 * having <code>transform</code> throw an exception - instead of guessing what
 * would be the intended target type.</p>
 *
 * <p>However, in that case the {@link #transformTo} methods can be used,
 * where the intended target type is explicitly specified.</p>
 */
public class TLcdTransformer {
  private final TLcdObjectTransformationProvider provider;
  /**
   * Created lazily by getInverse(). In an inverse transformer it points back at the original.
   */
  private TLcdTransformer inverse;

  /**
   * Uses the inverse of the given transformer's provider and links back, so getInverse() on the
   * result returns the original.
   */
  private TLcdTransformer(TLcdTransformer inverse) {
    provider = inverse.getProvider().getInverse();
    this.inverse = inverse;
  }

  public TLcdTransformer() {
    this.provider = new TLcdObjectTransformationProvider();
  }

  public TLcdObjectTransformationProvider getProvider() {
    return provider;
  }

  /**
   * Transforms the specified data object.
   *
   * @param object the data object to transform.
   * @return the transformed data object.
   */
  public Object transform(ILcdDataObject object) {
    // Each top-level call gets its own new context.
    return transform(object, createTransformationContext());
  }

  /**
   * Transforms the specified data object.
   *
   * @param object     the data object to transform.
   * @param targetType the target type to transform to.
   * @return the transformed data object.
   */
  public Object transformTo(ILcdDataObject object, TLcdDataType targetType) {
    return transformTo(object, targetType, createTransformationContext());
  }

  /**
   * Transforms the specified data object.
   *
   * @param object            the data object to transform.
   * @param transformedValues the transformation context.
   * @return the transformed data object.
   */
  public Object transform(ILcdDataObject object, Map<Object, Object> transformedValues) {
    // The object's own data type is the source; the target is resolved automatically.
    return transform(object, object.getDataType(), transformedValues);
  }

  /**
   * Transforms the specified data object.
   *
   * @param object            the data object to transform.
   * @param targetType        the target type to transform to.
   * @param transformedValues the transformation context.
   * @return the transformed data object.
   */
  public Object transformTo(ILcdDataObject object, TLcdDataType targetType, Map<Object, Object> transformedValues) {
    return transformTo(object, object.getDataType(), targetType, transformedValues);
  }

  /**
   * Transforms the value.
   *
   * @param value             the value to transform.
   * @param type              the type to transform from.
   * @param transformedValues the transformation context.
   * @return the transformed value.
   */
  public Object transform(Object value, TLcdDataType type, Map<Object, Object> transformedValues) {
    // Throws IllegalArgumentException unless the provider has exactly one registered or cached
    // target type for this type.
    return transformTo(value, type, resolveTargetType(type, provider.getTargetTypes(type)), transformedValues);
  }

  /**
   * Transforms the value.
   *
   * @param value             the value to transform.
   * @param sourceType        the type to transform from.
   * @param targetType        the target type to transform to.
   * @param transformedValues the transformation context.
   * @return the transformed value.
   */
  public Object transformTo(Object value, TLcdDataType sourceType, TLcdDataType targetType, Map<Object, Object> transformedValues) {
    // An unresolvable pair makes getObjectTransformation return null, and this call then throws
    // NullPointerException.
    return provider.getObjectTransformation(sourceType, targetType)
                   .transform(value, transformedValues);
  }

  /**
   * Gets the inverse transformer of this transformer. It uses the inverse of the
   * transformation providers of this transformer. Not all transformations
   * might have a corresponding inverse transformation.
   *
   * @return the inverse transformer.
   */
  public synchronized TLcdTransformer getInverse() {
    // Synchronized, so only one inverse transformer is ever created per instance.
    if (inverse == null) {
      inverse = new TLcdTransformer(this);
    }
    return inverse;
  }

  private TLcdDataType resolveTargetType(TLcdDataType sourceType, Collection<TLcdDataType> possibleTargetTypes) {
    if (possibleTargetTypes.size() == 1) {
      return possibleTargetTypes.iterator().next();
    }
    if (possibleTargetTypes.size() > 1) {
      throw new IllegalArgumentException("Multiple target types " + "[" + describeTypes(possibleTargetTypes) + "] found for " + sourceType);
    }
    throw new IllegalArgumentException("No target type found for " + sourceType);
  }

  /**
   * Joins with a bare comma, for example "A,B".
   */
  private static String describeTypes(Collection<TLcdDataType> possibleTargetTypes) {
    StringBuilder buffer = new StringBuilder();
    for (TLcdDataType dataType : possibleTargetTypes) {
      if (buffer.length() > 0) {
        buffer.append(',');
      }
      buffer.append(dataType);
    }
    return buffer.toString();
  }

  /**
   * Creates a new, empty transformation context.
   * This object needs to be passed around when using {@link #transform(Object, TLcdDataType, java.util.Map) transform} and
   * {@link #transformTo(Object, TLcdDataType, TLcdDataType, java.util.Map) transformTo}.
   */
  public Map<Object, Object> createTransformationContext() {
    // A new map on every call. Pass the same one through nested transform calls that belong
    // together.
    return new HashMap<Object, Object>();
  }
}
