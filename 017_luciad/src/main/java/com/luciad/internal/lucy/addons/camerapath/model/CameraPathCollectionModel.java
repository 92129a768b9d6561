package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This model organizes the different {@link com.luciad.internal.lucy.addons.camerapath.shape.CameraPath} objects and {@link CameraView} instances
 * together.
 * It's composed of a two-level hierarchy. Every {@link com.luciad.internal.lucy.addons.camerapath.shape.CameraPath} forms a {@link CameraPathModelList}
 * together with the {@link CameraView} instances that are part of this {@link com.luciad.internal.lucy.addons.camerapath.shape.CameraPath}. All this
 * occurs in a single one-dimensional {@link com.luciad.model.TLcdModelList model list}, hence the two-level hierarchy.
 */
public class CameraPathCollectionModel extends TLcd2DBoundsIndexedModelList {

  private ILcdModelDescriptor modelDescriptor;
  private ILcdModelReference fModelReference;

  public CameraPathCollectionModel() {
    setModelDescriptor(new TLcdEditableModelListDescriptor());
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return modelDescriptor;
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    this.modelDescriptor = aModelDescriptor;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    this.fModelReference = aModelReference;
  }

  /**
   * {@code CameraPath} objects can be added to this model if they're not yet part of it.
   * {@code CameraView} instances can only be added if they're currently associated with a {@code CameraPath} which belongs to this model.
   */
  @Override
  public boolean canAddElement(Object aObject) {
    if (aObject instanceof CameraPath) {
      return findModelList(aObject) == null;
    } else if (aObject instanceof CameraView) {
      // A detached view keeps a reference to its former path and index, and it can only be
      // re-added while that path is still in this model.
      CameraView.CameraPathReference information = ((CameraView) aObject).getCameraPathReference();
      if (information != null && information.getCameraPathIndex() != -1) {
        return findModelList(information.getCameraPath()) != null;
      }
    }
    return false;
  }

  /**
   * Adding a {@link CameraPath} adds a new {@link CameraPathModelList} for it.
   * Adding a {@link CameraView} inserts it again into the camera view model of its associated {@link CameraPath},
   * at the index it was associated with. Elements that cannot be added are ignored.
   */
  @Override
  public void addElement(Object aObject, int aFireEventMode) {
    if (!canAddElement(aObject)) {
      return;
    }

    if (aObject instanceof CameraPath) {
      addModel(new CameraPathModelList((CameraPath) aObject));
      fireCollectedModelChanges();
    } else if (aObject instanceof CameraView) {
      // Mode 0 is changed to 1 so that per-element events are collected, and they are fired once
      // at the end.
      int f = aFireEventMode == 0 ? 1 : aFireEventMode;

      CameraView camera_view = (CameraView) aObject;
      CameraPath camera_path = camera_view.getCameraPathReference().getCameraPath();
      int camera_path_index = camera_view.getCameraPathReference().getCameraPathIndex();
      // The reference is cleared before reinsertion, so afterwards the view counts as attached
      // again.
      camera_view.setCameraPathReference(null);
      // The view goes back to its old index, which restores the order it had before removal.
      camera_path.getCameraViewModel().insertElementAt(camera_path_index, aObject, f);
    }

    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
  }

  /**
   * A {@link CameraPath} can be removed if it is part of this model; a {@link CameraView} if its camera view model allows it.
   * Removing a {@link CameraView} instance entails setting a {@link CameraView.CameraPathReference} for that instance.
   */
  public boolean canRemoveElement(Object aObject) {
    if (aObject instanceof CameraPath) {
      for (int i = 0; i < getModelCount(); i++) {
        CameraPathModelList model_list = (CameraPathModelList) getModel(i);
        CameraPathModel camera_path_model = model_list.getCameraPathModel();
        // A path model only allows removal of its own path, so this finds whether any contained
        // list holds the path.
        if (camera_path_model.canRemoveElement(aObject)) {
          return true;
        }
      }
    } else if (aObject instanceof CameraView) {
      for (int i = 0; i < getModelCount(); i++) {
        CameraPathModelList model_list = (CameraPathModelList) getModel(i);
        CameraViewModel camera_view_model = model_list.getCameraViewModel();
        // A view model refuses removal when it holds two views or fewer, so every path keeps at
        // least two.
        if (camera_view_model.canRemoveElement(aObject)) {
          return true;
        }
      }
    }
    return false;
  }

  public void addElements(Vector aVector, int aFireEventMode) {
    // A single event is fired for the whole batch when mode 0 is requested.
    int f = aFireEventMode == 0 ? 1 : aFireEventMode;
    for (Object element : aVector) {
      addElement(element, f);
    }
    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void removeElement(Object aObject, int aFireEventMode) {
    if (!canRemoveElement(aObject)) {
      return;
    }

    if (aObject instanceof CameraPath) {
      for (int i = 0; i < getModelCount(); i++) {
        CameraPathModelList model_list = (CameraPathModelList) getModel(i);
        CameraPathModel camera_path_model = model_list.getCameraPathModel();
        if (camera_path_model.canRemoveElement(aObject)) {
          removeModel(model_list);
          // The index steps back after a removal so that the list which moves into this slot is
          // still checked.
          --i;
        }
      }
    } else if (aObject instanceof CameraView) {
      int f = aFireEventMode == 0 ? 1 : aFireEventMode;
      for (int i = 0; i < getModelCount(); i++) {
        CameraPathModelList camera_path_model_list = (CameraPathModelList) getModel(i);
        CameraViewModel camera_view_model = camera_path_model_list.getCameraViewModel();
        if (camera_view_model.canRemoveElement(aObject)) {
          CameraView camera_view = (CameraView) aObject;
          CameraPath camera_path = camera_path_model_list.getCameraPath();
          // The index must be read before removal so the reference can record where the view sat.
          int camera_path_index = camera_view_model.indexOf(camera_view);
          camera_view_model.removeElement(camera_view, f);
          // Storing the old path and index allows a later addElement to undo this removal.
          camera_view.setCameraPathReference(new CameraView.CameraPathReference(camera_path, camera_path_index));
        }
      }
    }

    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void removeElements(Vector aVector, int aFireEventMode) {
    int f = aFireEventMode == 0 ? 1 : aFireEventMode;
    for (Object element : aVector) {
      removeElement(element, f);
    }
    if (aFireEventMode == 0) {
      fireCollectedModelChanges();
    }
  }

  /**
   * Searches a {@link com.luciad.model.TLcdModelList model list} recursively, including all nested model lists,
   * such as the {@link CameraPathModel} and {@link CameraViewModel} of a {@link CameraPathModelList}.
   */
  @Override
  protected boolean isObjectInModel(Object aObject, ILcdModel aModel) {
    // Leaf models are checked by the superclass, and model lists are searched through all their
    // nested models.
    if (!(aModel instanceof TLcdModelList)) {
      return super.isObjectInModel(aObject, aModel);
    }

    Enumeration models = ((TLcdModelList) aModel).models();
    while (models.hasMoreElements()) {
      ILcdModel model = (ILcdModel) models.nextElement();
      if (isObjectInModel(aObject, model)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks for the {@link CameraPathModelList} in this one-dimensional model list that contains the given {@code Object}.
   */
  public CameraPathModelList findModelList(Object aObject) {
    for (int i = 0; i < getModelCount(); i++) {
      CameraPathModelList model_list = (CameraPathModelList) getModel(i);
      if (isObjectInModel(aObject, model_list)) {
        return model_list;
      }
    }
    return null;
  }

  /**
   * Returns {@code null} if the given model is not a {@link CameraPathCollectionModel}.
   */
  public static CameraPathModelList findModelListIn(ILcdModel aModel, Object aObject) {
    // This works on any model, and models of other types simply give no match.
    return aModel instanceof CameraPathCollectionModel ? ((CameraPathCollectionModel) aModel).findModelList(aObject) : null;
  }

}
