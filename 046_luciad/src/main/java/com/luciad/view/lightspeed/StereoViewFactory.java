/*
 * Turns a surface's main or peripheral view into a stereo 3D view using the builder's eye
 * separation and focus distance. The same offsets object is installed on both the world
 * transformation and the navigation limits, all between setConfiguring(true) and
 * setConfiguring(false) on the surface.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.ViewFactory;
import com.luciad.internal.view.lightspeed.LspNavigationLimitsImpl;
import com.luciad.internal.view.lightspeed.ViewAccess;
import com.luciad.internal.view.lightspeed.stereo.DefaultQueryAccessor;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

class StereoViewFactory implements ViewFactory {

  final StereoViewBuilder builder;

  StereoViewFactory(StereoViewBuilder aBuilder) {
    builder = aBuilder;
  }

  @Override
  public ILspView createView(ViewSurface aContainer, boolean aPeripheral) {
    aContainer.setConfiguring(true);
    StereoEyeOffsets offsets = new StereoEyeOffsets(builder.eyeSeparation);
    ILspView view = null;
    aContainer.setViewType(ViewType.VIEW_3D);
    TLspViewXYZWorldTransformation3D worldTransformation = null;

    if (aPeripheral) {
      view = aContainer.getPeripheralView();
    } else {
      view = aContainer.getView();
    }
    // The cast throws ClassCastException unless the view's transformation is a
    // TLspViewXYZWorldTransformation3D.
    worldTransformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
    DefaultQueryAccessor.setStereoOffsets(worldTransformation, offsets);

    DefaultQueryAccessor.setFocusDistance(worldTransformation, builder.focusDistance);
    // The accessed object must be an LspNavigationLimitsImpl, and it receives the same offsets
    // instance as the transformation.
    LspNavigationLimitsImpl limits = (LspNavigationLimitsImpl) ViewAccess.getInstance().access(view);
    limits.getStereoConfiguration().setEyeOffsets(offsets);

    aContainer.setConfiguring(false);
    return view;
  }
}
