package com.luciad.view.graphics;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <code>AbstractGXYPainter</code> is an abstract helper class for painter implementers.
 *
 * <p/>
 * {@link AbstractGXYPainter} contains the bare minimum infrastructure in order to let the user
 * to provide other implemented methods.
 *
 * @see GXYPainter
 */
public abstract class AbstractGXYPainter implements ILcdGXYPainter, ILcdGXYPainterProvider {

  private static Logger sLogger = LoggerFactory.getLogger(AbstractGXYPainter.class.getName());

  /**
   * Controls trace for the whole class.
   * @param aOn Tells whether to enable or disable trace for the class.
   */
  public static void setClassTraceOn(boolean aOn) {
    // Replaces the shared static logger, so the change affects every instance of the class.
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * Controls trace for this instance.
   * @param aLogOn Tells whether to enable or disable trace.
   */
  public void setTraceOn(boolean aLogOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aLogOn);
  }

  /**
   * Returns a boolean indicating whether trace is on.
   * @return boolean whether trace is on for this object.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Default line style.
   */
  public static Style defaultLineStyle = new ColorStyle(Color.gray, Color.red);

  /**
   * Default fill style.
   */
  public static Style defaultFillStyle = new ColorStyle(Color.white, Color.red);

  /**
   * Default creation line style.
   */
  public static Style defaultCreationLineStyle = new ColorStyle(Color.white);

  /**
   * Default creation fill style.
   */
  public static Style defaultCreationFillStyle = new ColorStyle(Color.white);

  // Work bounds. Allocating a bounds each time one needs it is quite time consuming.
  protected transient ILcd2DEditableBounds fWorkBounds = new TLcdXYBounds();

  private String displayName = null;

  /**
   * The displayed name for this painter, defaulting to {@link #toString()}.
   *
   * @return the name to be used in user interface.
   */
  @Override
  public String getDisplayName() {
    // Falls back to toString, so the name is never null unless toString returns null.
    if (displayName == null) {
      return toString();
    } else {
      return displayName;
    }
  }

  /**
   * Set the display name for this painter to be used in user-interface components
   *
   * @param aDisplayName the name to use
   */
  public void setDisplayName(String aDisplayName) {
    // Unlike getDisplayName, the old and new values are the raw fields. Changing from or to null
    // therefore reports null rather than the toString fallback.
    String old = displayName;
    displayName = aDisplayName;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "displayName", old, displayName));
  }

  /**
   * the property change support
   */
  private PropertyChangeSupport changeSupport;

  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   *
   * @param aListener The PropertyChangeListener to be added
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // The support is created lazily with the first listener. Until then, firing does nothing.
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a PropertyChangeListener from the listener list.
   * This method should be used to remove PropertyChangeListeners that were registered for all properties.
   *
   * @param aListener The PropertyChangeListener to be removed
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    // Removing a listener before any has been added does nothing.
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(aListener);
    }
  }

  /**
   * Reports a property change to the registered listeners.
   *
   * @param aPropertyName the name of the JavaBeans(TM) property changed
   * @param aOldValue     the old property value
   * @param aNewValue     the new property value
   * @see PropertyChangeEvent
   */
  protected void firePropertyChangeEvent(String aPropertyName,
                                         Object aOldValue,
                                         Object aNewValue) {
    firePropertyChangeEvent(new PropertyChangeEvent(this, aPropertyName, aOldValue, aNewValue));
  }

  /**
   * Reports a property change to the registered listeners, unless old and new value are equal.
   *
   * @param aPce the PropertyChangeEvent to be fired
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aPce) {
    // Skips when nobody listens, or when both values are non-null and equal. A change to or from
    // null always fires.
    if (changeSupport == null || (aPce.getOldValue() != null && aPce.getNewValue() != null && aPce.getOldValue().equals(aPce.getNewValue()))) {
      return;
    }

    // Guarded so the message string is only built when tracing is on.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("firePropertyChange[" + aPce.getPropertyName() + "] source[" + aPce.getSource() + "]");
    }

    changeSupport.firePropertyChange(aPce);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext, Point outAnchorPoint)
      throws TLcdNoBoundsException {
    // The anchor point is the center of the object.
    boundsSFCT(aGraphics, aPaintMode, aLabelContext, fWorkBounds);
    // The centre is truncated toward zero. Example: bounds at (10,20) sized 5x8 give (12,24). The
    // shared work bounds are overwritten on each call.
    outAnchorPoint.x = (int) (fWorkBounds.getLocation().getX() + fWorkBounds.getWidth() / 2.0);
    outAnchorPoint.y = (int) (fWorkBounds.getLocation().getY() + fWorkBounds.getHeight() / 2.0);
  }

  /**
   * Returns <code>false</code> by default. Override if the painter supports snapping.
   * @param aGraphics - The graphics for the label.
   * @param aLabelContext - The label item for the label.
   * @return <code>false</code> by default.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return false;
  }

  /**
   * By default return null unless override.
   * @param aGraphics The graphics for the label.
   * @param aLabelContext The label item for the label.
   * @return <code>null</code> by default. Override to return a target.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return null;
  }

  /**
   * Returns null by default (keep view's current cursor).
   * Override if the painter uses its own cursor for the "paintMode".
   * @param aGraphics The graphics for the label.
   * @param aPaintMode - The paint mode.
   * @param aLabelContext - The label item for the label.
   * @return The cursor to be used for the "paintMode".
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aPaintMode, ILcdGXYContext aLabelContext) {
    // Return null by default, this indicates that we keep view's current cursor.
    return null;
  }

  /**
   * {@inheritDoc}.
   * <br>AbstractGXYPainter sets the object on itself and returns <code>this</code>. If setting the object fails
   * with an <code>IllegalArgumentException</code> or <code>ClassCastException</code>, <code>null</code> is returned.
   *
   * @param aObject {@inheritDoc}
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    try {
      // Returns this same painter with the object set, so each call replaces the object seen by
      // earlier callers. An object the painter rejects yields null instead of an exception.
      setObject(aObject);
      return this;
    } catch (IllegalArgumentException e) {
      return null;
    } catch (ClassCastException e) {
      return null;
    }
  }

  /**
   * Clones the painter.
   * Do not clone our change listeners.
   *
   * @return A clone of this painter.
   */
  @Override
  public Object clone() {
    try {
      AbstractGXYPainter copy = (AbstractGXYPainter) super.clone();

      // Do not clone our change listeners
      copy.changeSupport = null;

      // Reset work rectangle
      copy.fWorkBounds = new TLcdXYBounds();

      return copy;
    } catch (CloneNotSupportedException e) {
      // InternalError because this clone() declares no checked exception.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

  /**
   * Reads this object from the supplied stream.
   * This custom version recreates the work bounds.
   *
   * @param aStream The stream from which this object is to be reconstructed
   * @throws IOException if any of the usual Input/Output errors occur.
   */
  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();
    // The work bounds are transient, so they are absent after deserialization and must be
    // recreated before anchorPointSFCT uses them.
    fWorkBounds = new TLcdXYBounds();
  }
}
