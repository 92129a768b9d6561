package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.gui.DateCustomizer;
import com.luciad.internal.samples.common.gui.PopupController;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Base class for a button for changing the date in the playback bar.
 */
abstract class DateAction extends ALcdAction {

  private Date date;
  private Date beginDate;
  private Date endDate;
  private DateFormat dateFormat;
  private boolean timeAsName;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * The format is set before the date and while timeAsName is still false, so neither call renames
   * the action and the name stays "...".
   */
  public DateAction( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    setDateFormat( new SimpleDateFormat() );
    setDate( new Date() );
    setName( "..." );
  }

  public void actionPerformed( ActionEvent e ) {
    // The selected date is cloned so that edits made inside the customizer do not mutate the date
    // this action currently holds.
    final Date date = (Date) getDate().clone();

    final DateCustomizer customizer = new DateCustomizer( getDateFormat().getCalendar(), true, fLucyEnv );
    customizer.setBeginDate( beginDate );
    customizer.setEndDate( endDate );
    customizer.setSelectedDate( date );
    // Each change the customizer reports is pushed straight into setDate, so the action's date and
    // its "date" event follow the popup live.
    customizer.addPropertyChangeListener( "value", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        DateAction.this.setDate(  customizer.getValue() );
      }
    } );

    // The event source is cast to JComponent to anchor the popup, so this action may only be bound
    // to Swing components.
    PopupController popup = PopupController.create( (JComponent) e.getSource(), customizer );
    popup.setPopupVisible( true );

  }

  /**
   * Returns whether the time is represented as the button's name or not.
   *
   * @return whether the time is represented as the button's name or not.
   */
  public boolean isTimeAsName() {
    return timeAsName;
  }

  /**
   * Sets whether the time is represented as the button's name or not.
   *
   * @param aTimeAsName if <code>true</code>, the time is shown as the button's name.
   */
  public void setTimeAsName( boolean aTimeAsName ) {
    timeAsName = aTimeAsName;
  }

  /**
   * Returns the date format to use to print the time in the button's name.
   *
   * @return the date format to use to print the time in the button's name.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Sets the date format to use to print the time in the button's name.
   *
   * @param aDateFormat the date format to use to print the time in the button's name.
   */
  public void setDateFormat( DateFormat aDateFormat ) {
    if ( aDateFormat == null ) {
      throw new IllegalArgumentException( "null" );
    }
    this.dateFormat = aDateFormat;
    // Turning timeAsName on later does not refresh the name by itself; it only takes effect on the
    // next setDate or setDateFormat.
    if ( isTimeAsName() ) {
      updateName();
    }
  }

  /**
   * Returns the date that this action represents.
   *
   * @return the date that this action represents.
   */
  public Date getDate() {
    return date;
  }

  /**
   * Sets the date that this action represents.
   *
   * @param aDate the date that this action represents.
   */
  public void setDate( Date aDate ) {
    if ( aDate == null ) {
      throw new IllegalArgumentException( "null" );
    }

    Date oldDate = date;
    date = aDate;

    if ( isTimeAsName() ) {
      updateName();
    }

    // The event is fired after the name is updated, so listeners already see the new name.
    firePropertyChange( "date", oldDate, date );
  }

  /**
   * The null branches cannot be reached through the setters, which reject null, but they keep this
   * method total.
   */
  private void updateName() {
    if ( getDate() == null ) {
      setName( "" );
    } else if ( getDateFormat() == null ) {
      setName( String.valueOf( getDate() ) );
    } else {
      setName( getDateFormat().format( getDate() ) );
    }
  }

  /**
   * Sets the earliest date that is allowed to be selected.
   * @param aBeginDate the earliest date that is allowed to be selected.
   */
  public void setBeginDate( Date aBeginDate) {
    // Null is accepted here and is passed to the customizer unchanged.
    beginDate = aBeginDate;
  }

  /**
   * Sets the latest date that is allowed to be selected.
   * @param aEndDate the latest date that is allowed to be selected.
   */
  public void setEndDate( Date aEndDate) {
    endDate = aEndDate;
  }
}
