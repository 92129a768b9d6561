/*
 * Converts a data object of one type into a new instance of a non-abstract target type. It runs
 * the transformation stored for each source property, then any post steps. Transformations are
 * registered per source property through setPropertyTransformation. transform creates the target
 * and delegates to transformProperties, which can also fill an existing target. The inverse is
 * built lazily, once, and keeps a back-reference, so the inverse of the inverse is this object.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.internal.datamodel.TLinDataObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Transformation from one {@link ILcdDataObject} type to another, built from per-property transformations
 * and optional steps that run after the properties have been transformed.
 */
public class DataObjectTransformation implements ILinDataObjectTransformation {

  /**
   * Indexed by the source property's getIndex(); a null slot means that property is skipped.
   */
  private final ILcdDataPropertyTransformation[] propertyTransformations;
  private final TLcdDataType targetType;
  private final TLcdDataType sourceType;
  private Collection<PostTransformStep> postSteps;
  /**
   * Set by getOrCreateInverse; in an inverse built by the private constructor it points back to
   * the original.
   */
  private DataObjectTransformation inverse;
  /**
   * When true, unset properties and null or empty collection values are still handed to their
   * transformation, with null as the value when none is set.
   */
  private boolean transformEmptyProperties;

  public DataObjectTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType) {
    this(aSourceType, aTargetType, false);
  }

  public DataObjectTransformation(TLcdDataType aSourceType, TLcdDataType aTargetType, boolean aTransformEmptyProperties) {
    if (aSourceType == null) {
      throw new IllegalArgumentException("Source type can't be null");
    }
    if (aTargetType == null) {
      throw new IllegalArgumentException("Target type can't be null");
    }
    if (!TLinDataObjectUtil.isDataObjectType(aSourceType)) {
      throw new IllegalArgumentException(
          "Source type " + aSourceType + " must be an ILcdDataObject type, but got: " + aSourceType.getInstanceClass());
    }
    if (!TLinDataObjectUtil.isDataObjectType(aTargetType)) {
      throw new IllegalArgumentException(
          "Target type " + aTargetType + " must be an ILcdDataObject type, but got: " + aTargetType.getInstanceClass());
    }
    if (aTargetType.isAbstract()) {
      throw new IllegalArgumentException(
          "Target type " + aTargetType + " must not be abstract");
    }

    // Sized to the source property count, so every source property index fits.
    propertyTransformations = new ILcdDataPropertyTransformation[aSourceType.getProperties().size()];
    sourceType = aSourceType;
    targetType = aTargetType;
    transformEmptyProperties = aTransformEmptyProperties;
  }

  private DataObjectTransformation(DataObjectTransformation aInverse) {
    sourceType = aInverse.getTargetType();
    targetType = aInverse.getSourceType();
    // Types are swapped, so the array is sized from the original target type's properties.
    propertyTransformations = new ILcdDataPropertyTransformation[sourceType.getProperties().size()];
    inverse = aInverse;
    // For example, if the original maps source x to target y, the inverse's slot for y gets a
    // transformation that writes x.
    for (TLcdDataProperty targetProperty : targetType.getProperties()) {
      ILcdDataPropertyTransformation ptx = inverse.getPropertyTransformation(targetProperty);
      // Other transformation kinds leave the slot empty, and so does a null result from
      // inverseFor, so the inverse skips those properties.
      if (ptx instanceof PropertyTransformation) { // we don't touch nested transformations here
        PropertyTransformation simplePtx = (PropertyTransformation) ptx;
        setPropertyTransformation(simplePtx.getTargetProperty(), simplePtx.inverseFor(targetProperty));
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
  public Object transform(Object aValue, Map<Object, Object> aContext) {
    ILcdDataObject source = (ILcdDataObject) aValue;
    // newInstance relies on the target type not being abstract, which the public constructor
    // checks.
    ILcdDataObject result = getTargetType().newInstance();
    transformProperties(source, result, aContext);
    return result;
  }

  public void transformProperties(ILcdDataObject aSource, ILcdDataObject aTargetSFCT, Map<Object, Object> aContext) {
    // A null source leaves the target untouched, and post steps do not run.
    if (aSource != null) {
      for (TLcdDataProperty p : sourceType.getProperties()) {
        ILcdDataPropertyTransformation ptx = propertyTransformations[p.getIndex()];

        if (ptx != null && (transformEmptyProperties || aSource.hasValue(p))) {
          Object value = aSource.hasValue(p) ? aSource.getValue(p) : null;
          // With the flag false, a collection property holding an empty collection is skipped just
          // like an unset one.
          if (transformEmptyProperties || (value != null && (!p.isCollection() || !((Collection<?>) value).isEmpty()))) {
            ptx.transform(aSource, p, value, aTargetSFCT, aContext);
          }
        }
      }
      // Post steps run after all property transformations, in the order they were added.
      if (postSteps != null) {
        for (PostTransformStep step : postSteps) {
          step.apply(aSource, aTargetSFCT, aContext);
        }
      }
    }
  }

  public ILcdDataPropertyTransformation getPropertyTransformation(TLcdDataProperty aSourceProperty) {
    return propertyTransformations[aSourceProperty.getIndex()];
  }

  public void setPropertyTransformation(TLcdDataProperty aSourceProperty, ILcdDataPropertyTransformation aTransformation) {
    propertyTransformations[aSourceProperty.getIndex()] = aTransformation;
  }

  public void addPostStep(PostTransformStep aTransformation) {
    if (postSteps == null) {
      postSteps = new ArrayList<>(2);
    }
    postSteps.add(aTransformation);
  }

  /**
   * Synchronized so concurrent callers share one inverse instance rather than each building their
   * own.
   */
  public synchronized DataObjectTransformation getOrCreateInverse() {
    if (inverse == null) {
      inverse = new DataObjectTransformation(this);
    }
    return inverse;
  }

  public interface PostTransformStep {
    void apply(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aContext);
  }

  @Override
  public TLcdDataProperty getTargetProperty(TLcdDataProperty aSourceProperty) {
    ILcdDataPropertyTransformation propertyTransformation = getPropertyTransformation(aSourceProperty);
    // Returns null for unset slots and for transformations that are not PropertyTransformation,
    // such as nested ones.
    if (propertyTransformation instanceof PropertyTransformation) {
      return ((PropertyTransformation) propertyTransformation).getTargetProperty();
    }
    return null;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return getOrCreateInverse();
  }
}
