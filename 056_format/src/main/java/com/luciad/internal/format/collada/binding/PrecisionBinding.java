/*
 * Builds a Precision. The attributes give the shared id, name and count plus digits and magnitude,
 * and the element text is converted into doubles with DoubleArrayUnmarshaller. Both attribute
 * entry points, parseAttributes and readAttributes, route to readPrecision, so either one also
 * fills digits and magnitude.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Element;
import com.luciad.internal.format.collada.model.elements.Precision;
import com.luciad.internal.format.collada.unmarshal.DoubleArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class PrecisionBinding extends NamedElementBinding {
  public PrecisionBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newPrecision();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readText((Precision)aValue, aReader, aContext);
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readPrecision((Precision)aValue, aReader, aContext);
  }

  /**
   * Overridden so that a direct readAttributes call on this binding also reads digits and
   * magnitude, not only id, name and count.
   */
  @Override
  protected void readAttributes(Element aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readPrecision((Precision)aValue, aReader, aContext);
  }

  protected void readText(Precision aPrecision, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    String lText = TLinXMLStreamUtil.readText(aReader);
    aPrecision.setValues(new DoubleArrayUnmarshaller().unmarshal(lText, aReader, aContext));
  }

  protected void readPrecision(Precision aPrecision, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // Must call super.readAttributes: on this class readAttributes leads back to readPrecision, so
    // an unqualified call would recurse until the stack overflows.
    super.readAttributes(aPrecision, aReader, aContext);

    String lDigits = aReader.getAttributeValue("", "digits");
    String lMagnitude = aReader.getAttributeValue("", "magnitude");

    // Each value falls back to 6 when absent, so digits="3" alone gives digits 3 and magnitude 6.
    // A value outside the short range, such as "40000", makes Short.parseShort throw
    // NumberFormatException.
    aPrecision.setDigits(lDigits == null ? (short)6 : Short.parseShort(lDigits));
    aPrecision.setMagnitude(lMagnitude == null ? (short)6 : Short.parseShort(lMagnitude));
  }

  protected Precision newPrecision() {
    return new Precision();
  }
}
