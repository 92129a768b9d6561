/*
 * Base for toggle-style actions whose active state mirrors whether the value highlighted in a
 * shared HighlightModel is accepted by the subclass. A HighlightListener registered in the
 * constructor calls updateActive on every highlight change, and an "active" property change is
 * fired only when the state flips. Activating the action applies the style through a fresh
 * StyleChangeHandler that receives this object as its delegate.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.AbstractStatefulAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

abstract class StyleActionBase<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractStatefulAction implements StyleChangeDelegate {
  private final S layerView;
  private final HighlightModel highlightModel;
  private final TLcyDrawingAddOn addOn;
  private final String title;
  private final ALcyFormatBar layerAction;
  private boolean active;
  private static final Logger LOG = LoggerFactory.getLogger(StyleActionBase.class);

  public StyleActionBase(TLcyDrawingAddOn aAddOn,
                         S aLayerView,
                         ALcyFormatBar aLayerAction,
                         HighlightModel aHighlightModel,
                         String aTitle) {
    addOn = aAddOn;
    highlightModel = aHighlightModel;
    layerAction = aLayerAction;
    title = aTitle;
    highlightModel.addPropertyChangeListener(new HighlightListener(this));
    layerView = aLayerView;
    // accepts is called here during construction, so subclass implementations run before their own
    // fields are initialised.
    updateActive();
  }

  @Override
  public String getDisplayName() {
    return title;
  }

  protected abstract boolean accepts(Object aValue);

  private void fireActiveChanged(boolean aActive) {
    // The old value is derived by negation, which holds because this is only called after the
    // state has changed.
    firePropertyChange("active", !aActive, aActive);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // setActive(false) only re-reads the highlight, so active stays true while the highlighted
    // value is still accepted; setActive(true) applies the style first.
    if (active != aActive) {
      if (aActive) {
        applyStyle();
      }
      updateActive();
    }
  }

  private void applyStyle() {
    // A new handler is built for each call; when it is not enabled, nothing changes apart from a
    // debug log.
    StyleChangeHandler handler = new StyleChangeHandler<>(layerView, addOn, layerAction, this);
    if (handler.isEnabled()) {
      handler.actionPerformed(null);
    } else {
      LOG.debug("Could not change style as the delegate action is not enabled.");
    }
  }

  @Override
  public void fireUndoableHappened(ILcdUndoable aUndoable) {
    super.fireUndoableHappened(aUndoable);
  }

  protected final void updateActive() {
    // A null highlight always makes the action inactive without consulting accepts.
    Object highlightedValue = highlightModel.getHighlightedValue();
    boolean newActive = highlightedValue != null && accepts(highlightedValue);
    if (active != newActive) {
      active = newActive;
      fireActiveChanged(newActive);
    }
  }

  public final S getLayerView() {
    return layerView;
  }

  public final TLcyDrawingAddOn getAddOn() {
    return addOn;
  }
}
