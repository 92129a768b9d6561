package com.luciad.lucy;

import com.luciad.lucy.addons.ALcyAddOn;

import java.util.EventObject;

/**
 * Event about the status of a {@link ILcyLucyEnv}.
 */
public class LucyEnvStatusEvent extends EventObject {

  /**
   * The STATUS_ values run from 0 to 3. The constructor does not check aId against them, so getID
   * can return any int.
   */
  public static final int STATUS_NONE = 0;

  public static final int STATUS_READY = 1;

  public static final int STATUS_CHANGED = 2;

  public static final int STATUS_CLOSED = 3;

  private int id;
  private ALcyAddOn addon;

  /**
   * Constructs a {@link LucyEnvStatusEvent} for the specified {@link ILcyLucyEnv} and {@link ALcyAddOn}.
   *
   * @param aLucyEnv The Lucy environment that is the source of the event.
   * @param aId      The Event Type ID.
   * @param aAddon   The addon of the event.
   */
  public LucyEnvStatusEvent(ILcyLucyEnv aLucyEnv, int aId, ALcyAddOn aAddon) {
    // EventObject rejects a null source with IllegalArgumentException, so aLucyEnv must be
    // non-null.
    super(aLucyEnv);
    id = aId;
    addon = aAddon;
  }

  /**
   * Returns the event type id.
   *
   * @return The event type id.
   *
   * @see #STATUS_CHANGED
   * @see #STATUS_CLOSED
   * @see #STATUS_NONE
   * @see #STATUS_READY
   */
  public int getID() {
    return id;
  }

  /**
   * The ALcyAddOn of the event.
   *
   * @return The ALcyAddOn of the event.
   */
  public ALcyAddOn getAddon() {
    return addon;
  }

  /**
   * Returns the ILcyLucyEnv that this event was sourced from.
   *
   * @return the ILcyLucyEnv associated with this event
   */
  public ILcyLucyEnv getLucyEnv() {
    // The source is always the ILcyLucyEnv given to the constructor, so this cast holds.
    return (ILcyLucyEnv) getSource();
  }

}
