/*
 * Declares what a factory for type decoders provides: a creation method for one named XML type,
 * plus the type name and argument names the decoder is built with. The boolean and double
 * factories return null argument names.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.XmlTypeDecoder;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Creates a decoder for a named XML type.
 */
public interface ValueTypeFactory {

  XmlTypeDecoder create(TypeDecoderContext inType, XmlTypeBinding binding, XmlType typeRef);

  TLcdXMLName getTypeName();

  TLcdXMLName[] getArgNames();
}
