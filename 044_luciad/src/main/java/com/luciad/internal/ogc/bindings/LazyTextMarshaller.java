package com.luciad.internal.ogc.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.MarshallingSchema;
import com.luciad.format.xml.bind.schema.SimpleTypeMarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an object as character data using the simple-type marshaller that the marshalling
 * schema's registry holds for the element's type name and the given class. The delegate is looked
 * up on the first marshalType call and cached in a field, so it may be registered after this
 * instance is built; later calls reuse the same delegate.
 */
class LazyTextMarshaller implements ILcdXMLTypeMarshaller
{
  final MarshallingSchema context;
  final Class type;
  final TLcdXMLSchemaElement binding;
  private SimpleTypeMarshaller marshaller;

  LazyTextMarshaller(MarshallingSchema context, TLcdXMLSchemaElement aType, Class aClass)
  {
    this.context = context;
    binding = aType;
    type = aClass;
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aOutput, BindingContext aContext) throws XMLStreamException
  {
    aOutput.writeCharacters(getMarshaller().marshal(aObject, aOutput, aContext));
  }

  private SimpleTypeMarshaller getMarshaller()
  {
    if(marshaller == null){
      marshaller = context.getTypeMarshallerRegistry().getSimpleTypeMarshaller(binding.getType().getName(), type);
    }
    return marshaller;
  }
}
