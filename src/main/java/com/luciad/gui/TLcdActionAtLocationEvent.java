package com.luciad.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * This is a special {@code java.awt.event.ActionEvent} that holds an additional screen
 * location.
 * It is used to be able to pass on a screen location to an {@link com.luciad.gui.ILcdAction}
 * that wants to know where a mouse event took place.
 *
 *
 */
public class TLcdActionAtLocationEvent extends ActionEvent {

  private Point location;
  private Component component;

  /**
   * Constructs an <code>TLcdActionAtLocationEvent</code> object.
   *
   * @param aSource      the object that originated the event
   * @param aComponent   the component in which the action took place; must not be null
   * @param aID          an integer that identifies the event
   * @param aCommand     a string that may specify a command (possibly one of several)
   *                     associated with the event
   * @param aWhen        the time the event occurred
   * @param aModifiers   the modifier keys down during event (such as shift, ctrl,
   *                     alt, meta)
   * @param aLocation the location where the action took place.
   * @throws IllegalArgumentException if the component is null.
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID,
                                   String aCommand, long aWhen,
                                   int aModifiers, Point aLocation) {
    // super must be first, so the null check runs after the event is built; the source is checked
    // by super.
    super( aSource, aID, aCommand, aWhen, aModifiers );
    if ( aComponent == null ) {
      throw new IllegalArgumentException( "The component must not be null" );
    }
    // Copies the point, so later changes to the caller's Point do not move the event's location; a
    // null location throws NullPointerException.
    location = new Point( aLocation );
    component = aComponent;
  }

  /**
   * Constructs an <code>TLcdActionAtLocationEvent</code> object with a time stamp of 0.
   *
   * @param aSource      the object that originated the event
   * @param aComponent   the component in which the action took place; must not be null
   * @param aID          an integer that identifies the event
   * @param aCommand     a string that may specify a command (possibly one of several)
   *                     associated with the event
   * @param aModifiers   the modifier keys down during event (such as shift, ctrl,
   *                     alt, meta)
   * @param aLocation the location where the action took place.
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID,
                                   String aCommand,
                                   int aModifiers, Point aLocation) {
    // A timestamp of 0 marks an unknown time; the component null check still applies through the
    // delegate.
    this(aSource, aComponent, aID, aCommand, 0L, aModifiers, aLocation);
  }

  /**
   * Constructs an <code>TLcdActionAtLocationEvent</code> object with a time stamp of 0 and no
   * modifier keys.
   *
   * @param aSource    the object where the action originated from
   * @param aComponent the component over which the action occurred; must not be null
   * @param aID        the ID of the action
   * @param aCommand   the command of the action
   * @param aLocation  the location (in component coordinates) where the action originated from
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID, String aCommand, Point aLocation) {
    this(aSource, aComponent, aID, aCommand, 0L, 0, aLocation);
  }

  /**
   * Returns the location, in the coordinates of the component, at which the action is performed.
   *
   * @return a copy of the location
   */
  public Point getLocation() {
    return new Point( location );
  }
}
