/*
 * Copies d.e elements between models. Each copy is a new d.e on a fresh c.f, filled through the
 * static e.a. The super call passes CameraPathModelFilter, which accepts only layers whose model
 * is a c.d, together with false.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.a.a;
import com.luciad.shape.L;

/**
 * Transfer handler that copies camera paths from one model to another.
 */
class CameraPathTransferHandler extends a {

  public CameraPathTransferHandler() {
    super(new CameraPathModelFilter(), false);
  }

  protected com.luciad.internal.lucy.addons.camerapath.d.e importElement(com.luciad.internal.lucy.addons.camerapath.d.e aShape, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    return this.createCopy(aShape, aSourceModel, aTargetModel);
  }

  protected com.luciad.internal.lucy.addons.camerapath.d.e rejectGeneralShape(L aShape, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    // Always throws, so importing any general L shape fails with a RuntimeException.
    throw new RuntimeException("Method should not be called as this transfer handler cannot import general shapes");
  }

  @Override
  protected L a(L aShape, com.luciad.model.ILcdModel aModel) {
    // Non-d.e shapes yield null; a d.e is copied with the same model as both source and target.
    if (aShape instanceof com.luciad.internal.lucy.addons.camerapath.d.e) {
      return createCopy((com.luciad.internal.lucy.addons.camerapath.d.e) aShape, aModel, aModel);
    } else {
      return null;
    }
  }

  private com.luciad.internal.lucy.addons.camerapath.d.e createCopy(com.luciad.internal.lucy.addons.camerapath.d.e aPath, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    //create the path
    com.luciad.internal.lucy.addons.camerapath.d.e lCopy = new com.luciad.internal.lucy.addons.camerapath.d.e(
        new com.luciad.internal.lucy.addons.camerapath.c.f()
    );

    //copy all properties
    com.luciad.internal.lucy.addons.camerapath.d.e.a(aPath, lCopy);

    return lCopy;
  }

  @Override
  protected Object b(L aPathInfo, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    return rejectGeneralShape(aPathInfo, aSourceModel, aTargetModel);
  }

  @Override
  protected Object a(Object aElement, com.luciad.model.ILcdModel aSourceModel, com.luciad.model.ILcdModel aTargetModel) {
    // The cast throws ClassCastException if the element is not a d.e.
    return importElement((com.luciad.internal.lucy.addons.camerapath.d.e) aElement, aSourceModel, aTargetModel);
  }
}
