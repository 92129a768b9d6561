/*
 * Static helpers that read values from an XML binding context or an attribute map and cast them to
 * the expected types; the private constructor prevents instances. Context values are read at
 * document scope, so they must be stored at that scope to be found.
 */
package com.luciad.lucy.addons.drawing.format.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.AttributeScope;
import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingConstants;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * Utilities for extracting commonly-used information from {@link XmlBindingContext}s and maps.
 */
public class XmlAttributes {

  private XmlAttributes() {
  }

  public static ILcdModelReference getSrsName(Map aAttributes) {
    // Returns null when the key is absent and throws ClassCastException if the stored value is not
    // a model reference.
    return (ILcdModelReference) aAttributes.get("srsName");
  }

  public static ILcdModel getModel(XmlBindingContext aUnmarshallingContext) {
    return (ILcdModel) aUnmarshallingContext.getAttribute("model", AttributeScope.DOCUMENT);
  }

  public static String getVersion(XmlBindingContext aUnmarshallingContext) {
    return ElementHelper.nextId(aUnmarshallingContext);
  }

  public static TLcdDataType getDataType(XmlBindingContext aUnmarshallingContext) {
    // Returns null if unset; GroupUnmarshaller passes this result on as the group's data type.
    return (TLcdDataType) aUnmarshallingContext.getAttribute(DrawingConstants.DATA_TYPE, AttributeScope.DOCUMENT);
  }
}
