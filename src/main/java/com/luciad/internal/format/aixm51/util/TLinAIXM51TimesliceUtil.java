/*
 * Converts the XML calendars that bound a time slice's valid time into Dates, and supplies fresh
 * calendars at the extreme bounds a time slice can have. One DatatypeFactory, created when the
 * class loads, serves every call.
 */
package com.luciad.internal.format.aixm51.util;

import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Time helpers for AIXM 5.1 time slices.
 */
public final class TLinAIXM51TimesliceUtil {

  private static final DatatypeFactory sDatatypeFactory = createDatatypeFactory();

  private TLinAIXM51TimesliceUtil() {
  }

  private static DatatypeFactory createDatatypeFactory() {
    try {
      return DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      // This is thrown while the class initializes, so without an XML datatype implementation the
      // class cannot be used at all.
      throw new IllegalStateException(e);
    }
  }

  /**
   * @return a new calendar at the latest time a time slice can have (the end of the year 9999, UTC)
   */
  public static XMLGregorianCalendar getMaxCalendar() {
    return sDatatypeFactory.newXMLGregorianCalendar("9999-12-31T23:59:59Z");
  }

  /**
   * @return a new calendar at the earliest time a time slice can have (the start of the year 1, UTC)
   */
  public static XMLGregorianCalendar getMinCalendar() {
    return sDatatypeFactory.newXMLGregorianCalendar("0001-01-01T00:00:00Z");
  }

  /**
   * @return the begin of the valid time of the time slice, or null when it has none
   */
  public static Date getStartTime(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice) {
    return toDate(aTimeSlice.getValidTimeBegin());
  }

  /**
   * @return the end of the valid time of the time slice, or null when it has none
   */
  public static Date getEndTime(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice) {
    return toDate(aTimeSlice.getValidTimeEnd());
  }

  /**
   * A calendar without a time zone is taken as UTC.
   */
  static Date toDate(XMLGregorianCalendar aCalendar) {
    if (aCalendar == null) {
      // A null bound stays null, which TLinAIXM51SnapshotProvider treats as open-ended.
      return null;
    }
    XMLGregorianCalendar calendar = aCalendar;
    if (calendar.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
      // The calendar is cloned before its zone is set, so the caller's calendar is left unchanged;
      // with the zone left undefined, the conversion would use the JVM's default time zone instead
      // of UTC.
      calendar = (XMLGregorianCalendar) calendar.clone();
      calendar.setTimezone(0);
    }
    return calendar.toGregorianCalendar().getTime();
  }
}
