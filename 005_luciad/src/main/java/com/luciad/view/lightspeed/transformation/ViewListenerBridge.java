/*
 * Lets internal picking code read and write the package-private viewListener field of a
 * transformation; ViewXYZWorldTransformation registers an instance from its static initializer.
 */
package com.luciad.view.lightspeed.transformation;

import com.luciad.internal.lightspeed.view.ViewTransformationListener;
import com.luciad.internal.view.render.pick.TransformationAccessor;

class ViewListenerBridge implements TransformationAccessor {
  @Override
  public void setViewListener(ViewXYZWorldTransformation aTransformation, ViewTransformationListener aViewListener) {
    aTransformation.viewListener = aViewListener;
  }

  @Override
  public ViewTransformationListener getViewListener(ViewXYZWorldTransformation aTransformation) {
    return aTransformation.viewListener;
  }
}
