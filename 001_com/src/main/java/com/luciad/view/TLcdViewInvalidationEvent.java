package com.luciad.view;

import java.util.EventObject;

/**
 * The complete change in an invalidated view.
 * This class provides a reason for the invalidation of a view.
 * For example, a layer was added to the view or a property of a layer was changed.
 *
 * @see ILcdView
 */
public class TLcdViewInvalidationEvent extends EventObject {

  private ILcdLayer layer;
  private int reason;
  /**
   * Optional and used only for debugging and toString; it may be null.
   */
  private String fMessage;

  /**
   * Constructs a view-change event specifying relevant information about the change in the view.
   *
   * @param aSource the view that changed, as returned by <code>getSource()</code>.
   * @param aLayer  the layer associated with the change, or <code>null</code> if there was no layer.
   * @param aReason the reason for the change in the view.
   */
  public TLcdViewInvalidationEvent(ILcdView aSource, ILcdLayer aLayer, int aReason, String aMessage) {
    super( aSource );
    layer = aLayer;
    reason = aReason;
    fMessage = aMessage;
  }

  /**
   * Returns the source view that was invalidated.
   *
   * @return the source view.
   */
  public ILcdView getView() {
    // The constructor accepts only an ILcdView as source, so this cast cannot fail for events
    // built by that constructor.
    return (ILcdView) source;
  }

  /**
   * Returns a constant that describes why the view was invalidated.
   *
   * @return a constant that describes why the view was invalidated.
   */
  public int getReason() {
    return reason;
  }

  /**
   * Returns the layer as specified by the constructor.
   *
   * @return the layer.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns an optional extra description of this event, for debugging purposes.
   *
   * @return an optional description.
   */
  public String getMessage() {
    return fMessage;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // The layer is not part of this string.
    return getClass().getName() + "[source=" + source + ",reason=" + reason + ",message=" + fMessage + "]";
  }
}
