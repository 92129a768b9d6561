/*
 * Supplies icon placement and icon painter settings for military symbology shapes, driven by one
 * icon property tree. getLocation maps the geometry to the shape or points where icons are drawn;
 * a point list becomes a shape list with one icon per point. configurePainterSFCT reads type,
 * size, color, text, offsets and orientation from the tree and builds the icon with the symbol
 * icon factory. It also sets the halo and selection icon on the halo-pass painter. An EMPTY symbol
 * type, or a type that cannot be read, configures an invisible zero-size icon and skips the rest.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.gui.EmptyIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.TLinSymbolIconFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyIconStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.TLinGXYStyledSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYHaloPassIconPainter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.awt.Color;
import java.awt.Font;

/**
 * Icon style provider that configures a {@link TLinGXYHaloPassIconPainter} from an icon property tree.
 */
public class MilsymIconStyleProvider implements ILinGXYSymbologyIconStyleProvider<Object, Object, ILinMilitarySymbolStyle> {

  /**
   * Property tree shared by every configuration call; it is only read and never changed here.
   */
  private final TLinPropertyTree iconProperties;

  MilsymIconStyleProvider(TLinPropertyTree aIcon) {
    this.iconProperties = aIcon;
  }

  /**
   * Point lists are checked before shape lists and single points, so each case returns the most
   * specific match; any other shape collapses to its focus point.
   */
  @Override
  public ILcdShape getLocation(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aStyledShape, Object aGeometry) {
    if (aGeometry instanceof ILcdPointList) {
      return new PointListShape((ILcdPointList) aGeometry);
    } else if (aGeometry instanceof ILcdShapeList) {
      return (ILcdShapeList) aGeometry;
    } else if (aGeometry instanceof ILcdPoint) {
      return (ILcdPoint) aGeometry;
    } else if (aGeometry instanceof ILcdShape) {
      return ((ILcdShape) aGeometry).getFocusPoint();
    }
    throw new IllegalArgumentException("Don't know how to visualize " + aGeometry + " using icons");
  }

  @Override
  public void configurePainterSFCT(TLinGXYStyledSymbologyShape<Object, Object, ILinMilitarySymbolStyle> aSymbologyShape, int aRenderMode, TLinGXYHaloPassIconPainter aPainterSFCT) {

    ELinSymbol symbolType;
    // If reading "type" throws IllegalArgumentException, the icon is treated as EMPTY instead of
    // failing.
    try {
      symbolType = iconProperties.getEnum(ELinSymbol.class, "type");
    } catch (IllegalArgumentException aE) {
      symbolType = ELinSymbol.EMPTY;
    }
    if (symbolType == ELinSymbol.EMPTY) {
      // A 0×0 icon with zero halo thickness and no halo color paints nothing, and it also serves
      // as the selection icon; the early return skips all other properties.
      EmptyIcon emptyIcon = new EmptyIcon(0, 0);
      aPainterSFCT.configure(emptyIcon, 0, null);
      aPainterSFCT.setSelectionIcon(emptyIcon);
      return;
    }

    // This second read only happens after the guarded read above succeeded, so it returns the same
    // non-EMPTY type.
    ELinSymbol type = iconProperties.getEnum(ELinSymbol.class, "type");
    boolean sizeIsConfigurable = iconProperties.getBoolean("sizeIsConfigurable", false);
    // The style's symbol size wins only when "sizeIsConfigurable" is true and a style is present;
    // otherwise "size" applies, defaulting to 64.
    int size = sizeIsConfigurable && aSymbologyShape.getSymbologyStyle().isPresent()
        ? aSymbologyShape.getSymbologyStyle().get().getSizeSymbol()
        : iconProperties.getInt("size", 64);
    boolean dashed = iconProperties.getBoolean("dashed", false);
    // Text is read only for TEXT symbols; the factory receives null for all other types.
    String text = type == ELinSymbol.TEXT ? iconProperties.getString("text") : null;
    int offsetX = iconProperties.getInt("offsetx", 0);
    int offsetY = iconProperties.getInt("offsety", 0);
    String hierarchy = iconProperties.getString("hierarchy", null);

    // The style must be present, because color, font, halo and icon creation all depend on it.
    ILinMilitarySymbolStyle symbologyStyle = aSymbologyShape
        .getSymbologyStyle()
        .orElseThrow(() -> new IllegalArgumentException("the symbology sh&ape needs to have a style"));
    Color color = TLinSymbologyPainterUtility
        .getColor(
            aSymbologyShape.getSymbologyShape().getCoded(),
            symbologyStyle,
            iconProperties.getColor("color", null),
            aRenderMode
        );
    // The default background has alpha 0, so icons without a "background" property get a fully
    // transparent background.
    Color background = iconProperties.getColor("background", new Color(0, 0, 0, 0));
    Font font = TLinGraphicStyleSupport.getLabelFont(symbologyStyle);

    ILcdIcon icon = TLinSymbolIconFactory
        .createIcon(
            aSymbologyShape.getSymbologyShape().getCoded(),
            symbologyStyle,
            type,
            size,
            dashed,
            color,
            text,
            background,
            0,
            null,
            font,
            hierarchy,
            offsetX,
            offsetY
        );

    // Whether the icon turns with the geometry depends on both the symbol type and the "oriented"
    // flag, as decided by the icon factory.
    boolean oriented = iconProperties.getBoolean("oriented", false);
    boolean useOrientation = TLinSymbolIconFactory.useOrientation(type, oriented);

    // Halo thickness and color come from the symbology style, and the same icon is used for the
    // selected state.
    aPainterSFCT.configure(icon, TLinGraphicStyleSupport.getHaloThickness(symbologyStyle), symbologyStyle.getHaloColor());
    aPainterSFCT.setSelectionIcon(icon);
    aPainterSFCT.setUseOrientation(useOrientation);
  }

  /**
   * Exposes the points of a point list as a shape list, so an icon is painted at every point.
   */
  private static class PointListShape implements ILcdShapeList {
    private final ILcdPointList points;

    PointListShape(ILcdPointList aPoints) {
      points = aPoints;
    }

    /**
     * Each point of the wrapped list counts as one shape.
     */
    @Override
    public int getShapeCount() {
      return points.getPointCount();
    }

    @Override
    public ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
      // Each point is returned as a shape by itself, so the icon painter places one icon per point
      // index.
      return points.getPoint(aIndex);
    }

    @Override
    public ILcdPoint getFocusPoint() {
      // The first point serves as the focus point.
      return points.getPoint(0);
    }

    /**
     * This wrapper never reports containment, so hit tests against it fail.
     */
    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return false;
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return false;
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return false;
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return false;
    }

    /**
     * No bounds are computed; null is returned.
     */
    @Override
    public ILcdBounds getBounds() {
      return null;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same wrapped point list.
     */
    @Override
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
  }

}
