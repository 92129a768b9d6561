package com.luciad.format.s101.display;

import com.luciad.format.xml.bind.schema.o;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DisplaySettingsReader implements com.luciad.format.xml.bind.j<DisplaySettings>, com.luciad.format.xml.bind.schema.h<DisplaySettings> {

  @Override
  public DisplaySettings a(XMLStreamReader aReader, com.luciad.format.xml.bind.c aContext) throws XMLStreamException {
    DisplaySettings ps = new DisplaySettings();
    return a(ps, aReader, aContext);
  }

  @Override
  public DisplaySettings a(DisplaySettings aObject, XMLStreamReader aReader, com.luciad.format.xml.bind.c aContext) throws XMLStreamException {
    // Expects the reader on the displaySettings start tag, and moves it to the first child
    // element.
    aReader.nextTag(); // go to first child

    // Elements are read strictly in writer order, and only displayPlanes and
    // underscaleIndicationColor may be missing. An empty colorPalette or displayMode throws
    // IllegalArgumentException.
    aObject.setColorPalette(DisplayMode.fromLabel(readTextElement("colorPalette", aReader)));
    aObject.setSimplifiedSymbols(o.ac(readTextElement("simplifiedSymbols", aReader)));
    aObject.setPlainBoundaries(o.ac(readTextElement("plainBoundaries", aReader)));
    aObject.setFullLightLines(o.ac(readTextElement("fullLightLines", aReader)));
    aObject.setDisplayMode(DisplayMode2.fromLabel(readTextElement("displayMode", aReader)));
    aObject.setRadarOverlay(o.ac(readTextElement("radarOverlay", aReader)));
    if (aReader.getLocalName().equals("displayPlanes")) {
      aObject.setDisplayPlanes(o.tr(readTextElement("displayPlanes", aReader))
                                 .stream()
                                 .map(DisplayPlane::fromLabel)
                                 .toArray(DisplayPlane[]::new)
      );
    }
    aObject.setIgnoreScaleMinimum(o.ac(readTextElement("ignoreScaleMinimum", aReader)));
    aObject.setLanguage(readTextElement("language", aReader));
    aObject.setSafetyDepth(o.hF(readTextElement("safetyDepth", aReader)));
    aObject.setShallowContour(o.hF(readTextElement("shallowContour", aReader)));
    aObject.setSafetyContour(o.hF(readTextElement("safetyContour", aReader)));
    aObject.setDeepContour(o.hF(readTextElement("deepContour", aReader)));
    aObject.setUseTwoShades(o.ac(readTextElement("useTwoShades", aReader)));
    aObject.setDisplayIsolatedDangersInShallowWater(o.ac(readTextElement("shallowWaterDangers", aReader)));
    aObject.setDisplayOverscaleIndication(o.ac(readTextElement("displayOverscaleIndication", aReader)));
    aObject.setDisplayUnderscaleIndication(o.ac(readTextElement("displayUnderscaleIndication", aReader)));
    // After the last child the reader sits on the displaySettings end tag, whose local name fails
    // this check.
    if (aReader.getLocalName().equals("underscaleIndicationColor")) {
      aObject.setUnderscaleIndicationColor(S101DisplaySettingsModel.decodeColor(readTextElement("underscaleIndicationColor", aReader)));
    }

    return aObject;
  }

  /**
   * Requires a start tag with this name in the model namespace, otherwise it throws. Returns the
   * text, or "" for an empty element, and leaves the reader on the next tag.
   */
  private String readTextElement(String name, XMLStreamReader aReader) throws XMLStreamException {
    if (aReader.getNamespaceURI().equals(S101DisplaySettingsModel.namespace) && aReader.getName().getLocalPart().equals(name)) {
      aReader.next();
      StringBuilder content = new StringBuilder();
      if (aReader.isCharacters()) {
        // Collect all characters; some parsers deliver them in chunks
        while (aReader.isCharacters()) {
          content.append(aReader.getText());
          aReader.next();
        }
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

  @Override
  public Object unmarshal(XMLStreamReader aReader, com.luciad.format.xml.bind.c aContext) throws XMLStreamException {
    return a(aReader, aContext);
  }

  @Override
  public Object unmarshalType(Object aObject, XMLStreamReader aReader, com.luciad.format.xml.bind.c aContext) throws XMLStreamException {
    return a((DisplaySettings) aObject, aReader, aContext);
  }
}
