/*
 * Base for handlers that turn AIXM feature elements into model objects. startDecoding creates a
 * fresh bounds-indexed model in a geodetic reference, with the descriptor from the subclass.
 * Subclasses read each feature with the static helpers and store results through addElement.
 * endDecoding runs finishDecoding, hands out the model and drops it, so calls must come in the
 * order start, features, end. The helpers build on one another: child walks a tag path, text reads
 * through child, number through text, and height and place through those, with angle parsing
 * coordinate strings.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdDistanceUnit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the AIXM 4.5 feature handlers: the model they fill, and the reading of the elements of a
 * feature: texts, numbers, positions ({@code geoLat}/{@code geoLong}) and heights with their unit.
 */
public abstract class ALcdAIXMHandler implements ILcdAIXMHandler {

  /**
   * Metres in a foot.
   */
  protected static final double FEET = TLcdDistanceUnit.FT_UNIT.getToMetreFactor();

  /**
   * Set only between startDecoding and endDecoding; addElement outside that span finds no model.
   */
  private TLcd2DBoundsIndexedModel fModel;

  @Override
  public void startDecoding(String aSourceName) {
    fModel = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), createModelDescriptor(aSourceName));
  }

  @Override
  public ILcdModel endDecoding() {
    // Runs before the model is handed out, so a subclass can still add elements there.
    finishDecoding();
    ILcdModel model = fModel;
    // The handler holds no model until the next startDecoding, so it can be reused for another
    // source.
    fModel = null;
    return model;
  }

  /**
   * Called before {@link #endDecoding} hands out the model, for handlers that build their objects
   * from several features.
   */
  protected void finishDecoding() {
  }

  protected abstract ILcdModelDescriptor createModelDescriptor(String aSourceName);

  protected void addElement(Object aElement) {
    // NO_EVENT keeps the model from firing change events for each decoded element.
    fModel.addElement(aElement, ILcdModel.NO_EVENT);
  }

  /**
   * @return the child element of aElement that the path of element names leads to, or null
   */
  protected static Element child(Element aElement, String... aPath) {
    // Only direct children are searched, taking the first with a matching tag. An empty path
    // returns aElement itself, and a missing step makes the result null.
    Element element = aElement;
    for (String name : aPath) {
      if (element == null) {
        return null;
      }
      Element found = null;
      for (Node node = element.getFirstChild(); node != null && found == null; node = node.getNextSibling()) {
        if (node instanceof Element child && child.getTagName().equals(name)) {
          found = child;
        }
      }
      element = found;
    }
    return element;
  }

  /**
   * @return the trimmed text of the element that the path leads to, or "" when there is none
   */
  protected static String text(Element aElement, String... aPath) {
    Element element = child(aElement, aPath);
    // getTextContent includes the text of all descendants, not only the element's own text.
    return element == null ? "" : element.getTextContent().trim();
  }

  /**
   * @return the number in the element that the path leads to, or NaN when there is none
   */
  protected static double number(Element aElement, String... aPath) {
    String text = text(aElement, aPath);
    try {
      // For example, "12.5" gives 12.5, while "12,5" fails to parse and gives NaN.
      return text.isEmpty() ? Double.NaN : Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  /**
   * @return the height in metres of the value in child aValue of aElement, in the unit of its child
   *         aUnit (FT, M or FL for flight levels); 0 for GND, NaN when absent or unlimited (UNL)
   */
  protected static double height(Element aElement, String aValue, String aUnit) {
    String value = text(aElement, aValue);
    // GND is checked before parsing because it is not a number; UNL fails to parse and so becomes
    // NaN.
    if (value.equals("GND")) {
      return 0;
    }
    double number = number(aElement, aValue);
    // Any unit other than M or FL, including a missing unit, is read as feet. For example, 95 FL
    // gives 9500 ft, or 2895.6 m.
    return switch (text(aElement, aUnit)) {
      case "M" -> number;
      case "FL" -> number * 100 * FEET;
      default -> number * FEET;
    };
  }

  /**
   * Moves aPoint to the position in the {@code geoLat} and {@code geoLong} children of aElement, at
   * height aHeight (0 when NaN).
   *
   * @return false when aElement holds no position that reads
   */
  protected static boolean place(ILcd3DEditablePoint aPoint, Element aElement, double aHeight) {
    // Latitudes carry two degree digits and longitudes three, which decides how angle splits the
    // text.
    double lat = angle(text(aElement, "geoLat"), 2);
    double lon = angle(text(aElement, "geoLong"), 3);
    if (Double.isNaN(lat) || Double.isNaN(lon)) {
      return false;
    }
    // Longitude goes into x and latitude into y.
    aPoint.move3D(lon, lat, Double.isNaN(aHeight) ? 0 : aHeight);
    return true;
  }

  /**
   * @param aText         an AIXM latitude or longitude: degrees (DD.dd), degrees and minutes
   *                      (DDMM.mm) or degrees, minutes and seconds (DDMMSS.ss), then N, S, E or W
   * @param aDegreeDigits 2 for a latitude, 3 for a longitude
   * @return the angle in degrees, negative south and west, or NaN when it does not read
   */
  static double angle(String aText, int aDegreeDigits) {
    // At least one digit plus the hemisphere letter is needed.
    if (aText.length() < 2) {
      return Double.NaN;
    }
    char hemisphere = aText.charAt(aText.length() - 1);
    String body = aText.substring(0, aText.length() - 1);
    int point = body.indexOf('.');
    // The number of digits before the decimal point picks the format.
    int digits = point < 0 ? body.length() : point;
    double angle;
    try {
      if (digits == aDegreeDigits) {
        angle = Double.parseDouble(body);
      } else if (digits == aDegreeDigits + 2) {
        // For example, "5030.5N" gives 50 + 30.5/60, about 50.508.
        angle = Integer.parseInt(body.substring(0, aDegreeDigits)) + Double.parseDouble(body.substring(aDegreeDigits)) / 60;
      } else if (digits == aDegreeDigits + 4) {
        // For example, "503045.5N" gives 50 + 30/60 + 45.5/3600, about 50.5126.
        angle = Integer.parseInt(body.substring(0, aDegreeDigits)) + Integer.parseInt(body.substring(aDegreeDigits, aDegreeDigits + 2)) / 60.0 +
                Double.parseDouble(body.substring(aDegreeDigits + 2)) / 3600;
      } else {
        return Double.NaN;
      }
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
    return switch (hemisphere) {
      case 'N', 'E' -> angle;
      case 'S', 'W' -> -angle;
      // Only upper-case N, S, E and W are accepted; any other final character gives NaN.
      default -> Double.NaN;
    };
  }
}
