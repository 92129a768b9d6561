/*
 * Holds one area fill, either a solid color or a rotated pattern, parsed from a FillDescriptor. It
 * is turned into a fill style on demand, with startIndex and gap supplied on each call.
 */
package com.luciad.internal.symbology.mgcp.engine.shape.render.style.fill;

import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.Color2;
import com.luciad.internal.symbology.mgcp.model.types.FillType;
import com.luciad.internal.symbology.mgcp.MgcpSymbolId;
import com.luciad.internal.symbology.style.FillDescriptor;
import com.luciad.internal.util.NullChecks;
import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.I;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.l;
import com.luciad.view.lightspeed.k.o;

import java.awt.Color;

public class FillStyle {

  private FillType fillType;
  private Color2 colorSource;
  private MgcpSymbolId patternSource;
  private double angle;

  public FillStyle(FillType fillType, Color2 colorSource, MgcpSymbolId patternSource, double angle) {
    this.fillType = fillType;
    this.colorSource = colorSource;
    this.patternSource = patternSource;
    this.angle = angle;
  }

  public e createFill(ShapeContext<String, L> geometrySource,
                      Object object, ALspStyleTargetProvider item, int startIndex, o gap) {
    I corners = H.gCF()
                 .bn(1.0f)
                 .m(gap)
                 .aev(startIndex);
    // SOLID needs a non-null colorSource. fromDescriptor leaves it null for a null or empty color
    // token, and getColor would then throw NullPointerException.
    if (fillType == FillType.SOLID) {
      corners.cY(colorSource.getColor());
    }
    if (fillType == FillType.PATTERN) {
      // The rotation is converted from degrees, so 45 becomes about 0.785 radians. The index drops
      // to startIndex - 1 (4 becomes 3), replacing the value set above.
      corners.ai(SymbologyScale.getPatternProvider().
                               getPattern(patternSource)).
             cY(Color.WHITE).
             b(l.WRR).
             rx(Math.toRadians(angle))
             .aev(startIndex - 1);
    }
    return corners.gCK();
  }

  public static FillStyle fromDescriptor(FillDescriptor fillStyle) {
    if (fillStyle == null) {
      return null;
    }
    // valueOf throws IllegalArgumentException for a name that is not a FillType constant, before
    // the switch is reached.
    FillType fillType = FillType.valueOf(fillStyle.getType());
    Color2 colorSource = NullChecks.isNullOrEmpty(fillStyle.getSolidColorToken()) ? null : Color2.valueOf(
            fillStyle.getSolidColorToken());
    MgcpSymbolId patternSource = NullChecks.isNullOrEmpty(fillStyle.getPatternComponent()) ? null : MgcpSymbolId.valueOf(
            fillStyle.getPatternComponent());
    // Only SOLID and PATTERN are accepted; any other constant is rejected here.
    switch (fillType) {
      case SOLID:
      case PATTERN:
        return new FillStyle(fillType, colorSource, patternSource, fillStyle.getPatternRotation());
      default:
        throw new IllegalArgumentException("Unsupported fill type: " + fillStyle.getType());
    }
  }

}
