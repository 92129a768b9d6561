package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdAircraftPerformanceSettings;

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

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Class for reading and writing files with aircraft performance presets.
 */
final class AircraftPerformanceXml {
  private static final String ROOT = "AircraftPerformanceSettings";
  private static final String AIRCRAFT = "Aircraft";
  private static final String TURN_RADIUS = "TurnRadius";
  private static final String CLIMB_RATE = "ClimbRate";
  private static final String DESCENT_RATE = "DescentRate";
  private static final String HOLDING_LENGTH = "HoldingLength";
  private static final String HOLDING_RADIUS = "HoldingRadius";
  private static final String MANUAL_TERMINATION_DISTANCE = "ManualTerminationDistance";
  private static final String DEFAULT_SPEED = "DefaultSpeed";
  private static final String PROCEDURE_RADIUS = "ProcedureRadius";
  private static final String ATTR_NAME = "name";

  /**
   * Blank implementation of constructor to prevent instantiation of this
   * class.
   */
  private AircraftPerformanceXml() {
  }

  /**
   * Reads a file with aircraft performance presets.
   *
   * @param aSource A url with an xml file in a predetermined format.
   * @return A list of performance presets.
   * @throws JDOMException in case of a formatting error.
   * @throws IOException   in case of an I/O error.
   */
  public static List<TLcdAircraftPerformanceSettings> readPresets(URL aSource) throws JDOMException, IOException {
    List<TLcdAircraftPerformanceSettings> presets = new ArrayList<>();
    SAXBuilder builder = new SAXBuilder();
    // the files carry a DOCTYPE, so only external entities and DTDs are refused
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = builder.build(aSource.openStream());
    Element root = doc.getRootElement();
    // Any other root element is rejected rather than silently giving an empty list.
    if (!root.getName().equals(ROOT)) {
      throw new JDOMException("XML format not recognized! Expected root element = " + ROOT + ", found = " + root.getName());
    }
    // Every child must be an Aircraft element; any other element ends the whole read with an
    // exception.
    List children = root.getChildren();
    for (Object aChildren : children) {
      Element preset = (Element) aChildren;
      if (preset.getName().equals(AIRCRAFT)) {
        TLcdAircraftPerformanceSettings aps = new TLcdAircraftPerformanceSettings();
        String t = preset.getAttributeValue(ATTR_NAME);
        aps.setDisplayName(t);
        // Each required element must be present: a missing one gives null and makes replace throw
        // a NullPointerException.
        t = preset.getChildText(TURN_RADIUS);
        // A comma decimal separator is accepted, e.g. "1,5" reads as 1.5.
        aps.setMinimumTurnRadius(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(CLIMB_RATE);
        aps.setClimbRate(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(DESCENT_RATE);
        aps.setDescentRate(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(HOLDING_LENGTH);
        aps.setHoldingLegLength(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(HOLDING_RADIUS);
        aps.setHoldingTurnRadius(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(MANUAL_TERMINATION_DISTANCE);
        aps.setManualTerminationDistance(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(DEFAULT_SPEED);
        aps.setDefaultSpeed(Double.valueOf(t.replace(',', '.')));
        t = preset.getChildText(PROCEDURE_RADIUS);
        // When the element is absent the procedure turn radius keeps its default value.
        if (t != null) {
          // this element is optional
          aps.setProcedureTurnRadius(Double.valueOf(t.replace(',', '.')));
        }
        presets.add(aps);
      }
      else {
        throw new JDOMException("XML format not recognized! Expected element = " + AIRCRAFT + ", found = " + preset.getName());
      }
    }
    return presets;
  }

  /**
   * Writes a file with aircraft performance presets.
   *
   * @param aFile                        A file to hold the presets.
   * @param aAircraftPerformanceSettings A list of presets.
   * @throws FileNotFoundException if the file exists but is a directory
   *                               rather than a regular file, does not exist but cannot be
   *                               created, or cannot be opened for any other reason
   * @throws IOException           If an I/O error prevents the file from being written
   */
  public static void writePresets(File aFile, List<TLcdAircraftPerformanceSettings> aAircraftPerformanceSettings) throws FileNotFoundException, IOException {
    //Create xml
    Element root = new Element(ROOT);
    // A DOCTYPE naming the root is written so the files match the format readPresets expects.
    DocType doctype = new DocType(ROOT);
    Document preset_doc = new Document(root, doctype);

    for (TLcdAircraftPerformanceSettings aps : aAircraftPerformanceSettings) {
      //Create xml aircraft
      Element aircraft = new Element(AIRCRAFT);
      aircraft.setAttribute(ATTR_NAME, aps.getDisplayName());

      //Create xml turn radius
      Element turnRadius = new Element(TURN_RADIUS);
      turnRadius.addContent(String.valueOf(aps.getMinimumTurnRadius()));

      Element climbRate = new Element(CLIMB_RATE);
      climbRate.addContent(String.valueOf(aps.getClimbRate()));

      Element descentRate = new Element(DESCENT_RATE);
      descentRate.addContent(String.valueOf(aps.getDescentRate()));

      Element holdingLength = new Element(HOLDING_LENGTH);
      holdingLength.addContent(String.valueOf(aps.getHoldingLegLength()));

      Element holdingRadius = new Element(HOLDING_RADIUS);
      holdingRadius.addContent(String.valueOf(aps.getHoldingTurnRadius()));

      Element manualTerminationDistance = new Element(MANUAL_TERMINATION_DISTANCE);
      manualTerminationDistance.addContent(String.valueOf(aps.getManualTerminationDistance()));

      Element defaultSpeed = new Element(DEFAULT_SPEED);
      defaultSpeed.addContent(String.valueOf(aps.getDefaultSpeed()));

      Element procedureRadius = new Element(PROCEDURE_RADIUS);
      // The procedure radius is always written, even though reading it is optional.
      procedureRadius.addContent(String.valueOf(aps.getProcedureTurnRadius()));

      // add the non-attribute members:
      aircraft.addContent(turnRadius);
      aircraft.addContent(climbRate);
      aircraft.addContent(descentRate);
      aircraft.addContent(holdingLength);
      aircraft.addContent(holdingRadius);
      aircraft.addContent(manualTerminationDistance);
      aircraft.addContent(defaultSpeed);
      aircraft.addContent(procedureRadius);

      // add the aircraft to the document:
      root.addContent(aircraft);
    }

    // write the document
    FileOutputStream outputStream = new FileOutputStream(aFile);
    // The writer is not closed if output throws.
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    outputter.output(preset_doc, writer);
    writer.close();
  }
}
