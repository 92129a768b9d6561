/*
 * Reads the name, sid, type and semantic attributes of a param element into a Param. All four are
 * stored as strings and are null when absent. The final class's children hook consumes and
 * discards every child element.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Param;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class ParamBinding extends ElementUnmarshaller {
  public ParamBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newParam();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readAttributes((Param)aValue, aReader, aContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Param)aValue, aReader, aContext);
  }

  protected void readAttributes(Param aParam, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    aParam.setName(aReader.getAttributeValue("", "name"));
    aParam.setSid(aReader.getAttributeValue("", "sid"));
    aParam.setType(aReader.getAttributeValue("", "type"));
    aParam.setSemantic(aReader.getAttributeValue("", "semantic"));
  }

  /**
   * Every child is skipped whatever its name. The reader must stay on that child's end tag so that
   * nextTag moves to the next sibling or to the param's end tag. With no children the loop ends at
   * once.
   */
  protected void readChildren(Param aParam, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    while (aReader.isStartElement()) {
      skipUnknown(aReader);
      aReader.nextTag();
    }
  }

  protected Param newParam() {
    return new Param();
  }
}
