/*
 * Opens a balloon for an object when it alone becomes selected in a layer, and closes the balloon
 * when that object is deselected or its layer is hidden or removed. The balloon manager's current
 * descriptor is the only state: each handler reads it to find the balloon's object or layer, and
 * sets it to null to close the balloon. Hiding or removing a layer only matters when the
 * descriptor is a model element descriptor, since only that kind gives a layer.
 */
package com.luciad.internal.samples.common;

import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.TLcdModelElementBalloonDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Shows a balloon for the object that is selected in a layer of a view, and closes it again when
 * that object is deselected, when its layer is hidden or when its layer is removed. It is
 * registered on the root node of the view as hierarchy selection, property change and layered
 * listener, so it follows layers that are added later.
 */
public class BalloonSelectionListener implements ILcdSelectionListener<Object>, PropertyChangeListener, ILcdLayeredListener {

  private final ILcdView view;
  private final ALcdBalloonManager balloonManager;

  public BalloonSelectionListener(ILcdView aView, ALcdBalloonManager aBalloonManager) {
    view = aView;
    balloonManager = aBalloonManager;
  }

  public ILcdView getView() {
    return view;
  }

  /**
   * A single newly selected object gets the balloon; deselecting the object that has the balloon
   * closes it.
   */
  @Override
  public void selectionChanged(TLcdSelectionChangedEvent<Object> aEvent) {
    // A selection event whose source is not a layer has no model to build a balloon from, so it is
    // ignored.
    if (!(aEvent.getSelection() instanceof ILcdLayer)) {
      return;
    }
    ILcdLayer layer = (ILcdLayer) aEvent.getSelection();
    Object newlySelected = null;
    int selectedCount = 0;
    // The loop counts the selected elements and keeps the last one; that element is only used when
    // the count is exactly one.
    for (Enumeration<Object> selected = aEvent.selectedElements(); selected.hasMoreElements(); ) {
      newlySelected = selected.nextElement();
      selectedCount++;
    }
    if (selectedCount == 1) {
      // The descriptor records the object, its layer's model and the layer itself; the layer is
      // what later lets hiding or removing it close the balloon.
      balloonManager.setBalloonDescriptor(new TLcdModelElementBalloonDescriptor(newlySelected, layer.getModel(), layer));
      return;
    }
    // With zero or several newly selected objects, the balloon stays open unless its own object is
    // among the deselected ones, which are compared by identity.
    ALcdBalloonDescriptor current = balloonManager.getBalloonDescriptor();
    if (current != null) {
      for (Enumeration<Object> deselected = aEvent.deselectedElements(); deselected.hasMoreElements(); ) {
        if (deselected.nextElement() == current.getObject()) {
          balloonManager.setBalloonDescriptor(null);
          return;
        }
      }
    }
  }

  /**
   * Hiding the layer of the balloon closes the balloon.
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("visible".equals(aEvent.getPropertyName()) && Boolean.FALSE.equals(aEvent.getNewValue()) &&
        aEvent.getSource() == balloonLayer()) {
      balloonManager.setBalloonDescriptor(null);
    }
  }

  /**
   * Removing the layer of the balloon (or all layers) closes the balloon.
   */
  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    ILcdLayer balloonLayer = balloonLayer();
    if (balloonLayer == null) {
      return;
    }
    // ALL_REMOVED closes the balloon whatever its layer; LAYER_REMOVED closes it only when the
    // removed layer is the balloon's own.
    if (aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED ||
        (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED && aEvent.getLayer() == balloonLayer)) {
      balloonManager.setBalloonDescriptor(null);
    }
  }

  private ILcdLayer balloonLayer() {
    ALcdBalloonDescriptor current = balloonManager.getBalloonDescriptor();
    // Null when there is no balloon or its descriptor is of another kind, so in that case no
    // visibility or removal event closes it.
    return current instanceof TLcdModelElementBalloonDescriptor ? ((TLcdModelElementBalloonDescriptor) current).getLayer() : null;
  }
}
