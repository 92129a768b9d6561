/*
 * Holds a date as a bound property. When the action fires, it shows a calendar popup next to the
 * source component, limited to the begin and end dates. Picking a date in the calendar comes back
 * through CalendarDateListener into setDate. setDate fires a "date" change and, when auto-update
 * is on, sets the action name to the formatted date.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.BaseAction;
import com.luciad.internal.lucy.gui.CalendarPanel;
import com.luciad.internal.samples.common.gui.PopupHelper;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;

/**
 * An action to be used in a button, that will display and return a date.
 */
abstract class AbstractDateButton extends BaseAction {

  private Date date;
  private Date beginDate;
  private Date endDate;
  private DateFormat dateFormat;
  /**
   * Starts false, so the setDateFormat and setDate calls in the constructor leave the name at
   * "...". Turning it on does not rename by itself; the name changes on the next setDate or
   * setDateFormat.
   */
  private boolean autoUpdate;
  private final ILcyLucyEnv lucyContext;

  public AbstractDateButton( ILcyLucyEnv aLucyEnv ) {
    lucyContext = aLucyEnv;
    setDateFormat( new SimpleDateFormat() );
    setDate( new Date() );
    setName( "..." );
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Gives the panel its own copy, so the date object held here is not shared with it.
    Date myDate = (Date) getDate().clone();
    // Hands the panel the Calendar held by the current DateFormat, the same object the format uses
    // when producing the name.
    CalendarPanel myCalendarPanel = new CalendarPanel( getDateFormat().getCalendar(), lucyContext );
    // Begin and end stay null until set.
    myCalendarPanel.setBeginDate( beginDate );
    myCalendarPanel.setEndDate( endDate );
    myCalendarPanel.setSelectedDate( myDate );
    myCalendarPanel.addPropertyChangeListener( "value", new CalendarDateListener( this, myCalendarPanel ) );
    // The event source must be a JComponent, or the cast throws ClassCastException; the popup is
    // anchored to it.
    PopupHelper.show( (JComponent) aEvent.getSource(), myCalendarPanel ).setPopupVisible( true );
  }

  public boolean isAutoUpdate() {
    return autoUpdate;
  }

  /**
   * Toggles the automatic text update on a date change.
   */
  public void setAutoUpdate( boolean aAutoUpdate ) {
    autoUpdate = aAutoUpdate;
  }

  public DateFormat getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat( DateFormat aDateFormat ) {
    if ( aDateFormat == null ) {
      throw new IllegalArgumentException( "null" );
    }
    dateFormat = aDateFormat;
    if ( isAutoUpdate() ) {
      updateName();
    }
  }

  public Date getDate() {
    return date;
  }

  public void setDate( Date aDate ) {
    if ( aDate == null ) {
      throw new IllegalArgumentException( "null" );
    }
    Date oldDate = date;
    date = aDate;
    if ( isAutoUpdate() ) {
      updateName();
    }
    firePropertyChange( "date", oldDate, date);
  }

  private void updateName() {
    if ( getDate() == null ) {
      setName( "" );
    }
    else if ( getDateFormat() == null ) {
      setName( String.valueOf( getDate() ) );
    }
    else {
      setName( getDateFormat().format( getDate() ) );
    }
  }

  public void setBeginDate(Date aBeginDate) {
    beginDate = aBeginDate;
  }

  public void setEndDate(Date aEndDate) {
    endDate = aEndDate;
  }
}
