/*
 * Writes an O label as an element with a fresh id attribute, followed by its text, location, two
 * font values, two alignment names and its rotation angle, in that fixed order. Two private
 * switches turn the integer alignment codes into names, which are then written as strings.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.shape.O;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class LabelMarshaller extends BaseMarshaller {

  public static final MarshallerType<O> labelMarshaller = new LabelMarshallerFactory();

  public LabelMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.LABEL_ELEMENT);
  }

  public void marshalLabel(O aLabel, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The attribute must come before the first child element, because an XMLStreamWriter takes
    // attributes only straight after the start tag.
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));
    writeStringElement(ElementNames.TEXT_ELEMENT, aLabel.cPj(), aWriter);
    marshalElement(aLabel.getLocation(), CoordinateNames.LOCATION, aWriter, aContext);
    writeDoubleElement(ElementNames.FONT_NAME_ELEMENT, aLabel.cPh(), aWriter);
    writeDoubleElement(ElementNames.FONT_SIZE_ELEMENT, aLabel.cPg(), aWriter);
    writeStringElement(ElementNames.HORIZONTAL_ALIGN_ELEMENT, horizontalAlignName(aLabel.cPi()), aWriter);
    writeStringElement(ElementNames.VERTICAL_ALIGN_ELEMENT, verticalAlignName(aLabel.cPl()), aWriter);
    writeDoubleElement(ElementNames.ROTATION_ANGLE, aLabel.getRotAngle(), aWriter);
  }

  /**
   * Maps 0, 1 and 2 to LEFT, CENTER and RIGHT, and any other code falls back to LEFT; for example,
   * 2 gives RIGHT and 7 gives LEFT.
   */
  private String horizontalAlignName(int aHorizontalAlign) {
    switch (aHorizontalAlign) {
    case 0:
      return "LEFT";
    case 1:
      return "CENTER";
    case 2:
      return "RIGHT";
    default:
      return "LEFT";
    }
  }

  /**
   * Maps 0, 1 and 2 to TOP, CENTER and BOTTOM, and any other code, such as -1, falls back to TOP.
   */
  private String verticalAlignName(int aVerticalAlign) {
    switch (aVerticalAlign) {
    case 0:
      return "TOP";
    case 1:
      return "CENTER";
    case 2:
      return "BOTTOM";
    default:
      return "TOP";
    }
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalLabel((O) aObject, aWriter, aContext);
  }
}
