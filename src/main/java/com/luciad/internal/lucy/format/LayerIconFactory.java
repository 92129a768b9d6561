/*
 * Picks a small icon for a map layer. Elevation layers, whose model type name matches one of four
 * names in any letter case, get a fixed height icon. Raster and image layers get a fixed raster
 * icon. Other GXY layers get an icon drawn from their painter's styles. For those, getLayerIcon
 * runs createLayerIcon through the Lucy environment's asynchronous paint facade and waits for it,
 * passing the result back through a one-element array. createLayerIcon switches on the painter
 * provider's concrete type, reads outline colour, fill colour, hatch line colour and hatch
 * patterns through the private style helpers, and recurses into the inner provider of a shape list
 * painter.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.lucy.map.PolygonHatchIcon;
import com.luciad.internal.lucy.map.PolylineIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyG2DLineStyle;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle.Pattern;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.TLcdStrokeLineStyle;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.painter.TLcdGXYAreaShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYPolylineShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.map.TLcdMapG2DLineStyle;

import java.awt.Color;
import java.util.EnumSet;

/**
 * Dynamically creates layer icons
 */
public class LayerIconFactory {

  /**
   * Created once when the class loads, so every elevation or raster layer gets the same icon
   * instance.
   */
  private static final ILcdIcon rasterLayerIcon = TLcdIconFactory.create("raster_layer");
  private static final ILcdIcon heightLayerIcon = TLcdIconFactory.create("height_layer");
  /**
   * isElevationLayer compares these with equalsIgnoreCase, so "dted" also matches "DTED".
   */
  private static final String[] elevationTypeNames = new String[]{"DTED", "DMED", "DTED-Shadow", "DMED-Shadow"};

  private final ILcyLucyEnv fLucyEnv;

  public LayerIconFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Checks run in a fixed order: elevation, then raster, then GXY layer. Elevation models are
   * matched before raster models, so they get the height icon. Layers that are not GXY layers, GXY
   * layers that are not TLcdGXYLayer instances, and painters that createLayerIcon does not handle
   * all give null.
   */
  public ILcdIcon getLayerIcon(final ILcdLayer aLayer) {
    if (isElevationLayer(aLayer)) {
      return heightLayerIcon;
    } else if (isRasterLayer(aLayer)) {
      return rasterLayerIcon;
    } else if (aLayer instanceof ILcdGXYLayer) {
      // A captured local must be effectively final, so the anonymous runnable writes its icon into
      // slot 0 of this array and the caller reads it back after the wait.
      final ILcdIcon[] result = new ILcdIcon[]{null};
      try {
        // invokeAndWaitOnGXYLayer blocks this thread until the runnable has run with the layer
        // passed in as aSafeGXYLayer. The painter provider is read inside run, through that
        // parameter.
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer( (ILcdGXYLayer) aLayer, new ILcdGXYAsynchronousLayerRunnable() {
          public void run(ILcdGXYLayer aSafeGXYLayer) {
            if (aSafeGXYLayer instanceof TLcdGXYLayer) {
              TLcdGXYLayer layer = (TLcdGXYLayer) aSafeGXYLayer;
              result[0] = createLayerIcon(layer, layer.getGXYPainterProvider(), fLucyEnv);
            } else {
              result[0] = null;
            }
          }
        } );
        return result[0];
      } catch (InterruptedException aE) {
        // If this thread is interrupted while waiting, the interruption is swallowed and no icon
        // is returned.
        return null;
      }
    }
    return null;
  }

  /**
   * Creates an icon for the given layer.
   *
   * @param aGXYLayer         a GXY layer for which to create the icon
   * @param aPainterProvider  the painter provider
   * @param aLucyEnv          the Lucy environment
   *
   * @return an icon representing the GXY layer
   */
  public static ILcdIcon createLayerIcon(TLcdGXYLayer aGXYLayer, ILcdGXYPainterProvider aPainterProvider, ILcyLucyEnv aLucyEnv) {

    // The content type from TLcyCompositeModelContentTypeProvider picks the icon. Types 0 and 3
    // give a hatched polygon, 4 a polyline, and 5 the painter's own icon if it has one. Any other
    // value, or a null icon, leaves the switch and reaches the final return null.
    if (aPainterProvider instanceof TLcdGXYShapePainter) {
      TLcdGXYShapePainter shapePainter = (TLcdGXYShapePainter) aPainterProvider;
      ILcdModel model = aGXYLayer.getModel();
      int modelContentType = new TLcyCompositeModelContentTypeProvider( aLucyEnv ).getModelContentType( model );
      switch ( modelContentType ) {
      case 0:
      case 3: {
        PolygonHatchIcon areaIcon = new PolygonHatchIcon( 16, 16 );
        // Mode 0 or 2 copies the outline colour from the line style. Mode 1 or 2 copies the fill
        // colour, hatch line colour and hatch patterns from the fill style. Mode 2 therefore sets
        // both, and any other mode leaves the icon's own defaults.
        int mode = shapePainter.getMode();
        if (mode == 0 || mode == 2) {
          areaIcon.setDefaultColor(getStyleColor(shapePainter.getLineStyle()));
        }
        if (mode == 1 || mode == 2) {
          areaIcon.setDefaultFillColor(getStyleColor(shapePainter.getFillStyle()));
          areaIcon.setHatchLineColor(getStyleFillLineColor(shapePainter.getFillStyle()));
          areaIcon.setHatchPattern(getStyleFillPatterns(shapePainter.getFillStyle()));
        }
        // Every icon from the shape painter branch is wrapped at 16 by 16 pixels.
        return new TLcdResizeableIcon(areaIcon,16,16);
      }
      case 4: {
        PolylineIcon lineIcon = new PolylineIcon( 16, 16 );
        lineIcon.setColor(getStyleColor(shapePainter.getLineStyle()));
        return new TLcdResizeableIcon(lineIcon,16,16);
      }
      case 5: {
        ILcdIcon icon = shapePainter.getIcon();
        if (icon != null) {
          return new TLcdResizeableIcon(icon,16,16);
        }
        break;
      }
      }

    } else if (aPainterProvider instanceof TLcdGXYIconPainter) {
      // The icon painter's icon is wrapped at 16 by 16 pixels without further checks.
      ILcdIcon icon = ((TLcdGXYIconPainter) aPainterProvider).getIcon();
      TLcdResizeableIcon layer_icon = new TLcdResizeableIcon(icon, 16, 16);
      return layer_icon;
    }else if (aPainterProvider instanceof TLcdGXYPointListPainter){
      TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) aPainterProvider;

      // POINT gives a symbol, POLYGON and POLYLINE a line, FILLED a fill only, OUTLINED_FILLED outline and fill;
      // any other mode returns null. These icons are not wrapped in TLcdResizeableIcon.
      if (painter.getMode() == TLcdGXYPointListPainter.POINT){
        // Symbol 0 takes its border colour from the line style and its fill colour from the fill
        // style.
        TLcdSymbol symbol = new TLcdSymbol(0);
        symbol.setBorderColor(getStyleColor(painter.getLineStyle()));
        symbol.setFillColor(getStyleColor(painter.getFillStyle()));
        TLcdResizeableIcon layer_icon = new TLcdResizeableIcon(symbol, 16, 16);
        return layer_icon;
      } else if (painter.getMode() == TLcdGXYPointListPainter.POLYLINE || painter.getMode() == TLcdGXYPointListPainter.POLYGON) {
        PolylineIcon layer_icon = new PolylineIcon(16,16);
        layer_icon.setColor(getStyleColor(painter.getLineStyle()));
        return layer_icon;
      } else if (painter.getMode() == TLcdGXYPointListPainter.FILLED) {
        PolygonHatchIcon layer_icon = new PolygonHatchIcon(16,16);
        layer_icon.setDefaultFillColor(getStyleColor(painter.getFillStyle()));
        layer_icon.setHatchLineColor(getStyleFillLineColor(painter.getFillStyle()));
        layer_icon.setHatchPattern(getStyleFillPatterns(painter.getFillStyle()));
        return layer_icon;
      } else if (painter.getMode() == TLcdGXYPointListPainter.OUTLINED_FILLED) {
        PolygonHatchIcon layer_icon = new PolygonHatchIcon(16,16);
        layer_icon.setDefaultColor(getStyleColor(painter.getLineStyle()));
        layer_icon.setDefaultFillColor(getStyleColor(painter.getFillStyle()));
        layer_icon.setHatchLineColor(getStyleFillLineColor(painter.getFillStyle()));
        layer_icon.setHatchPattern(getStyleFillPatterns(painter.getFillStyle()));
        return layer_icon;
      }

    } else if (aPainterProvider instanceof TLcdGXYPointShapeListPainter) {
      // Point shape list painters contribute their default icon, scaled to 16 by 16 pixels.
      return new TLcdResizeableIcon(((TLcdGXYPointShapeListPainter) aPainterProvider).getDefaultIcon(), 16, 16);
    } else if (aPainterProvider instanceof TLcdGXYAreaShapeListPainter) {
      PolygonHatchIcon layer_icon = new PolygonHatchIcon(16,16);
      // The area shape list painter has a single default colour. It is used for the outline and,
      // when the painter fills, for the fill too. No hatch line colour or pattern is set.
      layer_icon.setDefaultColor(((TLcdGXYAreaShapeListPainter) aPainterProvider).getDefaultColor());
      if(((TLcdGXYAreaShapeListPainter) aPainterProvider).isFilled()) {
        layer_icon.setDefaultFillColor(((TLcdGXYAreaShapeListPainter) aPainterProvider).getDefaultColor());
      }
      return layer_icon;
    } else if (aPainterProvider instanceof TLcdGXYPolylineShapeListPainter) {
      PolylineIcon layer_icon = new PolylineIcon(16,16);
      layer_icon.setColor(((TLcdGXYPolylineShapeListPainter) aPainterProvider).getDefaultColor());
      return layer_icon;
    } else if (aPainterProvider instanceof TLcdGXYShapeListPainter) {
      // The inner shape painter provider is examined with the same layer and environment. If none
      // of the branches handles it, the result is null.
      return createLayerIcon(aGXYLayer, ((TLcdGXYShapeListPainter) aPainterProvider).getShapeGXYPainterProvider(), aLucyEnv);
    }

    return null;
  }

  /**
   * Returns the representative colour of a style. For a hatched fill style this is its background
   * paint cast to Color. For the colour style and the four line style types it is their colour.
   * Any other style, including null, gives null because instanceof fails. The hatched fill style
   * is tested first.
   */
  private static Color getStyleColor(ILcdGXYPainterStyle aPainterStyle) {
    if (aPainterStyle instanceof TLcdGXYHatchedFillStyle) {
      return (Color) ((TLcdGXYHatchedFillStyle) aPainterStyle).getBackgroundPaint();
    } else if (aPainterStyle instanceof TLcdGXYPainterColorStyle) {
      return ((TLcdGXYPainterColorStyle) aPainterStyle).getDefaultColor();
    } else if (aPainterStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aPainterStyle).getColor();
    } else if (aPainterStyle instanceof TLcdMapG2DLineStyle) {
      return ((TLcdMapG2DLineStyle) aPainterStyle).getColor();
    } else if (aPainterStyle instanceof TLcyG2DLineStyle) {
      return ((TLcyG2DLineStyle) aPainterStyle).getColor();
    } else if (aPainterStyle instanceof TLcdStrokeLineStyle) {
      return ((TLcdStrokeLineStyle)aPainterStyle).getColor();
    }
    return null;
  }

  /**
   * A hatched fill style uses its hatch line colour. Every other style falls back to
   * getStyleColor, so hatch lines take the same colour as the plain style.
   */
  private static Color getStyleFillLineColor(ILcdGXYPainterStyle aPainterStyle) {
    if (aPainterStyle instanceof TLcdGXYHatchedFillStyle) {
      return ((TLcdGXYHatchedFillStyle) aPainterStyle).getLineColor();
    } else {
      return getStyleColor(aPainterStyle);
    }
  }

  /**
   * A hatched fill style returns a clone of its pattern set, so changes made through the icon do
   * not reach the style. The plain colour style and the three G2D line styles give BACKGROUND
   * only. Anything else, including TLcdStrokeLineStyle and null, gives an empty set.
   */
  private static EnumSet<Pattern> getStyleFillPatterns(ILcdGXYPainterStyle aPainterStyle) {
    if (aPainterStyle instanceof TLcdGXYHatchedFillStyle) {
      return ((TLcdGXYHatchedFillStyle) aPainterStyle).getPattern().clone();
    } else if (aPainterStyle instanceof TLcdGXYPainterColorStyle){
      return EnumSet.of(Pattern.BACKGROUND);
    } else if (aPainterStyle instanceof TLcdG2DLineStyle) {
      return EnumSet.of(Pattern.BACKGROUND);
    } else if (aPainterStyle instanceof TLcdMapG2DLineStyle) {
      return EnumSet.of(Pattern.BACKGROUND);
    } else if (aPainterStyle instanceof TLcyG2DLineStyle) {
      return EnumSet.of(Pattern.BACKGROUND);
    } else {
      return EnumSet.noneOf(Pattern.class);
    }
  }


  /**
   * Returns true when the model descriptor's type name equals one of elevationTypeNames, ignoring
   * letter case. A null type name gives false.
   */
  private static boolean isElevationLayer(ILcdLayer aLayer) {
    String type = aLayer.getModel().getModelDescriptor().getTypeName();
    if (type != null) {
      for (int index = 0; index < LayerIconFactory.elevationTypeNames.length; index++) {
        if (type.equalsIgnoreCase(elevationTypeNames[index])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A layer counts as raster only if it is not an elevation layer and its model descriptor is a
   * single-level raster, multilevel raster or image descriptor.
   */
  private static boolean isRasterLayer(ILcdLayer aLayer) {
    return !isElevationLayer(aLayer) && (aLayer.getModel().getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
                                         aLayer.getModel().getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor ||
                                         aLayer.getModel().getModelDescriptor() instanceof ILcdImageModelDescriptor);
  }
}
