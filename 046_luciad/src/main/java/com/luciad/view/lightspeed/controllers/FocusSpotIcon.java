/*
 * Loads a focus-spot image as an icon anchored at its center and also draws corner brackets around
 * a spot directly in GL. The drawing method runs between setupGlState and restoreGlState, which
 * push and pop GL attributes around it. Two direction vectors are scaled into per-unit offsets.
 * Each of the four corner points then gets its legs drawn twice: first in a wide light pass, then
 * in a narrower, slightly inset dark pass on top. Both passes use aScaleY as the alpha.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.gui.aa;
import com.luciad.gui.f;
import com.luciad.view.c.a.c;
import com.luciad.view.c.a.l;
import com.luciad.view.lightspeed.controllers.q;

import java.awt.Point;

import org.hiranabe.vecmath.Vector3d;

/**
 * An icon showing the focus spot, anchored at its center.
 */
class FocusSpotIcon extends aa implements f, q {

  /**
   * The image path is resolved by the aa superclass; this constructor adds no state of its own.
   */
  FocusSpotIcon() {
    super("images/icons/focus_spot.png");
  }

  @Override
  public void anchorPointSFCT(Point aAnchorPt) {
    // Integer division puts the anchor at the center pixel and rounds down on odd sizes, so a 33
    // by 33 icon anchors at (16, 16). The point is filled in place rather than returned.
    aAnchorPt.setLocation(getIconWidth() / 2, getIconHeight() / 2);
  }

  /**
   * The four spot points must already be in the space the GL context draws in. The EW and NW
   * vectors give the two directions the bracket legs run along. aScaleX sets the length of one
   * offset unit, and aScaleY is passed straight through as the alpha of both colors.
   */
  @Override
  public void a(l aContext, Vector3d aTransformedEW, Vector3d aTransformedNW,
                Vector3d aTransformedNESpot, Vector3d aTransformedNWSpot,
                Vector3d aTransformedSWSpot, Vector3d aTransformedSESpot,
                double aScaleX, double aScaleY) {
    setupGlState(aContext);
    c gl = aContext.cpS();
    // Enable line smoothing.
    gl.glEnable(2848);

    // Each EW component becomes the size of one offset unit. With an EW vector of length 48 and
    // aScaleX of 1, cx, cy and cz form a vector of length 1, so a borderSize of 15 puts a vertex
    // 15 units along EW. The NW vector below is also scaled by aScaleX, so both directions share
    // one scale.
    final double cx = aTransformedEW.x * aScaleX * (1.0 / 48.0);
    final double cy = aTransformedEW.y * aScaleX * (1.0 / 48.0);
    final double cz = aTransformedEW.z * aScaleX * (1.0 / 48.0);

    final double cxN = aTransformedNW.x * aScaleX * (1.0 / 48.0);
    final double cyN = aTransformedNW.y * aScaleX * (1.0 / 48.0);
    final double czN = aTransformedNW.z * aScaleX * (1.0 / 48.0);

    // Offsets are in units of the scaled vectors: each leg runs from pad to borderSize along one
    // direction and is held bpad off the other. With width 4 and pad 0, bpad is 2, which is half
    // the line width.
    final double borderSize = 15;
    final double width = 4;
    final double pad = 0;
    final double bpad = pad + (width / 2);

    // The near-white wide pass is drawn before the dark one, so the dark line lands on top and the
    // light stroke shows around it.
    gl.glColor4f(0.95f, 0.95f, 0.95f, (float) aScaleY);
    gl.glLineWidth((float) width);
    // Draw lines.
    gl.glBegin(1);
    {
      // Each corner gets four vertices. The first two lie along EW at 15 and 0 units, offset 2
      // along NW. The next two lie along NW at 0 and 15 units, offset 2 along EW. The signs pick
      // the quadrant: NE adds both vectors, NW subtracts EW, SW subtracts both, and SE subtracts
      // NW.
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * borderSize) + (cxN * bpad)), (float) (aTransformedNESpot.y + (cy * borderSize) + (cyN * bpad)), (float) (aTransformedNESpot.z + (cz * borderSize) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * pad) + (cxN * bpad)), (float) (aTransformedNESpot.y + (cy * pad) + (cyN * bpad)), (float) (aTransformedNESpot.z + (cz * pad) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * bpad) + (cxN * pad)), (float) (aTransformedNESpot.y + (cy * bpad) + (cyN * pad)), (float) (aTransformedNESpot.z + (cz * bpad) + (czN * pad)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * bpad) + (cxN * borderSize)), (float) (aTransformedNESpot.y + (cy * bpad) + (cyN * borderSize)), (float) (aTransformedNESpot.z + (cz * bpad) + (czN * borderSize)));

      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * borderSize) + (cxN * bpad)), (float) (aTransformedNWSpot.y - (cy * borderSize) + (cyN * bpad)), (float) (aTransformedNWSpot.z - (cz * borderSize) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * pad) + (cxN * bpad)), (float) (aTransformedNWSpot.y - (cy * pad) + (cyN * bpad)), (float) (aTransformedNWSpot.z - (cz * pad) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * bpad) + (cxN * pad)), (float) (aTransformedNWSpot.y - (cy * bpad) + (cyN * pad)), (float) (aTransformedNWSpot.z - (cz * bpad) + (czN * pad)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * bpad) + (cxN * borderSize)), (float) (aTransformedNWSpot.y - (cy * bpad) + (cyN * borderSize)), (float) (aTransformedNWSpot.z - (cz * bpad) + (czN * borderSize)));

      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * borderSize) - (cxN * bpad)), (float) (aTransformedSWSpot.y - (cy * borderSize) - (cyN * bpad)), (float) (aTransformedSWSpot.z - (cz * borderSize) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * pad) - (cxN * bpad)), (float) (aTransformedSWSpot.y - (cy * pad) - (cyN * bpad)), (float) (aTransformedSWSpot.z - (cz * pad) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * bpad) - (cxN * pad)), (float) (aTransformedSWSpot.y - (cy * bpad) - (cyN * pad)), (float) (aTransformedSWSpot.z - (cz * bpad) - (czN * pad)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * bpad) - (cxN * borderSize)), (float) (aTransformedSWSpot.y - (cy * bpad) - (cyN * borderSize)), (float) (aTransformedSWSpot.z - (cz * bpad) - (czN * borderSize)));

      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * borderSize) - (cxN * bpad)), (float) (aTransformedSESpot.y + (cy * borderSize) - (cyN * bpad)), (float) (aTransformedSESpot.z + (cz * borderSize) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * pad) - (cxN * bpad)), (float) (aTransformedSESpot.y + (cy * pad) - (cyN * bpad)), (float) (aTransformedSESpot.z + (cz * pad) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * bpad) - (cxN * pad)), (float) (aTransformedSESpot.y + (cy * bpad) - (cyN * pad)), (float) (aTransformedSESpot.z + (cz * bpad) - (czN * pad)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * bpad) - (cxN * borderSize)), (float) (aTransformedSESpot.y + (cy * bpad) - (cyN * borderSize)), (float) (aTransformedSESpot.z + (cz * bpad) - (czN * borderSize)));
    }
    gl.glEnd();

    // The second pass uses half the width, which is 2, in dark gray, over the light pass.
    gl.glColor4f(0.3f, 0.3f, 0.3f, (float) aScaleY);
    gl.glLineWidth((float) width / 2);
    // Draw lines.
    gl.glBegin(1);
    {
      // Each dark leg spans 1 to 14 along its own direction and sits 2 across, instead of 0 to 15,
      // so the light stroke shows past both ends. sp follows pad, but sp2 is fixed at 1, so the
      // two legs start at the same distance only while pad is 0.
      final double squareSize = borderSize - 1;
      final double sp = pad + 1;
      final double sp2 = 1;
// corner 1
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * squareSize) + (cxN * bpad)), (float) (aTransformedNESpot.y + (cy * squareSize) + (cyN * bpad)), (float) (aTransformedNESpot.z + (cz * squareSize) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * sp) + (cxN * bpad)), (float) (aTransformedNESpot.y + (cy * sp) + (cyN * bpad)), (float) (aTransformedNESpot.z + (cz * sp) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * bpad) + (cxN * sp2)), (float) (aTransformedNESpot.y + (cy * bpad) + (cyN * sp2)), (float) (aTransformedNESpot.z + (cz * bpad) + (czN * sp2)));
      gl.glVertex3f((float) (aTransformedNESpot.x + (cx * bpad) + (cxN * squareSize)), (float) (aTransformedNESpot.y + (cy * bpad) + (cyN * squareSize)), (float) (aTransformedNESpot.z + (cz * bpad) + (czN * squareSize)));
// corner 2
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * squareSize) + (cxN * bpad)), (float) (aTransformedNWSpot.y - (cy * squareSize) + (cyN * bpad)), (float) (aTransformedNWSpot.z - (cz * squareSize) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * sp) + (cxN * bpad)), (float) (aTransformedNWSpot.y - (cy * sp) + (cyN * bpad)), (float) (aTransformedNWSpot.z - (cz * sp) + (czN * bpad)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * bpad) + (cxN * sp2)), (float) (aTransformedNWSpot.y - (cy * bpad) + (cyN * sp2)), (float) (aTransformedNWSpot.z - (cz * bpad) + (czN * sp2)));
      gl.glVertex3f((float) (aTransformedNWSpot.x - (cx * bpad) + (cxN * squareSize)), (float) (aTransformedNWSpot.y - (cy * bpad) + (cyN * squareSize)), (float) (aTransformedNWSpot.z - (cz * bpad) + (czN * squareSize)));
// corner 3
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * squareSize) - (cxN * bpad)), (float) (aTransformedSWSpot.y - (cy * squareSize) - (cyN * bpad)), (float) (aTransformedSWSpot.z - (cz * squareSize) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * sp) - (cxN * bpad)), (float) (aTransformedSWSpot.y - (cy * sp) - (cyN * bpad)), (float) (aTransformedSWSpot.z - (cz * sp) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * bpad) - (cxN * sp2)), (float) (aTransformedSWSpot.y - (cy * bpad) - (cyN * sp2)), (float) (aTransformedSWSpot.z - (cz * bpad) - (czN * sp2)));
      gl.glVertex3f((float) (aTransformedSWSpot.x - (cx * bpad) - (cxN * squareSize)), (float) (aTransformedSWSpot.y - (cy * bpad) - (cyN * squareSize)), (float) (aTransformedSWSpot.z - (cz * bpad) - (czN * squareSize)));
// corner 4
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * squareSize) - (cxN * bpad)), (float) (aTransformedSESpot.y + (cy * squareSize) - (cyN * bpad)), (float) (aTransformedSESpot.z + (cz * squareSize) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * sp) - (cxN * bpad)), (float) (aTransformedSESpot.y + (cy * sp) - (cyN * bpad)), (float) (aTransformedSESpot.z + (cz * sp) - (czN * bpad)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * bpad) - (cxN * sp2)), (float) (aTransformedSESpot.y + (cy * bpad) - (cyN * sp2)), (float) (aTransformedSESpot.z + (cz * bpad) - (czN * sp2)));
      gl.glVertex3f((float) (aTransformedSESpot.x + (cx * bpad) - (cxN * squareSize)), (float) (aTransformedSESpot.y + (cy * bpad) - (cyN * squareSize)), (float) (aTransformedSESpot.z + (cz * bpad) - (czN * squareSize)));
    }
    gl.glEnd();

    // Disable line smoothing.
    gl.glDisable(2848);

    // Leaves the line width at 1 rather than the 2 of the inner pass, whether or not line width is
    // among the attributes pushed in setupGlState.
    gl.glLineWidth(1.0f);

    restoreGlState(aContext);
  }

  /**
   * Must be paired with restoreGlState on the same context, because the attributes pushed here
   * stay on the GL attribute stack until that pop. Lighting is turned off so the glColor4f values
   * reach the lines unshaded, and blending lets the aScaleY alpha take effect.
   */
  private void setupGlState(l aGLContext) {
    c gl = aGLContext.cpS();
// Save the current attributes.
    gl.glPushAttrib(8192);
// Disable lighting.
    gl.glDisable(2896);
// Enable blending.
    gl.glEnable(3042);
// Define the blending factor.
    gl.glBlendFunc(770,
                   771);
  }

  /**
   * Pops the one attribute set pushed by setupGlState; calling it without that push would
   * unbalance the GL attribute stack.
   */
  private void restoreGlState(l aGLContext) {
    aGLContext.cpS().glPopAttrib();
  }
}
