package com.luciad.view;

import java.util.EventObject;

/**
 * Represents changes that invalidate a view.
 *
 */
public class ViewInvalidationEvent extends EventObject {

  private String message;
  private int reason;
  private ILcdLayer layer;

  // Possible invalidation reason codes.
  public static final int REASON_1 = 1;
  /**
   * Reason codes are stored as given. The constructors accept any int, not only these constants.
   */
  public static final int REASON_2 = 2;
  public static final int REASON_3 = 3;
  public static final int REASON_4 = 4;
  public static final int REASON_5 = 5;
  public static final int REASON_6 = 6;
  public static final int REASON_7 = 7;
  public static final int REASON_8 = 8;
  public static final int REASON_9 = 9;
  public static final int REASON_10 = 10;
  public static final int REASON_11 = 11;
  public static final int REASON_12 = 12;
  public static final int REASON_13 = 13;
  public static final int REASON_14 = 14;
  public static final int REASON_15 = 15;


  /**
   * Creates a new <code>ViewInvalidationEvent</code>.
   *
   * @param source the view
   * @param reason a code indicating the reason the view must be invalidated.
   * @param msg    an explanation message
   */
  public ViewInvalidationEvent(ILcdView source, int reason, String msg) {
    // The layer stays null when no single layer triggers the invalidation.
    this(source, null, reason, msg);
  }

  /**
   * Creates a new <code>ViewInvalidationEvent</code>.
   *
   * @param source the view
   * @param layer  the layer that triggers the invalidation.
   * @param reason a code indicating the reason the view must be invalidated.
   * @param msg    an explanation message
   */
  public ViewInvalidationEvent(ILcdView source, ILcdLayer layer, int reason, String msg) {
    // EventObject rejects a null source with IllegalArgumentException.
    super(source);
    this.layer = layer;
    this.reason = reason;
    this.message = msg;
  }

  /**
   * Returns the view that must be invalidated.
   *
   * @return the view that must be invalidated.
   */
  public ILcdView getView() {
    // The source field of EventObject is transient, so after deserialization this returns null.
    return (ILcdView) source;
  }

  /**
   * Returns the code indicating the reason the view must be invalidated.
   *
   * @return one of the reason codes.
   */
  public int getReason() {
    // Not checked against the REASON constants.
    return reason;
  }

  /**
   * Returns the layer that triggers the view invalidation.
   *
   * @return The layer that triggers the view invalidation.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns a explanation message on the reason the view must be
   * invalidated.
   */
  public String getMessage() {
    return message;
  }


  @Override
  public String toString() {
    // The layer is not part of the text.
    return getClass().getName() + "[source=" + source + ",reason=" + reason + ",message=" + message + "]";
  }
}
