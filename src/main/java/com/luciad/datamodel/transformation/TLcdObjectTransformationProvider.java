package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.transformation.TLinBasicTypeTransformations;
import com.luciad.internal.util.TLin2DConcurrentHashMap;

import java.util.Collection;
import java.util.Map;

/**
 * <p>A registry of {@link ILcdObjectTransformation}s that can convert an object of a {@link TLcdDataType} to an object of another type.</p>
 * <p>
 * The {@link #getObjectTransformation} method can be used to obtain the transformation that converts objects from
 * a specified source type to a specified target type.
 * </p>
 * <p>
 * New transformations can be added using the {@link #register} method. Automatic transformations will be lazily
 * created by {@link #getObjectTransformation}, if not yet registered.
 * </p>
 */
public class TLcdObjectTransformationProvider {

  /**
   * Keyed by source type, then target type. Each pair holds one transformation, and a later
   * register call replaces the earlier one.
   */
  private final TLin2DConcurrentHashMap<TLcdDataType, TLcdDataType, ILcdObjectTransformation> transformations =
      new TLin2DConcurrentHashMap<TLcdDataType, TLcdDataType, ILcdObjectTransformation>();
  /**
   * Either created lazily by getInverse(), or, in a provider built as an inverse, set to the
   * provider it inverts.
   */
  private TLcdObjectTransformationProvider inverseProvider;

  /**
   * Creates a new provider with default transformations that convert between typical basic types.
   */
  public TLcdObjectTransformationProvider() {
    // Register several default transformations between basic types.
    registerBothWays(TLcdCoreDataTypes.BIG_INTEGER_TYPE, TLcdCoreDataTypes.LONG_TYPE, TLinBasicTypeTransformations.BIGINTEGER_TO_LONG_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.BIG_DECIMAL_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE, TLinBasicTypeTransformations.BIGDECIMAL_TO_DOUBLE_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE, TLinBasicTypeTransformations.STRING_TO_DOUBLE_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.FLOAT_TYPE, TLinBasicTypeTransformations.STRING_TO_FLOAT_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.LONG_TYPE, TLinBasicTypeTransformations.STRING_TO_LONG_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.INTEGER_TYPE, TLinBasicTypeTransformations.STRING_TO_INTEGER_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.SHORT_TYPE, TLinBasicTypeTransformations.STRING_TO_SHORT_TRANSFORMATION);
    registerBothWays(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.BYTE_TYPE, TLinBasicTypeTransformations.STRING_TO_BYTE_TRANSFORMATION);
  }

  /**
   * Both directions are stored, the reverse one through the transformation's getInverse().
   */
  private void registerBothWays(TLcdDataType aSourceType, TLcdDataType aTargetType, ILcdObjectTransformation aTransformation) {
    register(aSourceType, aTargetType, aTransformation);
    register(aTargetType, aSourceType, aTransformation.getInverse());
  }

  /**
   * Used only for inverse providers, so the default basic-type transformations are not registered
   * here; they arrive by copying from the provider being inverted.
   */
  private TLcdObjectTransformationProvider(TLcdObjectTransformationProvider aProvider) {
    inverseProvider = aProvider;
  }

  /**
   * Returns the transformation that converts objects of type aSourceType into
   * objects of type aTargetType. If this transformation was not registered previously, this method
   * tries to derive it.
   * @param aSourceType the source type
   * @param aTargetType the target type
   * @return the object transformation that converts objects of type aSourceType into objects of type aTargetType.
   */
  public ILcdObjectTransformation getObjectTransformation(
      TLcdDataType aSourceType,
      TLcdDataType aTargetType) {
    // The same type object maps to itself without a lookup. This is an identity check, not equals.
    if (aSourceType == aTargetType) {
      return TLinBasicTypeTransformations.AS_IS_TRANSFORMATION;
    }

    ILcdObjectTransformation result = transformations.get(aSourceType, aTargetType);

    if (result == null) {
      // When there is no exact entry, the first registered non-abstract target type that can be
      // assigned to aTargetType wins, except for a primitive source when the object type is
      // requested. The result depends on iteration order and is not cached.
      Collection<Map.Entry<TLcdDataType, ILcdObjectTransformation>> entrySet = transformations.entrySet(aSourceType);

      for (Map.Entry<TLcdDataType, ILcdObjectTransformation> entry : entrySet) {
        if (!(aTargetType == TLcdCoreDataTypes.OBJECT_TYPE && aSourceType.isPrimitive()) &&
            !entry.getKey().isAbstract() && aTargetType.isAssignableFrom(entry.getKey())) {
          // If exact match is not found, take assignable alternative, if present
          return entry.getValue();
        }
      }

      // If neither exact match nor assignable alternative are found:
      // Use AS_IS if object type is requested or allowed primitive case is detected
      if (aTargetType == TLcdCoreDataTypes.OBJECT_TYPE ||
          (aSourceType.isPrimitive() && aTargetType.isPrimitive() && aTargetType.getInstanceClass().isAssignableFrom(aSourceType.getInstanceClass()))) {
        result = TLinBasicTypeTransformations.AS_IS_TRANSFORMATION;
      }
    }

    // No transformation found yet, try to derive one
    if (result == null) {
      // May return null when nothing can be derived; callers such as TLcdTransformer.transformTo
      // then fail with a NullPointerException.
      result = deriveTransformation(aSourceType, aTargetType);
    }
    return result;
  }

  /**
   * Returns all possible target types for the given source type.
   *
   * @param aType the source type
   * @return all possible target types for the given source type
   */
  public Collection<TLcdDataType> getTargetTypes(TLcdDataType aType) {
    return transformations.keySet(aType);
  }

  /**
   * Registers a transformation that converts objects of type aSourceType into objects of type aTargetType.
   * If the inverse for this provider exists, the inverse transformation will be registered in the
   * inverse transformation provider as well.
   * @param aSourceType the source type
   * @param aTargetType the target type
   * @param aTransformation the transformation that converts objects of aSourceType into objects of aTargetType
   */
  public void register(TLcdDataType aSourceType, TLcdDataType aTargetType, ILcdObjectTransformation aTransformation) {
    storeTransformation(aSourceType, aTargetType, aTransformation);

    // The inverse is updated under the same lock as getInverse(), so a concurrent first call to
    // getInverse() does not miss this transformation.
    synchronized (this) {
      // Also add the inverse transformation to the inverse provider, if there is one.
      if (inverseProvider != null) {
        ILcdObjectTransformation inverse = aTransformation.getInverse();
        if (inverse != null) {
          // A transformation whose getInverse() returns null is only registered one way.
          getInverse().storeTransformation(aTargetType, aSourceType, inverse);
        }
      }
    }
  }

  private void storeTransformation(TLcdDataType aFromType, TLcdDataType aToType, ILcdObjectTransformation aTransformation) {
    transformations.put(aFromType, aToType, aTransformation);
  }

  /**
   * Returns the inverse of this type transformation provider. All previously registered
   * transformations are inverted and registered in the returned instance. When new transformations
   * are added to this provider, those transformations will also be added to the inverse provider.
   * @return the inverse of this type transformation provider
   */
  public synchronized TLcdObjectTransformationProvider getInverse() {
    if (inverseProvider == null) {
      // Assigned before copying, because copyInverseTransformations reads from inverseProvider,
      // which in the new instance points back to this provider.
      inverseProvider = createInverseProvider(this);
      inverseProvider.copyInverseTransformations();
    }
    return inverseProvider;
  }

  private TLcdObjectTransformationProvider createInverseProvider(TLcdObjectTransformationProvider aInverse) {
    return new TLcdObjectTransformationProvider(aInverse);
  }

  private void copyInverseTransformations() {
    for (TLcdDataType type : inverseProvider.transformations.keySet()) {
      Collection<Map.Entry<TLcdDataType, ILcdObjectTransformation>> entries =
          inverseProvider.transformations.entrySet(type);
      for (Map.Entry<TLcdDataType, ILcdObjectTransformation> entry : entries) {
        ILcdObjectTransformation inverse = entry.getValue().getInverse();
        if (inverse != null) {
          // The pair is reversed: an entry type to key becomes key to type in the inverse.
          transformations.put(entry.getKey(), type, inverse);
        }
      }
    }
  }

  private ILcdObjectTransformation deriveTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType) {
    ILcdObjectTransformation result = null;

    if (aSourceType.isPrimitive()) {
      if (!aTargetType.isPrimitive()) {
        // From a primitive to a data object: the first primitive target property that can take the
        // value wraps it.
        for (TLcdDataProperty targetProperty : aTargetType.getProperties()) {
          if (targetProperty.getType().isPrimitive() &&
              targetProperty.getType().getInstanceClass().isAssignableFrom(aSourceType.getInstanceClass())) {
            result = TLinBasicTypeTransformations.createValueToDataObjectTransformation(aTargetType, targetProperty);
            break;
          }
        }
      } else {
        // Assignable instance classes are used as is, unless the target class is Object
        if (aTargetType.getInstanceClass().isAssignableFrom(aSourceType.getInstanceClass()) &&
            aTargetType.getInstanceClass() != Object.class) {
          result = TLinBasicTypeTransformations.AS_IS_TRANSFORMATION;
        } else if (aSourceType.getInstanceClass().isEnum() && aTargetType.getInstanceClass() == String.class) {
          // Handle conversion from enum to String
          result = TLinBasicTypeTransformations.TO_STRING_TRANSFORMATION;
        } else if (aSourceType.getInstanceClass() == String.class && aTargetType.getInstanceClass().isEnum()) {
          // Handle conversion from String to enum
          result = TLinBasicTypeTransformations.createStringToEnumTransformation(aTargetType);
        }
      }
    } else if (aTargetType.isPrimitive()) {
      for (TLcdDataProperty sourceProperty : aSourceType.getProperties()) {
        if (sourceProperty.getType().isPrimitive() &&
            sourceProperty.getType().getInstanceClass().isAssignableFrom(aTargetType.getInstanceClass())) {
          // From a data object to a primitive: the first matching source property is read through
          // the inverse of the wrapping transformation.
          result = TLinBasicTypeTransformations.createValueToDataObjectTransformation(sourceProperty).getInverse();
          break;
        }
      }
    }

    // The data object types should match the instance classes and be assignable
    if (aSourceType.isDataObjectType() && aTargetType.isDataObjectType() &&
        aTargetType.isAssignableFrom(aSourceType) &&
        aTargetType.getInstanceClass().isAssignableFrom(aSourceType.getInstanceClass())) {
      result = TLinBasicTypeTransformations.AS_IS_TRANSFORMATION;
    }

    if (result != null) {
      // Derived transformations are cached through register, so the inverse provider, if one
      // exists, receives the inverse as well.
      register(aSourceType, aTargetType, result);
    }
    return result;
  }
}
