/*
 * Holds the state a label painter works on: the domain object, the label and sub-label indexes,
 * the location index and the label location. It also gives defaults of one label with one
 * sub-label, no cursor and no snapping. setObject clears the stored location, so a location must
 * be set after the object it belongs to. Each instance owns its PropertyChangeSupport, and clone
 * gives the copy its own support and its own copy of the location. Within this class only
 * setDisplayName fires an event.
 */
package com.luciad.view.gxy;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class ALcdGXYLabelPainter implements ILcdGXYLabelPainter2 {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdGXYInteractiveStampLabelPainter.class.getName());

  /**
   * These fields are transient, so default Java serialization skips them and a deserialized
   * painter starts with null or 0 in each.
   */
  private transient Object domainObject;
  private transient int labelIndex;
  private transient int subLabelIndex;
  private transient TLcdLabelLocation labelLocation;
  private transient int locationIndex = 0;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private String fDisplayName;

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
    fPropertyChangeSupport.firePropertyChange(aPropertyChangeEvent);
  }

  public TLcdLabelLocation getLabelLocation() {
    return labelLocation;
  }

  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    labelLocation = aLabelLocation;
  }

  public void setObject(Object aObject) {
    // Clearing the location keeps one set for the previous object from carrying over to the new
    // one.
    domainObject = aObject;
    setLabelLocation(null);
  }

  public Object getObject() {
    return domainObject;
  }

  /**
   * Defaults to a single label; setLabelIndex does not check the index it stores against this
   * count.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return 1;
  }

  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  public int getSubLabelCount(int aLabelIndex) {
    return 1;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    subLabelIndex = aSubLabelIndex;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  /**
   * This method should not be called with an index < 0; a warning is logged in that case.
   *
   * @param aLocationIndex the label location index.
   */
  public void setLocationIndex(int aLocationIndex) {
    // A negative index is only logged; it is still stored, so getLocationIndex can return it.
    if (aLocationIndex < 0) {
      sLogger.warn("setLocationIndex() should only be called with a location index >= 0");
    }
    locationIndex = aLocationIndex;
  }

  /**
   * Returns the index of this label location.
   *
   * @return the label location index that was last set on this label painter.
   */
  public int getLocationIndex() {
    return locationIndex;
  }

  public Object clone() {
    try {
      ALcdGXYLabelPainter clone = (ALcdGXYLabelPainter) super.clone();
      // super.clone copies the support reference, so without this the copy would share the
      // original's listeners and its events would name the original as source.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      // The location may be null, for example right after setObject, and then nothing is cloned.
      if (labelLocation != null) {
        clone.labelLocation = (TLcdLabelLocation) labelLocation.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wraps the checked exception so clone needs no throws clause.
      throw new RuntimeException("Cloneable is not supported!", e);
    }
  }

  public Cursor getLabelCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  public String getDisplayName() {
    if (fDisplayName != null) {
      return fDisplayName;
    }
    return toString();
  }

  public void setDisplayName(String aDisplayName) {
    // The old value goes through getDisplayName, so it may be the toString fallback.
    // PropertyChangeSupport fires nothing when old and new are equal and non-null: setting "A"
    // twice notifies only once.
    String old = getDisplayName();
    fDisplayName = aDisplayName;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "displayName", old, getDisplayName()));
  }
}
