package com.luciad.lucy;

import com.luciad.lucy.addons.ALcyAddOn;

import java.util.EventObject;

/**
 * Event that signals an add-on being added to or removed from a Lucy environment.
 */
public class TLcyAddOnContainerEvent extends EventObject {

  /**
   * Id that identifies that the ALcyAddOn will be added to the container
   */
  public static final int ADDON_ADDING = 0;
  /**
   * Id that identifies that the ALcyAddOn has been added to the container
   */
  public static final int ADDON_ADDED = 1;
  /**
   * Id that identifies that the ALcyAddOn is being removed from the container
   */
  public static final int ADDON_REMOVING = 2;
  /**
   * Id that identifies that the ALcyAddOn has been removed from the container
   */
  public static final int ADDON_REMOVED = 3;

  /**
   * The event type holds one of the ADDON_ constants, but the constructor accepts any int without
   * checking it.
   */
  private int eventType;
  /**
   * The add-on is stored exactly as given, and null is not rejected.
   */
  private ALcyAddOn addOn;

  /**
   * Constructs a <code>TLcyAddOnContainerEvent</code> with the specified source Lucy Env, id and ALcyAddOn.
   *
   * @param aSource a Lucy application
   * @param aID the type
   * @param aAddOn the represented ALcyAddOn
   */
  public TLcyAddOnContainerEvent( ILcyLucyEnv aSource, int aID, ALcyAddOn aAddOn ) {
    // EventObject throws IllegalArgumentException when the source is null, so every event must
    // have a Lucy environment.
    super( aSource );
    // The ID is stored exactly as passed, without checking it against the ADDON_ constants.
    eventType = aID;
    // The add-on is kept as a plain reference, so the event shares the caller's add-on object
    // rather than a copy of it.
    addOn = aAddOn;
  }

  /**
   * Returns the type of this event.
   *
   * @see #ADDON_ADDING
   * @see #ADDON_ADDED
   * @see #ADDON_REMOVING
   * @see #ADDON_REMOVED
   */
  public int getID() {
    // The returned value is one of ADDON_ADDING, ADDON_ADDED, ADDON_REMOVING or ADDON_REMOVED only
    // if the creator passed one of them.
    return eventType;
  }

  /**
   * Returns the AddOn that is involved with this event.
   */
  public ALcyAddOn getAddOn() {
    // This returns the exact add-on reference that was passed to the constructor, which may be
    // null.
    return addOn;
  }

  /**
   * Returns the Lucy application that issued the event.
   */
  public ILcyLucyEnv getLucyEnv() {
    // The cast cannot fail, because the only constructor accepts the source as an ILcyLucyEnv.
    return (ILcyLucyEnv) getSource();
  }

}
