package com.luciad.internal.view.transform;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.transform.ViewWorldTransformation;
import com.luciad.view.lightspeed.View;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Helper for transformation matrix math for views rendered as a grid of tiles.
 */
public class ViewTransforms {

  private ViewTransforms() {
    // Utility class
  }

  /**
   * Calculates the bounds, in view pixels, of one tile of a view split into a grid of tiles.
   *
   * @param aView       the view
   * @param aViewWidth  number of tile columns
   * @param aViewHeight number of tile rows
   * @param aOffsetX    column of the tile
   * @param aOffsetY    row of the tile
   * @return clip bounds
   */
  public static Rectangle2D createViewportRect(View aView, int aViewWidth, int aViewHeight, int aOffsetX, int aOffsetY) {
    // Size of one tile in view pixels.
    double scaleX = (double) aView.getRenderStyle().getWidth() / aViewWidth;
    // Example: a 1000×600 render style in a 4×3 grid gives tiles of 250×200. Tile (2,1) then
    // covers x 500, y 200.
    double scaleY = (double) aView.getRenderStyle().getHeight() / aViewHeight;

    return new Rectangle2D.Double(aOffsetX * scaleX, aOffsetY * scaleY, scaleX, scaleY);
  }

  /**
   * Loads a projection matrix on the provided graphics that maps the given tile onto the whole viewport,
   * followed by the given view transform.
   *
   * @param aGraphics       graphics for which to apply the transform
   * @param aViewTransform  current projection matrix
   * @param aViewportRect   the tile to render
   * @param aViewportWidth  total view width
   * @param aViewportHeight total view height
   */
  public static void applyViewportTransform(ILcdGLDrawable aGraphics, double[] aViewTransform, Rectangle2D aViewportRect, int aViewportWidth, int aViewportHeight) {
    // Number of tiles across the viewport, e.g. 1000 / 250 = 4.
    double scaleX = aViewportWidth / aViewportRect.getWidth();
    double scaleY = aViewportHeight / aViewportRect.getHeight();

    // Offset of the tile in tile units
    double offX = aViewportRect.getX() / aViewportRect.getWidth();
    double offY = aViewportRect.getY() / aViewportRect.getHeight();

    ILcdGL gl = aGraphics.getGL();
    // 5889 = GL_PROJECTION
    gl.glMatrixMode(5889);

    // Loading identity discards the previous projection. aViewTransform is applied last, after the
    // tile mapping.
    gl.glLoadIdentity();
    // Maps the tile to clip range -1..1. Example: 4 columns, column 2 covers x 0..0.5; scaling by
    // 4 then translating by -1 gives -1..1. Rows count downward, hence the opposite sign for y: 3
    // rows, row 0 covers y 1/3..1, translated by -2.
    gl.glTranslated(-(-scaleX + offX * 2 + 1), -scaleY + offY * 2 + 1, 0);
    gl.glScaled(scaleX, scaleY, 1);

    // As with any glMultMatrixd call, the array is read in column-major order.
    gl.glMultMatrixd(aViewTransform);
    // 5888 = GL_MODELVIEW
    gl.glMatrixMode(5888);
  }

  /**
   * Returns the matrix that {@link #applyViewportTransform} loads, with the given view transform.
   */
  public static Matrix4d composeTransform(Matrix4d aViewTransform, Rectangle2D aViewportRect, int aViewportWidth, int aViewportHeight) {
    // Must stay identical to applyViewportTransform, which builds the same matrix directly in GL.
    double scaleX = aViewportWidth / aViewportRect.getWidth();
    double scaleY = aViewportHeight / aViewportRect.getHeight();
    double offX = aViewportRect.getX() / aViewportRect.getWidth();
    double offY = aViewportRect.getY() / aViewportRect.getHeight();
    Matrix4d transform = new Matrix4d();
    transform.setIdentity();
    // mul(transform, X) post-multiplies, giving the same order as the GL calls: translate, scale,
    // then view.
    transform.mul(transform, translationMatrix(-(-scaleX + offX * 2 + 1), -scaleY + offY * 2 + 1, 0));
    transform.mul(transform, scaleMatrix(scaleX, scaleY, 1));
    transform.mul(transform, aViewTransform);
    return transform;
  }

  private static Matrix4d translationMatrix(double x, double y, double z) {
    // The Matrix4d constructor takes values row by row, so the translation sits in the last
    // column.
    return new Matrix4d(1, 0, 0, x,
        0, 1, 0, y,
        0, 0, 1, z,
        0, 0, 0, 1);
  }

  private static Matrix4d scaleMatrix(double x, double y, double z) {
    return new Matrix4d(x, 0, 0, 0,
        0, y, 0, 0,
        0, 0, z, 0,
        0, 0, 0, 1);
  }

  /**
   * Retrieves the clip bounds relative to the size of the transformation; the whole view when there are none.
   *
   * @param aView transformation to extract the rectangle from
   * @return normalized clip bounds [x,y,w,h]
   */
  public static Rectangle2D normalizedClip(ViewWorldTransformation aView) {
    // A zero width or height gives NaN or infinite results.
    int width = aView.getWidth();
    int height = aView.getHeight();
    Rectangle2D clip = aView.getClipBounds();

    double x = clip == null ? 0d : clip.getX();
    double y = clip == null ? 0d : clip.getY();
    double w = clip == null ? width : clip.getWidth();
    double h = clip == null ? height : clip.getHeight();

    // Example: view 800×600 with clip (400,0,400,300) gives (0.5, 0, 0.5, 0.5).
    return new Rectangle2D.Double(x / width, y / height, w / width, h / height);
  }

  public static String describe(Rectangle2D aRectangle) {
    if (aRectangle == null) {
      // Returns the text "null".
      return String.valueOf((Object) null);
    }

    // Integer rectangles print whole numbers. Others print two decimals in the default locale, so
    // the separator may be a comma.
    if (aRectangle instanceof Rectangle) {
      return String.format("[x=%d,y=%d,w=%d,h=%d]", (int) aRectangle.getX(),
                           (int) aRectangle.getY(),
                           (int) aRectangle.getWidth(),
                           (int) aRectangle.getHeight());
    } else {
      return String.format("[x=%.2f,y=%.2f,w=%.2f,h=%.2f]", aRectangle.getX(), aRectangle.getY(),
                           aRectangle.getWidth(), aRectangle.getHeight());
    }
  }

}
