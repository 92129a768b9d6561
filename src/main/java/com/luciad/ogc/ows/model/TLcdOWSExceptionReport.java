package com.luciad.ogc.ows.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The exception report with which an OGC web service answers a request it cannot serve: one
 * entry per exception, each with its code, the locator of the part of the request at fault and
 * its messages.
 */
public class TLcdOWSExceptionReport {

  private final List<String[]> exceptions = new ArrayList<>();

  /**
   * Adds an exception to the report.
   *
   * @param aCode    the exception code (such as InvalidParameterValue), or null
   * @param aLocator the part of the request at fault, or null
   * @param aText    the message of the exception, or null
   */
  public void addException(String aCode, String aLocator, String aText) {
    exceptions.add(new String[]{aCode, aLocator, aText});
  }

  /**
   * The messages of the exceptions, one a line, each after its code and locator when it has them.
   */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    for (String[] exception : exceptions) {
      if (text.length() > 0) {
        text.append('\n');
      }
      if (exception[0] != null) {
        text.append(exception[0]);
        if (exception[1] != null) {
          text.append(" (").append(exception[1]).append(')');
        }
        text.append(": ");
      }
      text.append(exception[2] != null ? exception[2] : "");
    }
    return text.toString();
  }
}
