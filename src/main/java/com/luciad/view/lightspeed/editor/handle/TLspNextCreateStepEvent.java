package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.TLcdAWTEvent;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * <p>Event used to signal that the next step of an object creation process should start.</p>
 */
public class TLspNextCreateStepEvent extends TLcdAWTEvent {

  /**
   * The ID is fixed, so every instance of this event carries the same AWT event ID and listeners
   * can tell it apart by ID alone.
   */
  private static final int EVENT_ID = 13378;

  private AWTEvent lastEvent;
  private boolean finish;

  /**
   * Creates an event with the given source component and last processed event.
   * @param aSourceComponent the source component
   * @param aLastEvent       the last processed event
   */
  public TLspNextCreateStepEvent(Component aSourceComponent, AWTEvent aLastEvent) {
    // Defaults to finishing the object, so a caller that needs more user input must use the
    // three-argument constructor.
    this(aSourceComponent, aLastEvent, true);
  }

  /**
   * Creates an event with the given source component and last processed event.
   * @param aSourceComponent the source component
   * @param aLastEvent       the last processed event
   * @param aFinish  <code>true</code> if the object should be fully completed after adding this handle result,
   *                 <code>false</code> if further user intervention is required to complete the object.
   */
  public TLspNextCreateStepEvent(Component aSourceComponent, AWTEvent aLastEvent, boolean aFinish) {
    super(aSourceComponent, EVENT_ID);
    // Stored as given, so it can be null when no event was processed.
    lastEvent = aLastEvent;
    finish = aFinish;
  }

  /**
   * Returns the last processed event.
   * @return the last processed event
   */
  public AWTEvent getLastEvent() {
    return lastEvent;
  }

  /**
   * Returns <code>true</code> if the object should be fully completed after adding this handle result,
   * <code>false</code> if further user intervention is required to complete the object.
   * @return <code>true</code> if the object should be fully completed after adding this handle result,
   *         <code>false</code> if further user intervention is required to complete the object.
   */
  public boolean isFinish() {
    return finish;
  }
}
