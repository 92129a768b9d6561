package com.luciad.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Main class for transforming one type of {@link ILcdDataObject} into another.
 * <p/>
 * The transformations for the source and target classes must first be registered in the
 * {@link TLcdObjectTransformationProvider}, which can be accessed using {@link #getProvider}.
 * These transformations can then be used to transform objects.
 */
public class TLcdTransformer {

  private final TLcdObjectTransformationProvider provider;
  private TLcdTransformer inverseTransformer;

  /**
   * Shares its provider with the inverse of the original transformer's provider, so later
   * registrations reach both.
   */
  private TLcdTransformer(TLcdTransformer aInverse) {
    provider = aInverse.getProvider().getInverse();
    inverseTransformer = aInverse;
  }

  public TLcdTransformer() {
    provider = new TLcdObjectTransformationProvider();
  }

  /**
   * Returns the transformation provider for this transformer.
   * All available transformations for this transformer should be added to this provider using
   * {@link TLcdObjectTransformationProvider#register}.
   * @return the transformation provider for this transformer.
   */
  public TLcdObjectTransformationProvider getProvider() {
    return provider;
  }

  /**
   * Converts the given object into an instance of the single target type registered for its type.
   * @param aObject the object to convert.
   * @return the converted data object.
   */
  public Object transform(ILcdDataObject aObject) {
    // Every call without a context gets a fresh, empty context.
    return transform(aObject, createTransformationContext());
  }

  /**
   * Converts the given object into an instance of the given type.
   * @param aObject the object to convert
   * @param aTargetType the target type for the transformation
   * @return the converted data object
   */
  public Object transformTo(ILcdDataObject aObject, TLcdDataType aTargetType) {
    return transformTo(aObject, aTargetType, createTransformationContext());
  }

  /**
   * Converts the given object into an instance of the single target type registered for its type.
   * @param aObject the object to convert.
   * @param aContext the data context
   * @return the converted data object.
   */
  public Object transform(ILcdDataObject aObject, Map<Object, Object> aContext) {
    // The target type is resolved from the provider's registered target types for the object's own
    // data type.
    return transform(aObject, aObject.getDataType(), aContext);
  }

  /**
   * Converts the given object into an instance of the given type.
   * @param aObject the object to convert
   * @param aTargetType the target type for the transformation
   * @param aContext the data context
   * @return the converted data object
   */
  public Object transformTo(ILcdDataObject aObject, TLcdDataType aTargetType, Map<Object, Object> aContext) {
    return transformTo(aObject, aObject.getDataType(), aTargetType, aContext);
  }

  /**
   * Converts the given object into an instance of the single target type registered for the given source type
   * @param aObject the object to convert
   * @param aType the source type of the object
   * @param aContext the data context
   * @return the converted data object
   * @throws IllegalArgumentException when aType has no or multiple matching target types
   */
  public Object transform(Object aObject, TLcdDataType aType, Map<Object, Object> aContext) {
    // Needs exactly one registered target type; zero or several throw IllegalArgumentException.
    // Types obtained only through derivation are counted once they are cached.
    return transformTo(aObject, aType, resolveTargetType(aType, provider.getTargetTypes(aType)), aContext);
  }

  /**
   * Converts the given object into the given target type for the given source type
   * @param aObject the object to convert
   * @param aSourceType the source type of the object
   * @param aTargetType the target type
   * @param aContext the data context
   * @return the converted data object
   */
  public Object transformTo(Object aObject, TLcdDataType aSourceType, TLcdDataType aTargetType, Map<Object, Object> aContext) {
    return provider.getObjectTransformation(aSourceType, aTargetType).transform(aObject, aContext);
  }

  /**
   * Created lazily. The check is not synchronized, so concurrent first calls can each build their
   * own inverse, all sharing the same inverse provider.
   */
  public TLcdTransformer getInverse() {
    if (inverseTransformer == null) {
      inverseTransformer = new TLcdTransformer(this);
    }
    return inverseTransformer;
  }

  private TLcdDataType resolveTargetType(TLcdDataType aSourceType, Collection<TLcdDataType> targetTypes) {
    if (targetTypes.size() == 1) {
      return targetTypes.iterator().next();
    } else if (targetTypes.size() > 1) {
      throw new IllegalArgumentException("Multiple target types [" + formatTypeList(targetTypes) + "] found for " + aSourceType);
    } else {
      throw new IllegalArgumentException("No target type found for " + aSourceType);
    }
  }

  private static String formatTypeList(Collection<TLcdDataType> aTargetTypes) {
    StringBuilder result = new StringBuilder();
    for (TLcdDataType type : aTargetTypes) {
      // Comma-separated with no spaces; three types, for example, give "A,B,C".
      if (result.length() > 0) {
        result.append(',');
      }
      result.append(type);
    }
    return result.toString();
  }

  /**
   * Creates a context for use in transformations, initially empty. Context data can be added and retrieved
   * both in instances of ILcdDataPropertyTransformation and ILcdObjectTransformation,
   * as well as when transforming objects.
   * @return an empty context
   * @see com.luciad.datamodel.transformation.ILcdObjectTransformation
   * @see com.luciad.datamodel.transformation.ILcdDataPropertyTransformation
   */
  public Map<Object, Object> createTransformationContext() {
    return new HashMap<Object, Object>();
  }
}
