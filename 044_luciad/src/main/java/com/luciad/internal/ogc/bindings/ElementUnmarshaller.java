/*
 * Reads an XML element's text content and turns it into a value of type T by handing that text to
 * the simple-type unmarshaller that the schema's registry holds for a type name and class. bind
 * registers a new instance under the element's type name, and unmarshalType then reads the text
 * and delegates. The delegate is looked up on first use, so it only has to be registered by the
 * time the first element is read, not when bind runs.
 */
package com.luciad.internal.ogc.bindings;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaTypeName;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.UnmarshallingSchema;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ElementUnmarshaller<T> implements ILcdXMLTypeUnmarshaller<T>
{
  /**
   * Stays null until the first getUnmarshaller call fills it; later calls reuse the cached
   * delegate.
   */
  private ILcdXMLDatatypeUnmarshaller<? extends T> unmarshaller;
  private Class<T> type;
  private UnmarshallingSchema schema;
  private SchemaTypeName name;

  private ElementUnmarshaller(Class<T> aClass, SchemaTypeName aType, UnmarshallingSchema aContext)
  {
    this.schema = aContext;
    this.type = aClass;
    name = aType;
  }

  public static <T> void bind(UnmarshallingSchema aContext, TLcdXMLSchemaElement aType, Class<T> aClass)
  {
    aContext.getTypeUnmarshallerRegistry().registerTypeUnmarshaller(aType.getType().getName(), aClass, create(aClass, aType.getType().getName(), aContext));
  }
  public static <T> ElementUnmarshaller<T> create(Class<T> aClass, SchemaTypeName aType, UnmarshallingSchema aContext)
  {
    return new ElementUnmarshaller<T>(aClass, aType, aContext);
  }

  public T unmarshalType(T aObject, XMLStreamReader aInput, BindingContext aContext) throws XMLStreamException
  {
    final String text = readText(aInput);
    T value = getUnmarshaller().unmarshal(text, aInput, aContext);
    return value;
  }

  private ILcdXMLDatatypeUnmarshaller<? extends T> getUnmarshaller()
  {
    if(unmarshaller == null){
      unmarshaller = schema.getTypeUnmarshallerRegistry().getSimpleTypeUnmarshaller(name, type);
    }
    return unmarshaller;
  }

  protected String readText(XMLStreamReader aInput) throws XMLStreamException
  {
    // Moves the reader past its current event before collecting text; a null text result becomes
    // the empty string, so the delegate never receives null.
    aInput.next();
    final String text = XmlReaderUtil.readTextContent(aInput);
    return text == null ? "" : text;
  }
}
