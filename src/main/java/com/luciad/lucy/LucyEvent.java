package com.luciad.lucy;

import java.util.EventObject;

/**
 * Event that signals a change in the state of a
 * <code>ILcyLucyEnv</code>.
 *
 * @see ILcyLucyEnv
 **/
public class LucyEvent extends EventObject {

  /**
   * ID of event fired when this <code>ILcyLucyEnv</code> is opened.
   */
  public static final int TYPE_OPENED = 0;

  /**
   * ID of event fired when this <code>ILcyLucyEnv</code> is closed.
   */
  public static final int TYPE_CLOSED = 1;

  /**
   * ID of event fired when this <code>ILcyLucyEnv</code> is set as the active env.
   */
  public static final int TYPE_ACTIVATED = 2;

  /**
   * ID of event fired when this <code>ILcyLucyEnv</code> was the active env and has
   * been deactivated.
   */
  public static final int TYPE_DEACTIVATED = 3;

  /**
   * ID of event fired when the contents of this <tt>ILcyLucyEnv</tt> have been
   * modified
   */
  public static final int TYPE_CHANGED = 4;

  /**
   * ID of event fired when this <tt>ILcyLucyEnv</tt> is disposed.
   */
  public static final int TYPE_DISPOSED = 5;

  private final int eventId;
  private final Runnable action;

  /**
   * Creates a (normal) Lucy event with the given id
   *
   * @param env the env responsible for creating this event
   * @param id  one of the TYPE_* constants
   */
  public LucyEvent(ILcyLucyEnv env, int id) {
    // This event has no action, so hasAction returns false and runAction would throw
    // NullPointerException.
    this(env, id, null);
  }

  /**
   * Creates a Lucy event with the given id that wraps an action.
   *
   * @param env    the env responsible for creating this event
   * @param id     one of the TYPE_* constants
   * @param action the action to perform, may be <code>null</code>
   */
  public LucyEvent(ILcyLucyEnv env, int id, Runnable action) {
    super(env);
    this.eventId = id;
    this.action = action;
  }

  /**
   * Returns the <code>ILcyLucyEnv</code> on which this event occured.
   *
   * @return the ILcyLucyEnv in this event
   */
  public ILcyLucyEnv getLucyEnv() {
    // The cast holds because both constructors pass a ILcyLucyEnv as the source.
    return (ILcyLucyEnv) getSource();
  }

  /**
   * Returns the id of this event.
   * One of the TYPE_* constants.
   *
   * @return event id
   */
  public int getID() {
    return eventId;
  }

  /**
   * The wrapped action will be executed in the
   * current thread.
   */
  public void runAction() {
    // Throws NullPointerException when no action was wrapped; check hasAction first.
    action.run();
  }

  /**
   * Whether any action was wrapped in this event
   *
   * @return true if an action is wrapped, false if not
   */
  public boolean hasAction() {
    return this.action != null;
  }
}
