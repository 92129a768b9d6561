/*
 * Builds a Range. The attributes give the shared id, name and count plus the minInclusive and
 * maxInclusive bounds, and the element text is converted into ints with IntArrayUnmarshaller.
 * parseAttributes and readAttributes both route to readRange, so either path reads the bounds.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Element;
import com.luciad.internal.format.collada.model.elements.Range;
import com.luciad.internal.format.collada.unmarshal.IntArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class RangeBinding extends NamedElementBinding {
  public RangeBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newRange();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readContent((Range)aValue, aReader, aContext);
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readRange((Range)aValue, aReader, aContext);
  }

  /**
   * Overridden so that callers going through readAttributes also get the bounds, not only id, name
   * and count.
   */
  @Override
  protected void readAttributes(Element aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readRange((Range)aValue, aReader, aContext);
  }

  protected void readContent(Range aRange, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    String lText = TLinXMLStreamUtil.readText(aReader);
    aRange.setValues(new IntArrayUnmarshaller().unmarshal(lText, aReader, aContext));
  }

  protected void readRange(Range aRange, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Calls super.readAttributes rather than readAttributes, because this class's readAttributes
    // leads back to readRange and would recurse without end.
    super.readAttributes(aRange, aReader, aContext);

    String lMinAttrValue = aReader.getAttributeValue("", "minInclusive");
    String lMaxAttrValue = aReader.getAttributeValue("", "maxInclusive");

    // A missing bound leaves that side open: minInclusive="0" alone gives 0 to Integer.MAX_VALUE
    // (2147483647). No check is made that the minimum is not above the maximum.
    aRange.setMinInclusive(lMinAttrValue == null ? Integer.MIN_VALUE : Integer.parseInt(lMinAttrValue));
    aRange.setMaxInclusive(lMaxAttrValue == null ? Integer.MAX_VALUE : Integer.parseInt(lMaxAttrValue));
  }

  protected Range newRange() {
    return new Range();
  }
}
