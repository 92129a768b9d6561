/*
 * Groups camera paths, with one child model per path; each child is a CameraViewModelProperty that
 * wraps the path and its views. Adding a CameraPath creates such a child. Adding a CameraView
 * inserts it into the view model of the path named by its CameraPathLocation, at that location's
 * index. Removing a view reverses this and leaves a fresh location on the view, so adding it back
 * restores its place. Every add and remove takes an insert option: 0 makes the outermost call fire
 * the collected model changes once at the end, while nested calls receive 1 so they do not fire on
 * their own.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPathLocation;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.model.G;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.R;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Enumeration;
import java.util.Vector;

public class CameraPathModel extends G {
  private ILcdModelDescriptor fModelDescriptor;
  private ILcdModelReference fModelReference;

  public CameraPathModel() {
    setModelDescriptor(new R());
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  @Override
  public boolean canAddElement(Object aAboutToBeAddedElement) {
    if (aAboutToBeAddedElement instanceof CameraPath) {
      // A path is accepted only if no child already contains it, so adding the same path twice is
      // refused.
      return findModelContaining(aAboutToBeAddedElement) == null;
    }
    if (aAboutToBeAddedElement instanceof CameraView) {
      CameraPathLocation tLocation = ((CameraView) aAboutToBeAddedElement).getPathLocation();
      // A view must carry a location with a real index; a null location or index -1 means there is
      // no slot to insert it into.
      if (tLocation == null || tLocation.getIndex() == -1) {
        return false;
      }
      // The view's path must already belong to a child here, otherwise there is no view model to
      // receive it.
      return findModelContaining(tLocation.getPath()) != null;
    }
    return false;
  }

  @Override
  public void addElement(Object aAboutToBeAddedElement, int aInsertOptionInParentModel) {
    if (!canAddElement(aAboutToBeAddedElement)) {
      return;
    }
    if (aAboutToBeAddedElement instanceof CameraPath) {
      addModel(new CameraViewModelProperty((CameraPath) aAboutToBeAddedElement));
      fireCollectedModelChanges();
    } else if (aAboutToBeAddedElement instanceof CameraView) {
      // Nested calls never get 0, so only this call's own check below fires the collected changes.
      int tInsertOption = aInsertOptionInParentModel == 0 ? 1 : aInsertOptionInParentModel;
      CameraView p = (CameraView) aAboutToBeAddedElement;
      CameraPath tOwner = p.getPathLocation().getPath();
      int tIndex = p.getPathLocation().getIndex();
      // Clearing the location means a second addElement of the same view fails canAddElement,
      // because its location is now null.
      p.setPathLocation(null);
      // The path's own view model is the one its child wraps (initFromElement takes it from the
      // path), so the insert shows up under that child.
      tOwner.getViewModel().insertAt(tIndex, aAboutToBeAddedElement, tInsertOption);
    }
    if (aInsertOptionInParentModel == 0) {
      fireCollectedModelChanges();
    }
  }

  /**
   * True as soon as any child's path model or view model accepts the removal; for views this
   * inherits the rule that a path keeps at least two views.
   */
  public boolean canRemoveElement(Object aAboutToBeRemovedElement) {
    if (aAboutToBeRemovedElement instanceof CameraPath) {
      for (int m = 0; m < getModelCount(); m++) {
        if (((CameraViewModelProperty) getModel(m)).getPathModel().canRemoveElement(aAboutToBeRemovedElement)) {
          return true;
        }
      }
    } else if (aAboutToBeRemovedElement instanceof CameraView) {
      for (int m = 0; m < getModelCount(); m++) {
        if (((CameraViewModelProperty) getModel(m)).getViewModel().canRemoveElement(aAboutToBeRemovedElement)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Each element is added with option 1 when the caller passed 0, and the changes are then fired
   * once after the loop instead of once per element.
   */
  public void addElements(Vector aElements, int aInsertOptionInParentModel) {
    int tInsertOption = aInsertOptionInParentModel == 0 ? 1 : aInsertOptionInParentModel;
    for (Object element : aElements) {
      addElement(element, tInsertOption);
    }
    if (aInsertOptionInParentModel == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void removeElement(Object aAboutToBeRemovedElement, int aInsertOptionInParentModel) {
    if (!canRemoveElement(aAboutToBeRemovedElement)) {
      return;
    }
    if (aAboutToBeRemovedElement instanceof CameraPath) {
      for (int m = 0; m < getModelCount(); m++) {
        CameraViewModelProperty tModel = (CameraViewModelProperty) getModel(m);
        if (tModel.getPathModel().canRemoveElement(aAboutToBeRemovedElement)) {
          // Removing a child shifts the later children down by one, so m-- makes the loop check
          // the same index again.
          removeModel(tModel);
          m--;
        }
      }
    } else if (aAboutToBeRemovedElement instanceof CameraView) {
      int tInsertOption = aInsertOptionInParentModel == 0 ? 1 : aInsertOptionInParentModel;
      for (int m = 0; m < getModelCount(); m++) {
        CameraViewModelProperty tModel = (CameraViewModelProperty) getModel(m);
        CameraPathModelFactory tViewModel = tModel.getViewModel();
        if (tViewModel.canRemoveElement(aAboutToBeRemovedElement)) {
          CameraView tView = (CameraView) aAboutToBeRemovedElement;
          CameraPath tPath = tModel.getCurrentElement();
          // The index has to be read before the removal, because afterwards indexOf no longer
          // finds the view.
          int tIndex = tViewModel.indexOf(tView);
          tViewModel.removeElement(tView, tInsertOption);
          // Recording the path and the old index lets a later addElement put the view back in the
          // same slot.
          tView.setPathLocation(new CameraPathLocation(tPath, tIndex));
        }
      }
    }
    if (aInsertOptionInParentModel == 0) {
      fireCollectedModelChanges();
    }
  }

  @Override
  public void removeElements(Vector aElements, int aInsertOptionInParentModel) {
    int tInsertOption = aInsertOptionInParentModel == 0 ? 1 : aInsertOptionInParentModel;
    for (Object element : aElements) {
      removeElement(element, tInsertOption);
    }
    if (aInsertOptionInParentModel == 0) {
      fireCollectedModelChanges();
    }
  }

  /**
   * Model lists are searched depth first through their child models; any other model uses the
   * inherited membership test.
   */
  @Override
  protected boolean isObjectInModel(Object aObject, ILcdModel aModel) {
    if (!(aModel instanceof TLcdModelList)) {
      return super.isObjectInModel(aObject, aModel);
    }
    // search the child models recursively
    for (Enumeration tContexts = ((TLcdModelList) aModel).models(); tContexts.hasMoreElements();) {
      ILcdModel tContext = (ILcdModel) tContexts.nextElement();
      if (isObjectInModel(aObject, tContext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first child that contains the element, or null if none does. The cast assumes that
   * every child is a CameraViewModelProperty, as addElement creates them.
   */
  public CameraViewModelProperty findModelContaining(Object aSourceElement) {
    int tLength = getModelCount();
    for (int m = 0; m < tLength; m++) {
      CameraViewModelProperty tModel = (CameraViewModelProperty) getModel(m);
      if (isObjectInModel(aSourceElement, tModel)) {
        return tModel;
      }
    }
    return null;
  }

  /**
   * Returns null for any model that is not a CameraPathModel, so callers can pass any model
   * without a type check.
   */
  public static CameraViewModelProperty findModelFor(ILcdModel aModel, Object aAboutToBeAddedElement) {
    return aModel instanceof CameraPathModel ? ((CameraPathModel)aModel).findModelContaining(aAboutToBeAddedElement) : null;
  }
}
