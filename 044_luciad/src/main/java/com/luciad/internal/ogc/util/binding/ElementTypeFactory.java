/*
 * Declares what a factory for element decoders provides: a creation method, plus the element name,
 * value class and argument names that describe what the created decoder handles.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinding;
import com.luciad.format.xml.XmlElementDecoder;
import com.luciad.format.xml.decoder.ElementDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Creates a decoder for a named element.
 */
public interface ElementTypeFactory {

  XmlElementDecoder create(ElementDecoderContext context, XmlElementBinding binding, XmlType type, TLcdXMLName name, TLcdXMLName[] parameterNames);

  Class getValueClass();

  TLcdXMLName getElementName();

  TLcdXMLName[] getArgNames();
}
