package com.luciad.beanedit;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 * This interface defines an editable object with a component that shows its property editors.
 */
@Deprecated
public interface PropertySheet extends EditableObject {

  /**
   * The component that shows this sheet's property editors, ready to embed in a dialog.
   */
  public Component getComponent();

  public void addPropertyChangeListener(PropertyChangeListener aListener);

  public void removePropertyChangeListener(PropertyChangeListener aListener);

  public boolean isButtonsVisible();

  /**
   * Controls whether the sheet shows its own buttons, for example when a dialog supplies its own.
   */
  public void setButtonsVisible(boolean aVisible);

  public String getTitle();

  public void setTitle(String aTitle);
}
