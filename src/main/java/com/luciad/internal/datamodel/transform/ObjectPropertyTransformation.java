package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ILcdDataPropertyTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

/**
 * This class transforms values from a {@link TLcdDataPropertyTransformation#getSourceProperty() source property} to the
 * <code>targetProperty</code> using a given {@link ILcdObjectTransformation}.
 * This transformation can be inverted, but only if the <code>objectTransformation</code> is invertable as well.
 */
public class ObjectPropertyTransformation implements TargetPropertyTransformation {

  private final TLcdDataProperty targetProperty;
  private final ILcdObjectTransformation transformation;

  /**
   * Creates a new transformation.
   * @param aTargetProperty  The property in the target domain.
   * @param aTransformation  The transformation from source values to target values.
   */
  public ObjectPropertyTransformation(TLcdDataProperty aTargetProperty, ILcdObjectTransformation aTransformation) {
    targetProperty = aTargetProperty;
    transformation = aTransformation;
  }

  /**
   * Null source values go to the transformation as they are, with no default-value fallback. The
   * target object must be an ILcdDataObject.
   */
  @Override
  public void transform(ILcdDataObject aSourceObject, TLcdDataProperty aSourceProperty, Object aSourceValue, Object aTargetObject, Map<Object, Object> aTransformerContext) {
    ((ILcdDataObject) aTargetObject).setValue(targetProperty, transformation.transform(aSourceValue, aTransformerContext));
  }

  @Override
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  public ILcdObjectTransformation getTransformation() {
    return transformation;
  }

  @Override
  public ILcdDataPropertyTransformation withProperty(TLcdDataProperty aTargetProperty) {
    // Returns null when the wrapped transformation has no inverse, so callers must handle a
    // property mapping that cannot be inverted.
    ILcdObjectTransformation inverse = transformation.getInverse();
    if (inverse == null) return null;

    return new ObjectPropertyTransformation(aTargetProperty, inverse);
  }
}
