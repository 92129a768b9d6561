/*
 * JLabel that shows one date as text formatted by its DateFormat. Setting either the date or the
 * format rewrites the text at once, and setDate also fires a "date" property change. Both setters
 * reject null, and a new label starts with a default SimpleDateFormat and the current time.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

/**
 * A label that shows a given date.
 */
abstract class AbstractDateLabel extends JLabel {

  private static Logger sLogger = LoggerFactory.getLogger( AbstractDateLabel.class.getName() );
  private DateFormat dateFormat;
  private Date date;

  public AbstractDateLabel() {
    // The format is set first, so its updateText runs while the date is still null and writes
    // empty text; setDate then writes the formatted time.
    setDateFormat( new SimpleDateFormat() );
    setDate( new Date() );
  }

  public DateFormat getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat( DateFormat aDateFormat ) {
    if ( aDateFormat == null ) {
      throw new IllegalArgumentException( "null" );
    }
    dateFormat = aDateFormat;
    updateText();
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date aDate) {
    if ( aDate == null ) {
      throw new IllegalArgumentException( "null" );
    }
    Date oldDate = date;
    date = aDate;
    updateText();
    // Fired after setText, so listeners see the label already showing the new date.
    firePropertyChange( "date", oldDate, date);
  }

  private void updateText() {
    if ( getDate() == null ) {
      setText( "" );
    }
    else if ( getDateFormat() == null ) {
      setText( String.valueOf( getDate() ) );
    }
    else {
      setText( getDateFormat().format( getDate() ) );
    }
  }
}
