/*
 * Transforms one data object type into another by holding one property transformation per source
 * property, indexed by property index, and applying them to each source object in turn. transform
 * creates a new target instance and delegates to transformInto, which skips unmapped and, by
 * default, unset or empty properties, then runs any registered copiers. buildInverse lazily builds
 * and caches the reverse transformation from the TargetPropertyTransformation entries, and that
 * inverse links back to this instance. Property transformations must be set before the inverse is
 * built, because the inverse copies them only once.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.internal.dataobjects.DataModelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class DataTypeTransformation implements PropertyBoundTransformation {

  /**
   * One slot per source property, addressed by its getIndex(); a null slot means the property is
   * not transformed.
   */
  private final ILcdDataPropertyTransformation[] propertyTransformations;
  private final TLcdDataType targetType;
  private final TLcdDataType sourceType;

  /**
   * Created on the first addListener call, so null means no copiers are registered.
   */
  private Collection<DataObjectCopier> listeners;
  /**
   * Cached by buildInverse; in an instance built by the private constructor it points back to the
   * original transformation.
   */
  private DataTypeTransformation inverse;
  private boolean includeAllProperties;

  public DataTypeTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType) {
    this(aSourceType, aTargetType, false);
  }

  /**
   * Creates a new transformation to transform a source into a target data object type.
   * @param aSourceType The source data object type
   * @param aTargetType The target data object type
   * @param aIncludeAllProperties indicates whether properties that have a transformation are also transformed
   *                              when they have no default value and no (or an empty) value in the source object.
   */
  public DataTypeTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType, boolean aIncludeAllProperties) {
    if (aSourceType == null) {
      throw new IllegalArgumentException("Source type can't be null");
    }
    if (aTargetType == null) {
      throw new IllegalArgumentException("Target type can't be null");
    }
    if (!DataModelUtils.isReferenceType(aSourceType)) {
      throw new IllegalArgumentException("Source type " + aSourceType + " must be an ILcdDataObject type, but got: " + aSourceType.getInstanceClass());
    }
    if (!DataModelUtils.isReferenceType(aTargetType)) {
      throw new IllegalArgumentException("Target type " + aTargetType + " must be an ILcdDataObject type, but got: " + aTargetType.getInstanceClass());
    }
    if (aTargetType.isAbstract()) {
      throw new IllegalArgumentException("Target type " + aTargetType + " must not be abstract");
    }

    // Slots are sized by the source type's property count, so only properties whose index is below
    // that count can be mapped.
    propertyTransformations = new ILcdDataPropertyTransformation[aSourceType.getProperties().size()];
    sourceType = aSourceType;
    targetType = aTargetType;
    includeAllProperties = aIncludeAllProperties;
  }

  /**
   * Builds the reverse mapping: for each property of the original source type mapped by a
   * TargetPropertyTransformation, the original's target property becomes this instance's source
   * property, mapped back through withProperty. Entries of other kinds are dropped, and a null
   * from withProperty leaves that slot empty.
   */
  private DataTypeTransformation(DataTypeTransformation aInverse) {
    sourceType = aInverse.getTargetType();
    targetType = aInverse.getSourceType();

    propertyTransformations = new ILcdDataPropertyTransformation[sourceType.getProperties().size()];

    this.inverse = aInverse;
    for (TLcdDataProperty targetProperty : targetType.getProperties()) {
      ILcdDataPropertyTransformation inPropTransformation = inverse.getPropertyTransformation(targetProperty);
      if (inPropTransformation instanceof TargetPropertyTransformation) {
        TargetPropertyTransformation t = (TargetPropertyTransformation) inPropTransformation;
        TLcdDataProperty sourceProperty = t.getTargetProperty();
        setPropertyTransformation(sourceProperty, t.withProperty(targetProperty));
      }
    }
  }

  public TLcdDataType getTargetType() {
    return targetType;
  }

  public TLcdDataType getSourceType() {
    return sourceType;
  }

  @Override
  public Object transform(Object aSourceObject, Map<Object, Object> aReferenceObjects) {
    ILcdDataObject source = (ILcdDataObject) aSourceObject;
    ILcdDataObject target = getTargetType().newInstance();
    transformInto(source, target, aReferenceObjects);
    return target;
  }

  public void transformInto(ILcdDataObject aSourceObject, ILcdDataObject aTargetObject, Map<Object, Object> aReferenceObjects) {
    // A null source leaves the target untouched and runs no copiers.
    if (aSourceObject != null) {

      // Iterates the properties of the object's runtime data type, looking each one up by index in
      // the slot array.
      for (TLcdDataProperty sourceProperty : aSourceObject.getDataType().getProperties()) {
        ILcdDataPropertyTransformation propertyTransformation = propertyTransformations[sourceProperty.getIndex()];
        if (propertyTransformation == null) {
          continue;
        }

        //unless all properties should be included, we skip those properties which have no default value set and no value in the source object
        if (!includeAllProperties && sourceProperty.getDefaultValue() == null && !aSourceObject.hasValue(sourceProperty)) {
          continue;
        }

        // With includeAllProperties on, or for an unset property that has a default value, the
        // transformation receives null instead of a read value.
        Object value = aSourceObject.hasValue(sourceProperty) ? aSourceObject.getValue(sourceProperty) : null;
        //unless all properties should be included, we skip those properties which have no default value set and have a null or empty value
        if (!includeAllProperties && sourceProperty.getDefaultValue() == null && (value == null || (sourceProperty.isCollection() && ((Collection<?>) value).isEmpty()))) {
          continue;
        }

        propertyTransformation.transform(aSourceObject, sourceProperty, value, aTargetObject, aReferenceObjects);
      }

      // Copiers run after all property transformations, in registration order, so they see the
      // target already filled in.
      if (listeners != null) {
        for (DataObjectCopier listener : listeners) {
          listener.copyValues(aSourceObject, aTargetObject, aReferenceObjects);
        }
      }
    }
  }

  public ILcdDataPropertyTransformation getPropertyTransformation(TLcdDataProperty aDataProperty) {
    return propertyTransformations[aDataProperty.getIndex()];
  }

  public void setPropertyTransformation(TLcdDataProperty aPropertyToTransform, ILcdDataPropertyTransformation aTransformation) {
    propertyTransformations[aPropertyToTransform.getIndex()] = aTransformation;
  }

  public void addListener(DataObjectCopier aListener) {
    if (listeners == null) {
      listeners = new ArrayList<DataObjectCopier>(2);
    }
    listeners.add(aListener);
  }

  /**
   * Synchronized so concurrent callers share one cached inverse instead of each building their
   * own.
   */
  public synchronized DataTypeTransformation buildInverse() {
    if (inverse == null) {
      inverse = new DataTypeTransformation(this);
    }
    return inverse;
  }

  @Override
  public TLcdDataProperty forProperty(TLcdDataProperty aSourceProperty) {
    ILcdDataPropertyTransformation transformation = getPropertyTransformation(aSourceProperty);
    if (transformation instanceof TargetPropertyTransformation) {
      return ((TargetPropertyTransformation) transformation).getTargetProperty();
    }
    return null;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return buildInverse();
  }
}
