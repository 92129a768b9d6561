/*
 * Extends the schema decoder so that each decoded data object passes through a transformer before
 * it is returned.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;

class TransformingSchema extends TLcdXMLSchemaBasedDecoder {
  /**
   * Only the first element is read; SchemaCache supplies an array holding exactly one transformer.
   */
  final TLcdTransformer[] transformers;

  TransformingSchema(TLcdTransformer[] aTransformers) {
    transformers = aTransformers;
  }

  @Override
  public <T> T decodeObject(Source aSource, List<Class> aClassList, BindingContext aBindingContext) throws XMLStreamException, IOException {
    ILcdDataObject object = super.decodeObject(aSource, aClassList, aBindingContext);
    // The cast is unchecked, so a caller expecting a type other than what the transformer returns
    // fails at its own assignment.
    return (T) transformers[0].transform(object);
  }
}
