/*
 * Decodes asset metadata from an XML stream. The generic entry point casts its argument to
 * AssetMetadataData and forwards it to decodeFeature. That method makes a preliminary call with
 * the document context, then lets the superclass do the decoding.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.internal.fusion.core.schema.AssetMetadataData;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Decodes asset metadata.
 */
class FusionFeatureDecoder extends com.luciad.internal.format.xml.bind.schema.C<AssetMetadataData> {

  public void decodeFeature(AssetMetadataData aFeature, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.c aContext)
      throws XMLStreamException {
    com.luciad.internal.format.gmlcommon.i.g(null, aContext);
    super.c(aFeature, aStreamReader, aContext);
  }

  @Override
  public void c(Object aObject, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.c aContext) throws XMLStreamException {
    // A value that is not an AssetMetadataData fails here with a ClassCastException.
    decodeFeature((AssetMetadataData) aObject, aStreamReader, aContext);
  }
}
