/*
 * Reads the semantic and source attributes of an input element into a SemanticInput. The semantic
 * goes through Semantic.parse, and the source is kept as the raw attribute string.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.Semantic;
import com.luciad.internal.format.collada.model.elements.SemanticInput;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SemanticInputBinding extends ElementUnmarshaller {
  public SemanticInputBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newSemanticInput();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readSemanticInput((SemanticInput)aValue, aReader, aContext);
  }

  /**
   * Nothing here is parsed as a number. A missing semantic attribute passes null to
   * Semantic.parse, and a missing source stores null.
   */
  protected void readSemanticInput(SemanticInput aSemanticInput, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    aSemanticInput.setSemantic(Semantic.parse(aReader.getAttributeValue("", "semantic")));
    aSemanticInput.setSource(aReader.getAttributeValue("", "source"));
  }

  protected SemanticInput newSemanticInput() {
    return new SemanticInput();
  }
}
