/*
 * Edits the yaw, pitch and roll of one or more selected camera views through a single
 * OrientationPanel. setObject hands the panel a copy of the first selected view. The panel's
 * changesPending property is forwarded to setChangesPending through PathChangesListener.
 * applyChangesImpl writes the panel's angles back into the selected views inside an undoable
 * group, and updateCustomizerPanelFromObject refreshes the panel's copy from the first view, so
 * model objects change only on apply.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.gui.CompoundUndoable;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.gui.customizer.CustomizerPropertyListener;
import com.luciad.internal.lucy.gui.customizer.MultiObjectCustomizerPanel;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.DomainObjectWrapper;
import com.luciad.internal.samples.common.undo.PointSequenceWrapper;
import com.luciad.internal.samples.common.undo.EditUndoableException;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.AbstractSymbolAdapter;

import java.awt.BorderLayout;

/**
 * CameraPath editor. Wraps OrientationPanel such that it fits in the Lucy framework.
 */
class CameraPathEditor extends MultiObjectCustomizerPanel {

  /**
   * Angles within this distance of each other count as unchanged, so 30.0000004 and 30.0 compare
   * equal.
   */
  private static final double TOLERANCE = 1e-6;

  private OrientationPanel pathPanel;

  public CameraPathEditor(ILcyLucyEnv aLucyEnv, com.luciad.util.ObjectGroup aUndoGroup) {
    super(aUndoGroup, "");
    addUndoableListener(aLucyEnv.getUndoManager());
    pathPanel = new OrientationPanel(aLucyEnv);
    pathPanel.addPropertyChangeListener("changesPending", new PathChangesListener(this));
    setLayout(new BorderLayout());
    add(pathPanel, BorderLayout.CENTER);
    addPropertyChangeListener(new CustomizerPropertyListener());
  }


  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // The panel gets a copy so that its edits stay off the model object until applyChangesImpl;
    // the copy is null when no symbol is selected.
    pathPanel.setEditedObject(copyDomainObject(), null, null, null);
  }

  @Override
  protected boolean applyChangesImpl() {
    CameraView panelPath = pathPanel.getPath();
    if (panelPath != null) {
      boolean yawChanged = false;
      boolean pitchChanged = false;
      boolean rollChanged = false;
      boolean compareFirstPath = true;

      CompoundUndoable path = null;
      // The undo group is built before any angle changes, so it can capture the state being
      // replaced.
      if (getEditedObjects() instanceof PointSequenceWrapper[]) {
        try {
          PointSequenceWrapper[] sequences = (PointSequenceWrapper[]) getEditedObjects();
          com.luciad.view.ILcdLayer[] views = getLayers();
          DomainObjectWrapper[] createdPaths = new DomainObjectWrapper[sequences.length];
          for (int i = 0; i < views.length; i++) {
            com.luciad.view.ILcdLayer view = views[i];
            createdPaths[i] = CommandFactory.createCommand("", sequences[i], view, true);
          }
          path = CommandFactory.createGroup(CommandFactory.editMessageFormat.format(new Object[]{"Camera views"}), createdPaths);
        } catch (EditUndoableException e) {
        }
      }

      AbstractSymbolAdapter[] symbols = getSymbolAdapters();
      for (AbstractSymbolAdapter symbol : symbols) {
        CameraView path1 = (CameraView) symbol.getDomainObject();

        // only the first view decides which angles were changed
        if (compareFirstPath) {
          // Example: if the first view has yaw 10 and the panel has yaw 20 but the same pitch and
          // roll, every selected view gets yaw 20 while keeping its own pitch and roll.
          yawChanged = !approximatelyEqual(panelPath.getYaw(), path1.getYaw());
          pitchChanged = !approximatelyEqual(panelPath.getPitch(), path1.getPitch());
          rollChanged = !approximatelyEqual(panelPath.getRoll(), path1.getRoll());
          compareFirstPath = false;
        }

        if (yawChanged) {
          path1.setYaw(panelPath.getYaw());
        }
        if (pitchChanged) {
          path1.setPitch(panelPath.getPitch());
        }
        if (rollChanged) {
          path1.setRoll(panelPath.getRoll());
        }
        // This only collects the change; listeners are notified in the next loop, once every view
        // has been updated.
        symbol.getModel().elementChanged(symbol.getDomainObject(), 1);
      }

      for (AbstractSymbolAdapter symbol : symbols) {
        symbol.getModel().fireCollectedModelChanges();
      }

      // An undo group that recorded nothing undoable is discarded rather than published, and a
      // RuntimeException while finishing discards it too.
      if (path != null) {
        try {
          path.finish();
          if (path.canUndo()) {
            fireUndoableHappened(path);
          } else {
            path.die();
          }
        } catch (RuntimeException e) {
          path.die();
        }
      }
      // Returns false only when the panel holds no view.
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aReset) {
    // Only the first selected view is shown in the panel, and aReset is not consulted.
    AbstractSymbolAdapter[] symbols = getSymbolAdapters();
    if (symbols != null && symbols.length != 0) {
      CameraView path = (CameraView) symbols[0].getDomainObject();
      CameraView panelPath = pathPanel.getPath();
      if (path != null && panelPath != null) {
        CameraView.copy(path, panelPath);
        pathPanel.refreshFromObject();
      }
    }
  }

  @Override
  protected Object[] getEditedObjects() {
    // Every edited object must be a CameraView, or System.arraycopy throws ArrayStoreException.
    Object[] objs = super.getEditedObjects();
    CameraView[] views = new CameraView[objs.length];
    System.arraycopy(objs, 0, views, 0, objs.length);
    return views;
  }

  private Object copyDomainObject() {
    AbstractSymbolAdapter[] symbols = getSymbolAdapters();
    if (symbols != null && symbols.length != 0) {
      CameraView path = (CameraView) symbols[0].getDomainObject();
      CameraView pathCopy = new CameraView();
      CameraView.copy(path, pathCopy);
      return pathCopy;
    }
    return null;
  }

  /**
   * Tests whether the two values differ by at most TOLERANCE; the second clause mirrors the first.
   */
  private static boolean approximatelyEqual(double value1, double value2) {
    return (value1 >= value2 - TOLERANCE && value1 <= value2 + TOLERANCE) ||
           (value2 >= value1 - TOLERANCE && value2 <= value1 + TOLERANCE);
  }
}
