/*
 * Reads the offset, semantic, source and set attributes of an indexed input element into an
 * IndexedInput. Only the attribute hook is overridden.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.Semantic;
import com.luciad.internal.format.collada.model.elements.IndexedInput;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class IndexedInputBinding extends ElementUnmarshaller {
  public IndexedInputBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newIndexedInput();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readIndexedInput((IndexedInput)aValue, aReader, aContext);
  }

  /**
   * All four attributes are read before any setter runs, so a missing or non-numeric offset throws
   * NumberFormatException before the input is changed. set is optional: when absent it becomes -1,
   * while set="0" gives 0. The semantic string goes to Semantic.parse as read.
   */
  protected void readIndexedInput(IndexedInput aInput, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String lOffset = aReader.getAttributeValue("", "offset");
    Semantic lSemantic = Semantic.parse(aReader.getAttributeValue("", "semantic"));
    String lSource = aReader.getAttributeValue("", "source");
    String lInputSet = aReader.getAttributeValue("", "set");

    aInput.setOffset(Integer.parseInt(lOffset));
    aInput.setSemantic(lSemantic);
    aInput.setSource(lSource);
    aInput.setInputSet(lInputSet == null ? -1 : Integer.parseInt(lInputSet));
  }

  protected IndexedInput newIndexedInput() {
    return new IndexedInput();
  }
}
