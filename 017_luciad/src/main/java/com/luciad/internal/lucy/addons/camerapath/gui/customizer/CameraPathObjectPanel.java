/*
 * Lets a camera path in a model be edited through a CameraPathFeaturePanel that works on a
 * separate copy. setObject builds the copy, and edits in the feature panel change only that copy
 * and mark changes pending. applyChangesImpl copies the features back into the domain object under
 * a model write lock, notifies the model, and records an undoable edit when the object supports
 * undo. updateCustomizerPanelFromObject refreshes the copy from the domain object under a read
 * lock.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelData;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelSupport;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Domain object customizer panel for {@link CameraPath} objects.
 * It edits a copy of the camera path in a {@link CameraPathFeaturePanel} and copies the features back when applying.
 */
class CameraPathObjectPanel extends ALcyDomainObjectCustomizerPanel {

  private CameraPathFeaturePanel featurePanel;

  /**
   * Constructs a CameraPathObjectPanel.
   *
   * @param aLucyEnv             the Lucy environment
   * @param aObjectContextFilter the filter used to check whether this panel should be active
   */
  public CameraPathObjectPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aObjectContextFilter) {
    super(aObjectContextFilter, "");
    addUndoableListener(aLucyEnv.getUndoManager());
    featurePanel = new CameraPathFeaturePanel(aLucyEnv);
    featurePanel.addPropertyChangeListener("changesPending", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // A null new value is treated as true, so an event without a value still marks changes as
        // pending.
        boolean changes_pending = (aEvent.getNewValue() != null) ? (Boolean) aEvent.getNewValue() : true;
        setChangesPending(changes_pending);
      }
    });
    setLayout(new BorderLayout());
    add(featurePanel, BorderLayout.CENTER);
    addPropertyChangeListener(new PendingChangesListener());
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // The feature panel gets a copy, so edits reach the model only through applyChangesImpl. When
    // createEditableCopy returns null, the feature panel has no path to show.
    featurePanel.setObjectAndContext(createEditableCopy(), getLayer(), getView(), getDomainObject());
  }

  @Override
  protected boolean applyChangesImpl() {
    CameraPath from_camera_path = featurePanel.getCameraPath();
    // The path is null when no copy could be made. Nothing is applied and false is returned.
    if (from_camera_path != null) {
      ModelStateEdit undoable = null;
      if (getDomainObject() instanceof UndoableState) {
        try {
          // The undoable edit is created before the features are copied. If creating it throws
          // UndoStateException, the changes are still applied but no undo entry is recorded.
          undoable = UndoUtil.createUndoable(UndoUtil.editMessageFormat.format(new Object[]{getDomainObject().toString()}), (UndoableState) getDomainObject(), getLayer(), true);

        } catch (UndoStateException ignored) {
        }
      }
      ILcdModel model = getModel();
      try {
        // Lock the model write and update the model
        try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
          CameraPath.copyFeatures(from_camera_path, (CameraPath) getDomainObject());
          // Notify the model
          model.elementChanged(getDomainObject(), 1);
        }
      } finally {
        // Runs in finally after the try-with-resources has released the lock, so collected changes
        // are fired even if copying throws.
        model.fireCollectedModelChanges();
      }
      if (undoable != null) {
        // The undo listeners are notified only after the model has been updated and its changes
        // fired.
        undoable.performThen(this::fireUndoableHappened);
      }
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    CameraPath from_camera_path = (CameraPath) getDomainObject();
    CameraPath to_camera_path = featurePanel.getCameraPath();
    if (from_camera_path != null && to_camera_path != null) {
      // A read lock is enough because the domain object is only read. The refreshed copy is then
      // shown through updateFeatures.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(getModel())) {
        CameraPath.copyFeatures(from_camera_path, to_camera_path);
        featurePanel.updateFeatures();
      }
    }
  }

  private Object createEditableCopy() {
    // A copy is made only when a camera path model list for the domain object is found in the
    // model. The copy gets its own new CameraPathModelData.
    CameraPathModelList from_camera_path_model_list = CameraPathModelSupport.findModelListIn(getModel(), getDomainObject());
    if (from_camera_path_model_list != null) {
      CameraPath from_camera_path = (CameraPath) getDomainObject();
      CameraPath to_camera_path = new CameraPath(new CameraPathModelData());
      CameraPath.copyFeatures(from_camera_path, to_camera_path);
      return to_camera_path;
    }
    return null;
  }
}
