/*
 * Builds AnyUriElement encoders for xs:anyURI. It also reports the element name, the value class
 * and the argument names that a registry uses as keys.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlTypeEncoder;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;

/**
 * Creates Binding instances for URIs (xs:anyURI types).
 */
class AnyUriElementFactory implements ElementTypeFactory {

  public XmlTypeEncoder create(EncoderFactory aFactory,
                                  XmlRuleList aRuleList,
                                  EncodingOptions aLocale,
                                  TLcdXMLName aName,
                                  TLcdXMLName[] anArgNames) {
    // The argument names passed in are ignored; the encoder is built from the name only.
    return new AnyUriElement(aFactory, aRuleList, aLocale, aName);
  }

  public Class getValueClass() {
    // String is declared as the value class, but the encoder writes any object's toString.
    return String.class;
  }

  public TLcdXMLName getElementName() {
    return SchemaConstants.ANY_URI_TYPE;
  }

  public TLcdXMLName[] getArgNames() {
    // Null means no argument names for this type.
    return null;
  }
}
