/*
 * Fills uniforms of draped icon shader programs from the view's world reference. For a geocentric
 * world it reads the ellipsoid and passes per-axis factors; for any other world it passes zeros.
 * It holds no state, and the program must already be bound in aGL when it is called.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * Shader settings shared by the programs that paint icons and labels.
 */
public final class IconShaderHelper {

  /**
   * Static helpers only, so it is never instantiated.
   */
  private IconShaderHelper() {
  }

  /**
   * Sets the uniforms that a draped icon program reads from the view: "geocentricNormalFactor",
   * the factors 2/a², 2/a², 2/b² of the ellipsoid x²/a² + y²/a² + z²/b² that turn a geocentric
   * position into the surface normal there, or a zero vector for views whose world is not
   * geocentric (the shader then has no globe normal to offset along).
   *
   * @param aView          the view that is painted; no uniform is set once it is gone
   * @param aGL            the GL in which the program is bound
   * @param aShaderProgram the bound program
   */
  public static void applyDrapedIconProgram(ILspView aView, ILcdGL aGL, TLspShaderProgram aShaderProgram) {
    // Without a view the uniform is left untouched, and the program keeps whatever value it held
    // before.
    if (aView == null) {
      return;
    }
    ILcdXYZWorldReference worldReference = aView.getXYZWorldReference();
    // Only a geocentric world gives a datum whose ellipsoid matches the world coordinates; any
    // other reference takes the else branch and gets zeros.
    if (worldReference instanceof ILcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) worldReference).getGeodeticDatum().getEllipsoid();
      double a = ellipsoid.getA();
      double b = ellipsoid.getB();
      // The factors are computed in double and narrowed to float. For a = 2 and b = 1 they are
      // 0.5, 0.5 and 2. An Earth-sized a of about 6.4e6 m gives about 4.9e-14, which is still well
      // inside float range.
      aShaderProgram.setUniformData(aGL, "geocentricNormalFactor",
                                    (float) (2 / (a * a)),
                                    (float) (2 / (a * a)),
                                    (float) (2 / (b * b)));
    } else {
      aShaderProgram.setUniformData(aGL, "geocentricNormalFactor", 0f, 0f, 0f);
    }
  }
}
