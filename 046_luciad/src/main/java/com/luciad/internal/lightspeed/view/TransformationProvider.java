package com.luciad.internal.lightspeed.view;

import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.transform.RenderParams;

/**
 * Computes the render parameters for a given view.
 */
public interface TransformationProvider {

  RenderParams provideTransformation(LightspeedView2 view);

}
