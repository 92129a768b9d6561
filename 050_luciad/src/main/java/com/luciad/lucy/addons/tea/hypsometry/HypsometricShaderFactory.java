/*
 * Maps a hypsometric value provider to a matching Lightspeed shader. createShader tests the
 * provider's type in a fixed order and delegates to one private builder per type. Directional
 * providers have their reference direction copied into the shader. Crease providers have a kernel
 * radius derived from their footprint height and a ridge, valley or combined type. Providers of
 * any other type, and null, produce null.
 */
package com.luciad.lucy.addons.tea.hypsometry;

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

class HypsometricShaderFactory {

  /**
   * The first matching instanceof wins. A null argument fails every check and falls through to the
   * null result.
   */
  public static ALspHypsometricShader createShader(ILcdHypsometricValueProvider aHypsometricValueProvider) {
    if (aHypsometricValueProvider instanceof TLcdHypsometricSlope) {
      return slopeShader((TLcdHypsometricSlope) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof TLcdHypsometricSlopeAngle) {
      return slopeAngleShader((TLcdHypsometricSlopeAngle) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof TLcdHypsometricOrientation) {
      return orientationShader((TLcdHypsometricOrientation) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof TLcdHypsometricOrientationAngle) {
      return orientationAngleShader((TLcdHypsometricOrientationAngle) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof com.luciad.internal.lucy.addons.tea.hypsometry.e) {
      return ridgeShader((com.luciad.internal.lucy.addons.tea.hypsometry.e) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof com.luciad.internal.lucy.addons.tea.hypsometry.g) {
      return valleyShader((com.luciad.internal.lucy.addons.tea.hypsometry.g) aHypsometricValueProvider);
    }
    else if (aHypsometricValueProvider instanceof com.luciad.internal.lucy.addons.tea.hypsometry.f) {
      return ridgeAndValleyShader((com.luciad.internal.lucy.addons.tea.hypsometry.f) aHypsometricValueProvider);
    }

    // Callers must be ready for null when the provider type is not one of the seven handled here.
    return null;
  }

  /**
   * Slope values are rendered with the hill-shading shader, which takes the full three-component
   * reference direction.
   */
  private static ALspHypsometricShader slopeShader(TLcdHypsometricSlope aSlope) {
    return TLspHypsometricHillShadingShader.newBuilder()
            .referenceDirection(aSlope.getReferenceDirectionX(),
                                aSlope.getReferenceDirectionY(),
                                aSlope.getReferenceDirectionZ())
            .build();
  }

  private static ALspHypsometricShader slopeAngleShader(TLcdHypsometricSlopeAngle aSlopeAngle) {
    return TLspHypsometricSlopeAngleShader.newBuilder()
            .referenceDirection(aSlopeAngle.getReferenceDirectionX(),
                                aSlopeAngle.getReferenceDirectionY(),
                                aSlopeAngle.getReferenceDirectionZ())
            .build();
  }

  /**
   * Orientation shaders take only the X and Y parts of the reference direction. Any Z component of
   * the provider is not used.
   */
  private static ALspHypsometricShader orientationShader(TLcdHypsometricOrientation aOrientation) {
    return TLspHypsometricOrientationShader.newBuilder()
            .referenceDirection(aOrientation.getReferenceDirectionX(),
                                aOrientation.getReferenceDirectionY())
            .build();
  }

  private static ALspHypsometricShader orientationAngleShader(TLcdHypsometricOrientationAngle aOrientationAngle) {
    return TLspHypsometricOrientationAngleShader.newBuilder()
            .referenceDirection(aOrientationAngle.getReferenceDirectionX(),
                                aOrientationAngle.getReferenceDirectionY())
            .build();
  }

  /**
   * Only the footprint height is used; the width is ignored. Integer division gives the radius:
   * height 5 gives 2, height 3 gives 1, and an even height 4 also gives 1.
   */
  private static ALspHypsometricShader ridgeShader(com.luciad.internal.lucy.addons.tea.hypsometry.e aRidge) {
    int kernelRadius = (aRidge.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
            .kernelRadius(kernelRadius)
            .type(TLspHypsometricCreaseShader.Type.RIDGE)
            .build();
  }

  /**
   * Same radius rule as the ridge case, with the valley crease type.
   */
  private static ALspHypsometricShader valleyShader(com.luciad.internal.lucy.addons.tea.hypsometry.g aValley) {
    int kernelRadius = (aValley.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
            .kernelRadius(kernelRadius)
            .type(TLspHypsometricCreaseShader.Type.VALLEY)
            .build();
  }

  /**
   * Same radius rule, with both ridges and valleys marked.
   */
  private static ALspHypsometricShader ridgeAndValleyShader(com.luciad.internal.lucy.addons.tea.hypsometry.f aRidgeAndValley) {
    int kernelRadius = (aRidgeAndValley.getFootPrint().height - 1) / 2;
    return TLspHypsometricCreaseShader.newBuilder()
            .kernelRadius(kernelRadius)
            .type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY)
            .build();
  }
}
