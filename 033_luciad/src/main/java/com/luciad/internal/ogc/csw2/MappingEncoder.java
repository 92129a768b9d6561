/*
 * Encoder that rewrites each object before writing it: the transformer in slot 0 converts it to
 * the version's data model, then the owner's ResultMapper, if one is set at that moment, may
 * replace it.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoder;
import com.luciad.internal.ogc.csw5.CswVersion;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;

class MappingEncoder extends XmlSchemaEncoder {

  final TLcdTransformer[] transformers;
  final CswVersion version;
  final CswEncoderFactory owner;

  MappingEncoder(CswEncoderFactory owner, TLcdTransformer[] transformers, CswVersion version) {
    super();
    this.owner = owner;
    this.transformers = transformers;
    this.version = version;
  }

  @Override
  public void encode(Object object, OutputStream outputStream) throws XMLStreamException, IOException {
    // A null object skips the transform but still reaches the mapper and the base encoder; any
    // other object must be an ILcdDataObject or the cast throws.
    Object object1 = object != null ? transformers[0].transform((ILcdDataObject) object) : null;
    if (owner.resultMapper != null) {
      object1 = owner.resultMapper.map(object1, version);
    }
    super.encode(object1, outputStream);
  }
}
