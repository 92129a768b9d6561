package com.luciad.lucy;

import java.util.EventObject;

/**
 * An event with the actual <code>ILcyLucyEnv</code> instance, and information
 * about the type of this event.
 */
public class TLcyLucyEnvEvent extends EventObject {

  /**
   * An identifier indicating that the Lucy instance is being initialized.
   */
  public static final int INITIALIZING = 0;

  /**
   * An identifier indicating that the Lucy instance has just been initialized.
   */
  public static final int INITIALIZED = 1;

  /**
   * An identifier indicating that the Lucy instance is being closed.
   */
  public static final int CLOSING = 2;

  /**
   * An identifier indicating that the Lucy instance has just been closed.
   */
  public static final int CLOSED = 3;

  /**
   * An identifier indicating that the Lucy instance is about to be disposed.
   */
  public static final int DISPOSING = 4;

  /**
   * An identifier indicating that the Lucy instance has just been disposed.
   */
  public static final int DISPOSED = 5;

  // The type of the event.
  private int eventId;

  /**
   * Standard constructor
   * @param aLucyEnv the corresponding lucy environment.
   * @param aID the event ID.
   */
  public TLcyLucyEnvEvent(ILcyLucyEnv aLucyEnv, int aID) {
    // The environment is the event source, so getLucyEnv can cast it back; the constructor accepts
    // only an ILcyLucyEnv.
    super(aLucyEnv);
    // aID is not checked against the six constants above, so any int is stored as given.
    eventId = aID;
  }

  /**
   * Returns the corresponding Lucy back-end of this event.
   * @return the corresponding <code>ILcyLucyEnv</code>.
   */
  public ILcyLucyEnv getLucyEnv() {
    return (ILcyLucyEnv) getSource();
  }

  /**
   * Returns the event id.
   * @return the event <code>int</code>.
   */
  public int getID() {
    return eventId;
  }
}
