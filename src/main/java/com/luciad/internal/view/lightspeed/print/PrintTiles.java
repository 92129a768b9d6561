package com.luciad.internal.view.lightspeed.print;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Some helper methods for computing print tile coordinates.
 */
public class PrintTiles {

  private PrintTiles() {

  }

  /**
   * Splits the view into an evenly sized grid and returns the view-space rectangle of one cell.
   * Example: a 1000x600 view with 4x3 tiles gives tile (1,2) as x=250, y=400, w=250, h=200. Tile
   * counts of zero produce infinite sizes.
   */
  public static Rectangle2D tileClipRectangle( ILspView aView, int aNumTilesX, int aNumTilesY, int aCurTileX, int aCurTileY ) {
    double tileW = ( double ) ( aView.getViewXYZWorldTransformation().getWidth() ) / aNumTilesX;
    double tileH = ( double ) ( aView.getViewXYZWorldTransformation().getHeight() ) / aNumTilesY;

    Rectangle2D r = new Rectangle2D.Double( tileW * aCurTileX,   //x
                                            tileH * aCurTileY,   //y
                                            tileW,               //width
                                            tileH );             //height
    return r;
  }

  /*
   * Modifies the projection matrix of aGLDrawable pre-multiplying it with another computed projection matrix so that the
   * resulting rendered image reflects the part of the image corresponding to aClip in a view with viewport width and height aWidth
   * and aHeight.
   */
  public static void applyTileProjection( ILcdGLDrawable aGLDrawable, double[] aProjectionMatrix, Rectangle2D aClip,
                                          int aWidth, int aHeight ) {
    // The ratio of the viewport to the clip size is the zoom factor, and the clip origin in units
    // of the clip size is the tile index.
    final double tilesX = aWidth / aClip.getWidth();
    final double tilesY = aHeight / aClip.getHeight();

    final double tileX = aClip.getX() / aClip.getWidth();
    final double tileY = aClip.getY() / aClip.getHeight();
    ILcdGL gl = aGLDrawable.getGL();
    {
      // GL_PROJECTION
      gl.glMatrixMode( 5889 );
      gl.glLoadIdentity();

      // Translates and then scales in normalized device coordinates so the clip region fills the
      // range -1..1. Example: with 2 tiles and tile 0, x is moved by +1 and scaled by 2, showing
      // the left half.
      gl.glTranslated( -( ( -tilesX + tileX * 2 ) + 1 ), -tilesY + tileY * 2 + 1, 0 );
      gl.glScaled( tilesX, tilesY, 1 );
      // The original projection is applied last, so the tile transform acts on its output.
      gl.glMultMatrixd( aProjectionMatrix );
      // GL_MODELVIEW
      gl.glMatrixMode( 5888 );
    }
  }

  /**
   * Builds the same matrix as applyTileProjection as a Matrix4d rather than on the GL stack; keep
   * the two in step.
   */
  public static Matrix4d clippedProjection( Matrix4d aProjectionMatrix, Rectangle2D aClip, int aWidth, int aHeight ) {
    final double tilesX = aWidth / aClip.getWidth();
    final double tilesY = aHeight / aClip.getHeight();

    final double tileX = aClip.getX() / aClip.getWidth();
    final double tileY = aClip.getY() / aClip.getHeight();

    Matrix4d clippedPm = new Matrix4d();
    clippedPm.setIdentity();
    {
      clippedPm.mul( clippedPm, translationMatrix( -( ( -tilesX + tileX * 2 ) + 1 ), -tilesY + tileY * 2 + 1, 0 ) );
      clippedPm.mul( clippedPm, scaleMatrix( tilesX, tilesY, 1 ) );
      clippedPm.mul( clippedPm, aProjectionMatrix );
    }

    return clippedPm;
  }

  private static Matrix4d translationMatrix( double aX, double aY, double aZ ) {
    Matrix4d tm = new Matrix4d( 1, 0, 0, aX,
                                0, 1, 0, aY,
                                0, 0, 1, aZ,
                                0, 0, 0, 1 );
    return tm;
  }

  private static Matrix4d scaleMatrix( double aX, double aY, double aZ ) {
    Matrix4d sm = new Matrix4d( aX, 0, 0, 0,
                                0, aY, 0, 0,
                                0, 0, aZ, 0,
                                0, 0, 0, 1 );
    return sm;
  }

  /**
   * Returns a rectangle with fractional values (relative to the view width and height) characterizing the clipping of the output.
   * <pre>
   *   [0,0, 1,1] means no clipping
   * </pre>
   *
   * @param aV2W View space to World space transformation.
   *
   * @return A normalized view clip
   */
  public static Rectangle2D normalizedClip( ALspViewXYZWorldTransformation aV2W ) {
    // With a view size of zero the result is NaN or infinite.
    final int vw = aV2W.getWidth();
    final int vh = aV2W.getHeight();
    final Rectangle2D clip = aV2W.getClip();
    // With no clip set, the whole view is used, giving [0,0,1,1].
    final double x = clip == null ? 0 : clip.getX();
    final double y = clip == null ? 0 : clip.getY();
    final double w = clip == null ? vw : clip.getWidth();
    final double h = clip == null ? vh : clip.getHeight();

    return new Rectangle2D.Double( x/vw, y/vh, w/vw, h/vh);
  }

  public static String formatRectangle( Rectangle2D aRectangle ) {
    if ( aRectangle == null ) {
      return String.valueOf( ( Object ) null );
    }
    else if ( aRectangle instanceof Rectangle ) {
      return String.format( "[x=%d,y=%d,w=%d,h=%d]", (int) aRectangle.getX(), (int) aRectangle.getY(), (int) aRectangle.getWidth(), (int) aRectangle.getHeight() );
    }
    else {
      return String.format( "[x=%.2f,y=%.2f,w=%.2f,h=%.2f]", aRectangle.getX(), aRectangle.getY(), aRectangle.getWidth(), aRectangle.getHeight() );
    }
  }
}
