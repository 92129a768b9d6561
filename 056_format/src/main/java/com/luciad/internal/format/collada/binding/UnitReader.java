/*
 * Turns a unit element into a Transformation that holds a unit name and its size in meters, read
 * only from attributes. No content hook is overridden, so the base unmarshaller's content handling
 * applies.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.document.core.Transformation;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Unit elements.
 */
public class UnitReader extends ElementUnmarshaller {

  public UnitReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readUnitAttributes(Transformation aUnit, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    String name = aReader.getAttributeValue("", "name");
    // Without a name attribute, the unit is taken to be meter.
    aUnit.setName(name != null ? name : "meter");
    String meter = aReader.getAttributeValue("", "meter");
    // A missing meter attribute defaults to 1.0. For example, meter="0.0254" stores 0.0254, and
    // non-numeric text throws NumberFormatException.
    aUnit.setMeter(meter != null ? Double.parseDouble(meter) : 1.0);
    // ignore other attributes
  }

  protected Transformation createUnit() {
    return new Transformation();
  }

  @Override
  protected Object createValue() {
    return createUnit();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readUnitAttributes((Transformation) aValue, aReader, aContext);
  }

}
