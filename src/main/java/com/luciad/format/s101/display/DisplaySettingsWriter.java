/*
 * Serializes a DisplaySettings object as XML in the S-101 display settings namespace. marshal
 * wraps the children in a displaySettings element, while marshalType writes only the children into
 * an element the caller already opened; both delegate to writeSettings. Each child is emitted by
 * one of three helpers that write a start tag, text produced by TLcdXMLBuiltInDatatypeConverter,
 * and an end tag. The class keeps no fields, so one instance can serve several documents.
 */
package com.luciad.format.s101.display;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * One class implements both marshaller interfaces so that the element registration and the type
 * registration in DisplaySettingsEncoder write identical child content.
 */
class DisplaySettingsWriter implements com.luciad.format.xml.bind.ILcdXMLMarshaller<DisplaySettings>, com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller<DisplaySettings> {

  @Override
  public void marshal(DisplaySettings aObject, XMLStreamWriter aWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Start and end calls stay paired, because writeSettings always leaves the writer at the
    // nesting depth where it found it.
    aWriter.writeStartElement(S101DisplaySettingsModel.namespace, "displaySettings");
    writeSettings(aObject, aWriter, aContext);
    aWriter.writeEndElement();
  }

  /**
   * Child order must match DisplaySettingsReader exactly, because it reads elements in a fixed
   * sequence and throws on the first mismatch.
   */
  void writeSettings(DisplaySettings displaySettings, XMLStreamWriter aWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Colour palette and display mode must be non-null, because calling value() on null throws
    // NullPointerException.
    writeTextElement("colorPalette", displaySettings.getColorPalette().value(), aWriter);
    writeBooleanElement("simplifiedSymbols", displaySettings.isSimplifiedSymbols(), aWriter);
    writeBooleanElement("plainBoundaries", displaySettings.isPlainBoundaries(), aWriter);
    writeBooleanElement("fullLightLines", displaySettings.isFullLightLines(), aWriter);
    writeTextElement("displayMode", displaySettings.getDisplayMode().value(), aWriter);
    writeBooleanElement("radarOverlay", displaySettings.isRadarOverlay(), aWriter);
    DisplayPlane[] displayPlanes = displaySettings.getDisplayPlanes();
    // Null planes omit the element entirely. The reader treats displayPlanes as optional.
    if (displayPlanes != null) {
      // Each plane becomes its value() label, and the list is printed as one text value, which the
      // reader splits with parseStringList and maps back with fromLabel. An empty array still
      // writes the element.
      writeTextElement("displayPlanes", TLcdXMLBuiltInDatatypeConverter.printStringList(
        Arrays.stream(displayPlanes)
              .map(DisplayPlane::value)
              .collect(Collectors.toList())), aWriter);
    }
    writeBooleanElement("ignoreScaleMinimum", displaySettings.isIgnoreScaleMinimum(), aWriter);
    writeTextElement("language", displaySettings.getLanguage(), aWriter);
    // The four depth and contour values are written through printDouble and read back with
    // parseDouble in this same order.
    writeDoubleElement("safetyDepth", displaySettings.getSafetyDepth(), aWriter);
    writeDoubleElement("shallowContour", displaySettings.getShallowContour(), aWriter);
    writeDoubleElement("safetyContour", displaySettings.getSafetyContour(), aWriter);
    writeDoubleElement("deepContour", displaySettings.getDeepContour(), aWriter);
    writeBooleanElement("useTwoShades", displaySettings.isUseTwoShades(), aWriter);
    // The element name differs from the getter name. The reader maps shallowWaterDangers back to
    // setDisplayIsolatedDangersInShallowWater, so a rename must change both sides.
    writeBooleanElement("shallowWaterDangers", displaySettings.isDisplayIsolatedDangersInShallowWater(), aWriter);
    writeBooleanElement("displayOverscaleIndication", displaySettings.isDisplayOverscaleIndication(), aWriter);
    writeBooleanElement("displayUnderscaleIndication", displaySettings.isDisplayUnderscaleIndication(), aWriter);
    // Always written, although the reader accepts its absence. A null colour throws here.
    writeTextElement("underscaleIndicationColor", S101DisplaySettingsModel.encodeColor(displaySettings.getUnderscaleIndicationColor()), aWriter);
  }

  /**
   * Each helper writes exactly one namespaced element with no attributes, which is the shape
   * readTextElement expects.
   */
  private void writeTextElement(String name, String text, XMLStreamWriter aWriter) throws XMLStreamException {
    aWriter.writeStartElement(S101DisplaySettingsModel.namespace, name);
    aWriter.writeCharacters(TLcdXMLBuiltInDatatypeConverter.printString(text));
    aWriter.writeEndElement();
  }

  private void writeBooleanElement(String name, boolean b, XMLStreamWriter aWriter) throws XMLStreamException {
    aWriter.writeStartElement(S101DisplaySettingsModel.namespace, name);
    aWriter.writeCharacters(TLcdXMLBuiltInDatatypeConverter.printBoolean(b));
    aWriter.writeEndElement();
  }

  private void writeDoubleElement(String name, double d, XMLStreamWriter aWriter) throws XMLStreamException {
    aWriter.writeStartElement(S101DisplaySettingsModel.namespace, name);
    aWriter.writeCharacters(TLcdXMLBuiltInDatatypeConverter.printDouble(d));
    aWriter.writeEndElement();
  }

  /**
   * No wrapper is written here, because the surrounding element belongs to the caller.
   */
  @Override
  public void marshalType(DisplaySettings aObject, XMLStreamWriter aWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    writeSettings(aObject, aWriter, aContext);
  }
}
