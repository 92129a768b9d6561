package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.internal.datamodel.transformation.DataModelTransformations;
import com.luciad.internal.ogc.wfs.common.model.Wfs20DataTypes;

import java.util.Map;

/**
 * Transforms between a property name value and the <code>value</code> property of the WFS 2.0
 * property name type.
 */
class ValueTransformation extends ALcdObjectTransformation {

  private ILcdObjectTransformation valueTransformation;

  /**
   * Built once per instance from the value property of the WFS 2.0 property name type.
   */
  public ValueTransformation() {

    // Transformation for the "value" property of propertyNameType
    valueTransformation = DataModelTransformations.createPropertyTransformation(
        Wfs20DataTypes.propertyNameType,
        Wfs20DataTypes.propertyNameType.getProperty("value"));
  }

  @Override
  public Object transform(Object aObject, Map<Object, Object> aContext) {
    // Delegates to that property transformation.
    return valueTransformation.transform(aObject, aContext);
  }

  @Override
  public Object invert(Object aObject, Map<Object, Object> aContext) {
    // Runs the inverse of that transformation and turns the result into a String. A null result
    // stays null.
    Object result = valueTransformation.getInverse().transform(aObject, aContext);
    return (result != null) ? result.toString() : null;
  }
}
