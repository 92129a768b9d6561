/*
 * Decodes an element's text into a Boolean by overriding the string binding's conversion hook, and
 * shares one factory that builds these decoders for the XML Schema boolean type.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Defines an element that contains a <code>boolean</code> value.
 */
public class BooleanElement extends StringBinding {

  /**
   * One stateless factory instance is shared by all callers.
   */
  public static final ValueTypeFactory BOOLEAN_FACTORY = new BooleanTypeFactory();

  public BooleanElement(TypeDecoderContext context, XmlTypeBinding binding, XmlType xmlType, TLcdXMLName typeName, TLcdXMLName[] argNames) {
    super(context, binding, xmlType, typeName, argNames);
  }

  @Override
  protected Object toValue(String value) {
    // Only the exact strings "true" and "1" give TRUE; anything else, including "false", "0", text
    // with surrounding whitespace or null, gives FALSE without an error.
    return ("true".equals(value)) || ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
  }
}
