/*
 * Draws a compass ring with four axis ticks in the plane spanned by two axis vectors, in two
 * passes: a wide, faint light ring and ticks, then a thin, darker ring and ticks on top. paint
 * brackets all drawing between setupGlState and restoreGlState, whose attribute push and pop must
 * stay paired. Ring vertices come from sine and cosine tables filled once when the class loads.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.gui.AnchoredIconWrapper;
import com.luciad.internal.gui.IconSupport;
import com.luciad.internal.view.ViewIcon;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.Vector3d;

/**
 * Painter used to render a compass-like ring with ticks along both axes: a wide, translucent white ring and ticks,
 * overlaid with a thin black ring and ticks. It visualizes the orientation of the view.
 */
class CompassPainter extends AnchoredIconWrapper implements HandlePainter {

  /**
   * Also sets the ring radius: RING_SEGMENTS * 0.5 gives 16 units, the same 16 that the tick
   * positions in paint are measured from, so changing it moves the ring away from the ticks.
   */
  private static final int RING_SEGMENTS = 32;
  private static final int CROSS_SEGMENTS = 32;
  private static final double[] SIN_TABLE = new double[RING_SEGMENTS];
  private static final double[] COS_TABLE = new double[RING_SEGMENTS];

  static {
    // Entry i holds the sine and cosine of 2*pi*i/32, one vertex angle per ring segment.
    for (int i = 0; i < RING_SEGMENTS; i++) {
      double alpha = 2 * Math.PI * i / RING_SEGMENTS;
      SIN_TABLE[i] = Math.sin(alpha);
      COS_TABLE[i] = Math.cos(alpha);
    }
  }

  public CompassPainter() {
    super(IconSupport.wrap(new ViewIcon()));
  }

  @Override
  public void paint(ILcdGLDrawable aPc, Vector3d aAxisX, Vector3d aAxisY, Vector3d aVLV0, Vector3d aVLV1, Vector3d aVLV2, Vector3d aVLV3, double aSize, double aOpacity) {
    setupGlState(aPc);

    ILcdGL gl = aPc.getGL();

    gl.glEnable(2848); // GL_LINE_SMOOTH

    // One unit is 1/32 of aSize, so the 16-unit radius makes the ring diameter equal aSize along
    // unit axes; aSize 64 gives a radius of 32.
    final double unit = 1D / 32;

    // Axis vectors are pre-scaled to one unit, so a local point (u, v) lands at u * axisX + v *
    // axisY.
    final double xu = aAxisX.x * aSize * unit;
    final double xv = aAxisX.y * aSize * unit;
    final double xw = aAxisX.z * aSize * unit;

    final double yu = aAxisY.x * aSize * unit;
    final double yv = aAxisY.y * aSize * unit;
    final double yw = aAxisY.z * aSize * unit;

    // draw the outer ring in white
    double thickness = 3.5;
    double tickLen = 6.0;
    // White ticks run from 14.25 units (half the line width inside the ring) in to 10 units, on
    // each of the four half-axes.
    double tickOuter = 16 - 0.5 * thickness;
    double tickInner = 16 - tickLen;
    // Alpha scales with aOpacity, so at opacity 0 the compass is invisible.
    gl.glColor4f(0.95f, 0.95f, 0.95f, (float) (0.25 * aOpacity));
    gl.glLineWidth((float) thickness);

    // A line loop closes itself, so 32 vertices draw the whole ring without repeating the first.
    gl.glBegin(2); // GL_LINE_LOOP
    for (int i = 0; i < RING_SEGMENTS; i++) {
      double u = COS_TABLE[i] * RING_SEGMENTS * 0.5;
      double v = SIN_TABLE[i] * RING_SEGMENTS * 0.5;
      gl.glVertex3f((float) (u * xu + v * yu), (float) (u * xv + v * yv), (float) (u * xw + v * yw));

    }
    gl.glEnd();

    gl.glBegin(1); // GL_LINES

    // draw the ticks in white
    gl.glVertex3f((float) (-tickOuter * xu), (float) (-tickOuter * xv), (float) (-tickOuter * xw));
    gl.glVertex3f((float) (-tickInner * xu), (float) (-tickInner * xv), (float) (-tickInner * xw));

    gl.glVertex3f((float) (tickOuter * xu), (float) (tickOuter * xv), (float) (tickOuter * xw));
    gl.glVertex3f((float) (tickInner * xu), (float) (tickInner * xv), (float) (tickInner * xw));

    gl.glVertex3f((float) (-tickOuter * yu), (float) (-tickOuter * yv), (float) (-tickOuter * yw));
    gl.glVertex3f((float) (-tickInner * yu), (float) (-tickInner * yv), (float) (-tickInner * yw));

    gl.glVertex3f((float) (tickOuter * yu), (float) (tickOuter * yv), (float) (tickOuter * yw));
    gl.glVertex3f((float) (tickInner * yu), (float) (tickInner * yv), (float) (tickInner * yw));

    gl.glEnd();

    // draw the thin ring in black
    thickness = 1.5;
    tickOuter = 16 - 0.5 * thickness;
    // Black ticks span 15.25 to 11 units, so they lie within the wider white ticks.
    tickInner = 16 - tickLen + 1;
    gl.glColor4f(0f, 0f, 0f, (float) (0.5 * aOpacity));
    gl.glLineWidth((float) thickness);

    gl.glBegin(2); // GL_LINE_LOOP
    for (int i = 0; i < RING_SEGMENTS; i++) {
      double u = COS_TABLE[i] * RING_SEGMENTS * 0.5;
      double v = SIN_TABLE[i] * RING_SEGMENTS * 0.5;
      gl.glVertex3f((float) (u * xu + v * yu), (float) (u * xv + v * yv), (float) (u * xw + v * yw));
    }
    gl.glEnd();

    gl.glBegin(1); // GL_LINES

    // draw the ticks in black
    gl.glVertex3f((float) (-tickOuter * xu), (float) (-tickOuter * xv), (float) (-tickOuter * xw));
    gl.glVertex3f((float) (-tickInner * xu), (float) (-tickInner * xv), (float) (-tickInner * xw));

    gl.glVertex3f((float) (tickOuter * xu), (float) (tickOuter * xv), (float) (tickOuter * xw));
    gl.glVertex3f((float) (tickInner * xu), (float) (tickInner * xv), (float) (tickInner * xw));

    gl.glVertex3f((float) (-tickOuter * yu), (float) (-tickOuter * yv), (float) (-tickOuter * yw));
    gl.glVertex3f((float) (-tickInner * yu), (float) (-tickInner * yv), (float) (-tickInner * yw));

    gl.glVertex3f((float) (tickOuter * yu), (float) (tickOuter * yv), (float) (tickOuter * yw));
    gl.glVertex3f((float) (tickInner * yu), (float) (tickInner * yv), (float) (tickInner * yw));

    gl.glEnd();

    // Line width is not in the pushed attribute mask, so it is reset by hand here.
    gl.glDisable(2848); // GL_LINE_SMOOTH
    gl.glLineWidth(1.0F);

    restoreGlState(aPc);
  }

  private void setupGlState(ILcdGLDrawable aPc) {
    ILcdGL gl = aPc.getGL();
    // Saves the enable flags and the current color, so restoreGlState undoes the lighting, blend
    // and color changes made for this paint.
    gl.glPushAttrib(8193); // GL_ENABLE_BIT | GL_CURRENT_BIT
    {
      gl.glDisable(2896); // GL_LIGHTING

      gl.glEnable(3042); // GL_BLEND
      // Standard alpha blending, needed for the opacity-scaled alpha to show.
      gl.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
    }
  }

  private void restoreGlState(ILcdGLDrawable aPc) {
    aPc.getGL().glPopAttrib();
  }
}
