/*
 * Supplies the behaviour that painters share: a display name that falls back to toString, property
 * change support created on demand and skipping unchanged values, an anchor point at the centre of
 * what boundsSFCT reports, and no snapping or cursor. It acts as its own painter provider by
 * setting the object on itself and returning itself. One static logger serves all instances, and
 * the trace setters replace it. Cloning and deserialization each give the copy its own
 * fWorkBounds, because the anchor point computation reuses that field as scratch space.
 */
package com.luciad.view.gxy;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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
 * Base class for painters: it holds the display name and the property change listeners, takes the
 * center of the bounds as anchor point, supports no snapping, keeps the cursor of the view, and
 * acts as a painter provider that hands out itself.
 */
public abstract class ALcdGXYPainter implements ILcdGXYPainter, ILcdGXYPainterProvider {

  /**
   * Static, so turning tracing on or off through one instance replaces the logger for every
   * painter of this class and its subclasses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYPainter.class.getName());

  /**
   * Default style for lines: gray, red when selected.
   */
  public static ILcdGXYPainterStyle defaultLineStyle = new TLcdGXYPainterColorStyle(Color.gray, Color.red);

  /**
   * Default style for fills: white, red when selected.
   */
  public static ILcdGXYPainterStyle defaultFillStyle = new TLcdGXYPainterColorStyle(Color.white, Color.red);

  /**
   * Bounds to work with, so that no new bounds is made on each call.
   */
  protected transient TLcdXYBounds fWorkBounds = new TLcdXYBounds();

  private String displayName = null;

  /**
   * Created only when the first listener is added. While it is null, firePropertyChangeEvent
   * returns at once, and it is null again after deserialization because it is transient.
   */
  private transient PropertyChangeSupport changeSupport;

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the name set with {@link #setDisplayName}, or {@link #toString()} when none is set.
   */
  @Override
  public String getDisplayName() {
    if (displayName == null) {
      return toString();
    }
    return displayName;
  }

  public void setDisplayName(String aDisplayName) {
    String old = displayName;
    displayName = aDisplayName;
    // Setting the same non-null name twice fires only once, because firePropertyChangeEvent drops
    // events whose old and new values are equal.
    firePropertyChangeEvent(new PropertyChangeEvent(this, "displayName", old, displayName));
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if (changeSupport != null) {
      changeSupport.removePropertyChangeListener(aListener);
    }
  }

  protected void firePropertyChangeEvent(String aPropertyName, Object aOldValue, Object aNewValue) {
    firePropertyChangeEvent(new PropertyChangeEvent(this, aPropertyName, aOldValue, aNewValue));
  }

  /**
   * Sends the event to the listeners, unless nobody listens or the old and new values are equal
   * (and not null).
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    // The equality filter needs both values non-null, so a change from null to null still reaches
    // listeners.
    if (changeSupport == null ||
        (aPropertyChangeEvent.getOldValue() != null && aPropertyChangeEvent.getNewValue() != null &&
         aPropertyChangeEvent.getOldValue().equals(aPropertyChangeEvent.getNewValue()))) {
      return;
    }
    // The check keeps the message string from being built when tracing is off.
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("firePropertyChange[" + aPropertyChangeEvent.getPropertyName() + "] source[" + aPropertyChangeEvent.getSource() + "]");
    }
    changeSupport.firePropertyChange(aPropertyChangeEvent);
  }

  /**
   * Takes the center of the bounds of the object in view coordinates as anchor point.
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // A subclass's boundsSFCT fills the shared fWorkBounds, and a TLcdNoBoundsException from it
    // propagates before the point is touched.
    boundsSFCT(aGraphics, aMode, aGXYContext, fWorkBounds);
    // The int cast truncates toward zero: with x 10 and width 5 the centre 12.5 becomes 12, while
    // -2.5 becomes -2.
    aPointSFCT.x = (int) (fWorkBounds.getLocation().getX() + fWorkBounds.getWidth() / 2.0);
    aPointSFCT.y = (int) (fWorkBounds.getLocation().getY() + fWorkBounds.getHeight() / 2.0);
  }

  /**
   * Returns false: override this to support snapping.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  /**
   * Returns null, as this painter supports no snapping by default.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  /**
   * Returns null, so that the view keeps its current cursor.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  /**
   * Sets the object on this painter and returns this painter, or null when this painter does not
   * accept the object.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    try {
      // Setting the object changes this instance, so every object it accepts gets the same painter
      // back, now holding the latest object. Only these two exception types mean rejection, and
      // any other propagates.
      setObject(aObject);
      return this;
    } catch (IllegalArgumentException | ClassCastException e) {
      return null;
    }
  }

  /**
   * Clones this painter, without its listeners and with bounds of its own to work with.
   */
  @Override
  public Object clone() {
    try {
      ALcdGXYPainter clone = (ALcdGXYPainter) super.clone();
      // Without these resets the clone would notify the original's listeners and share its scratch
      // bounds.
      clone.changeSupport = null;
      clone.fWorkBounds = new TLcdXYBounds();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Object.clone throws this only when the class is not Cloneable.
      throw new InternalError("Clone not supported for class " + getClass().getName());
    }
  }

  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();
    // Field initializers do not run during deserialization and defaultReadObject skips transient
    // fields, so fWorkBounds would otherwise be null when anchorPointSFCT uses it.
    fWorkBounds = new TLcdXYBounds();
  }
}
