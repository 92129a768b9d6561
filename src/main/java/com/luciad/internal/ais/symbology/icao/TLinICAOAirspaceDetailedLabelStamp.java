/*
 * Builds the airspace label lines from five properties fetched through a provider, leaving out
 * empty ones. The base stamp then measures and paints them.
 */
package com.luciad.internal.ais.symbology.icao;

import java.util.ArrayList;
import java.util.List;

/**
 * The detailed ICAO airspace label: the name; the type and the controlling agency; the upper limit
 * over a line over the lower limit.
 */
public class TLinICAOAirspaceDetailedLabelStamp extends ALinICAOLabelStamp {

  /**
   * The properties of an airspace label.
   */
  public enum AirspaceLabelProperties {
    NAME, TYPE, CONTROLLING_AGENCY, UPPER_LIMIT_STRING, LOWER_LIMIT_STRING
  }

  /**
   * While unset, every property reads as empty, so the label has no lines and dimensionSFCT
   * reports no bounds.
   */
  private ILinPropertyProvider<AirspaceLabelProperties> fPropertyProvider;

  public void setPropertyProvider(ILinPropertyProvider<AirspaceLabelProperties> aPropertyProvider) {
    fPropertyProvider = aPropertyProvider;
  }

  @Override
  protected List<String> getLines(Object aObject) {
    List<String> lines = new ArrayList<>();
    add(lines, property(AirspaceLabelProperties.NAME, aObject));
    String type = property(AirspaceLabelProperties.TYPE, aObject);
    String agency = property(AirspaceLabelProperties.CONTROLLING_AGENCY, aObject);
    // Type and agency share one line, joined by a space only when both are present.
    add(lines, type.isEmpty() ? agency : agency.isEmpty() ? type : type + " " + agency);
    String upper = property(AirspaceLabelProperties.UPPER_LIMIT_STRING, aObject);
    String lower = property(AirspaceLabelProperties.LOWER_LIMIT_STRING, aObject);
    // The limit block is kept when either limit is known, and a missing one stays as an empty line
    // so the upper limit keeps its place above the rule.
    if (!upper.isEmpty() || !lower.isEmpty()) {
      lines.add(upper);
      // The rule is as long as the longer limit text and at least 3 dashes: "FL 245" over "GND"
      // gives 6.
      lines.add("-".repeat(Math.max(3, Math.max(upper.length(), lower.length()))));
      lines.add(lower);
    }
    return lines;
  }

  private String property(AirspaceLabelProperties aProperty, Object aObject) {
    Object value = fPropertyProvider == null ? null : fPropertyProvider.getProperty(aProperty, aObject);
    return value == null ? "" : value.toString();
  }

  private static void add(List<String> aLines, String aLine) {
    if (!aLine.isEmpty()) {
      aLines.add(aLine);
    }
  }
}
