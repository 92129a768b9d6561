/*
 * Builds a Profile from an element whose text holds the values. The inherited attribute hook reads
 * id, name and the required count and registers a non-null id. The children hook turns the text
 * content into a string array with StringArrayUnmarshaller.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Profile;
import com.luciad.internal.format.collada.unmarshal.StringArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ContentBinding extends NamedElementBinding {
  public ContentBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newContent();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readContent((Profile)aValue, aReader, aContext);
  }

  /**
   * The whole text is read first and then converted in one call, with a new
   * StringArrayUnmarshaller for each element.
   */
  protected void readContent(Profile aProfile, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    String lText = TLinXMLStreamUtil.readText(aReader);
    aProfile.setValues(new StringArrayUnmarshaller().unmarshal(lText, aReader, aContext));
  }

  protected Profile newContent() {
    return new Profile();
  }
}
