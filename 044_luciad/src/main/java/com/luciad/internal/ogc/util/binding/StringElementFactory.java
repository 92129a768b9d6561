/*
 * Builds StringElement encoders for xs:string. It also reports the element name, the value class
 * and the argument names that a registry keys them by.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlTypeEncoder;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;

/**
 * Creates Binding instances for strings (xs:string types).
 */
class StringElementFactory implements ElementTypeFactory {

  public XmlTypeEncoder create(EncoderFactory aFactory,
                                  XmlRuleList aRuleList,
                                  EncodingOptions aLocale,
                                  TLcdXMLName aName,
                                  TLcdXMLName[] anArgNames) {
    // The argument names passed in are ignored; the encoder is built from the name only.
    return new StringElement(aFactory, aRuleList, aLocale, aName);
  }

  public Class getValueClass() {
    return String.class;
  }

  public TLcdXMLName getElementName() {
    // The shared xs:string name from SchemaConstants, also used as the encoder's own name by
    // ElementTypes.
    return SchemaConstants.STRING_TYPE;
  }

  public TLcdXMLName[] getArgNames() {
    // Null means this type takes no argument names.
    return null;
  }
}
