/*
 * Adds a new camera view to a camera path, built from the current 3D map camera, when the
 * selection is exactly one contextual camera view. Selection changes pass through filterSelection
 * and setSelection, which update the enabled state through isActionEnabled. On a user action,
 * execute records undo state for the selected camera and for its camera path. It then calls
 * addCameraView to convert the GL camera's eye and reference points into the path's model
 * reference and insert a view at the camera's time. Finally it notifies both models and views, and
 * reports one combined undoable.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.addons.camerapath.shape.ContextualCameraView;
import com.luciad.internal.lucy.map.action.ALinGenericMapSelectionAction;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;
import java.util.List;

class AddCameraViewAction extends ALinGenericMapSelectionAction {

  /**
   * Either null or a one-element list whose only domain object is a ContextualCameraView, as
   * produced by filterSelection.
   */
  private List<TLcyDomainObjectContext> selectedContexts = null;
  /**
   * Reused for every insertion; addCameraView resets its source and destination references each
   * time, so no earlier setting carries over.
   */
  private TLcdGeoReference2GeoReference geoReferenceConverter = new TLcdGeoReference2GeoReference();

  private ILcyLucyEnv fLucyEnv;

  public AddCameraViewAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent, ILcyLucyEnv aLucyEnv, String aID) {
    super(mapComponent);

    fLucyEnv = aLucyEnv;

    putValue("LuciadMapActionID", aID);

    putValue("Name", TLcyLang.getString("Add camera view for 3D camera"));

    // fLucyEnv must be assigned before this call, otherwise isActionEnabled returns false and the
    // action starts disabled whatever the selection is.
    selectionChanged();
  }

  public void setSelection(List<TLcyDomainObjectContext> aSelectedObjects) {
    selectedContexts = aSelectedObjects;

    updateEnabledState();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The enabled check is repeated here because the selection or the active GL map may have
    // changed since the enabled flag was last computed.
    if (isActionEnabled(selectedContexts)) {
      execute(selectedContexts);
    }
  }

  /**
   * A selection that is not a single camera becomes null, which isActionEnabled treats as
   * disabled.
   */
  @Override
  protected void selectionChanged() {
    // Keep the selection only if it is a single camera.
    List<TLcyDomainObjectContext> contexts = filterSelection(getSelectedObjects());

    setSelection(contexts);
  }


  /**
   * True only when the Lucy environment, a GL map manager with an active map component, and
   * exactly one selected context are all present; a null list or a list of size 0 or 2 gives
   * false.
   */
  protected boolean isActionEnabled(List<TLcyDomainObjectContext> aSelectedObjects) {
    if (fLucyEnv == null) {
      return false;
    }

    TLcyGLMapManager mapManager = fLucyEnv.getService(TLcyGLMapManager.class);
    return mapManager != null
           && mapManager.getActiveMapComponent() != null
           && aSelectedObjects != null
           && aSelectedObjects.size() == 1;
  }

  protected void execute(List<TLcyDomainObjectContext> aSelectedObjects) {
    // isActionEnabled made sure that aSelectedObjects contains exactly one TLcyDomainObjectContext.
    TLcyDomainObjectContext context1 = aSelectedObjects.get(0);
    // The camera's own context points to the camera path it belongs to; context1 is the camera,
    // and context2 is the path that will be edited.
    TLcyDomainObjectContext context2 = ((ContextualCameraView) context1.getDomainObject()).getContext();

    TLcdCompositeUndoable undoable = null;
    // Undo is recorded only when both domain objects can capture their state; otherwise the edit
    // still happens, but nothing is added to undo.
    if (context1.getDomainObject() instanceof UndoableState &&
        context2.getDomainObject() instanceof UndoableState) {
      try {
        // Combine the edits of the camera and the camera path into one undoable.
        undoable = UndoUtil.combineUndoables(
            UndoUtil.editMessageFormat.format(new Object[]{context2.getDomainObject().toString()}),
            UndoUtil.createUndoable("", (UndoableState) context1.getDomainObject(), context1.getDomainObject(), context1.getModel(), null, true),
            UndoUtil.createUndoable("", (UndoableState) context2.getDomainObject(), context2.getDomainObject(), context2.getModel(), null, true)
        );
      } catch (UndoStateException e) {
        // undoable stays null.
      }
    }

    addCameraView(context1, context2);

    if (undoable != null) {
      try {
        // finish captures the state after the edit; an undoable that cannot undo, or that throws
        // while finishing or firing, is discarded with die instead of being reported.
        undoable.finish();
        if (undoable.canUndo()) {
          fireUndoableHappened(undoable);
        } else {
          undoable.die();
        }
      } catch (RuntimeException e) {
        undoable.die();
      }
    }
  }

  private void updateEnabledState() {
    setEnabled(isActionEnabled(selectedContexts));
  }

  private void addCameraView(TLcyDomainObjectContext aContext1, TLcyDomainObjectContext aContext2) {
    // Get view and camera path.
    ILcdGLView glview = (ILcdGLView) fLucyEnv.getService(TLcyGLMapManager.class).getActiveMapComponent().getMainView();
    ILcdGLCamera glcamera = glview.getCamera();
    ILcdModelReference model_reference = aContext2.getModel().getModelReference();
    // Fresh points in the path's model reference receive the converted coordinates, so the
    // camera's own points are not modified.
    ILcd3DEditablePoint eye_point = model_reference.makeModelPoint().cloneAs3DEditablePoint();
    ILcd3DEditablePoint ref_point = model_reference.makeModelPoint().cloneAs3DEditablePoint();
    try {
      // Convert to the camera path's model reference.
      geoReferenceConverter.setDestinationReference(model_reference);
      geoReferenceConverter.setSourceReference((ILcdGeoReference) glview.getXYZWorldReference());
      geoReferenceConverter.sourcePoint2destinationSFCT(glcamera.getEyePoint(), eye_point);
      geoReferenceConverter.sourcePoint2destinationSFCT(glcamera.getReferencePoint(), ref_point);
    } catch (TLcdOutOfBoundsException aException) {
      return;
    }
    ContextualCameraView camera = (ContextualCameraView) aContext1.getDomainObject();
    CameraPath camera_path = (CameraPath) aContext2.getDomainObject();
    // The new view goes right after the segment that contains the camera's time; for example, if
    // findSegmentIndexAt returns 2, the view is inserted at index 3.
    int camera_index = camera_path.findSegmentIndexAt(camera.getTime()) + 1;
    // The coordinates given here are placeholders; the lines below overwrite the eye point (index
    // 0), the reference point (index 1), the up vector and the time of the inserted view.
    camera_path.insert3DPoint(camera_index, 0, 0, 0);
    CameraView camera_view = camera_path.getCameraView(camera_index);
    camera_view.setPoint(0, eye_point);
    camera_view.setPoint(1, ref_point);
    camera_view.setUpVector(glcamera.getUpVector());
    camera_view.setTime(camera.getTime());

    // The path model is notified and its view repainted before the camera is re-interpolated, so
    // the camera reads the path that already contains the new view.
    aContext2.getModel().elementChanged(camera_path, 0);
    if (aContext2.getView() != null) {
      aContext2.getView().invalidate(true, this, "Camera path updated.");
    }
    camera.interpolateAt(camera.getTime());
    aContext1.getModel().elementChanged(camera, 0);
    if (aContext1.getView() != null) {
      aContext1.getView().invalidate(true, this, "Camera updated.");
    }
  }

  /**
   * Returns the list unchanged only when it holds one context whose domain object is a
   * ContextualCameraView; any other size or type gives null.
   */
  private static List<TLcyDomainObjectContext> filterSelection(List<TLcyDomainObjectContext> aDomainObjectContexts) {
    if (aDomainObjectContexts.size() == 1) {
      TLcyDomainObjectContext context = aDomainObjectContexts.get(0);
      if (context.getDomainObject() instanceof ContextualCameraView) {
        return aDomainObjectContexts;
      }
    }
    return null;
  }
}
