package com.luciad.util;

/**
 * Defines the different modes to fire events:
 * when the event has to be fired now, when firing should be delayed, or
 * when it should not take place at all.
 * It also defines a clone method.
 *
 */
public interface ILcdFireEventMode {

  /**
   * Should return a copy of this object.
   * @return a copy of this object.
   */
  public Object clone();

  /**
   * Mode in which events are fired immediately.
   */
  public final static int FIRE_NOW = 0;
  /**
   * Mode in which firing the events is delayed until later.
   */
  public final static int FIRE_LATER = 1;
  /**
   * Mode in which no event should be fired.
   */
  public final static int NO_EVENT = 2;
}
