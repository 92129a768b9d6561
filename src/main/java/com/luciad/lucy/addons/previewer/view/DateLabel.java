package com.luciad.lucy.addons.previewer.view;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Base class so subclasses can easily show times.
 */
abstract class DateLabel extends JLabel {

  private static ILcdLogger sLogger =
      TLcdLoggerFactory.getLogger( DateLabel.class.getName() );

  private DateFormat dateFormat;
  private Date date;

  public DateLabel() {
    setDateFormat( new SimpleDateFormat() );
    setDate( new Date() );
  }

  /**
   * Returns the date format to use to print the time.
   *
   * @return the date format to use to print the time.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Sets the date format to use to print the time.
   *
   * @param aDateFormat the date format to use to print the time.
   */
  public void setDateFormat( DateFormat aDateFormat ) {
    if ( aDateFormat == null ) {
      throw new IllegalArgumentException( "null" );
    }
    this.dateFormat = aDateFormat;
    // The text is refreshed on every format change, not only when the date changes.
    updateText();
  }

  /**
   * Returns the date that this label represents.
   *
   * @return the date that this label represents.
   */
  public Date getDate() {
    return date;
  }

  /**
   * Sets the date that this label represents.
   *
   * @param aDate the date that this label represents.
   */
  public void setDate( Date aDate ) {
    if ( aDate == null ) {
      throw new IllegalArgumentException( "null" );
    }

    Date oldDate = date;
    date = aDate;
    updateText();

    firePropertyChange( "date", oldDate, date );
  }

  /**
   * The null checks guard calls made while the constructor is still running, when the date is not
   * yet set.
   */
  private void updateText() {
    if ( getDate() == null ) {
      setText( "" );
    } else if ( getDateFormat() == null ) {
      setText( String.valueOf( getDate() ) );
    } else {
      setText( getDateFormat().format( getDate() ) );
    }
  }

}
