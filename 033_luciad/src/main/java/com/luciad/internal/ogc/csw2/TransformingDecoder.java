/*
 * Decoder that post-processes every result: it switches on flexible decoding and GML decoding
 * support in the given context, decodes through the base class, then passes the object through the
 * transformer in slot 0 of the shared array, which DecoderCache fills after construction.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.XmlCodecContext;
import com.luciad.format.xml.bind.XmlPropertyTypes;
import com.luciad.format.xml.bind.schema.SchemaBindingContext;
import com.luciad.format.xml.bind.schema.XmlSchemaDecoder;
import com.luciad.format.xml.bind.schema.XmlSchemaSet;
import com.luciad.internal.format.gmlcommon.GmlDecodingSupport;

import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;

class TransformingDecoder extends XmlSchemaDecoder {

  final TLcdTransformer[] transformers;

  TransformingDecoder(SchemaBindingContext handler, XmlSchemaSet schema, TLcdTransformer[] transformers) {
    super(handler, schema);
    this.transformers = transformers;
  }

  @Override
  public <T> T decode(Source source, List<Class> resultClass, XmlCodecContext config) throws XMLStreamException, IOException {
    // These settings are made on the caller's own context object, so config must not be null.
    config.setProperty("FLEXIBLE_DECODING", XmlPropertyTypes.BOOLEAN, Boolean.TRUE);
    GmlDecodingSupport.configure(config, false);

    ILcdDataObject object = (ILcdDataObject) super.decode(source, resultClass, config);
    return (T) transformers[0].transform(object);
  }
}
