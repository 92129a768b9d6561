/*
 * Builds an Accessor from an accessor element. The attribute hook reads count, offset, source and
 * stride, and the children hook adds each param child to the accessor and skips any other child.
 * Both hooks cast the value to Accessor, so they rely on createValue having built it through
 * newAccessor.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.model.elements.Accessor;
import com.luciad.internal.format.collada.model.elements.Param;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class AccessorBinding extends ElementUnmarshaller {
  public AccessorBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
      return newAccessor();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
      readAttributes((Accessor)aValue, aReader, aContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
      readChildren((Accessor)aValue, aReader, aContext);
  }

  /**
   * count is required: when it is absent, Integer.parseInt(null) throws NumberFormatException.
   * offset falls back to 0 and stride to 1, so count="3" with neither of the others gives count 3,
   * offset 0, stride 1. source is stored as read and stays null when missing.
   */
  protected void readAttributes(Accessor aAccessor, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
      aAccessor.setCount(Integer.parseInt(aReader.getAttributeValue("", "count")));
      String lOffsetAttrValue = aReader.getAttributeValue("", "offset");
      aAccessor.setOffset(lOffsetAttrValue == null ? 0 : Integer.parseInt(lOffsetAttrValue));
      aAccessor.setSource(aReader.getAttributeValue("", "source"));
      String lStrideAttrValue = aReader.getAttributeValue("", "stride");
      aAccessor.setStride(lStrideAttrValue == null ? 1 : Integer.parseInt(lStrideAttrValue));
  }

  /**
   * Each branch must leave the reader on the child's end tag, so that nextTag reaches the next
   * sibling or the accessor's own end tag, which ends the loop.
   */
  protected void readChildren(Accessor aAccessor, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
      XmlReaderUtil.ensureAtTag(aReader);
      while (aReader.isStartElement()) {
          if (aReader.getName().equals(ElementNames.PARAM.getQualifiedNames()[0])) {
              // Params are added in document order; a repeated param is appended, not replaced.
              aAccessor.addParam(unmarshalChild(aReader, Param.class, aContext));
          }
          else {
              skipUnknown(aReader);
          }
          aReader.nextTag();
      }
  }

  protected Accessor newAccessor() {
      return new Accessor();
  }
}
