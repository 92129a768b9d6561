package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlTypeEncoder;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;

/**
 * Creates Binding instances for qualified names (xs:QName types).
 */
class QNameElementFactory implements ElementTypeFactory {

  public XmlTypeEncoder create(EncoderFactory aFactory,
                                  XmlRuleList aRuleList,
                                  EncodingOptions aLocale,
                                  TLcdXMLName aName,
                                  TLcdXMLName[] anArgNames) {
    // The argument names are ignored. The encoder is built from the element name only.
    return new QNameElement(aFactory, aRuleList, aLocale, aName);
  }

  public Class getValueClass() {
    // Must match the cast in QNameElement, which treats the encoded object as an TLcdXMLName.
    return TLcdXMLName.class;
  }

  public TLcdXMLName getElementName() {
    // Equal in namespace and local name to SchemaConstants.QNAME_TYPE. A new instance is built on
    // every call.
    return TLcdXMLName.getInstance(SchemaConstants.XML_SCHEMA_NS, "QName");
  }

  public TLcdXMLName[] getArgNames() {
    return null;
  }
}
