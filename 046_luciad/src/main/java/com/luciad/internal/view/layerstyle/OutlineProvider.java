package com.luciad.internal.view.layerstyle;

import com.luciad.internal.lightspeed.view.tessellation.ShapeBuilder;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Builds the outline inside which a layer style is applied.
 */
interface OutlineProvider {

  /**
   * Prepares this provider before outlines are built for the given views.
   */
  void prepare(ILcdGLDrawable aPaintContext, LightspeedView aView, LightspeedView aOtherView);

  /**
   * Adds the outline for the given view to the builder.
   *
   * @return true if an outline was built
   */
  boolean buildOutline(LightspeedView aView, ShapeBuilder aBuilder);
}
