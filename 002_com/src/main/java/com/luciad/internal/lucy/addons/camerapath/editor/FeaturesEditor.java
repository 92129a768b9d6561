/*
 * Edits the feature text and date of one camera path through a FeatureFieldsPanel working on a
 * copy. setObject gives the panel a copy of the domain object, or null when
 * CameraPathModel.findPath finds no path for it in the model. changesPending events from the panel
 * reach setChangesPending through FeaturesChangeListener. applyChangesImpl copies the panel's copy
 * back into the model object, and updateCustomizerPanelFromObject copies the model object into the
 * panel's copy.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.gui.customizer.CustomizerPropertyListener;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.DomainObjectWrapper;
import com.luciad.internal.samples.common.undo.PointSequenceWrapper;
import com.luciad.internal.samples.common.undo.SinglePointWrapper;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;

/**
 * Customizer panel for editing the features of a camera path.
 */
class FeaturesEditor extends com.luciad.lucy.gui.customizer.DomainObjectCustomizerPanel {

  private FeatureFieldsPanel featuresEditor;

  public FeaturesEditor( ILcyLucyEnv aLucyEnv, com.luciad.util.ObjectGroup aUndoGroup ) {
    super(aUndoGroup, "");
    addUndoableListener(aLucyEnv.getUndoManager());
    featuresEditor = new FeatureFieldsPanel(aLucyEnv);
    featuresEditor.addPropertyChangeListener("changesPending", new FeaturesChangeListener(this));
    setLayout(new BorderLayout());
    add(featuresEditor, BorderLayout.CENTER);
    addPropertyChangeListener(new CustomizerPropertyListener());
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    featuresEditor.setEditedObject(copyFeatureObject(), getLayer(), getView(), getDomainObject());
  }

  @Override
  protected boolean applyChangesImpl() {
    CameraPath panelPath = featuresEditor.getFeatureObject();
    if (panelPath != null) {
      DomainObjectWrapper path = null;
      if (getDomainObject() instanceof PointSequenceWrapper) {
        try {
          // The command is created before the copy-back, so it can capture the path as it was.
          path = CommandFactory.createCommand(CommandFactory.editMessageFormat.format(new Object[]{getDomainObject().toString()}), (PointSequenceWrapper) getDomainObject(), getLayer(), true);
        } catch (SinglePointWrapper e) {
        }
      }

      com.luciad.model.ILcdModel model = getModel();
      // The path is overwritten under the model's write lock. The lock resource closes before the
      // finally block runs, so listeners are notified only after the lock is released.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock batch = TLcdLockUtil.writeLock(model)) {
        CameraPath.copy(panelPath, (CameraPath) getDomainObject());
        model.elementChanged(getDomainObject(), 1);
      } finally {
        model.fireCollectedModelChanges();
      }

      if (path != null) {
        path.finish(ticket -> fireUndoableHappened(ticket));
      }

      return true;
    }
    // Returns false when the panel holds no copy, for instance because the path was not found in
    // the model when setObject ran.
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aReset) {
    CameraPath path = (CameraPath) getDomainObject();
    CameraPath panelPath = featuresEditor.getFeatureObject();
    if (path != null && panelPath != null) {
      // The read lock keeps the model path from changing while it is copied; aReset is not
      // consulted.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock batch = TLcdLockUtil.readLock(getModel())) {
        CameraPath.copy(path, panelPath);
        featuresEditor.refreshFromObject();
      }
    }
  }

  private Object copyFeatureObject() {
    if (CameraPathModel.findPath(getModel(), getDomainObject()) != null) {
      CameraPath path = (CameraPath) getDomainObject();
      CameraPath pathCopy = new CameraPath(new CameraPathModelFactory());
      CameraPath.copy(path, pathCopy);
      return pathCopy;
    }
    return null;
  }
}
