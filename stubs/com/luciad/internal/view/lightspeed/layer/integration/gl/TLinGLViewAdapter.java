package com.luciad.internal.view.lightspeed.layer.integration.gl;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Stand-in for the old OpenGL 3D view module's adapter that shows GL layers in a Lightspeed view (not
 * rebuilt: a renderer): nothing makes one here; callers ask it for heights in a reference.
 */
public abstract class TLinGLViewAdapter implements ILcdGLView {

  public abstract ILcdHeightProvider getHeightProvider(ILcdGeoReference aGeoReference);
}
