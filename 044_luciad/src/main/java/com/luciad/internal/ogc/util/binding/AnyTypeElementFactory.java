/*
 * Builds AnyTypeElement encoders for xs:anyType. It also reports what a registry needs to key and
 * check them: the element name, the accepted value class and the argument names.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlTypeEncoder;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;

/**
 * Creates Binding instances for any values (xs:anyType types).
 */
class AnyTypeElementFactory implements ElementTypeFactory {

  public XmlTypeEncoder create(EncoderFactory aFactory,
                                  XmlRuleList aRuleList,
                                  EncodingOptions aLocale,
                                  TLcdXMLName aName,
                                  TLcdXMLName[] anArgNames) {
    // The argument names passed in are ignored; only the name is used to build the encoder.
    return new AnyTypeElement(aFactory, aRuleList, aLocale, aName);
  }

  public Class getValueClass() {
    // Object is accepted because the encoder only relies on toString.
    return Object.class;
  }

  public TLcdXMLName getElementName() {
    return SchemaConstants.ANY_TYPE;
  }

  public TLcdXMLName[] getArgNames() {
    // Null means this type takes no argument names.
    return null;
  }
}
