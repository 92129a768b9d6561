package com.luciad.internal.view.layerstyle;

import com.luciad.internal.lightspeed.view.tessellation.ShapeBuilder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Builds the outline inside which a layer style is applied.
 */
interface OutlineProvider {

  /**
   * Prepares this provider before outlines are built for the given views.
   */
  void prepare(ILcdGLDrawable aPaintContext, ILspView aView, ILspView aOtherView);

  /**
   * Adds the outline for the given view to the builder.
   *
   * @return true if an outline was built
   */
  boolean buildOutline(ILspView aView, ShapeBuilder aBuilder);
}
