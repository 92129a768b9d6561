/*
 * Customizer panel that holds the hide-empty-nodes flag and announces each change as a
 * "hideNullOrEmptyNodes" property change. Once bound to an object, it accepts only that object or
 * null. Clearing a bound object closes the application pane the panel lives in.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Customizer to hide empty (null or empty collection/array) nodes from the treetable.
 */
public class TreeTableCustomizer extends ALcyCustomizerPanel {

  // Model variables
  private boolean hideEmptyNodes = true;

  // Set to true when an object has been bound to this customizer, for use in canSetObject()
  private boolean objectBound = false;

  private ILcyLucyEnv fLucyEnv;

  public TreeTableCustomizer(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerFilter) {
    super(aLayerFilter, null);
    fLucyEnv = aLucyEnv;
  }

  public boolean isHideEmptyNodes() {
    return hideEmptyNodes;
  }

  /**
   * The event fires only on a real change, and the old value is always the negation of the new
   * one.
   */
  public void setHideEmptyNodes(boolean aEnabled) {
    if (aEnabled != hideEmptyNodes) {
      hideEmptyNodes = aEnabled;
      firePropertyChange("hideNullOrEmptyNodes", !aEnabled, aEnabled);
    }
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // After binding, only null or an equal object is accepted; before binding, the base class
    // decides.
    if (objectBound) {
      return aObject == null || aObject.equals(getObject());
    }
    return super.canSetObject(aObject);
  }

  @Override
  public void setObject(Object aObject) {
    // When a bound, non-null object is cleared, the pane holding this panel is disposed of, if the
    // pane manager finds one, before the base class clears the object.
    if (objectBound && aObject == null && getObject() != null) {
      ILcyApplicationPane pane = fLucyEnv.getUserInterfaceManager().getApplicationPaneManager().getApplicationPane(this);
      if (pane != null) {
        pane.disposeApp();
      }
    }

    super.setObject(aObject);

    // objectBound is never reset, so passing null does not unbind the panel.
    if (aObject != null) {
      objectBound = true;
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
  }

  @Override
  protected boolean applyChangesImpl() {
    // The panel has nothing to copy back, so applying always reports success.
    return true;
  }
}
