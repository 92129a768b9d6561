/*
 * Converts aircraft performance presets to and from an XML file whose root holds only Aircraft
 * elements. Reading keeps document order, requires seven numeric children per aircraft, treats
 * ProcedureRadius as optional and accepts a comma as the decimal separator. Writing always emits
 * all eight values, pretty-printed as UTF-8 with a DOCTYPE naming the root. Values written with
 * String.valueOf use a dot and may use exponent notation, such as 1.0E7, and Double.parseDouble
 * reads both back. So a file written here always reads back, including its procedure radius.
 */
package com.luciad.lucy.addons.aps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import com.luciad.ais.model.procedure.AircraftPerformanceSettings;

/**
 * Reads and writes aircraft performance presets as XML.
 */
final class AircraftPerformanceXml {

  /**
   * The reader and writer share these names, so renaming one changes the file format in both
   * directions.
   */
  private static final String ROOT_ELEMENT_NAME = "AircraftPerformanceSettings";
  private static final String AIRCRAFT_ELEMENT_NAME = "Aircraft";
  private static final String TURN_RADIUS_ELEMENT_NAME = "TurnRadius";
  private static final String CLIMB_RATE_ELEMENT_NAME = "ClimbRate";
  private static final String DESCENT_RATE_ELEMENT_NAME = "DescentRate";
  private static final String HOLDING_LENGTH_ELEMENT_NAME = "HoldingLength";
  private static final String HOLDING_RADIUS_ELEMENT_NAME = "HoldingRadius";
  private static final String MANUAL_TERMINATION_DISTANCE_ELEMENT_NAME = "ManualTerminationDistance";
  private static final String DEFAULT_SPEED_ELEMENT_NAME = "DefaultSpeed";
  private static final String PROCEDURE_RADIUS_ELEMENT_NAME = "ProcedureRadius";
  private static final String NAME_ATTRIBUTE_NAME = "name";

  /**
   * Holds only static methods and is never instantiated.
   */
  private AircraftPerformanceXml() {
  }

  /**
   * Throws JDOMException for a wrong root or any non-Aircraft child and IOException when the URL
   * cannot be read. No partial list is returned in either case.
   */
  public static List<AircraftPerformanceSettings> readAircraftPresets(URL aInput) throws JDOMException, IOException {

    //create a memory instance for each aircraft setting in the file in the same order as encountered

    List<AircraftPerformanceSettings> aircrafts = new ArrayList<>();

    //construct a document instance over the preset XML file

    SAXBuilder builder = new SAXBuilder();
    // do not resolve external entities or external DTDs
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // Together with the next two features, this keeps parsing to the content of the given stream,
    // so a DOCTYPE such as the one written below loads no external DTD.
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document document = builder.build(aInput.openStream());

    //validate we really have an XML file with the right root element

    Element root = document.getRootElement();
    // The name check is exact and case-sensitive, so for example a root named
    // aircraftPerformanceSettings is rejected.
    if (!root.getName().equals(ROOT_ELEMENT_NAME)) {
      throw new JDOMException("XML format not recognized! Expected root element = " + ROOT_ELEMENT_NAME + ", found = " + root.getName());
    }

    //traverse the list of aircraft and load their settings into memory

    List<Element> aircrafElements = root.getChildren();
    // Only the root's direct children are visited. Nested content is read solely through the named
    // child lookups below.
    for (Element element : aircrafElements) {
      if (element.getName().equals(AIRCRAFT_ELEMENT_NAME)) {
        AircraftPerformanceSettings aircraftPerformance = new AircraftPerformanceSettings();
        aircraftPerformance.setDisplayName(element.getAttributeValue(NAME_ATTRIBUTE_NAME));
        // A missing required child yields null from getChildText and a NullPointerException. A
        // comma is turned into a dot, so "12,5" becomes 12.5. Every comma is replaced, so
        // "1,234.5" becomes "1.234.5" and Double.parseDouble throws NumberFormatException.
        aircraftPerformance.setTurnRadius(Double.parseDouble(element.getChildText(TURN_RADIUS_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setClimbRate(Double.parseDouble(element.getChildText(CLIMB_RATE_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setDescentRate(Double.parseDouble(element.getChildText(DESCENT_RATE_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setHoldingLength(Double.parseDouble(element.getChildText(HOLDING_LENGTH_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setHoldingRadius(Double.parseDouble(element.getChildText(HOLDING_RADIUS_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setManualTerminationDistance(Double.parseDouble(element.getChildText(MANUAL_TERMINATION_DISTANCE_ELEMENT_NAME).replace(',', '.')));
        aircraftPerformance.setDefaultSpeed(Double.parseDouble(element.getChildText(DEFAULT_SPEED_ELEMENT_NAME).replace(',', '.')));
        // When the element is absent, the procedure radius keeps whatever default the new settings
        // object starts with.
        String procedureRadius = element.getChildText(PROCEDURE_RADIUS_ELEMENT_NAME);
        if (procedureRadius != null) {
          aircraftPerformance.setProcedureRadius(Double.parseDouble(procedureRadius.replace(',', '.')));
        }
        aircrafts.add(aircraftPerformance);
      } else {
        // One unexpected element, for example a Comment element, aborts the whole read.
        throw new JDOMException("XML format not recognized! Expected element = " + AIRCRAFT_ELEMENT_NAME + ", found = " + element.getName());
      }
    }

    // A root with no children yields an empty list.
    return aircrafts;
  }

  /**
   * Overwrites aOutput if it exists. The settings objects are only read and never changed.
   */
  public static void writeAircraftPresets(File aOutput, List<AircraftPerformanceSettings> aAircrafts) throws FileNotFoundException, IOException {
    Element root = new Element(ROOT_ELEMENT_NAME);
    // A DocType with only a name and no public or system id produces <!DOCTYPE
    // AircraftPerformanceSettings>.
    org.jdom2.DocType docType = new DocType(ROOT_ELEMENT_NAME);
    Document document = new Document(root, docType);

    //store the list of aircraft in the given output file

    for (AircraftPerformanceSettings aircraft : aAircrafts) {
      Element aircraftElement = new Element(AIRCRAFT_ELEMENT_NAME);
      aircraftElement.setAttribute(NAME_ATTRIBUTE_NAME, aircraft.getDisplayName());
      Element turnRadiusElement = new Element(TURN_RADIUS_ELEMENT_NAME);
      // String.valueOf always uses a dot as the decimal separator, for example 2.5 gives "2.5",
      // whatever the locale.
      turnRadiusElement.addContent(String.valueOf(aircraft.getTurnRadius()));
      Element climbRateElement = new Element(CLIMB_RATE_ELEMENT_NAME);
      climbRateElement.addContent(String.valueOf(aircraft.getClimbRate()));
      Element descentRateElement = new Element(DESCENT_RATE_ELEMENT_NAME);
      descentRateElement.addContent(String.valueOf(aircraft.getDescentRate()));
      Element holdingLengthElement = new Element(HOLDING_LENGTH_ELEMENT_NAME);
      holdingLengthElement.addContent(String.valueOf(aircraft.getHoldingLength()));
      Element holdingRadius = new Element(HOLDING_RADIUS_ELEMENT_NAME);
      holdingRadius.addContent(String.valueOf(aircraft.getHoldingRadius()));
      Element manualTermination = new Element(MANUAL_TERMINATION_DISTANCE_ELEMENT_NAME);
      manualTermination.addContent(String.valueOf(aircraft.getManualTerminationDistance()));
      Element defaultSpeed = new Element(DEFAULT_SPEED_ELEMENT_NAME);
      defaultSpeed.addContent(String.valueOf(aircraft.getDefaultSpeed()));
      Element procedureRadius = new Element(PROCEDURE_RADIUS_ELEMENT_NAME);
      procedureRadius.addContent(String.valueOf(aircraft.getProcedureRadius()));
      // The reader finds children by name, so this order affects only how the file looks.
      aircraftElement.addContent(turnRadiusElement);
      aircraftElement.addContent(climbRateElement);
      aircraftElement.addContent(descentRateElement);
      aircraftElement.addContent(holdingLengthElement);
      aircraftElement.addContent(holdingRadius);
      aircraftElement.addContent(manualTermination);
      aircraftElement.addContent(defaultSpeed);
      aircraftElement.addContent(procedureRadius);
      root.addContent(aircraftElement);
    }

    FileOutputStream fileOutputStream = new FileOutputStream(aOutput);
    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8));
    XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
    xmlOutputter.output(document, bufferedWriter);
    // Closing the buffered writer flushes the pretty-printed text and closes the wrapped file
    // stream.
    bufferedWriter.close();
  }
}
