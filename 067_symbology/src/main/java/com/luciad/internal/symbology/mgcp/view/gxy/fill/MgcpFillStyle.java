/*
 * Turns a FillDescriptor into a fill for area symbols and installs it on a painter. fromDescriptor
 * parses the type, color and pattern names into enums and accepts only SOLID and PATTERN fills.
 * configurePainter sets a serializable painter style that chooses the paint each time a shape is
 * filled. One mode flag uses a fixed alternate paint. SOLID uses the color's paint. PATTERN tiles
 * an image drawn at the device scale and anchored at a fixed map point.
 */
package com.luciad.internal.symbology.mgcp.view.gxy.fill;

import com.luciad.internal.symbology.common.view.canvas.SymbolCanvas;
import com.luciad.internal.symbology.descriptor.FillDescriptor;
import com.luciad.internal.symbology.generic.painter.FillStyleProvider;
import com.luciad.internal.symbology.generic.painter.PainterStyle;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.Color2;
import com.luciad.internal.symbology.mgcp.FillStyle;
import com.luciad.internal.symbology.mgcp.symbol.style.PatternType;
import com.luciad.internal.util.NullChecks;
import com.luciad.internal.view.GraphicsUtil;
import com.luciad.internal.view.gxy.util.PixelMath;
import com.luciad.internal.view.paint.style.PaintStyles;
import com.luciad.shape.L;
import com.luciad.shape.b.aj;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.bP;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Fill style for MGCP symbols, supporting solid and pattern fills.
 */
public class MgcpFillStyle implements FillStyleProvider<String, L, SymbolCanvas> {

  private FillStyle fillType;
  private Color2 fillColor;
  private PatternType patternType;
  private double patternScale;

  /**
   * Returns null for a null descriptor. Names that are not constants of their enum make valueOf
   * throw IllegalArgumentException. An empty or null color or pattern name becomes null.
   */
  public static MgcpFillStyle fromDescriptor(FillDescriptor fd) {
    if (fd == null) {
      return null;
    } else {
      FillStyle fillStyle = FillStyle.valueOf(fd.getType());
      Color2 color = NullChecks.isNullOrEmpty(fd.getColorName()) ? null : Color2.valueOf(fd.getColorName());
      PatternType pattern = NullChecks.isNullOrEmpty(fd.getPatternName()) ? null : PatternType.valueOf(fd.getPatternName());

      // Any fill type other than SOLID or PATTERN falls through to the exception below.
      switch (fillStyle) {
        case SOLID:
        case PATTERN:
          return new MgcpFillStyle(fillStyle, color, pattern, fd.getPatternScale());
      }
      throw new IllegalArgumentException("Unsupported fill type: " + fd.getType());

    }
  }

  public MgcpFillStyle(FillStyle fillType, Color2 color, PatternType patternType, double scale) {
    this.fillType = fillType;
    this.fillColor = color;
    this.patternType = patternType;
    this.patternScale = scale;
  }

  @Override
  public void configurePainter(PainterStyle<String, L, SymbolCanvas> painterStyle, int objectType, bP painter) {
    // The intersection cast makes the lambda both an ILcdGXYPainterStyle and Serializable.
    painter.setFillStyle( (ILcdGXYPainterStyle & Serializable) (graphics, object, mode, gxyContext) -> {
      Paint fillPaint;
      // Mode flag 0x20 uses a fixed paint instead of the configured fill.
      if ((mode & 0x20) != 0) {
        fillPaint = PaintStyles.ALTERNATE_PAINT;
      } else {
        switch (fillType) {
          case SOLID:
            // A SOLID fill relies on a non-null color.
            fillPaint = fillColor.getPaint();
            break;
          case PATTERN: {
            // The image is rendered at device resolution and its tile size is divided back by the
            // scale. For example, a 32-pixel image at scale 2 gives a 16-pixel tile, which keeps
            // the pattern's on-screen size independent of display density.
            double scale = GraphicsUtil.getDeviceScale(graphics);
            BufferedImage image = SymbologyScale.getPatternProvider().createPatternImage(patternType, patternScale, scale);
            aj location = new aj();
            Point mapLocation = new Point();
            // The tile is anchored at the point derived from model (0,0) through the context
            // rather than at each shape, so shapes painted with the same context share one tile
            // origin.
            location.move2D(0, 0);
            gxyContext.ghp().a(location, mapLocation);

            fillPaint = new TexturePaint(image, new Rectangle(mapLocation.x,
                mapLocation.y, PixelMath.toPixels(image.getWidth() / scale), PixelMath
                .toPixels(image.getHeight() / scale)));
            break;
          }
          // Reached only when the constructor was called directly with a type other than SOLID or
          // PATTERN.
          default:
            throw new IllegalArgumentException("Unsupported fill type: " + fillType);
        }
      }
      ((Graphics2D) graphics).setPaint(fillPaint);
    });
  }

}
