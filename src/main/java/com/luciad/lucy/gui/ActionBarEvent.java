package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.util.EventObject;

/**
 * This class provides information about an ActionBar event.
 */
public class ActionBarEvent extends EventObject {

  /**
   * The ID of the event that is fired when a <code>MenuAction</code> is added.
   */
  public static final int ACTION_ADDED = 0;

  /**
   * The ID of the event that is fired when a <code>MenuAction</code> is removed.
   */
  public static final int ACTION_REMOVED = 1;

  /**
   * The ID of the event that is fired when an <code>ILcyActiveSettable</code> is added.
   */
  public static final int SETTABLE_ADDED = 2;

  /**
   * The ID of the event that is fired when an <code>ILcyActiveSettable</code> is removed.
   */
  public static final int SETTABLE_REMOVED = 3;

  /**
   * Holds one of ACTION_ADDED, ACTION_REMOVED, SETTABLE_ADDED or SETTABLE_REMOVED. The id is
   * stored as given and is not checked.
   */
  private int type;
  private ILcdAction action;
  private com.luciad.lucy.gui.ILcyActiveSettable settable;

  /**
   * Creates a new ActionBarEvent with the specified ActionBar as source. It indicates that the
   * <code>MenuAction</code> has been added or removed, depending on the event identifier.
   * @param source the ActionBar that initiated this event.
   * @param id     the unique id of the event.
   * @param action the action that is added or removed.
   */
  public ActionBarEvent(com.luciad.lucy.gui.ILcyActionBar source, int id, ILcdAction action) {
    // EventObject rejects a null source with an IllegalArgumentException, so every event has an
    // action bar.
    super(source);
    this.type = id;
    // settable stays null for action events.
    this.action = action;
  }

  /**
   * Creates a new ActionBarEvent with the specified ActionBar as source. It indicates that the
   * <code>ILcyActiveSettable</code> has been added or removed, depending on the event identifier.
   * @param source      the ActionBar that initiated this event.
   * @param id          the unique id of the event.
   * @param activateble the active settable that is added or removed.
   */
  public ActionBarEvent(com.luciad.lucy.gui.ILcyActionBar source, int id, ILcyActiveSettable activateble) {
    super(source);
    this.type = id;
    // action stays null for settable events, so getAction returns null here.
    settable = activateble;
  }

  /**
   * Gets the actionbar in which this event took place.
   */
  public com.luciad.lucy.gui.ILcyActionBar getActionBar() {
    // This cast cannot fail, because both constructors accept only an ILcyActionBar as source.
    return (com.luciad.lucy.gui.ILcyActionBar) getSource();
  }

  /**
   * Gets the ID of ActionBar Event.
   */
  public int getID() {
    return type;
  }

  /**
   * Gets the action that is added to or removed from the ActionBar, or <code>null</code> if the
   * event concerns an active settable.
   */
  public ILcdAction getAction() {
    return action;
  }

  /**
   * Gets the active settable.
   */
  public ILcyActiveSettable getSettable() {
    return settable;
  }
}
