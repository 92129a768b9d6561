/*
 * Registers, under an element's schema type name and a class, a marshaller that writes such
 * objects as text through a lazily resolved simple-type marshaller.
 */
package com.luciad.internal.ogc.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.schema.MarshallingSchema;

public class SchemaBinder
{
  public static <T> void bind(MarshallingSchema aContext, TLcdXMLSchemaElement aType, Class<T> aClass)
  {
    aContext.getTypeMarshallerRegistry().registerTypeMarshaller(aType.getType().getName(), aClass, new LazyTextMarshaller(aContext, aType, aClass));
  }

}
