package com.luciad.view.lightspeed.transform;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.internal.lightspeed.view.TransformationProvider;
import com.luciad.view.lightspeed.ILspView;

/**
 * {@link com.luciad.internal.lightspeed.view.TransformationProvider} implementation which returns a
 * {@link com.luciad.view.lightspeed.transform.DefaultConstraint} created for the provided {@link com.luciad.view.lightspeed.ILspView}.
 */
class ViewTransformationFactory implements TransformationProvider {

  /**
   * Returns a new DefaultConstraint for every call; nothing is cached or shared between views.
   */
  @Override
  public ALspViewXYZWorldTransformation provideTransformation(ILspView aView) {
    return new DefaultConstraint(aView);
  }
}
