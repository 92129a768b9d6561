/*
 * Draws the navigation marker as 3D geometry with OpenGL immediate-mode lines, laid out in the
 * plane spanned by two world-space axis vectors around the current local origin. render draws two
 * passes: a wide, faint, near-white halo, then a thinner, half-opaque black border. Each pass is a
 * circle plus four tick marks along the plane axes. setupGLState and restoreGLState bracket all of
 * the drawing with a matched attribute push and pop. The sine and cosine tables are filled once at
 * class load and shared by every instance.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.internal.gui.TLinAntiAliasedIcon;
import com.luciad.internal.view.TLinNavigateIcon;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Vector3d;

/**
 * Navigation icon.
 * Also contains logic to render a 3D specific variant, which is drawn using OpenGL primitives.
 */
class NavigateIcon extends TLcdAnchoredIcon implements ZoomSpotRenderer {

  /**
   * Local icon units: the circle radius is SIZE/2 = 16, and render divides by SIZE to map these
   * units onto the plane axes.
   */
  private static final int SIZE = 32;
  /**
   * One segment per unit gives 32 segments of 11.25 degrees each.
   */
  private static final int CIRCLE_SEGMENTS = SIZE;

  private static final double[] SIN_TABLE = new double[ CIRCLE_SEGMENTS ];
  private static final double[] COS_TABLE = new double[ CIRCLE_SEGMENTS ];

  static {
    //Prefill some sin cos table to enhance performance
    for ( int i = 0; i < CIRCLE_SEGMENTS; i++ ) {
      // Example: i = 8 gives angle π/2, so sin = 1 and cos = 0.
      double angle = 2 * Math.PI * i / CIRCLE_SEGMENTS;
      SIN_TABLE[ i ] = Math.sin( angle );
      COS_TABLE[ i ] = Math.cos( angle );
    }
  }

  public NavigateIcon() {
    super( TLinAntiAliasedIcon.create( new TLinNavigateIcon() ) );
  }

  @Override
  public void render( ILcdGLDrawable aGLDrawable, Vector3d aPlaneX, Vector3d aPlaneY, Vector3d aCorner0, Vector3d aCorner1, Vector3d aCorner2, Vector3d aCorner3, double aIconScale, double aAlpha ) {
    // The anchor point is not taken into account.
    setupGLState( aGLDrawable );

    ILcdGL gl = aGLDrawable.getGL();
    gl.glEnable( ILcdGL.GL_LINE_SMOOTH );
    // With S, a local coordinate of 16 maps to 16 * aIconScale / 32, so the circle's diameter
    // equals aIconScale along unit-length plane axes.
    final double S = 1.0 / SIZE;
    double xox = aPlaneX.x * aIconScale * S;
    double xoy = aPlaneX.y * aIconScale * S;
    double xoz = aPlaneX.z * aIconScale * S;
    double yox = aPlaneY.x * aIconScale * S;
    double yoy = aPlaneY.y * aIconScale * S;
    double yoz = aPlaneY.z * aIconScale * S;

    // drawing halo

    double lw = 3.5;
    // Tick length in local units.
    double l = 6;
    // Outer tick end: 16 - 1.75 = 14.25. It is pulled in by half the line width so the wide stroke
    // does not stick out past the circle. The inner end o2 is 16 - 6 = 10.
    double o1 = SIZE * .5 - ( lw * .5 );
    double o2 = SIZE * .5 - l;
    // Every alpha is multiplied by aAlpha, so the fade-in value scales both passes; the halo peaks
    // at 0.25 opacity.
    gl.glColor4f( .95f, .95f, .95f, (float)( .25 * aAlpha ) );
    gl.glLineWidth( (float) lw );

    // halo circle
    gl.glBegin( ILcdGL.GL_LINE_LOOP );
    for ( int i = 0; i < CIRCLE_SEGMENTS; i++ ) {
      // cache x,y for faster access
      double cosAngle0 = COS_TABLE[ i ] * SIZE * .5;
      double sinAngle0 = SIN_TABLE[ i ] * SIZE * .5;
      // Each point is r·cos·planeX + r·sin·planeY, computed per component from the prescaled axes.
      gl.glVertex3f( (float) ( cosAngle0 * xox + sinAngle0 * yox ),
                     (float) ( cosAngle0 * xoy + sinAngle0 * yoy ),
                     (float) ( cosAngle0 * xoz + sinAngle0 * yoz ) );
    }
    gl.glEnd();

    // drawing halo's {top, right, bottom, left} cross hairs
    gl.glBegin( ILcdGL.GL_LINES );
    {
      // Each pair of vertices is one tick on an axis, running from radius o1 inward to o2. The
      // first two ticks lie on the ±planeX axis.
      gl.glVertex3f( (float) ( -o1 * xox ),
                     (float) ( -o1 * xoy ),
                     (float) ( -o1 * xoz ) );
      gl.glVertex3f( (float) ( -o2 * xox ),
                     (float) ( -o2 * xoy ),
                     (float) ( -o2 * xoz ) );

      gl.glVertex3f( (float) ( o1 * xox ),
                     (float) ( o1 * xoy ),
                     (float) ( o1 * xoz ) );
      gl.glVertex3f( (float) ( o2 * xox ),
                     (float) ( o2 * xoy ),
                     (float) ( o2 * xoz ) );

      // The remaining two ticks lie on the ±planeY axis.
      gl.glVertex3f( (float) ( -o1 * yox ),
                     (float) ( -o1 * yoy ),
                     (float) ( -o1 * yoz ) );
      gl.glVertex3f( (float) ( -o2 * yox ),
                     (float) ( -o2 * yoy ),
                     (float) ( -o2 * yoz ) );

      gl.glVertex3f( (float) ( o1 * yox ),
                     (float) ( o1 * yoy ),
                     (float) ( o1 * yoz ) );
      gl.glVertex3f( (float) ( o2 * yox ),
                     (float) ( o2 * yoy ),
                     (float) ( o2 * yoz ) );
    }
    gl.glEnd();

    // drawing border

    lw = 1.5;
    // Border ticks run from 16 - 0.75 = 15.25 to 11, one unit further out than the halo ticks (10
    // to 14.25).
    o1 = SIZE * .5 - ( lw * .5 );
    o2 = SIZE * .5 - l + 1;
    // Black at half of aAlpha, drawn after the halo so it appears on top of it.
    gl.glColor4f( 0f, 0f, 0f, (float)( .5 * aAlpha ) );
    gl.glLineWidth( (float) lw );

    // border circle
    gl.glBegin( ILcdGL.GL_LINE_LOOP );
    for ( int i = 0; i < CIRCLE_SEGMENTS; i++ ) {
      // cache x,y for faster access
      double cosAngle0 = COS_TABLE[ i ] * SIZE * .5;
      double sinAngle0 = SIN_TABLE[ i ] * SIZE * .5;
      gl.glVertex3f( (float) ( cosAngle0 * xox + sinAngle0 * yox ),
                     (float) ( cosAngle0 * xoy + sinAngle0 * yoy ),
                     (float) ( cosAngle0 * xoz + sinAngle0 * yoz ) );
    }
    gl.glEnd();

    // drawing border's {top, right, bottom, left} cross hairs
    gl.glBegin( ILcdGL.GL_LINES );
    {
      gl.glVertex3f( (float) ( -o1 * xox ),
                     (float) ( -o1 * xoy ),
                     (float) ( -o1 * xoz ) );
      gl.glVertex3f( (float) ( -o2 * xox ),
                     (float) ( -o2 * xoy ),
                     (float) ( -o2 * xoz ) );

      gl.glVertex3f( (float) ( o1 * xox ),
                     (float) ( o1 * xoy ),
                     (float) ( o1 * xoz ) );
      gl.glVertex3f( (float) ( o2 * xox ),
                     (float) ( o2 * xoy ),
                     (float) ( o2 * xoz ) );

      gl.glVertex3f( (float) ( -o1 * yox ),
                     (float) ( -o1 * yoy ),
                     (float) ( -o1 * yoz ) );
      gl.glVertex3f( (float) ( -o2 * yox ),
                     (float) ( -o2 * yoy ),
                     (float) ( -o2 * yoz ) );

      gl.glVertex3f( (float) ( o1 * yox ),
                     (float) ( o1 * yoy ),
                     (float) ( o1 * yoz ) );
      gl.glVertex3f( (float) ( o2 * yox ),
                     (float) ( o2 * yoy ),
                     (float) ( o2 * yoz ) );
    }
    gl.glEnd();

    gl.glDisable( ILcdGL.GL_LINE_SMOOTH );
    // Line width is not covered by the pushed attribute bits, so it is reset by hand to 1.0.
    gl.glLineWidth( 1.0f );

    restoreGLState( aGLDrawable );

  }

  private void setupGLState( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();

    //Push the current OpenGL state
    int attribBits = ILcdGL.GL_CURRENT_BIT | ILcdGL.GL_ENABLE_BIT;
    // Saves the current color and enable flags; restoreGLState must pop exactly once to keep the
    // attribute stack balanced.
    gl.glPushAttrib( attribBits );

    //Disable any interference of lighting
    gl.glDisable( ILcdGL.GL_LIGHTING );

    //Enable alpha blending
    gl.glEnable( ILcdGL.GL_BLEND );
    // Standard source-alpha blending, so the alpha passed to glColor4f controls translucency.
    gl.glBlendFunc( ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA );
  }

  private void restoreGLState( ILcdGLDrawable aGLDrawable ) {
    ILcdGL gl = aGLDrawable.getGL();
    //Restore previous OpenGL state
    gl.glPopAttrib();
  }
}
