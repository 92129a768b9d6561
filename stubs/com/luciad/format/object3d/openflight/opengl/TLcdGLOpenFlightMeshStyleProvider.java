package com.luciad.format.object3d.openflight.opengl;

import com.luciad.format.object3d.ILcd3DMeshStyle;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyleProvider;

/**
 * Stand-in for the old OpenGL 3D view module's OpenFlight style provider (not rebuilt: a renderer): gives
 * each OpenFlight face style one OpenFlight material style, its texture found on the texture search paths.
 */
public class TLcdGLOpenFlightMeshStyleProvider extends TLcdGL3DMeshStyleProvider {

  @Override
  protected ILcdGLStyle createGLStyle(ILcd3DMeshStyle aMeshStyle, String aTextureSourceName) {
    return new TLcdGLOpenFlightStyle(aMeshStyle, aTextureSourceName);
  }
}
