/*
 * Turns a fill property tree into a paint-time fill style for a shape painter, using either a
 * plain color or a tiled pattern texture. The constructor reads the fill type, optional color and
 * optional pattern once. configurePainterSFCT then installs a lambda that works out the color and
 * paint each time the painter fills. The lambda reads the symbology style and render mode of the
 * shape it was configured for, so each configuration binds the fill to one styled shape.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyFillStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.TLinGXYStyledSymbologyShape;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * A {@link ILinGXYSymbologyFillStyleProvider} that configures
 * <ul>
 *   <li>a solid color, or</li>
 *   <li>a pattern</li>
 * </ul>
 * for a {@link TLcdGXYShapePainter}.
 */
public class MilsymFillStyleProvider implements ILinGXYSymbologyFillStyleProvider<Object, Object, ILinMilitarySymbolStyle> {

  /**
   * Fill kind read from the "type" property; only "solid" and "pattern" are handled, and any other
   * value throws when painting.
   */
  private final String fillType;
  /**
   * Optional base color, null when "color" is absent; it is passed to the color utility together
   * with the style and render mode.
   */
  private final Color fillColor;
  /**
   * Pattern used only when the fill type is "pattern"; null when the "pattern" property is absent.
   */
  private final TLinFillTextures.PatternType patternType;

  MilsymFillStyleProvider(TLinPropertyTree aPropertyTree) {
    this.fillType = aPropertyTree.getString("type");
    this.fillColor = aPropertyTree.getColor("color", null);
    this.patternType = aPropertyTree.getEnum(TLinFillTextures.PatternType.class, "pattern", null);
  }

  @Override
  public void configurePainterSFCT(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape, int aRenderMode, TLcdGXYShapePainter aPainterSFCT) {
    // The intersection cast makes the lambda both a painter style and Serializable. Its body runs
    // at paint time, so color and texture follow the current style and view on every fill.
    aPainterSFCT.setFillStyle(
        (ILcdGXYPainterStyle & Serializable) (aGraphics, aObject, aMode, aGXYContext)
            -> {
          // A styled shape without a symbology style cannot be filled; the missing style is
          // reported as an IllegalArgumentException when painting.
          ILinMilitarySymbolStyle style = aSymbologyShape
              .getSymbologyStyle()
              .orElseThrow(() -> new IllegalArgumentException("the symbology shape needs to have a style"));
          Color color = TLinSymbologyPainterUtility
              .getColor(
                  aSymbologyShape.getSymbologyShape().getCoded(),
                  style,
                  fillColor,
                  aRenderMode
              );
          Paint paint;
          switch (fillType) {
            case "solid":
              paint = color;
              break;
            case "pattern":
              // The density factor scales the texture image up for high-density graphics, and the
              // tile rectangle below scales it back down.
              double densityFactor = TLinViewUtil.graphicsDensityFactor(aGraphics);
              ILcdIcon fillTexture = TLinFillTextures.createFillTexture(
                  patternType,
                  aSymbologyShape.getSymbologyShape().getCoded(),
                  style,
                  color
              );

              BufferedImage fillImage = TLinFillTextures.toImage(fillTexture, densityFactor);
              TLcdXYZPoint worldPoint = new TLcdXYZPoint();
              Point awtPoint = new Point();

              // The tile rectangle is anchored at the view position of the world origin, so the
              // pattern moves with the map when panning instead of staying fixed to the screen.
              worldPoint.move2D(0, 0);
              aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, awtPoint);
              // The tile size is the image size divided by the density factor. For example, a
              // 32×32 pixel image at density 2 gives a 16×16 tile, drawn with doubled resolution.
              paint = new TexturePaint(fillImage, new Rectangle(awtPoint.x,
                                                                awtPoint.y,
                                                                TLinGXYPainterUtil.fastRound(fillImage.getWidth() / densityFactor),
                                                                TLinGXYPainterUtil.fastRound(fillImage.getHeight() / densityFactor))
              );
              break;
            default:
              throw new IllegalArgumentException("Unsupported fill type: " + fillType);
          }
          ((Graphics2D) aGraphics).setPaint(paint);
        }
    );
  }
}
