/*
 * Turns a hypsometric value provider into the matching Lightspeed shader. createShader tests the
 * provider against a fixed list of types in order, and the first match picks a private builder
 * method. Slope-like providers pass on their reference direction: three components for slope and
 * slope angle, and only X and Y for orientation and orientation angle. The crease levels derive a
 * kernel radius from their footprint height and choose a crease type. Any other type gives null.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel1;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel2;
import com.luciad.internal.lucy.addons.tea.hypsometry.CreaseLevel3;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientation;
import com.luciad.tea.hypsometry.TLcdHypsometricOrientationAngle;
import com.luciad.tea.hypsometry.TLcdHypsometricSlope;
import com.luciad.tea.hypsometry.TLcdHypsometricSlopeAngle;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;

/**
 * Factory class to map <code>ILcdHypsometricValueProvider</code>s to corresponding <code>ALspHypsometricShader</code>s.
 */
class HypsometryShaderFactory {

  /**
   * Create the corresponding <code>ALspHypsometricShader</code> for an <code>ILcdHypsometricValueProvider</code>.
   *
   * @param aValueProvider An <code>ILcdHypsometricValueProvider</code> instance.
   * @return An instance of a corresponding <code>ALspHypsometricShader</code> if a mapping exists, otherwise <code>null</code>.
   */
  public static ALspHypsometricShader createShader(ILcdHypsometricValueProvider aValueProvider) {
    // A null argument fails every instanceof test and ends at the final return null.
    if (aValueProvider instanceof TLcdHypsometricSlope) {
      TLcdHypsometricSlope slope = (TLcdHypsometricSlope) aValueProvider;
      return createSlopeShader(slope);
    } else if (aValueProvider instanceof TLcdHypsometricSlopeAngle) {
      TLcdHypsometricSlopeAngle slopeAngle = (TLcdHypsometricSlopeAngle) aValueProvider;
      return createSlopeAngleShader(slopeAngle);
    } else if (aValueProvider instanceof TLcdHypsometricOrientation) {
      TLcdHypsometricOrientation orientation = (TLcdHypsometricOrientation) aValueProvider;
      return createOrientationShader(orientation);
    } else if (aValueProvider instanceof TLcdHypsometricOrientationAngle) {
      TLcdHypsometricOrientationAngle orientationAngle = (TLcdHypsometricOrientationAngle) aValueProvider;
      return createOrientationAngleShader(orientationAngle);
    } else if (aValueProvider instanceof CreaseLevel1) {
      // CreaseLevel1 maps to the RIDGE type, CreaseLevel2 to VALLEY and CreaseLevel3 to
      // RIDGE_AND_VALLEY. All three share the radius formula.
      CreaseLevel1 ridge = (CreaseLevel1) aValueProvider;
      return createRidgeShader(ridge);
    } else if (aValueProvider instanceof CreaseLevel2) {
      CreaseLevel2 valley = (CreaseLevel2) aValueProvider;
      return createValleyShader(valley);
    } else if (aValueProvider instanceof CreaseLevel3) {
      CreaseLevel3 ridgeAndValley = (CreaseLevel3) aValueProvider;
      return createRidgeAndValleyShader(ridgeAndValley);
    }
    // Callers must handle null for unmapped providers, because no fallback shader is built.
    return null;
  }

  private static ALspHypsometricShader createSlopeShader(TLcdHypsometricSlope slope) {
    // A slope provider becomes a hill-shading shader, not a slope shader. Its full 3D reference
    // direction is copied unchanged.
    return TLspHypsometricHillShadingShader.newBuilder()
                                           .referenceDirection(slope.getReferenceDirectionX(), slope.getReferenceDirectionY(), slope.getReferenceDirectionZ())
                                           .build();
  }

  private static ALspHypsometricShader createSlopeAngleShader(TLcdHypsometricSlopeAngle slopeAngle) {
    return TLspHypsometricSlopeAngleShader.newBuilder()
                                          .referenceDirection(slopeAngle.getReferenceDirectionX(), slopeAngle.getReferenceDirectionY(), slopeAngle.getReferenceDirectionZ())
                                          .build();
  }

  private static ALspHypsometricShader createOrientationShader(TLcdHypsometricOrientation orientation) {
    // The orientation shaders receive only the X and Y reference components, because their
    // builders take a 2D direction here.
    return TLspHypsometricOrientationShader.newBuilder()
                                           .referenceDirection(orientation.getReferenceDirectionX(), orientation.getReferenceDirectionY())
                                           .build();
  }

  private static ALspHypsometricShader createOrientationAngleShader(TLcdHypsometricOrientationAngle orientationAngle) {
    return TLspHypsometricOrientationAngleShader.newBuilder()
                                                .referenceDirection(orientationAngle.getReferenceDirectionX(), orientationAngle.getReferenceDirectionY())
                                                .build();
  }

  private static ALspHypsometricShader createRidgeShader(CreaseLevel1 ridge) {
    // The footprint height is treated as an odd kernel size 2r+1, from which r is taken. Height 5
    // gives 2 and height 3 gives 1. An even height 4 truncates to 1, and height 1 or 0 gives 0,
    // since Java integer division rounds (-1)/2 toward zero.
    int radius = (ridge.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
                                      .kernelRadius(radius)
                                      .type(TLspHypsometricCreaseShader.Type.RIDGE)
                                      .build();
  }

  private static ALspHypsometricShader createValleyShader(CreaseLevel2 valley) {
    int radius = (valley.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
                                      .kernelRadius(radius)
                                      .type(TLspHypsometricCreaseShader.Type.VALLEY)
                                      .build();
  }

  private static ALspHypsometricShader createRidgeAndValleyShader(CreaseLevel3 ridgeAndValley) {
    int radius = (ridgeAndValley.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
                                      .kernelRadius(radius)
                                      .type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY)
                                      .build();
  }
}
