/*
 * Decodes a coverage identifier element into an IsoMetadataRef, keeping the generic complex-type
 * decoding of its superclass and overriding only the attribute step. That step copies the metadata
 * id attribute onto the object being built. Decoders are created through the shared factory field,
 * which also names the type handled.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlBinding;
import com.luciad.format.xml.XmlElementInfo;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.ComplexTypeDecoder;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;
import com.luciad.ogc.wcs.coverage.IsoMetadataRef;
import com.luciad.util.ValueMap;

@Deprecated
class CoverageIdDecoder extends ComplexTypeDecoder {

  /**
   * Shared factory that creates decoders of this class; inside the constructor, the parameter
   * named factory is a separate XmlDecoderFactory argument that hides this field.
   */
  static final TypeDecoderFactory factory = new CoverageIdDecoderFactory();

  public CoverageIdDecoder(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent, TLcdXMLName elementName, TLcdXMLName[] readerElementNames) {
    super(factory, rootElement, parent, elementName, readerElementNames);
  }

  @Override
  protected void decodeAttributes(XmlElementInfo element, ValueMap value, XmlBinding xmlBinding) {
    // The binding's current object must be an IsoMetadataRef, or this cast throws
    // ClassCastException.
    IsoMetadataRef isoMetadataRef = (IsoMetadataRef) getDecodedObject(xmlBinding);
    // If the map yields null for the attribute, the String cast lets null through to the setter.
    isoMetadataRef.setMetadataId((String) value.getValue(ElementNames.METADATA_ID));
  }
}
