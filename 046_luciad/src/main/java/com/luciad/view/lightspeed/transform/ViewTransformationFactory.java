package com.luciad.view.lightspeed.transform;

import com.luciad.internal.lightspeed.view.TransformationProvider;
import com.luciad.view.lightspeed.LightspeedView2;

/**
 * {@link com.luciad.internal.lightspeed.view.TransformationProvider} implementation which returns a
 * {@link com.luciad.view.lightspeed.transform.DefaultConstraint} created for the provided {@link com.luciad.view.lightspeed.LightspeedView2}.
 */
class ViewTransformationFactory implements TransformationProvider {

  /**
   * Returns a new DefaultConstraint for every call; nothing is cached or shared between views.
   */
  @Override
  public RenderParams provideTransformation(LightspeedView2 aView) {
    return new DefaultConstraint(aView);
  }
}
