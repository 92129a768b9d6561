/*
 * Draws a wireframe box around another 3D icon, whose bounds it reads anew on every paint so the
 * box follows that icon. paint sets up the icon transformation state and sends the twelve box
 * edges as pairs of vertices between one glBegin and glEnd in GL_LINES mode. It then cleans the
 * state up again. getBounds hands back the wrapped icon's bounds unchanged.
 */
package com.luciad.view.lightspeed.painter.mesh;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;

/**
 * A 3D icon that draws the outline of the bounding box of another 3D icon, as lines in one color. The
 * selection styler uses it to mark a selected 3D icon.
 */
public class TLspBounds3DIcon implements ILsp3DIcon {

  private final ILsp3DIcon icon;
  private Color color = Color.WHITE;

  /**
   * Creates an icon that outlines the bounds of the given icon.
   *
   * @param aIcon the icon whose bounds are outlined
   */
  public TLspBounds3DIcon(ILsp3DIcon aIcon) {
    if (aIcon == null) {
      throw new NullPointerException("The icon must not be null");
    }
    icon = aIcon;
  }

  /**
   * Sets the color of the outline.
   *
   * @param aColor the color of the outline
   */
  public void setColor(Color aColor) {
    color = aColor;
  }

  /**
   * Returns the color of the outline.
   *
   * @return the color of the outline
   */
  public Color getColor() {
    return color;
  }

  @Override
  public ILcdBounds getBounds() {
    return icon.getBounds();
  }

  @Override
  public void paint(ILspGLState aIconTransformationState, ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
    ILcdBounds bounds = icon.getBounds();
    if (bounds == null) {
      // Without bounds nothing is drawn and the transformation state is never set up, so no clean
      // up is needed.
      return;
    }
    double x0 = bounds.getLocation().getX();
    double y0 = bounds.getLocation().getY();
    double z0 = bounds.getLocation().getZ();
    double x1 = x0 + bounds.getWidth();
    double y1 = y0 + bounds.getHeight();
    // The far corner is location plus size: location (0, 0, 0) with width 2, height 3 and depth 1
    // gives (2, 3, 1).
    double z1 = z0 + bounds.getDepth();

    ILcdGL gl = aGLDrawable.getGL();
    aIconTransformationState.setUp(aGLDrawable);
    // The color is set before glBegin and holds for all vertices; the 0 to 255 components become 0
    // to 1, so opaque white gives 1, 1, 1, 1.
    gl.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
    gl.glBegin(ILcdGL.GL_LINES);
    // The four edges of the bottom face, of the top face, and the four vertical edges.
    line(gl, x0, y0, z0, x1, y0, z0);
    line(gl, x1, y0, z0, x1, y1, z0);
    line(gl, x1, y1, z0, x0, y1, z0);
    line(gl, x0, y1, z0, x0, y0, z0);
    line(gl, x0, y0, z1, x1, y0, z1);
    line(gl, x1, y0, z1, x1, y1, z1);
    line(gl, x1, y1, z1, x0, y1, z1);
    line(gl, x0, y1, z1, x0, y0, z1);
    line(gl, x0, y0, z0, x0, y0, z1);
    line(gl, x1, y0, z0, x1, y0, z1);
    line(gl, x1, y1, z0, x1, y1, z1);
    line(gl, x0, y1, z0, x0, y1, z1);
    gl.glEnd();
    aIconTransformationState.cleanUp(aGLDrawable);
  }

  private static void line(ILcdGL aGL, double aX0, double aY0, double aZ0, double aX1, double aY1, double aZ1) {
    // In GL_LINES mode each pair of vertices is its own segment, so the order of the twelve calls
    // does not matter.
    aGL.glVertex3d(aX0, aY0, aZ0);
    aGL.glVertex3d(aX1, aY1, aZ1);
  }
}
