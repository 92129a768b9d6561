/*
 * Chooses small icons for layers and models. A layer whose model descriptor is a bm, an aQ or a z
 * gets one of two shared icons, chosen by whether ModelUtils reports the model as elevation data.
 * Any other GXY layer is passed, with a PainterIconCallback, to the asynchronous paint facade's c
 * method, and the icon that the callback stored in a one-element array is returned.
 * createLegendIcon derives the icon from the painter provider's type, mode and styles, and three
 * private helpers turn a style into a color, a line color and style flags.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.au;
import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.boundedmodel.ModelUtils;
import com.luciad.internal.lucy.map.PolygonIcon;
import com.luciad.internal.lucy.map.PolylineIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LineStyle;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.aH;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.bP;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.c.aJ;
import com.luciad.view.gxy.c.aK;
import com.luciad.view.gxy.c.aO;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.c.r;
import com.luciad.view.gxy.cC;

import java.awt.Color;
import java.util.EnumSet;

/**
 * Provides helper methods to create icons for layers and models.
 */
public class ModelFormatHelper {

  private static final ILcdIcon RASTER_LAYER_ICON = TLcdIconFactory.create("raster_layer");
  private static final ILcdIcon HEIGHT_LAYER_ICON = TLcdIconFactory.create("height_layer");

  private static final String[] ELEVATION_FORMAT_NAMES = {"DTED", "DMED", "DTED-Shadow", "DMED-Shadow"};

  /**
   * Read by getLayerIcon to reach the map manager, and by PainterIconCallback, which passes it on
   * to createLegendIcon.
   */
  final ILcyLucyEnv env;


  public ModelFormatHelper(ILcyLucyEnv aEnv) {
    env = aEnv;
  }


  /**
   * Creates an icon for the given layer.
   *
   * @param aCandidate the layer for which an icon should be created.
   *
   * @return an icon for the given layer or <code>null</code> if no icon can be created for the given layer.
   */
  public ILcdIcon getLayerIcon(com.luciad.view.ILcdLayer aCandidate) {
    // Layers with one of the raster descriptors get the height or raster icon for their model, and
    // their painters are never inspected.
    if (hasRasterDescriptor(aCandidate)) {
      return getModelIcon(aCandidate.getModel());
    } else if (aCandidate instanceof ILcdGXYLayer) {
      // One-element array through which the callback hands back its icon; it stays null if nothing
      // is stored before the read below.
      final ILcdIcon[] result = {null};
      try {
        // The callback stores createLegendIcon's result, or null for a layer that is not a
        // TLcdGXYLayer, in result[0]; an interruption yields no icon.
        env.getMapManager().getAsynchronousPaintFacade().c((ILcdGXYLayer) aCandidate, new PainterIconCallback(this, result));
        return result[0];
      } catch (InterruptedException e) {
        return null;
      }
    } else {
      return null;
    }

  }

  /**
   * Creates a small legend icon for the given painter provider.
   */
  public static ILcdIcon createLegendIcon(TLcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider, ILcyLucyEnv aEnv) {
    // Provider types are tested in order and the first match decides the icon; a provider that
    // matches none gives null.
    if (aPainterProvider instanceof bP) {
      bP painter = ((bP) aPainterProvider);
      ILcdModel model = aLayer.getModel();
      // The model's content type code selects the shape: 0 and 3 give a polygon, 4 a polyline, 5
      // the painter's own icon, and any other code gives null.
      switch (new CompositeModelContentTypeResolver(aEnv).getModelContentType(model)) {
      case 0:
      case 3: {
        PolygonIcon polygonIcon = new PolygonIcon(16, 16);
        // Mode 0 uses only the line style, mode 1 only the fill style and mode 2 both; for
        // example, mode 2 sets the default color from the line style and the fill color, line
        // color and flags from the fill style.
        final int mode = painter.getMode();
        if (mode == 0 || mode == 2) {
          polygonIcon.setDefaultColor(toColor(painter.getLineStyle()));
        }
        if (mode == 1 || mode == 2) {
          polygonIcon.setFillColor(toColor(painter.getFillStyle()));
          polygonIcon.setLineColor(toLineColor(painter.getFillStyle()));
          polygonIcon.setStyleFlags(toStyleFlags(painter.getFillStyle()));
        }
        return new au(polygonIcon, 16, 16);
      }
      case 4: {
        PolylineIcon polylineIcon = new PolylineIcon(16, 16);
        polylineIcon.setColor(toColor(painter.getLineStyle()));
        return new au(polylineIcon, 16, 16);
      }
      case 5: {
        final ILcdIcon icon = painter.getIcon();
        // A painter without an icon yields null instead of an au built around null.
        return (icon != null) ? new au(icon, 16, 16) : null;
      }
      default:
        return null;
      }
    }
    if (aPainterProvider instanceof ak) {
      ILcdIcon icon = ((ak) aPainterProvider).getIcon();
      return new au(icon, 16, 16);
    }
    if (aPainterProvider instanceof aD) {
      aD painter = (aD) aPainterProvider;
      // Mode 3 gives a TLcdSymbol colored from the line and fill styles, modes 0 and 4 a polyline,
      // 1 a polygon from the fill style, and 2 a polygon from both styles; any other mode gives
      // null.
      if (painter.getMode() == 3) {
        final TLcdSymbol spinnerModel = new TLcdSymbol(0);
        spinnerModel.aA(toColor(painter.getLineStyle()));
        spinnerModel.setFillColor(toColor(painter.getFillStyle()));
        return new au(spinnerModel, 16, 16);
      } else if (painter.getMode() == 0 || painter.getMode() == 4) {
        PolylineIcon polylineIcon = new PolylineIcon(16, 16);
        polylineIcon.setColor(toColor(painter.getLineStyle()));
        // Unlike the symbol case, the polyline and polygon icons in this branch are returned as
        // they are, not inside an au.
        return polylineIcon;
      } else if (painter.getMode() == 1) {
        PolygonIcon polygonIcon = new PolygonIcon(16, 16);
        polygonIcon.setFillColor(toColor(painter.getFillStyle()));
        polygonIcon.setLineColor(toLineColor(painter.getFillStyle()));
        polygonIcon.setStyleFlags(toStyleFlags(painter.getFillStyle()));
        return polygonIcon;
      } else if (painter.getMode() == 2) {
        PolygonIcon polygonIcon = new PolygonIcon(16, 16);
        polygonIcon.setDefaultColor(toColor(painter.getLineStyle()));
        polygonIcon.setFillColor(toColor(painter.getFillStyle()));
        polygonIcon.setLineColor(toLineColor(painter.getFillStyle()));
        polygonIcon.setStyleFlags(toStyleFlags(painter.getFillStyle()));
        return polygonIcon;
      } else {
        return null;
      }
    }
    if (aPainterProvider instanceof aJ) {
      ILcdIcon icon = ((aJ) aPainterProvider).bto();
      return new au(icon, 16, 16);
    }
    // The provider's default color is always set as the default color, and it is also set as the
    // fill color only when isFilled is true.
    if (aPainterProvider instanceof r) {
      PolygonIcon polygonIcon = new PolygonIcon(16, 16);
      polygonIcon.setDefaultColor(((r) aPainterProvider).getDefaultColor());
      if (((r) aPainterProvider).isFilled()) {
        polygonIcon.setFillColor(((r) aPainterProvider).getDefaultColor());
      }
      return polygonIcon;
    }
    if (aPainterProvider instanceof aK) {
      PolylineIcon polylineIcon = new PolylineIcon(16, 16);
      polylineIcon.setColor(((aK) aPainterProvider).getDefaultColor());
      return polylineIcon;
    }
    if (aPainterProvider instanceof aO) {
      // Recurses on the provider that Vg returns, with the same layer and environment, so that
      // provider's type decides the icon.
      return createLegendIcon(aLayer, ((aO) aPainterProvider).Vg(), aEnv);
    }
    return null;
  }

  /**
   * Returns the height layer icon or the raster layer icon for the given model.
   */
  public static ILcdIcon getModelIcon(ILcdModel aModelContext) {
    return ModelUtils.isElevationModel(aModelContext) ? HEIGHT_LAYER_ICON : RASTER_LAYER_ICON;
  }

  /**
   * Reads a color from the first style type that matches; it is also called with fill styles, and
   * a style of any other type gives null.
   */
  private static Color toColor(ILcdGXYPainterStyle aLineStyle) {
    if (aLineStyle instanceof aH) {
      return (Color) ((aH) aLineStyle).giw();
    }
    if (aLineStyle instanceof bu) {
      return ((bu) aLineStyle).getDefaultColor();
    }
    if (aLineStyle instanceof TLcdG2DLineStyle) {
      return ((TLcdG2DLineStyle) aLineStyle).getColor();
    }
    if (aLineStyle instanceof com.luciad.view.map.s) {
      return ((com.luciad.view.map.s) aLineStyle).getColor();
    }
    if (aLineStyle instanceof LineStyle) {
      return ((LineStyle) aLineStyle).getColor();
    }
    if (aLineStyle instanceof cC) {
      return ((cC) aLineStyle).getColor();
    }
    return null;
  }

  /**
   * Only aH styles have a separate line color; every other style falls back to toColor, so its
   * line and fill colors are the same.
   */
  private static Color toLineColor(ILcdGXYPainterStyle aLineStyle) {
    if (aLineStyle instanceof aH) {
      return ((aH) aLineStyle).getLineColor();
    }
    return toColor(aLineStyle);
  }

  private static EnumSet<com.luciad.view.gxy.aJ> toStyleFlags(ILcdGXYPainterStyle aLineStyle) {
    if (aLineStyle instanceof aH) {
      // The set is cloned, so changes to the returned set never reach the set that gis returned.
      return ((aH) aLineStyle).gis().clone();
    }
    // bu, TLcdG2DLineStyle, the map s type and LineStyle all give the single flag Vtb; any other
    // style gives an empty set.
    if (aLineStyle instanceof bu) {
      return EnumSet.of(com.luciad.view.gxy.aJ.Vtb);
    }
    if (aLineStyle instanceof TLcdG2DLineStyle) {
      return EnumSet.of(com.luciad.view.gxy.aJ.Vtb);
    }
    if (aLineStyle instanceof com.luciad.view.map.s) {
      return EnumSet.of(com.luciad.view.gxy.aJ.Vtb);
    }
    if (aLineStyle instanceof LineStyle) {
      return EnumSet.of(com.luciad.view.gxy.aJ.Vtb);
    }
    return EnumSet.noneOf(com.luciad.view.gxy.aJ.class);
  }

  private static boolean hasRasterDescriptor(com.luciad.view.ILcdLayer aLayer) {
    return aLayer.getModel().getModelDescriptor() instanceof bm ||
           aLayer.getModel().getModelDescriptor() instanceof aQ ||
           aLayer.getModel().getModelDescriptor() instanceof com.luciad.d.z;
  }

}
