package com.luciad.view;

import java.util.EventObject;

/**
 * Event capturing information about all updating of a view.
 */
public class TLcdViewInvalidationEvent extends EventObject {
  /**
   * The source view is kept in EventObject.source; the layer is null when no layer triggered the
   * event.
   */
  private String fMessage;
  private int reason;
  private ILcdLayer layer;

  /**
   * Indicates that the view is panning, i.e., the view origin is changing.
   */
  public static final int PAN = 1;

  /**
   * Indicates that the view scale was changed.
   */
  public static final int SCALE = 2;

  /**
   * Indicates that the view rotation was changed.
   */
  public static final int ROTATION = 3;

  /**
   * Indicates that the world origin or direction changed.
   */
  public static final int WORLD_ORIGIN = 4;

  /**
   * Indicates that the world reference of the view was changed.
   */
  public static final int WORLD_REFERENCE = 5;

  /**
   * Indicates that the label painter of the view is invalidated.
   */
  public static final int LABEL_PAINTER = 6;

  /**
   * Indicates that the view origin is changed.
   */
  public static final int VIEW_ORIGIN = 7;

  /**
   * Indicates that the background was changed.
   */
  public static final int BACKGROUND = 8;

  /**
   * Indicates that the painting mode was assigned.
   */
  public static final int PAINTING_MODE = 9;

  /**
   * Indicates that the view must be invalidated.
   */
  public static final int INVALIDATION = 10;

  /**
   * Indicates that a layer was invalidated.
   */
  public static final int LAYER_INVALIDATION = 11;

  /**
   * Indicates that the view must be invalidated for a given region.
   */
  public static final int REGION_INVALIDATION = 12;

  /**
   * Indicates that the view must be invalidated because the selection has changed.
   */
  public static final int SELECTION_INVALIDATION = 13;

  /**
   * Indicates that the dimensions of the view were changed.
   */
  public static final int DIMENSIONS = 14;

  /**
   * Indicates that the labels have been placed.
   */
  public static final int LABELS_PLACED = 15;

  /**
   * Creates a <code>TLcdViewInvalidationEvent</code> object.
   *
   * @param aSource  The source <code>ILcdView</code> object that fired the event.
   * @param aReason  The reason code from the list of event codes.
   * @param aMessage The internal message added to the event.
   */
  public TLcdViewInvalidationEvent(ILcdView aSource, int aReason, String aMessage) {
    // Same as the four-argument form with no triggering layer, so getLayer returns null.
    this(aSource, null, aReason, aMessage);
  }

  /**
   * Creates a <code>TLcdViewInvalidationEvent</code> object.
   *
   * @param aSource  The source <code>ILcdView</code> object that fired the event.
   * @param aLayer  The source <code>ILcdLayer</code> object that triggered the event.
   * @param aReason  The reason code from the list of event codes.
   * @param aMessage The internal message added to the event.
   */
  public TLcdViewInvalidationEvent(ILcdView aSource, ILcdLayer aLayer, int aReason, String aMessage) {
    super(aSource);
    layer = aLayer;
    reason = aReason;
    fMessage = aMessage;
  }


  /**
   * Returns the source of the event.
   * The source is an object of type <code>ILcdView</code>.
   *
   * @return The source <code>ILcdView</code> object.
   */
  public ILcdView getView() {
    // The cast holds because both constructors accept only an ILcdView as the source.
    return (ILcdView) source;
  }

  /**
   * Returns the reason code for this event.
   * The reason is one of the list of event codes.
   * To check whether the reason of this event is a panning event, you can
   * use the following code:
   * <pre>
   * if (aEvent.getReason() == TLcdViewInvalidationEvent.PAN) {
   *   System.out.println("Panning.");
   * }
   * </pre>
   * @return The reason code <code>int</code>.
   */
  public int getReason() {
    return reason;
  }

  /**
   * Returns the layer that triggered the event.
   *
   * @return The layer that triggered the event or <code>null</code> if no layer was provided.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the internal message added to the event.
   *
   * @return The message <code>java.lang.String</code> object.
   */
  public String getMessage() {
    return fMessage;
  }

  /**
   * Returns a string representation of this object.
   *
   * @return A string representation of this object.
   */
  @Override
  public String toString() {
    // The layer is left out of this text; only source, reason and message appear.
    return getClass().getName() + "[source=" + source + ",reason=" + reason + ",message=" + fMessage + "]";
  }

}
