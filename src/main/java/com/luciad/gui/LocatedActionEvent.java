package com.luciad.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * An action event capable of describing the location of the event.
 *
 */

public class LocatedActionEvent extends ActionEvent{

  private Point point;
  /**
   * Null when a constructor without a component is used; the point is then in the source's
   * coordinate system.
   */
  private Component component;

  /**
   * Construct a new <code>LocatedActionEvent</code>.  The
   * <code>pComponent</code> argument must not be <code>null</code>.
   *
   * @param pSource The source of the action.
   * @param pComponent The component that assigns local coordinates to <code>pPoint</code>.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param pWhen A long that specifies the time the event occurred.
   * @param pModifiers A mask of modifier keys. Possible values are:
   *     <code>ALT_MASK</code>, <code>CTRL_MASK</code>, <code>META_MASK</code>,
   *     <code>SHIFT_MASK</code>
   * @param pPoint A description of the location of the event.
   */
  public LocatedActionEvent(Object pSource, Component pComponent, int pID, String pCommand,
                            long   pWhen, int    pModifiers , Point pPoint) {
    super(pSource, pID, pCommand, pWhen, pModifiers);
    // A null component throws IllegalArgumentException. With a component given, a null point
    // throws NullPointerException when it is copied.
    if (pComponent!=null){
      // The point is copied, so later changes to the caller's Point do not move the event.
      point = new Point(pPoint);
      component = pComponent;
    }
    else{
      throw new IllegalArgumentException("The component must not be null");
    }
  }

  /**
   * Construct a new <code>LocatedActionEvent</code> with when = 0.  The
   * <code>pComponent</code> argument must not be <code>null</code>.
   *
   * @param pSource The source of the action.
   * @param pComponent The component that assigns local coordinates to <code>pPoint</code>.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param modifiers A mask of modifier keys. Possible values are:
   *     <code>ALT_MASK</code>, <code>CTRL_MASK</code>, <code>META_MASK</code>,
   *     <code>SHIFT_MASK</code>
   * @param pPoint A description of the location of the event.
   */
  public LocatedActionEvent(Object pSource, Component pComponent, int pID, String pCommand,
                            int modifiers , Point pPoint) {
    // when is 0 here, not the current time.
    this(pSource, pComponent, pID, pCommand, 0L, modifiers, pPoint);
  }

  /**
   * Construct a new <code>LocatedActionEvent</code> with when = 0 and modifiers = 0.  The
   * <code>pComponent</code> argument must not be <code>null</code>.
   *
   * @param pSource The source of the action.
   * @param pComponent The component that assigns local coordinates to <code>pPoint</code>.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param pPoint A description of the location of the event.
   */
  public LocatedActionEvent(Object pSource, Component pComponent, int pID, String pCommand, Point pPoint) {
    this(pSource, pComponent, pID, pCommand, 0L, 0, pPoint);
  }


  /**
   * Construct a new <code>LocatedActionEvent</code>.
   *
   * @param pSource The source of the action.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param pWhen A long that specifies the time the event occurred.
   * @param pModifiers A mask of modifier keys. Possible values are:
   *     <code>ALT_MASK</code>, <code>CTRL_MASK</code>, <code>META_MASK</code>,
   *     <code>SHIFT_MASK</code>
   * @param pPoint A description of the location of the event. This point is in the
   * pSource coordinate system.
   */
  public LocatedActionEvent(Object pSource, int pID, String pCommand,
                            long   pWhen, int    pModifiers, Point pPoint) {
    super(pSource, pID, pCommand, pWhen, pModifiers);
    // component stays null, so getComponent returns null for events made this way. The point is
    // copied, and a null point throws NullPointerException.
    point = new Point(pPoint);
  }


  /**
   * Construct a new <code>LocatedActionEvent</code> with
   *  when = 0.
   *
   * @param pSource The source of the action.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param modifiers A mask of modifier keys. Possible values are:
   *     <code>ALT_MASK</code>, <code>CTRL_MASK</code>, <code>META_MASK</code>,
   *     <code>SHIFT_MASK</code>
   * @param pPoint A description of the location of the event.This point is in the
   * pSource coordinate system.
   */
  public LocatedActionEvent(Object pSource, int pID, String pCommand,
                            int modifiers, Point pPoint) {
    this(pSource, pID, pCommand,  0L, modifiers, pPoint);
  }


  /**
   * Construct a new <code>LocatedActionEvent</code> with
   *  when = 0 and modifiers = 0.
   *
   * @param pSource The source of the action.
   * @param pID An integer used to identify action events.
   * @param pCommand A string that may specify a command
   *     (possibly one of several) associated with the event.
   * @param pPoint A description of the location of the event.This point is in the
   * pSource coordinate system.
   */
  public LocatedActionEvent(Object pSource, int pID, String pCommand, Point pPoint) {
    this(pSource, pID, pCommand,  0L, 0, pPoint);
  }



  /**
   * Get the point in the event co-ordinates at which the
   * LocatedActionEvent occurred.
   * @return a <code>Point</code> description of the location of the
   *     event.
   */
  public Point getPoint(){
    // Returns the stored Point itself, so changes to it change the event.
    return point;
  }

  /**
   * Returns the component that is used as a reference when <code>getPoint()</code> is called.
   * @return the component that is used as a reference when <code>getPoint()</code> is called.
   */
  public Component getComponent() {
    // Null when the event was built without a component; getPoint is then in the source's
    // coordinates.
    return component;
  }
}
