/*
 * Marshals an object by forwarding it to the type marshaller registered for a fixed schema type
 * name and a base class, found through the registry that AbstractTypeMarshaller exposes. When no
 * schema type is set, or no marshaller is registered for it, nothing is written. A delegate, once
 * found, is cached and reused for later objects.
 */
package com.luciad.internal.ogc.bindings;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.MarshallingSchema;
import com.luciad.format.xml.bind.schema.SchemaTypeName;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller;
import com.luciad.internal.format.xml.bind.schema.marshal.AbstractTypeMarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * {@link AbstractTypeMarshaller} implementation that dispatches to the type marshaller
 * registered for the configured schema type, if any.
 */
public abstract class SchemaTypeMarshaller<T> extends AbstractTypeMarshaller<T>
{
  private Class<? super T> baseType;
  private SchemaTypeName schemaType;
  private ILcdXMLTypeMarshaller<? super T> marshaller;

  public SchemaTypeMarshaller(MarshallingSchema aContext, Class<T> aDeclaredType, Class<? super T> aBaseType, SchemaTypeName schemaType)
  {
    super(aContext, aDeclaredType);
    this.baseType = aBaseType;
    this.schemaType = schemaType;
  }

  @Override
  protected boolean marshalSubtype(T aObject, XMLStreamWriter aOutput, BindingContext aContext) throws XMLStreamException
  {
    if(schemaType != null){
      marshalWithSubtype(aObject, aOutput, aContext);
    }
    // Returns true whether or not anything was written, including when schemaType is null.
    return true;
  }

  private void marshalWithSubtype(T aObject, XMLStreamWriter aOutput, BindingContext aContext) throws XMLStreamException
  {
    // A null lookup result leaves the field null, so the lookup is repeated on each call until a
    // marshaller has been registered.
    if(marshaller == null && schemaType != null){
      marshaller = getTypeMarshallerRegistry().getTypeMarshaller(schemaType, baseType);
    }
    if(marshaller != null){
      marshaller.marshalType(aObject, aOutput, aContext);
    }
  }
}
