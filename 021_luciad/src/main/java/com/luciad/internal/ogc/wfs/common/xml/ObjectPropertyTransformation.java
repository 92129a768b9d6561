/*
 * Rebuilds a PropertyList under another data type by copying its properties, indexes, "Value" and
 * "ValueReference". transform creates the target with Wfs20DataTypes.propertyType, while invert
 * uses the no-argument constructor. Apart from that constructor, the two methods are identical,
 * and the values returned by the source's getters are handed over directly.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.internal.ogc.wfs.common.model.Wfs20DataTypes;

import java.util.Map;

class ObjectPropertyTransformation extends ALcdObjectTransformation {

  @Override
  public Object transform(Object aObject, Map<Object, Object> aContext) {
    // The target is typed as the WFS 2.0 property type, which is the only difference from invert.
    PropertyList targetPropertyList = new PropertyList(Wfs20DataTypes.propertyType);
    targetPropertyList.setProperties(((PropertyList) aObject).getProperties());
    targetPropertyList.setIndexes(((PropertyList) aObject).getIndexes());
    targetPropertyList.setValue("Value", ((PropertyList) aObject).getValue("Value"));
    targetPropertyList.setValue("ValueReference", ((PropertyList) aObject).getValue("ValueReference"));
    return targetPropertyList;
  }

  @Override
  public Object invert(Object aObject, Map<Object, Object> aContext) {
    // Built with the no-argument constructor, so the target gets whatever data type PropertyList
    // assigns by default.
    PropertyList targetPropertyList = new PropertyList();
    targetPropertyList.setProperties(((PropertyList) aObject).getProperties());
    targetPropertyList.setIndexes(((PropertyList) aObject).getIndexes());
    targetPropertyList.setValue("Value", ((PropertyList) aObject).getValue("Value"));
    targetPropertyList.setValue("ValueReference", ((PropertyList) aObject).getValue("ValueReference"));
    return targetPropertyList;
  }
}
