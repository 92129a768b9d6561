/*
 * Represents a time interval whose begin and end are stored as wrapper objects of the temporal
 * extent begin and end types, each carrying an XMLGregorianCalendar as simple content. It reads
 * them back through the TimeBounds interface. A missing calendar makes that side unbounded: the
 * bound reports UNBOUNDED and the time in milliseconds falls back to the extreme long value.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.schema.DefaultValues;
import com.luciad.internal.format.xml.bind.schema.SimpleContentUtil;
import com.luciad.shape.Boundedness;
import com.luciad.shape.TimeBounds;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class CswTimePeriod
    extends TLcdDataObject
    implements TimeBounds {

  public CswTimePeriod() {
    super(CswDataTypes.temporalExtentType);
  }

  /**
   * Null dates stay null instead of being converted, which leaves that side of the period open.
   */
  public CswTimePeriod(final Date aBeginDate, Date aEndDate) {
    this(aBeginDate != null ? DefaultValues.toXMLGregorianCalendar(aBeginDate) : null,
         aEndDate != null ? DefaultValues.toXMLGregorianCalendar(aEndDate) : null);
  }

  /**
   * Wrapper objects are created and stored even for null calendars. Whether a side is open
   * therefore depends on the wrapped content, which the calendar getters read through the wrapper.
   */
  public CswTimePeriod(final XMLGregorianCalendar aBeginDate, XMLGregorianCalendar aEndDate) {
    this();

    ILcdDataObject lBegin = CswDataTypes.temporalExtentBeginType.newInstance();
    SimpleContentUtil.setContent(lBegin, aBeginDate);
    ILcdDataObject lEnd = CswDataTypes.temporalExtentEndType.newInstance();
    SimpleContentUtil.setContent(lEnd, aEndDate);

    setValue(BEGIN_PROPERTY, lBegin);
    setValue(END_PROPERTY, lEnd);
  }

  /**
   * Although declared after the constructors, these static fields are initialized when the class
   * loads, before any constructor runs.
   */
  private static final TLcdDataProperty BEGIN_PROPERTY = CswDataTypes.temporalExtentType.getProperty("begin");

  private static final TLcdDataProperty END_PROPERTY = CswDataTypes.temporalExtentType.getProperty("end");

  @Override
  public Boundedness getBeginBound() {
    return getBeginCalendar() != null ? Boundedness.BOUNDED : Boundedness.UNBOUNDED;
  }

  @Override
  public Boundedness getEndBound() {
    return getEndCalendar() != null ? Boundedness.BOUNDED : Boundedness.UNBOUNDED;
  }

  @Override
  public long getBeginTime() {
    XMLGregorianCalendar lBegin = getBeginCalendar();
    // A set begin is converted to epoch milliseconds. For example, a period with no begin gives
    // Long.MIN_VALUE, so every instant compares as after it.
    return lBegin != null ? DefaultValues.toDate(lBegin).getTime() : Long.MIN_VALUE;
  }

  @Override
  public long getEndTime() {
    XMLGregorianCalendar lEnd = getEndCalendar();
    // An open end gives Long.MAX_VALUE, mirroring getBeginTime.
    return lEnd != null ? DefaultValues.toDate(lEnd).getTime() : Long.MAX_VALUE;
  }

  public XMLGregorianCalendar getBeginCalendar() {
    // A period built by the no-argument constructor has no wrapper stored, so this returns null
    // and the begin reads as unbounded.
    ILcdDataObject lBegin = (ILcdDataObject) getValue(BEGIN_PROPERTY);
    return lBegin != null ? (XMLGregorianCalendar) SimpleContentUtil.getContent(lBegin) : null;
  }

  public XMLGregorianCalendar getEndCalendar() {
    ILcdDataObject lEnd = (ILcdDataObject) getValue(END_PROPERTY);
    return lEnd != null ? (XMLGregorianCalendar) SimpleContentUtil.getContent(lEnd) : null;
  }

}
