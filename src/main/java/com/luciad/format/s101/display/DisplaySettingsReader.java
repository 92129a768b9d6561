/*
 * Turns a displaySettings XML element into a DisplaySettings object. unmarshal creates a fresh
 * object and hands it to unmarshalType, which reads the children in one fixed order, each as text.
 * Each value is converted with the built-in XML datatype parsers, with an enum's fromLabel, or
 * with decodeColor. Every child must appear, in order and in the display settings namespace,
 * except displayPlanes and underscaleIndicationColor, which are read only if found at their place.
 */
package com.luciad.format.s101.display;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DisplaySettingsReader implements com.luciad.format.xml.bind.ILcdXMLUnmarshaller<DisplaySettings>, com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller<DisplaySettings> {

  @Override
  public DisplaySettings unmarshal(XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    DisplaySettings ps = new DisplaySettings();
    return unmarshalType(ps, aReader, aContext);
  }

  @Override
  public DisplaySettings unmarshalType(DisplaySettings aObject, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Steps from the displaySettings start tag to the first child's start tag, because
    // readTextElement expects to sit on a child's start tag.
    aReader.nextTag(); // go to first child

    // The colorPalette child maps to DisplayMode, while the displayMode child below maps to
    // DisplayMode2.
    aObject.setColorPalette(DisplayMode.fromLabel(readTextElement("colorPalette", aReader)));
    aObject.setSimplifiedSymbols(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("simplifiedSymbols", aReader)));
    aObject.setPlainBoundaries(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("plainBoundaries", aReader)));
    aObject.setFullLightLines(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("fullLightLines", aReader)));
    aObject.setDisplayMode(DisplayMode2.fromLabel(readTextElement("displayMode", aReader)));
    aObject.setRadarOverlay(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("radarOverlay", aReader)));
    // This optional check compares only the local name; if another element is here, the step is
    // skipped and ignoreScaleMinimum is read next.
    if (aReader.getLocalName().equals("displayPlanes")) {
      // Each entry of the parsed list goes through DisplayPlane.fromLabel, so a single unknown
      // entry throws IllegalArgumentException.
      aObject.setDisplayPlanes(TLcdXMLBuiltInDatatypeConverter.parseStringList(readTextElement("displayPlanes", aReader))
                                 .stream()
                                 .map(DisplayPlane::fromLabel)
                                 .toArray(DisplayPlane[]::new)
      );
    }
    aObject.setIgnoreScaleMinimum(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("ignoreScaleMinimum", aReader)));
    aObject.setLanguage(readTextElement("language", aReader));
    aObject.setSafetyDepth(TLcdXMLBuiltInDatatypeConverter.parseDouble(readTextElement("safetyDepth", aReader)));
    aObject.setShallowContour(TLcdXMLBuiltInDatatypeConverter.parseDouble(readTextElement("shallowContour", aReader)));
    aObject.setSafetyContour(TLcdXMLBuiltInDatatypeConverter.parseDouble(readTextElement("safetyContour", aReader)));
    aObject.setDeepContour(TLcdXMLBuiltInDatatypeConverter.parseDouble(readTextElement("deepContour", aReader)));
    aObject.setUseTwoShades(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("useTwoShades", aReader)));
    aObject.setDisplayIsolatedDangersInShallowWater(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("shallowWaterDangers", aReader)));
    aObject.setDisplayOverscaleIndication(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("displayOverscaleIndication", aReader)));
    aObject.setDisplayUnderscaleIndication(TLcdXMLBuiltInDatatypeConverter.parseBoolean(readTextElement("displayUnderscaleIndication", aReader)));
    // After the last required child, the reader sits on either this element or the displaySettings
    // end tag, whose local name does not match.
    if (aReader.getLocalName().equals("underscaleIndicationColor")) {
      aObject.setUnderscaleIndicationColor(S101DisplaySettingsModel.decodeColor(readTextElement("underscaleIndicationColor", aReader)));
    }

    // The reader is left on the tag after the last child read, normally the displaySettings end
    // tag.
    return aObject;
  }

  /**
   * Returns the text of the element the reader is on and leaves the reader on the next start or
   * end tag. If the element's namespace or local name differs from what is expected, it throws an
   * XMLStreamException naming the element actually found.
   */
  private String readTextElement(String name, XMLStreamReader aReader) throws XMLStreamException {
    if (aReader.getNamespaceURI().equals(S101DisplaySettingsModel.namespace) && aReader.getName().getLocalPart().equals(name)) {
      // Moves off the start tag onto the element's content.
      aReader.next();
      StringBuilder content = new StringBuilder();
      if (aReader.isCharacters()) {
        // Collect all characters; some parsers deliver them in chunks
        while (aReader.isCharacters()) {
          content.append(aReader.getText());
          aReader.next();
        }
        // After the text, the reader is on this element's end tag; nextTag moves on to the next
        // sibling or to the parent's end tag.
        aReader.nextTag();
        return content.toString();
      } else {
        // Empty element: move past its end tag to the next element
        if (aReader.isEndElement()) {
          aReader.nextTag();
        }
        return "";
      }
    } else {
      throw new XMLStreamException("Unexpected content: " + aReader.getName());
    }
  }
}
