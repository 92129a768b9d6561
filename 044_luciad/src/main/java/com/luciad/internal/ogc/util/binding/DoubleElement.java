/*
 * Decodes an element's text into a Double by overriding the string binding's conversion hook, and
 * shares one factory that builds these decoders for the XML Schema double type.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Defines an element that contains a <code>double</code> value.
 */
public class DoubleElement extends StringBinding {

  public static final ValueTypeFactory DOUBLE_FACTORY = new DoubleTypeFactory();

  public DoubleElement(TypeDecoderContext context, XmlTypeBinding binding, XmlType xmlType, TLcdXMLName typeName, TLcdXMLName[] argNames) {
    super(context, binding, xmlType, typeName, argNames);
  }

  @Override
  protected Object toValue(String value) {
    // Double.valueOf ignores leading and trailing whitespace, so " 2.5 " gives 2.5, and it accepts
    // "NaN" and "Infinity"; it throws NumberFormatException for text it cannot parse and
    // NullPointerException for null.
    return Double.valueOf(value);
  }
}
