/*
 * Copies camera paths between layers whose model is a CameraPathCollectionModel. Every copy,
 * whether of a domain object or of a shape, is a new CameraPath on a fresh CameraViewModel with
 * the source path's state copied in. Shapes of other kinds cannot be imported.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.lucy.datatransfer.ALcyDefaultLayerSelectionTransferHandler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class CameraPathTransferHandler extends ALcyDefaultLayerSelectionTransferHandler {

  public CameraPathTransferHandler() {
    // Accepts only non-null layers whose model is a CameraPathCollectionModel.
    super(new ILcdFilter<ILcdLayer>() {
            @Override
            public boolean accept(ILcdLayer aLayer) {
              if (aLayer != null) {
                return aLayer.getModel() instanceof CameraPathCollectionModel;
              }
              return false;
            }
          },
          false
    );
  }

  protected CameraPath transferCameraPath(CameraPath aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    return duplicateCameraPath(aDomainObject, aSourceModel, aTargetModel);
  }

  protected CameraPath createCameraPathFromShape(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    // Always throws, so createDomainObjectForShape fails for any shape handed to it.
    throw new RuntimeException("Method should not be called as this transfer handler cannot import general shapes");
  }

  @Override
  protected ILcdShape createShapeCopy(ILcdShape aShape, ILcdModel aSourceModel) {
    if (aShape instanceof CameraPath) {
      return duplicateCameraPath((CameraPath)aShape, aSourceModel, aSourceModel);
    }
    // Shapes that are not camera paths yield no copy.
    return null;
  }

  /**
   * Neither model argument is read; each call creates a separate CameraViewModel before copyState
   * fills in the original's state.
   */
  private CameraPath duplicateCameraPath(CameraPath aCameraPath, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    CameraPath copied_camera_path = new CameraPath(new CameraViewModel());
    CameraPath.copyState(aCameraPath, copied_camera_path);
    return copied_camera_path;
  }

  @Override
  protected Object createDomainObjectForShape(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    return createCameraPathFromShape(aShape, aSourceModel, aTargetModel);
  }

  @Override
  protected Object createDomainObjectCopy(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    // The cast assumes every domain object reaching here is a CameraPath; anything else throws
    // ClassCastException.
    return transferCameraPath((CameraPath) aDomainObject, aSourceModel, aTargetModel);
  }

}
