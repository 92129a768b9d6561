/*
 * Adds an action-bar toggle for each curve supplier of a shape editor model, and shows these
 * toggles only while an interaction runs. The toggles are built once in the constructor from the
 * supplier list at that moment. actionPerformed inserts them into the configured action bars on
 * "startInteraction" and removes them on "terminateInteraction". Each toggle is active while its
 * supplier is the model's current one and learns of changes through a weakly held listener. It is
 * enabled only when the format bar's layer has a model its supplier can create shapes in.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.internal.lucy.addons.drawing.lightspeed.ShapeEditorModel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class provides "active settables" that allow you to set the active curve type.
 * When the interaction starts, they are inserted in the configured action bars; when it terminates, they are removed again.
 */
final class ShapeEditorAction extends ALcdAction {

  private final ILcyLucyEnv fLucyEnv;

  private final ShapeEditorModel editorModel;
  private final ILcyLspMapComponent mapComponent;
  private final ALcyProperties properties;
  private final String propertiesPrefix;
  private final ALcyFormatBar formatBar;

  /**
   * One entry per curve supplier, in the order getCurveSuppliers returned them when the action was
   * constructed.
   */
  private ALcyActiveSettable[] activeSettables;

  ShapeEditorAction(ILcyLucyEnv aLucyEnv, ShapeEditorModel aCreateEditorModel, ILcyLspMapComponent aMapComponent, String aPropertiesPrefix, ALcyProperties aProperties, ALcyFormatBar aFormatBar) {
    fLucyEnv = aLucyEnv;
    editorModel = aCreateEditorModel;
    mapComponent = aMapComponent;
    properties = aProperties;
    propertiesPrefix = aPropertiesPrefix;
    formatBar = aFormatBar;
    activeSettables = createActiveSettables();
  }

  private ALcyActiveSettable[] createActiveSettables() {
    List<CurveSupplier> availableCurveSuppliers = editorModel.getCurveSuppliers();

    ALcyActiveSettable[] result = new ALcyActiveSettable[availableCurveSuppliers.size()];

    for (int i = 0; i < availableCurveSuppliers.size(); i++) {
      CurveSupplier curveSupplier = availableCurveSuppliers.get(i);
      ActivateSelectionEditorAction activeSettable = new ActivateSelectionEditorAction(editorModel, curveSupplier, formatBar);

      // The ID joins the prefix, a fixed infix and the shape ID; prefix "drawing" with shape ID
      // "line" gives "drawing.curveTypeActiveSettable.line".
      activeSettable.putValue("LuciadMapActionID", propertiesPrefix + ".curveTypeActiveSettable." + curveSupplier.getShapeID());
      result[i] = activeSettable;
    }
    return result;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();
    // Any other action command falls through both branches and does nothing.
    if ("startInteraction".equals(actionCommand)) {
      for (ALcyActiveSettable activeSettable : activeSettables) {
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties, false);
      }
    } else if ("terminateInteraction".equals(actionCommand)) {
      for (ALcyActiveSettable activeSettable : activeSettables) {
        TLcyActionBarUtil.removeFromConfiguredActionBars(activeSettable, mapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
      }
    }
  }

  /**
   * Toggle bound to one curve supplier: activating it makes that supplier current in the editor
   * model.
   */
  private static final class ActivateSelectionEditorAction extends ALcyActiveSettable {
    private final ShapeEditorModel editorModel;
    private final CurveSupplier curveSupplier;
    private final ALcyFormatBar formatBar;

    private ActivateSelectionEditorAction(final ShapeEditorModel aCreateEditorModel, final CurveSupplier aCurveSupplier, final ALcyFormatBar aFormatBar) {
      editorModel = aCreateEditorModel;
      curveSupplier = aCurveSupplier;
      formatBar = aFormatBar;
      // The model reaches this settable only through a weak reference, so the model's listener
      // list alone does not keep it reachable.
      editorModel.addPropertyChangeListener(new WeakActiveListener(this));
      // Sets the initial enabled state from the layer already shown; the listener below handles
      // later layer changes.
      updateEnabled(formatBar.getLayer());
      formatBar.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if ("layer".equals(evt.getPropertyName())) {
            updateEnabled((ILcdLayer) evt.getNewValue());
          }
        }
      });
    }

    @Override
    public boolean isActive() {
      // Identity comparison, so only the exact supplier instance counts as active.
      return editorModel.getCurrentCurveSupplier() == curveSupplier;
    }

    @Override
    public void setActive(boolean aActive) {
      // Passing false does nothing; a settable becomes inactive only when another supplier is made
      // current.
      if (aActive) {
        editorModel.setCurrentCurveSupplier(curveSupplier);
      }
    }

    private void updateEnabled(ILcdLayer aLayer) {
      // Evaluates to false for a null layer or a layer without a model, so canCreateShape is never
      // called with a null model.
      setEnabled(aLayer != null && aLayer.getModel() != null && curveSupplier.canCreateShape(aLayer.getModel()));
    }
  }

  /**
   * PropertyChangeListener that unregisters itself once the garbage collector has claimed
   * the active settable it refers to.
   */
  private static final class WeakActiveListener implements PropertyChangeListener {
    private final WeakReference<ActivateSelectionEditorAction> componentRef;

    private WeakActiveListener(ActivateSelectionEditorAction aComponent) {
      componentRef = new WeakReference<ActivateSelectionEditorAction>(aComponent);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ActivateSelectionEditorAction activeSettable = componentRef.get();
      // Once the referent has been collected, the else branch unregisters this listener from the
      // event source, which it casts to ShapeEditorModel; until such an event arrives the stale
      // listener stays registered.
      if (activeSettable != null) {
        if ("currentCurveSupplier".equals(evt.getPropertyName())) {
          // Switching from supplier A to supplier B makes A's settable fire "active" true to false
          // and B's false to true; every other settable gets false on both sides.
          activeSettable.firePropertyChange("active",
                                            evt.getOldValue() == activeSettable.curveSupplier,
                                            evt.getNewValue() == activeSettable.curveSupplier);
        }
      } else {
        ((ShapeEditorModel) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }
}
