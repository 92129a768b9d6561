/*
 * Draws the twelve edges of a shape's 3D bounds as GL line segments in one solid color. The given
 * Appearance is applied before drawing and restored afterwards. The GL current color is saved and
 * put back so the drawing does not change the color of later GL calls.
 */
package com.luciad.view.lightspeed.mesh;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.opengl.state.appearance.Appearance;

import java.awt.Color;

/**
 * Paints the bounding box of a shape as lines.
 */
public class BoundingBoxPainter implements PaintCallback {
  /**
   * The bounds are read again on every paint, so changes to the shape's bounds appear in the next
   * frame.
   */
  private final ILcdBounded shape;

  /**
   * create a callback for the provided shape.
   *
   * @param aShape domain object whose bounds are painted
   */
  public BoundingBoxPainter(ILcdBounded aShape) {
    shape = aShape;
  }

  /**
   * Holds the red, green and blue components in the range 0 to 1.
   */
  private float[] color = new float[]{1f, 0f, 0f};

  /**
   * the color in which this box is painted
   *
   * @return current color, default is red
   */
  public final Color getColor() {
    return new Color(color[0], color[1], color[2]);
  }

  /**
   * set a new color in which this box is painted
   *
   * @param aColor new color
   */
  public final void setColor(Color aColor) {
    // getColorComponents fills the existing array when it is not null, so the stored components
    // are overwritten in place.
    color = aColor.getColorComponents(color);
  }

  @Override
  public void paint(Appearance aDelegate, ILcdGLDrawable aPaintContext, TLspPaintPass aRepresentation, TLspContext aLayerViewRef) {
    // The appearance is applied first so it affects the lines, and it is restored last, after the
    // GL color has been reset.
    aDelegate.apply(aPaintContext);

    ILcdBounds bounds = getBounds();
    double xMin = bounds.getLocation().getX();
    double yMin = bounds.getLocation().getY();
    double zMin = bounds.getLocation().getZ();

    // For example, a location of (1,2,3) with width 4, height 5 and depth 6 gives maximum corners
    // of (5,7,9).
    double xMax = xMin + bounds.getWidth();
    double yMax = yMin + bounds.getHeight();
    double zMax = zMin + bounds.getDepth();

    ILcdGL glContext = aPaintContext.getGL();
    // Four floats are needed because the current color includes alpha, and glColor4fv restores all
    // four components.
    float[] previousLineColor = new float[4];
    glContext.glGetFloatv(2816, previousLineColor); // GL_CURRENT_COLOR

    glContext.glColor3fv(color);
    glContext.glBegin(1); // GL_LINES
    // Each pair of vertices is a separate segment: four edges at yMin, four at yMax, then four
    // vertical edges joining them.
    glContext.glVertex3d(xMin, yMin, zMin);
    glContext.glVertex3d(xMax, yMin, zMin);

    glContext.glVertex3d(xMax, yMin, zMin);
    glContext.glVertex3d(xMax, yMin, zMax);

    glContext.glVertex3d(xMax, yMin, zMax);
    glContext.glVertex3d(xMin, yMin, zMax);

    glContext.glVertex3d(xMin, yMin, zMax);
    glContext.glVertex3d(xMin, yMin, zMin);

    glContext.glVertex3d(xMin, yMax, zMin);
    glContext.glVertex3d(xMax, yMax, zMin);

    glContext.glVertex3d(xMax, yMax, zMin);
    glContext.glVertex3d(xMax, yMax, zMax);

    glContext.glVertex3d(xMax, yMax, zMax);
    glContext.glVertex3d(xMin, yMax, zMax);

    glContext.glVertex3d(xMin, yMax, zMax);
    glContext.glVertex3d(xMin, yMax, zMin);

    glContext.glVertex3d(xMin, yMin, zMin);
    glContext.glVertex3d(xMin, yMax, zMin);

    glContext.glVertex3d(xMax, yMin, zMin);
    glContext.glVertex3d(xMax, yMax, zMin);

    glContext.glVertex3d(xMax, yMin, zMax);
    glContext.glVertex3d(xMax, yMax, zMax);

    glContext.glVertex3d(xMin, yMin, zMax);
    glContext.glVertex3d(xMin, yMax, zMax);
    glContext.glEnd();

    glContext.glColor4fv(previousLineColor);

    aDelegate.restore(aPaintContext);
  }

  @Override
  public ILcdBounds getBounds() {
    return shape.getBounds();
  }
}
