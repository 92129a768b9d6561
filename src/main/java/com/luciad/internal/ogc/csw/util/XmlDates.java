/*
 * Converts between ISO date strings, Date and XMLGregorianCalendar, and builds XML durations,
 * through a DatatypeFactory created once at class load. Parsing and formatting both use a new
 * IsoDateFormat per call, so normalizeDateString round-trips a string into that format's output
 * form.
 */
package com.luciad.internal.ogc.csw.util;

import com.luciad.format.IsoDateFormat;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public class XmlDates {

  private static DatatypeFactory datatypeFactory;

  static {
    try {
      datatypeFactory = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      // On failure only a warning is logged; newDuration and parseDate then dereference the null
      // field and throw NullPointerException.
      datatypeFactory = null;
      TLcdLoggerFactory.getLogger(XmlDates.class).warn("Could not create DatatypeFactory", e);
    }
  }

  /**
   * The argument is in milliseconds: 1500 gives a duration of 1.5 seconds.
   */
  public static Duration newDuration(long aMillis) {
    return datatypeFactory.newDuration(aMillis);
  }

  public static XMLGregorianCalendar now() {
    GregorianCalendar gregorianCalendar = new GregorianCalendar();
    gregorianCalendar.setTime(new Date());
    try {
      // Uses its own DatatypeFactory, so a configuration failure here surfaces as a
      // RuntimeException.
      return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
    } catch (DatatypeConfigurationException e) {
      throw new RuntimeException(e);
    }
  }

  public static String normalizeDateString(String aDateString) {
    return formatDate(parseDate(aDateString));
  }

  public static XMLGregorianCalendar parseDate(String aDateString) {
    IsoDateFormat dateFormat = new IsoDateFormat();
    try {
      Date date = (Date) dateFormat.parseObject(aDateString);
      GregorianCalendar gregorianCalendar = new GregorianCalendar();
      gregorianCalendar.setTime(date);
      return datatypeFactory.newXMLGregorianCalendar(gregorianCalendar);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  public static String formatDate(XMLGregorianCalendar aDate) {
    // Null input gives null instead of throwing.
    if (aDate == null || aDate.toGregorianCalendar() == null) {
      return null;
    }
    Date date = aDate.toGregorianCalendar().getTime();
    IsoDateFormat dateFormat = new IsoDateFormat();
    return dateFormat.format(date);
  }
}
