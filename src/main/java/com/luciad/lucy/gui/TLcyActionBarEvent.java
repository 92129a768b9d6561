package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.util.EventObject;

/**
 * Event that is fired by an <code>ILcyActionBar</code>.
 * <p/>
 * An event of type <code>ACTION_ADDED</code> or <code>ACTION_REMOVED</code>
 * is fired when {@link ILcyActionBar#insertAction(ILcdAction, TLcyGroupDescriptor)}
 * or {@link ILcyActionBar#removeAction(ILcdAction)} is called on an <code>ILcyActionBar</code>.
 * <p/>
 * An event of type <code>ACTIVE_SETTABLE_ADDED</code> or <code>ACTIVE_SETTABLE_REMOVED</code>
 * is fired when {@link ILcyActionBar#insertActiveSettable(ILcyActiveSettable, TLcyGroupDescriptor)}
 * or {@link ILcyActionBar#removeActiveSettable(ILcyActiveSettable)} is called on an
 * <code>ILcyActionBar</code>.
 * <p/>
 * The corresponding action bar can be obtained through the {@link #getActionBar()} method,
 * and the corresponding action or active settable can be obtained through the {@link #getAction()}
 * or {@link #getActiveSettable()} method, respectively.
 *
 *
 * @see ILcyActionBarListener
 * @see ILcyActionBar
 */
public class TLcyActionBarEvent extends EventObject {

  /**
   * The constant indicating that an action has been added.
   */
  public static final int ACTION_ADDED = 0;

  /**
   * The constant indicating that an action has been removed.
   */
  public static final int ACTION_REMOVED = 1;

  /**
   * The constant indicating that an active settable has been added.
   */
  public static final int ACTIVE_SETTABLE_ADDED = 2;

  /**
   * The constant indicating that an active settable has been removed.
   */
  public static final int ACTIVE_SETTABLE_REMOVED = 3;

  /**
   * Holds one of the ACTION_ADDED, ACTION_REMOVED, ACTIVE_SETTABLE_ADDED or
   * ACTIVE_SETTABLE_REMOVED constants; the constructors store whatever int they are given without
   * checking it.
   */
  private int id;
  /**
   * Set only by the action constructor; an event built for an active settable leaves this null.
   */
  private ILcdAction action;
  /**
   * Set only by the active settable constructor, so at most one of action and activeSettable is
   * non-null for a given event.
   */
  private ILcyActiveSettable activeSettable;

  /**
   * Constructs a new <code>TLcyActionBarEvent</code> that represents something that has
   * happened to the specified action bar. The representation of what has happened
   * is in the specified integer (which will be a <code>TLcyActionBarEvent.ACTION...</code> constant),
   * and is related to the specified action.
   *
   * @param aSource the action bar for which this event is constructed.
   * @param aID     the representation of what has happened to the specified action bar.
   * @param aAction the action that has been changed or removed.
   */
  public TLcyActionBarEvent( ILcyActionBar aSource, int aID, ILcdAction aAction ) {
    // EventObject keeps the action bar as the source, which getActionBar casts back; a null source
    // makes the superclass constructor throw.
    super( aSource );
    id = aID;
    action = aAction;
  }

  /**
   * Constructs a new <code>TLcyActionBarEvent</code> that represents something that has
   * happened to the specified action bar. The representation of what has happened
   * is in the specified integer (which will be a <code>TLcyActionBarEvent.ACTIVE_SETTABLE...</code> constant),
   * and is related to the specified active settable.
   *
   * @param aSource      the action bar for which this event is constructed.
   * @param aID          the representation of what has happened to the specified action bar.
   * @param aActiveSettable the active settable that has been changed or removed.
   */
  public TLcyActionBarEvent( ILcyActionBar aSource, int aID, ILcyActiveSettable aActiveSettable ) {
    // Same source handling as the action constructor; only the payload field differs.
    super( aSource );
    id = aID;
    activeSettable = aActiveSettable;
  }

  /**
   * Returns the action bar for which this <code>TLcyActionBarEvent</code> has been generated.
   *
   * @return the corresponding action bar.
   */
  public ILcyActionBar getActionBar() {
    // This cast always succeeds because both constructors accept only an ILcyActionBar as source.
    return (ILcyActionBar) getSource();
  }

  /**
   * Returns the id describing what has happened to an action bar.
   *
   * @return the id describing what has happened to an action bar.
   */
  public int getID() {
    return id;
  }

  /**
   * Returns the action that has been changed or removed from the underlying action bar.
   *
   * @return the action that has been changed or removed.
   */
  public ILcdAction getAction() {
    // Returns null when the event was built for an active settable, so check getID or null before
    // using the result.
    return action;
  }

  /**
   * Returns the active settable that has been changed or removed from the underlying action bar.
   *
   * @return the active settable that has been changed or removed.
   */
  public ILcyActiveSettable getActiveSettable() {
    // Returns null when the event was built for an action.
    return activeSettable;
  }

}
