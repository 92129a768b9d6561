/*
 * Declares a package-private hook that draws a zoom spot into an OpenGL drawable from six vectors,
 * an alpha value and a size.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Vector3d;

interface ZoomSpotRenderer {

  void render( ILcdGLDrawable aGLDrawable, Vector3d aWorldPoint, Vector3d aWorldPoint1, Vector3d aWorldPoint2, Vector3d aWorldPoint3, Vector3d aWorldPoint4, Vector3d aWorldPoint5, double aAlpha, double aWorldSize );

}
