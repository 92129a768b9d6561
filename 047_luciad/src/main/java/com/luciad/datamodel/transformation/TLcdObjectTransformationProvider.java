package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.transform.ObjectTransformations;
import com.luciad.internal.util.MultiValueMap;

import java.util.Collection;
import java.util.Map;

/**
 * This class maps pairs of data types to object transformations. In addition to
 * the mapped object transformations, it automatically supports all reflexive
 * and assignment-compatible mappings.
 *
 * <b>Note:</b> To register an object transformation, one will typically
 * call {@link #register(TLcdDataType, TLcdDataType, ILcdObjectTransformation)}.
 * This automatically registers the inverse of the object transformation too, if
 * it exists.
 */
public class TLcdObjectTransformationProvider {

  /**
   * Keyed by source type, then target type; entriesOf and keysOf look up by source type, so both
   * rely on this order.
   */
  private final MultiValueMap<TLcdDataType, TLcdDataType, ILcdObjectTransformation> transformations =
      new MultiValueMap<TLcdDataType, TLcdDataType, ILcdObjectTransformation>();
  /**
   * Created lazily by getInverse(). In a provider made by the private constructor it points back
   * at the forward provider, so the inverse of the inverse is the original and no chain of
   * providers grows.
   */
  private TLcdObjectTransformationProvider inverseProvider;

  /**
   * inverseProvider is still null here, so register only stores the forward direction.
   * registerWithInverse stores both directions in this same provider.
   */
  public TLcdObjectTransformationProvider() {
    //Note that below transformations will also add their inverse (inverseProvider is null at that point)
    registerWithInverse(TLcdCoreDataTypes.BIG_INTEGER_TYPE, TLcdCoreDataTypes.LONG_TYPE,
                        ObjectTransformations.BIG_INTEGER_TO_LONG);
    registerWithInverse(TLcdCoreDataTypes.BIG_DECIMAL_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
                        ObjectTransformations.BIG_DECIMAL_TO_DOUBLE);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE, ObjectTransformations.STRING_TO_DOUBLE);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.FLOAT_TYPE, ObjectTransformations.STRING_TO_FLOAT);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.LONG_TYPE, ObjectTransformations.STRING_TO_LONG);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.INTEGER_TYPE, ObjectTransformations.STRING_TO_INTEGER);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.SHORT_TYPE, ObjectTransformations.STRING_TO_SHORT);
    registerWithInverse(TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.BYTE_TYPE, ObjectTransformations.STRING_TO_BYTE);
  }

  /**
   *
   * @param sourceType    the type of objects that are passed into the resulting object transformation
   * @param referenceType the type of objects that should result from the transformation
   * @param transformation the object transformation converting an object of <code>sourceType</code> to an object of <code>referenceType</code>
   */
  private void registerWithInverse(TLcdDataType sourceType, TLcdDataType referenceType, ILcdObjectTransformation transformation){
    register(sourceType, referenceType, transformation);
    // Stores the reverse direction in this provider too, so DOUBLE to STRING resolves here
    // directly, not only through getInverse().
    register(referenceType, sourceType, transformation.getInverse());
  }

  /**
   * Used only for inverse providers: none of the built-in registrations run, and populateInverse
   * fills the map from the forward provider.
   */
  private TLcdObjectTransformationProvider(TLcdObjectTransformationProvider inverse) {
    this.inverseProvider = inverse;
  }

  /**
   * Gets the object transformation for converting objects from the source
   * type to the target type, if it can be resolved.
   * <p>
   * If nothing was explicitly registered, the following types of
   * mappings are automatically resolvable:
   * <li> reflexive mapping (source and target type are identical) </li>
   * <li> extension mapping (source type is assignable to the target type and the target type is not the core type "Object") </li>
   * <li> unwrapping primitive data types </li>
   * <li> wrapping primitive data types in structures </li>
   * <p/>
   * The returned object transformation retains its inverse. This will be the inverse transformation as has been registered with the
   * initial registration of the forward transformation while using the {@link #register(TLcdDataType,TLcdDataType,com.luciad.datamodel.transformation.ILcdObjectTransformation)}
   * method. If the object transformation has been retrieved by using
   * {@link #getObjectTransformation(com.luciad.datamodel.TLcdDataType,com.luciad.datamodel.TLcdDataType)} or
   * {@link #register(com.luciad.datamodel.TLcdDataType,com.luciad.datamodel.TLcdDataType,com.luciad.datamodel.transformation.ILcdObjectTransformation)} then
   * the inverse transformation that may have been registered with
   * {@link ILcdObjectTransformation#getInverse()} of the forward transformation is as well registered as the corresponding
   * transformation in the inverse provider returned from {@link #getInverse()}.
   *
   * @param sourceType the type of objects to transform
   * @param targetType the type of objects that should result from the transformation
   *
   * @return the transformation, or <code>null</code> if no transformation could
   * be resolved.
   */
  public ILcdObjectTransformation getObjectTransformation(TLcdDataType sourceType, TLcdDataType targetType) {
    // An explicit or cached registration wins over every automatic rule below.
    ILcdObjectTransformation transformation = this.transformations.findValue(sourceType, targetType);
    if (transformation == null) {
      // Search by type hierarchy.
      if (targetType == TLcdCoreDataTypes.OBJECT_TYPE && (sourceType == targetType || sourceType.isPrimitive())) {
        // The core type "Object" itself and primitive sources resolve to identity for a target of
        // "Object"; data object sources still look for a registered target below.
        return ObjectTransformations.IDENTITY;
      } else {
        // Takes the first concrete registered target of this source that is assignable to
        // targetType. If several match, iteration order decides.
        for (Map.Entry<TLcdDataType,ILcdObjectTransformation> entry : this.transformations.entriesOf(sourceType)) {
          if (!entry.getKey().isAbstract()) {
            if (targetType.isAssignableFrom(entry.getKey())) {
              return entry.getValue();
            }
          }
        }
      }
      // Assignment-compatible mapping.
      if (targetType == TLcdCoreDataTypes.OBJECT_TYPE ||
          sourceType.isPrimitive() && targetType.isPrimitive() && targetType.getInstanceClass().isAssignableFrom(sourceType.getInstanceClass())) {
        // Sets the result without returning. Any target of OBJECT_TYPE, and primitive widening,
        // resolve to IDENTITY, so findTransformation is skipped for them.
        transformation = ObjectTransformations.IDENTITY;
      }
    }
    if (transformation == null) {
      // findTransformation registers what it finds, so later lookups of the same pair hit
      // findValue.
      transformation = findTransformation(sourceType, targetType);
    }
    if (transformation == null && sourceType == targetType) {
      // Last-resort reflexive identity. It is not registered, so it never shows up in
      // getTargetTypes.
      transformation = ObjectTransformations.IDENTITY;
    }
    return transformation;
  }

  /**
   * Returns the possible target types for the specified source type.
   *
   * @param sourceType a source type.
   * @return a collection of possible target types.
   */
  public Collection<TLcdDataType> getTargetTypes(TLcdDataType sourceType) {
    // Lists only registered or cached targets. Automatically resolvable pairs appear only after
    // getObjectTransformation has resolved them once.
    return this.transformations.keysOf(sourceType);
  }

  /**
   * Registers an object transformation for converting objects from the source
   * type to the target type.
   * <p>
   * If an inverse provider has already been created, then the inverse object transformation is computed and added to
   * the inverse provider. As such inverse property transformations should be provided in the object transformation,
   * otherwise it will not be added to the inverse provider.
   *
   * @param sourceType     the type of objects to transform
   * @param targetType     the type of objects that should result from the transformation
   * @param transformation the object transformation
   */
  public void register(TLcdDataType sourceType, TLcdDataType targetType, ILcdObjectTransformation transformation) {
    storeTransformation(sourceType, targetType, transformation);
    // The store above happens before this lock, and getInverse takes the same lock. Either the
    // inverse provider already exists and is updated here, or it is created later from a map that
    // already holds the new entry.
    synchronized (this) {
      if (inverseProvider != null) {
        ILcdObjectTransformation inverseTransformation = transformation.getInverse();
        if (inverseTransformation != null) {
          // Uses storeTransformation, not register: the inverse provider's inverseProvider is this
          // one, so register would write back into this map.
          getInverse().storeTransformation(targetType, sourceType, inverseTransformation);
        }
      }
    }
  }

  /**
   * For internal usage only.<p/>
   *
   * Registers the transformation for conversion of objects from the source type to the target type.
   * This method does <b>not</b> register the inverse transformation.
   *
   * @param sourceType the type of objects to transform
   * @param targetType the type of objects that should result from the transformation
   * @param transformation the object transformation
   */
  private void storeTransformation(TLcdDataType sourceType, TLcdDataType targetType, ILcdObjectTransformation transformation) {
    this.transformations.put(sourceType, targetType, transformation);
  }

  /**
   * Gets the inverse of this transformation provider. Each transformation in
   * this provider is converted to a transformation in the inverse provider.
   * Every mapping from one source type to a target type in this provider will
   * be an inverse mapping from the corresponding target type to the source type in the inverse
   * transformation provider.
   *
   * @return the inverse provider.
   */
  public synchronized TLcdObjectTransformationProvider getInverse() {
    if (this.inverseProvider == null) {
      this.inverseProvider = createInverseProvider(this);
      // Runs on the new provider. Its inverseProvider is already this one, which is why
      // populateInverse reads this provider's map.
      this.inverseProvider.populateInverse();
    }
    return this.inverseProvider;
  }

  /**
   * Creates the inverse object transformation provider for the given provider.
   * @param logicalInstance the instance to create the inverse object transformation provider for
   * @return the created inverse object transformation provider
   */
  private TLcdObjectTransformationProvider createInverseProvider(TLcdObjectTransformationProvider logicalInstance) {
    // logicalInstance becomes the new provider's inverseProvider.
    return new TLcdObjectTransformationProvider(logicalInstance);
  }

  /**
   * Populates the internal transformations provider with inverse mappings. It simply goes
   * over all transformations from this provider, calculates the inverse transformation using
   * {@link ILcdObjectTransformation#getInverse()}, and registers this in the internal transformations provider, if it exists.
   */
  private void populateInverse() {
    // Reads the forward map and writes each pair reversed. For example, STRING to DOUBLE becomes
    // DOUBLE to STRING with the forward transformation's getInverse().
    for (TLcdDataType sourceType : inverseProvider.transformations.keySet()) {
      for (Map.Entry<TLcdDataType, ILcdObjectTransformation> entry : inverseProvider.transformations.entriesOf(sourceType)) {
        ILcdObjectTransformation inverse = entry.getValue().getInverse();
        // Transformations without an inverse are skipped, so the inverse provider can hold fewer
        // explicit pairs.
        if (inverse != null) {
          transformations.put(entry.getKey(), sourceType, inverse);
        }
      }
    }
  }

  /**
   * Tries to resolve a simple type transformation.
   *
   * @param sourceType the type of objects to transform
   * @param targetType the type of objects that should result from the transformation
   * @return the object transformation, or <code>null</code> if nothing was found.
   */
  private ILcdObjectTransformation findTransformation(TLcdDataType sourceType, TLcdDataType targetType) {
    ILcdObjectTransformation transformation = null;

    if (sourceType.isPrimitive()) {
      if (targetType.isPrimitive()) {
        // Type extends super type.
        if (targetType.getInstanceClass().isAssignableFrom(sourceType.getInstanceClass()) && targetType.getInstanceClass() != Object.class) {
          transformation = ObjectTransformations.IDENTITY;
        } else if (sourceType.getInstanceClass().isEnum() && targetType.getInstanceClass() == String.class) {
          // Enum to String goes through TO_STRING.
          transformation = ObjectTransformations.TO_STRING;
        } else if (sourceType.getInstanceClass() == String.class && targetType.getInstanceClass().isEnum()) {
          transformation = ObjectTransformations.enumTransformation(targetType);
        }
      } else {
        // Look for primitive property
        for (TLcdDataProperty property : targetType.getProperties()) {
          if (property.getType().isPrimitive() && property.getType().getInstanceClass().isAssignableFrom(sourceType.getInstanceClass())) {
            transformation = ObjectTransformations.wrapInType(targetType, property);
            break;
          }
        }
      }
    } else if (targetType.isPrimitive()) {
      // Look for primitive property
      for (TLcdDataProperty property : sourceType.getProperties()) {
        if (property.getType().isPrimitive() && property.getType().getInstanceClass().isAssignableFrom(targetType.getInstanceClass())) {
          // Unwraps by inverting the wrapping into the property's declaring type.
          transformation = ObjectTransformations.wrapInDeclaringType(property).getInverse();
          break;
        }
      }
    }

    // Super type found.
    if (sourceType.isDataObjectType() && targetType.isDataObjectType() && targetType.isAssignableFrom(sourceType)) {
      if (targetType.getInstanceClass().isAssignableFrom(sourceType.getInstanceClass())) {
        transformation = ObjectTransformations.IDENTITY;
      }
    }

    if (transformation != null ){
      // Caches the result. It then appears in getTargetTypes, and its inverse, if any, goes into
      // an existing inverse provider.
      register(sourceType, targetType, transformation);
    }

    return transformation;
  }

}
