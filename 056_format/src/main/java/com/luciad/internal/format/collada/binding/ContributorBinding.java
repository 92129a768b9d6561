/*
 * Builds a Contributor from an element whose text holds the values. The inherited attribute hook
 * reads id, name and the required count and registers a non-null id. The children hook converts
 * the text content with BooleanArrayUnmarshaller.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Contributor;
import com.luciad.internal.format.collada.unmarshal.BooleanArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ContributorBinding extends NamedElementBinding {
  public ContributorBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newContributor();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readContributor((Contributor)aValue, aReader, aContext);
  }

  /**
   * The full text is collected before conversion, and a new BooleanArrayUnmarshaller is created
   * for each element.
   */
  protected void readContributor(Contributor aContributor, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    String lText = TLinXMLStreamUtil.readText(aReader);
    aContributor.setValues(new BooleanArrayUnmarshaller().unmarshal(lText, aReader, aContext));
  }

  protected Contributor newContributor() {
    return new Contributor();
  }
}
