/*
 * Paints a fixed icon with texturing and lighting turned off. It draws a white upright triangle in
 * the z=0 plane and a smaller orange triangle in the x=0 plane, placed at right angles to it. The
 * AWT colors are converted from 0–255 components to the 0–1 floats that glColor4f expects.
 */
package com.luciad.internal.lucy.addons.g4j.icon3d;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

public class TriangleIcon3D implements ILcdGL3DIcon {

  private static final Color primaryColor = Color.white;
  private static final Color secondaryColor = Color.orange;
  /**
   * This cube runs from -1 to 1 on each axis and encloses every vertex, since none leaves the
   * range ±0.5.
   */
  private static TLcdXYZBounds bounds = new TLcdXYZBounds(-1, -1, -1, 2, 2, 2);

  public void paint(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();

    // Disable texturing (GL_TEXTURE_2D) and lighting (GL_LIGHTING)
    gl.glDisable(3553);
    gl.glDisable(2896);

    // GL_TRIANGLES
    gl.glBegin(4);
    // Set (white) color for the next vertices
    gl.glColor4f(primaryColor.getRed() / 255f,
                 primaryColor.getGreen() / 255f,
                 primaryColor.getBlue() / 255f,
                 1f);
    // Base left
    gl.glVertex3d(-0.25, -0.5, 0);
    // Base right
    gl.glVertex3d(0.25, -0.5, 0);
    // Apex
    gl.glVertex3d(0, 0.5, 0);

    // Set (orange) color for the next vertices
    gl.glColor4f(secondaryColor.getRed() / 255f,
                 secondaryColor.getGreen() / 255f,
                 secondaryColor.getBlue() / 255f, 1f);
    // The orange triangle starts at the white base's midpoint (0,-0.5,0). It reaches forward to
    // z=0.25 and up to y=-0.22, like a fin.
    gl.glVertex3d(0, -0.5, 0.25);
    gl.glVertex3d(0, -0.5, 0);
    gl.glVertex3d(0, -0.22, 0);
    gl.glEnd();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
