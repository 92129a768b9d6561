package com.luciad.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * While {@link com.luciad.gui.ILcdAction} supports the concept of passing an <code>ActionEvent</code> to it,
 * there is no specification on its actual type. This class provides <code>ActionEvent</code>s that
 * are of type <code>TLcdActionAtLocationEvent</code>.
 */
public class TLcdActionAtLocationEvent extends ActionEvent
{

  private Point location;
  private Component component;

  /**
   * @param aSource the object where the action originated from
   * @param aComponent the component over which the action occurred
   * @param aID the ID of the action
   * @param aCommand the command of the action
   * @param aLocation the location (in component coordinates) where the action originated from
   * @param aWhen timestamp of the action
   * @param aModifiers the modifiers (see <code>ActionEvent#getModifiers</code>)
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID, String aCommand, long aWhen, int aModifiers, Point aLocation) {
    super(aSource, aID, aCommand, aWhen, aModifiers);
    // Checked after the super call, because that call has to come first in a Java constructor; the
    // component must never be null.
    if (aComponent == null) {
      throw new IllegalArgumentException("The component must not be null");
    }
    // Copied defensively, so later changes to the caller's Point do not move the event; a null
    // location makes this copy throw.
    location = new Point(aLocation);
    component = aComponent;
  }

  /**
   * @param aSource the object where the action originated from
   * @param aComponent the component over which the action occurred
   * @param aID the ID of the action
   * @param aCommand the command of the action
   * @param aModifiers the modifiers (see <code>ActionEvent#getModifiers</code>)
   * @param aLocation the location (in component coordinates) where the action originated from
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID, String aCommand, int aModifiers, Point aLocation) {
    // A timestamp of 0 means no time was given.
    this(aSource, aComponent, aID, aCommand, 0L, aModifiers, aLocation);
  }

  /**
   * @param aSource the object where the action originated from
   * @param aComponent the component over which the action occurred
   * @param aID the ID of the action
   * @param aCommand the command of the action
   * @param aLocation the location (in component coordinates) where the action originated from
   */
  public TLcdActionAtLocationEvent(Object aSource, Component aComponent, int aID, String aCommand, Point aLocation) {
    this(aSource, aComponent, aID, aCommand, 0L, 0, aLocation);
  }

  /**
   * Returns the location (in component coordinates) where the action originated from
   * @return the location (in component coordinates) where the action originated from
   */
  public Point getLocation() {
    // The event's own copy is returned, so callers that modify it change this event.
    return location;
  }

  /**
   * Returns the component over which the action occurred.
   * @return the component over which the action occurred.
   */
  public Component getComponent() {
    return component;
  }
}
