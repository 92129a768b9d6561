package com.luciad.internal.format.s57;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.util.ALcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Filter that only passes S57 objects (and possibly others) that are valid for a specific date.
 * The date can be set by using setFilterDate.
 *
 */
public class DateRangeFilter extends ALcdDynamicFilter<Object> {

  private final ILcdLogger logger = TLcdLoggerFactory.getLogger( DateRangeFilter.class );

  private ILcdFilter delegateFilter;
  private Date filterDate;


  private static final Date MIN_DATE = new Date( 0 );
  private static final Date MAX_DATE = new Date( Long.MAX_VALUE );

  public static final String DATE_FILTER_VALUE_KEY = "dateFilterValue";

  /**
   * SimpleDateFormat is not thread-safe and this static instance is shared by every filter, so
   * accept parses while holding its lock.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyyMMdd" );

  public void setDelegateFilter( ILcdFilter aFilter ) {
    delegateFilter = aFilter;
  }

  public void setFilterDate( Date aNewValue ) {
    filterDate = aNewValue;
    // Listeners are notified even when the new date equals the old one. A null date turns date
    // filtering off.
    fireChangeEvent();
  }

  @Override
  public boolean accept( Object aShape ) {
    boolean delegateAccept = delegateFilter != null ? delegateFilter.accept( aShape ) : true;
    // Only S-57 objects are checked against the date, and only after the delegate accepts them.
    // Other shapes get the delegate's result unchanged.
    if ( delegateAccept && filterDate != null && aShape instanceof ILcdS57Object ) {
      ILcdS57Object s57Object = (ILcdS57Object) aShape;

      // S-57 attribute codes of the validity period bounds: DATSTA (86) and DATEND (85)
      ILcdS57Attribute startATT = s57Object.getIdentifier().getS57AttributeForCode( 86 );
      ILcdS57Attribute endATT = s57Object.getIdentifier().getS57AttributeForCode( 85 );
      Date startDate = MIN_DATE;
      Date endDate = MAX_DATE;

      // If the start date parses but the end date fails, the parsed start is kept and the end
      // stays open. A start that fails leaves both bounds open.
      try {
        synchronized ( DATE_FORMAT ) {
          if ( startATT != null ) {
            startDate = DATE_FORMAT.parse( startATT.getStringValue() );
          }
          if ( endATT != null ) {
            endDate = DATE_FORMAT.parse( endATT.getStringValue() );
          }
        }
      }
      catch ( ParseException ex ) {
        //For now, just log and ignore the exceptions
        logger.warn( ex.getMessage() );
      }
      catch ( NullPointerException ex ) {
        logger.warn( "Null date value. Start Date: " + ( startATT != null ? startATT.getStringValue() : null ) + " End Date: " + ( endATT != null ? endATT.getStringValue() : null ) );
      }

      long time = filterDate.getTime();
      // Both bounds are inclusive. A missing attribute leaves its bound open, 0 for the start and
      // Long.MAX_VALUE for the end, so an object with neither attribute passes.
      return time >= startDate.getTime() && time <= endDate.getTime();
    }

    return delegateAccept;
  }

  public ILcdFilter getDelegateFilter() {
    return delegateFilter;
  }
}
