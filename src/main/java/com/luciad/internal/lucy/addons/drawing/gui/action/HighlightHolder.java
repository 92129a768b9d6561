/*
 * Keeps one highlighted value and reports each change of it to property change listeners under the
 * name highlightedValue.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

/**
 * Holds the value that a drawing format menu highlights, such as the line style, line width, icon
 * or arrow style of the current selection (or of the layer defaults). The actions of the menu
 * listen to the "highlightedValue" property and show themselves active when their own value
 * matches it. <code>null</code> means nothing is highlighted.
 */
class HighlightHolder {

  /**
   * Events are fired with this holder as their source.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private Object highlightedValue;

  public Object getHighlightedValue() {
    return highlightedValue;
  }

  /**
   * Sets the highlighted value; listeners of "highlightedValue" are told when it changes.
   *
   * @param aHighlightedValue the new highlighted value, or <code>null</code> for none
   */
  public void setHighlighted(Object aHighlightedValue) {
    Object oldValue = highlightedValue;
    highlightedValue = aHighlightedValue;
    // Objects.equals treats two nulls as equal and uses equals otherwise, so setting the same line
    // width twice, or null twice, notifies listeners only the first time.
    if (!Objects.equals(oldValue, aHighlightedValue)) {
      changeSupport.firePropertyChange("highlightedValue", oldValue, aHighlightedValue);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }
}
