package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <code>AbstractLabelEditor</code> is an abstract helper class for label editor implementers.
 *
 * <p/>
 * {@link AbstractLabelEditor} contains the bare minimum infrastructure in order to let the user
 * to provide other implemented methods.
 *
 * @see GXYLabelEditor
 */
public abstract class AbstractLabelEditor implements GXYLabelEditor2 {

  private static Logger sLogger = LoggerFactory.getLogger(InteractiveLabelPainter.class.getName());

  /**
   * Transient: the current object, the indices and the location are not written when the editor is
   * serialized.
   */
  private transient Object object;
  private transient int labelIndex;
  private transient int subLabelIndex;
  private transient LabelLocation labelLocation;
  private transient int locationIndex = 0;

  /**
   * Created eagerly with this editor as the source. clone replaces it.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  @Override
  public void addPropertyChangeListener(PropertyChangeListener lPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(lPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener lPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(lPropertyChangeListener);
  }

  /**
   * Notifies the registered {@link PropertyChangeListener}s of a change in a property of this class.
   * @param aEvent The <code>PropertyChangeEvent</code> that contains the details.
   */
  public void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    propertyChangeSupport.firePropertyChange(aEvent);
  }

  /**
   * Returns the label location.
   * @return the label location
   */
  @Override
  public LabelLocation getLabelLocation() {
    return labelLocation;
  }

  /**
   * Sets the label location.
   * @param aLabelLocation the new label location.
   */
  @Override
  public void setLabelLocation(LabelLocation aLabelLocation) {
    labelLocation = aLabelLocation;
  }

  /**
   * Sets the object for which this label editor provides a label, if any. Also removes the label location
   * since it will typically represent a location related to the previous object.
   * @param aObject the object for which this label editor provides a label, can be null.
   */
  @Override
  public void setObject(Object aObject) {
    object = aObject;
    // Clearing the location keeps the previous object's location from being applied to the new
    // object. This also happens when the same object is set again.
    setLabelLocation(null);
  }

  /**
   * Returns the object for which this label editor provides a label.
   *
   * @return the object for which this label editor provides a label, can be null.
   */
  @Override
  public Object getObject() {
    return object;
  }

  /**
   * Returns the number of labels that this editor can create. Always 1 here.
   * @param aGraphics The graphics to be used to compute this.
   * @param aLabelContext The context for which we want to get the label count.
   * @return The number of labels.
   */
  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    // Fixed at 1 whatever the context. Editors with more labels must override this.
    return 1;
  }

  /**
   * Sets the label index that is being painted or edited.
   * @param aLabelIndex The label index.
   */
  @Override
  public void setLabelIndex(int aLabelIndex) {
    labelIndex = aLabelIndex;
  }

  /**
   * Returns the label index.
   * @return The label index.
   */
  @Override
  public int getLabelIndex() {
    return labelIndex;
  }

  /**
   * Returns the number of sublabels that are part of the label with the given label index.
   * Always 1 here, meaning that for each label index, there is 1 label.
   * @param aLabelIndex The index of the label to get the sublabel count for.
   * @return The number of sublabels.
   */
  @Override
  public int getSubLabelCount(int aLabelIndex) {
    // Fixed at 1 for every label index, including indices that do not exist.
    return 1;
  }

  /**
   * Sets the sublabel index that is being painted or edited.
   * @param aSubLabelIndex The sublabel index.
   */
  @Override
  public void setSubLabelIndex(int aSubLabelIndex) {
    subLabelIndex = aSubLabelIndex;
  }

  /**
   * Returns the sublabel index.
   * @return The sublabel index.
   */
  @Override
  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  /**
   * Sets the given location index. The location index is the index of the logical location that is being painted.
   * A negative index is accepted but logs a warning.
   * @param aLogicalLocationIndex the location index.
   */
  @Override
  public void setLocationIndex(int aLogicalLocationIndex) {
    // A negative index is logged but still stored.
    if (aLogicalLocationIndex < 0) sLogger.warn("setLocationIndex() should only be called with a location index >= 0");
    locationIndex = aLogicalLocationIndex;
  }

  /**
   * Returns the location index.
   *
   * @return the location index.
   */
  @Override
  public int getLocationIndex() {
    return locationIndex;
  }

  /**
   * Clones this instance.
   * Note: {@link PropertyChangeListener} are not cloned.
   * @return The clone.
   */
  @Override
  public Object clone() {
    try {
      AbstractLabelEditor _clone = (AbstractLabelEditor) super.clone();
      // Without a fresh support, the clone would notify the original's listeners, with the
      // original as the event source.
      _clone.propertyChangeSupport = new PropertyChangeSupport(_clone);
      if (labelLocation != null) {
        // The location is cloned so the two editors can change their labels independently. A null
        // location stays null.
        _clone.labelLocation = (LabelLocation) labelLocation.clone();
      }
      return _clone;
    } catch (CloneNotSupportedException e) {
      // Wrapped in an unchecked exception because this clone() declares no checked exception.
      throw new RuntimeException("Cloneable is not supported!", e);
    }
  }

  /**
   * Returns the rollover cursor for the label currently being visited.
   * By default, <code>null</code> is returned which indicates that the view's current cursor can be kept.
   * @param aGraphics the graphics context
   * @param aLabelIndex index of the label being painted
   * @param aLabelContext the context of the label being painted
   * @return the label rollover cursor
   */
  @Override
  public Cursor getLabelCursor(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    return null;
  }

  /**
   * By default return <code>false</code> unless override.
   * @return <code>false</code> by default. Override to return <code>true</code>
   */
  @Override
  public boolean supportLabelSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return false;
  }

  /**
   * By default return <code>null</code> unless override.
   * @param aGraphics The graphics for the label.
   * @param aLabelContext The label item for the label.
   * @return <code>null</code> by default. Override to return a target.
   */
  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return null;
  }

  /**
   * The displayed name for this editor, defaulting to {@link #toString()}.
   *
   * @return the name to be used in user interface.
   */
  @Override
  public String getDisplayName() {
    // A null name falls back to toString.
    if (displayName != null) {
      return displayName;
    }
    return toString();
  }

  /**
   * Set the display name for this editor to be used in user-interface components
   *
   * @param aDisplayName the name to use
   */
  public void setDisplayName(String aDisplayName) {
    // Both the old and the new value come from getDisplayName, so setting null reports the
    // toString fallback as the new value. PropertyChangeSupport itself skips firing when both
    // values are non-null and equal.
    String old = getDisplayName();
    displayName = aDisplayName;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "displayName", old, getDisplayName()));
  }

  private String displayName;
}
