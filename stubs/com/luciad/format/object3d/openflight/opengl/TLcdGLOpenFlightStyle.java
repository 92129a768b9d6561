package com.luciad.format.object3d.openflight.opengl;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyle;

/**
 * Stand-in for the old OpenGL 3D view module's OpenFlight material style (not rebuilt: a renderer): the
 * mesh material style of an OpenFlight face style.
 */
public class TLcdGLOpenFlightStyle extends TLcdGL3DMeshStyle {

  public TLcdGLOpenFlightStyle(ILcd3DMeshStyle aMeshStyle, String aTextureSourceName) {
    super(aMeshStyle, aTextureSourceName);
  }
}
