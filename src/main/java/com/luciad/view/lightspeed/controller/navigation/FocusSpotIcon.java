/*
 * Draws a focus marker in two ways: as an image icon anchored at its centre, and through OpenGL as
 * four L-shaped corner brackets in a plane given by two axis vectors. render calls setupGlState
 * first and restoreGlState last, so the attribute push and pop always pair up around the drawing.
 * The brackets are drawn twice from the same vertex formulas, first light and wide and then dark
 * and thin, so each bracket shows a pale outline around a dark core.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Point;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 *   Internal class that draws a spot on the focus.
 * </p>
 */
class FocusSpotIcon 
    extends TLcdImageIcon
    implements ILcdAnchoredIcon, ZoomSpotRenderer {

  FocusSpotIcon() {
    // Loads the image that getIconWidth and getIconHeight report, which anchorPointSFCT uses to
    // find the anchor.
    super("images/icons/focus_spot.png");
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Anchors the icon at its centre using integer division, so a 32x32 image gives (16,16) and a
    // 33x33 image also gives (16,16).
    aPointSFCT.setLocation(getIconWidth() / 2, getIconHeight() / 2);
  }

  /*
   * ZoomSpotRenderer
   */
  @Override
  public void render(ILcdGLDrawable aGLDrawable, Vector3d aPlaneX, Vector3d aPlaneY, Vector3d aCorner0, Vector3d aCorner1, Vector3d aCorner2, Vector3d aCorner3, double aIconScale, double aAlpha) {
    // Must run before any state change below so that restoreGlState at the end pops exactly this
    // pushed attribute set.
    setupGlState(aGLDrawable);
    ILcdGL gl = aGLDrawable.getGL();

    gl.glEnable(ILcdGL.GL_LINE_SMOOTH);

    // Divides by 48 so bracket sizes are in units of aIconScale/48 along each plane axis; with
    // aIconScale 48 and a unit aPlaneX, xox is 1 and a length of 15 reaches 15 along X.
    double xox = aPlaneX.x * aIconScale * (1.0 / 48);
    double xoy = aPlaneX.y * aIconScale * (1.0 / 48);
    double xoz = aPlaneX.z * aIconScale * (1.0 / 48);
    
    double yox = aPlaneY.x * aIconScale * (1.0 / 48);
    double yoy = aPlaneY.y * aIconScale * (1.0 / 48);
    double yoz = aPlaneY.z * aIconScale * (1.0 / 48);

    double lw = 4;
    double ll = 15;
    
    // hw serves two purposes: it shifts each arm sideways by half the outer line width, and it
    // later sets the width of the inner line.
    double hw = lw / 2;
    double lo = 0;
    
    gl.glColor4f(0.95f, 0.95f, 0.95f, (float)aAlpha);
    gl.glLineWidth((float)lw);
    gl.glBegin(ILcdGL.GL_LINES);
    // Corner 0 extends into +X and +Y: one arm runs along X from ll to lo at Y offset hw, and the
    // other runs along Y from lo to ll at X offset hw, forming an L that opens inward.
    gl.glVertex3f((float) (aCorner0.x + xox * ll + yox * hw), (float) (aCorner0.y + xoy * ll + yoy * hw), (float) (aCorner0.z + xoz * ll + yoz * hw));
    gl.glVertex3f((float) (aCorner0.x + xox * lo + yox * hw), (float) (aCorner0.y + xoy * lo + yoy * hw), (float) (aCorner0.z + xoz * lo + yoz * hw));
    gl.glVertex3f((float) (aCorner0.x + xox * hw + yox * lo), (float) (aCorner0.y + xoy * hw + yoy * lo), (float) (aCorner0.z + xoz * hw + yoz * lo));
    gl.glVertex3f((float) (aCorner0.x + xox * hw + yox * ll), (float) (aCorner0.y + xoy * hw + yoy * ll), (float) (aCorner0.z + xoz * hw + yoz * ll));

    // Corner 1 repeats the corner 0 pattern with the X terms negated, so its bracket extends
    // toward -X.
    gl.glVertex3f((float) (aCorner1.x - xox * ll + yox * hw), (float) (aCorner1.y - xoy * ll + yoy * hw), (float) (aCorner1.z - xoz * ll + yoz * hw));
    gl.glVertex3f((float) (aCorner1.x - xox * lo + yox * hw), (float) (aCorner1.y - xoy * lo + yoy * hw), (float) (aCorner1.z - xoz * lo + yoz * hw));
    gl.glVertex3f((float) (aCorner1.x - xox * hw + yox * lo), (float) (aCorner1.y - xoy * hw + yoy * lo), (float) (aCorner1.z - xoz * hw + yoz * lo));
    gl.glVertex3f((float) (aCorner1.x - xox * hw + yox * ll), (float) (aCorner1.y - xoy * hw + yoy * ll), (float) (aCorner1.z - xoz * hw + yoz * ll));

    // Corner 2 negates both X and Y terms, and corner 3 below negates only Y, so all four brackets
    // point toward the region between the corners.
    gl.glVertex3f((float) (aCorner2.x - xox * ll - yox * hw), (float) (aCorner2.y - xoy * ll - yoy * hw), (float) (aCorner2.z - xoz * ll - yoz * hw));
    gl.glVertex3f((float) (aCorner2.x - xox * lo - yox * hw), (float) (aCorner2.y - xoy * lo - yoy * hw), (float) (aCorner2.z - xoz * lo - yoz * hw));
    gl.glVertex3f((float) (aCorner2.x - xox * hw - yox * lo), (float) (aCorner2.y - xoy * hw - yoy * lo), (float) (aCorner2.z - xoz * hw - yoz * lo));
    gl.glVertex3f((float) (aCorner2.x - xox * hw - yox * ll), (float) (aCorner2.y - xoy * hw - yoy * ll), (float) (aCorner2.z - xoz * hw - yoz * ll));

    gl.glVertex3f((float) (aCorner3.x + xox * ll - yox * hw), (float) (aCorner3.y + xoy * ll - yoy * hw), (float) (aCorner3.z + xoz * ll - yoz * hw));
    gl.glVertex3f((float) (aCorner3.x + xox * lo - yox * hw), (float) (aCorner3.y + xoy * lo - yoy * hw), (float) (aCorner3.z + xoz * lo - yoz * hw));
    gl.glVertex3f((float) (aCorner3.x + xox * hw - yox * lo), (float) (aCorner3.y + xoy * hw - yoy * lo), (float) (aCorner3.z + xoz * hw - yoz * lo));
    gl.glVertex3f((float) (aCorner3.x + xox * hw - yox * ll), (float) (aCorner3.y + xoy * hw - yoy * ll), (float) (aCorner3.z + xoz * hw - yoz * ll));

    gl.glEnd();
    
    
    // The inner pass starts 1 unit further in and ends 1 unit sooner than the outer pass (lo 0 to
    // 1, ll 15 to 14), so the light line stays visible at both ends of each arm.
    ll = 14;
    lo = 1;
    
    // Alpha comes from the caller in both passes; with blending set up earlier, aAlpha 0 makes the
    // brackets fully transparent.
    gl.glColor4f(0.3f, 0.3f, 0.3f, (float)aAlpha);
    // The inner width is hw, which is 2, half the outer width of 4, so the dark core sits inside
    // the light line drawn first.
    gl.glLineWidth((float)hw);
    gl.glBegin(ILcdGL.GL_LINES);
    gl.glVertex3f((float) (aCorner0.x + xox * ll + yox * hw), (float) (aCorner0.y + xoy * ll + yoy * hw), (float) (aCorner0.z + xoz * ll + yoz * hw));
    gl.glVertex3f((float) (aCorner0.x + xox * lo + yox * hw), (float) (aCorner0.y + xoy * lo + yoy * hw), (float) (aCorner0.z + xoz * lo + yoz * hw));
    gl.glVertex3f((float) (aCorner0.x + xox * hw + yox * lo), (float) (aCorner0.y + xoy * hw + yoy * lo), (float) (aCorner0.z + xoz * hw + yoz * lo));
    gl.glVertex3f((float) (aCorner0.x + xox * hw + yox * ll), (float) (aCorner0.y + xoy * hw + yoy * ll), (float) (aCorner0.z + xoz * hw + yoz * ll));

    gl.glVertex3f((float) (aCorner1.x - xox * ll + yox * hw), (float) (aCorner1.y - xoy * ll + yoy * hw), (float) (aCorner1.z - xoz * ll + yoz * hw));
    gl.glVertex3f((float) (aCorner1.x - xox * lo + yox * hw), (float) (aCorner1.y - xoy * lo + yoy * hw), (float) (aCorner1.z - xoz * lo + yoz * hw));
    gl.glVertex3f((float) (aCorner1.x - xox * hw + yox * lo), (float) (aCorner1.y - xoy * hw + yoy * lo), (float) (aCorner1.z - xoz * hw + yoz * lo));
    gl.glVertex3f((float) (aCorner1.x - xox * hw + yox * ll), (float) (aCorner1.y - xoy * hw + yoy * ll), (float) (aCorner1.z - xoz * hw + yoz * ll));

    gl.glVertex3f((float) (aCorner2.x - xox * ll - yox * hw), (float) (aCorner2.y - xoy * ll - yoy * hw), (float) (aCorner2.z - xoz * ll - yoz * hw));
    gl.glVertex3f((float) (aCorner2.x - xox * lo - yox * hw), (float) (aCorner2.y - xoy * lo - yoy * hw), (float) (aCorner2.z - xoz * lo - yoz * hw));
    gl.glVertex3f((float) (aCorner2.x - xox * hw - yox * lo), (float) (aCorner2.y - xoy * hw - yoy * lo), (float) (aCorner2.z - xoz * hw - yoz * lo));
    gl.glVertex3f((float) (aCorner2.x - xox * hw - yox * ll), (float) (aCorner2.y - xoy * hw - yoy * ll), (float) (aCorner2.z - xoz * hw - yoz * ll));

    gl.glVertex3f((float) (aCorner3.x + xox * ll - yox * hw), (float) (aCorner3.y + xoy * ll - yoy * hw), (float) (aCorner3.z + xoz * ll - yoz * hw));
    gl.glVertex3f((float) (aCorner3.x + xox * lo - yox * hw), (float) (aCorner3.y + xoy * lo - yoy * hw), (float) (aCorner3.z + xoz * lo - yoz * hw));
    gl.glVertex3f((float) (aCorner3.x + xox * hw - yox * lo), (float) (aCorner3.y + xoy * hw - yoy * lo), (float) (aCorner3.z + xoz * hw - yoz * lo));
    gl.glVertex3f((float) (aCorner3.x + xox * hw - yox * ll), (float) (aCorner3.y + xoy * hw - yoy * ll), (float) (aCorner3.z + xoz * hw - yoz * ll));

    gl.glEnd();

    gl.glDisable(ILcdGL.GL_LINE_SMOOTH);

    // Resets the line width to 1 before the pop instead of relying on the pushed attribute set to
    // restore it.
    gl.glLineWidth(1.0f);

    restoreGlState(aGLDrawable);
  }

  private void setupGlState(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();

    // Enable bit
    int attribBits = 8192;
    // The pushed attributes must be popped by restoreGlState; calling setupGlState twice without a
    // matching pop would leave an extra entry on the attribute stack.
    gl.glPushAttrib( attribBits );

    gl.glDisable(ILcdGL.GL_LIGHTING);
    gl.glEnable(ILcdGL.GL_BLEND);
    // Standard alpha blending, so the aAlpha passed to glColor4f fades the brackets over what was
    // drawn before.
    gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
  }

  private void restoreGlState(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    // Undoes the single push made in setupGlState.
    gl.glPopAttrib();
  }
}
