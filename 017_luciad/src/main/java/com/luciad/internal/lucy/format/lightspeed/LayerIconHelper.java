package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.internal.lucy.map.PolygonHatchIcon;
import com.luciad.internal.lucy.map.PolylineIcon;
import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Helper that creates ILcdIcons for Lightspeed layers based on their layer style.
 */
class LayerIconHelper {

  private ILcyLucyEnv fLucyEnv;
  private ILcyLayerStyleProvider layerStyleProvider;

  LayerIconHelper(ILcyLucyEnv aLucyEnv, ILcyLayerStyleProvider aLayerStyleProvider) {
    fLucyEnv = aLucyEnv;
    layerStyleProvider = aLayerStyleProvider;
  }

  public ILcdIcon createIcon(ILspLayer aLayer) {
    // Callers must check hasIcon first; a null layer style would make the next call fail.
    CustomizableLayerStyle layerStyle = getLayerStyle(aLayer);

    int modelContentType = getModelContentType(aLayer);

    List<TLcyLspCustomizableStyleContext> styles = layerStyle.getStyleContexts();

    // Content types 0 and 3 are drawn as areas, 5 as icons and 4 as lines
    if (modelContentType == 0 || modelContentType == 3) {
      PolygonHatchIcon areaIcon = new PolygonHatchIcon(16, 16);

      TLspLineStyle lineStyle = findStyle(styles, TLspLineStyle.class);
      TLspFillStyle fillStyle = findStyle(styles, TLspFillStyle.class);

      // Alpha 0 makes a missing line or fill invisible in the icon instead of failing.
      Color transparentColor = new Color(255, 255, 255, 0);
      if (lineStyle == null) {
        lineStyle = TLspLineStyle.newBuilder().color(transparentColor).build();
      }
      if (fillStyle == null) {
        fillStyle = TLspFillStyle.newBuilder().color(transparentColor).build();
      }

      areaIcon.setDefaultColor(lineStyle.getColor());
      areaIcon.setDefaultFillColor(fillStyle.getColor());
      // A stipple pattern of -1 counts as solid, so only other patterns draw dashed.
      areaIcon.setDashed(lineStyle.getDashPattern() != null && lineStyle.getDashPattern().getStipplePattern() != -1);
      // A full-tone stipple counts as a plain fill, not a stippled one.
      areaIcon.setFillStippled(
          fillStyle.getStipplePattern() != null
          && !Arrays.equals(
              TLspFillStyle.StipplePattern.FULL_TONE.getStipplePattern(),
              fillStyle.getStipplePattern().getStipplePattern()
          )
      );

      return areaIcon;
    } else if (modelContentType == 5) {
      // hasIcon confirmed an enabled icon style, so this lookup is not null when called after it.
      ILcdIcon icon = findStyle(styles, TLspIconStyle.class).getIcon();
      if (icon != null) {
        // Scales the style's icon to the 16x16 size used by the other icons.
        return new TLcdResizeableIcon(icon, 16, 16);
      }
    } else if (modelContentType == 4) {
      PolylineIcon lineIcon = new PolylineIcon(16, 16);
      TLspLineStyle s = findStyle(styles, TLspLineStyle.class);
      lineIcon.setColor(s.getColor());
      lineIcon.setDashed(
          s.getDashPattern() != null
          && s.getDashPattern().getStipplePattern() != -1
      );
      return lineIcon;
    }

    // Other content types, or an icon style without an icon, give no icon.
    return null;
  }

  public boolean hasIcon(ILspLayer aLayer) {
    CustomizableLayerStyle layerStyle = getLayerStyle(aLayer);
    if (layerStyle != null) {
      int modelContentType = getModelContentType(aLayer);
      List<TLcyLspCustomizableStyleContext> styleContexts = layerStyle.getStyleContexts();
      // An area needs only one of fill or line; createIcon substitutes a transparent style for the
      // missing one.
      if (modelContentType == 0 || modelContentType == 3) {
        return findStyle(styleContexts, TLspFillStyle.class) != null
               || findStyle(styleContexts, TLspLineStyle.class) != null;
      } else if (modelContentType == 5) {
        return findStyle(styleContexts, TLspIconStyle.class) != null;
      } else if (modelContentType == 4) {
        return findStyle(styleContexts, TLspLineStyle.class) != null;
      }
    }
    return false;
  }

  private CustomizableLayerStyle getLayerStyle(ILspLayer aLayer) {
    if (layerStyleProvider.canGetStyle(aLayer)) {
      ILcyLayerStyle style = layerStyleProvider.getStyle(aLayer);
      if (style instanceof CustomizableLayerStyle) {
        return (CustomizableLayerStyle) style;
      }
    }
    return null;
  }

  private int getModelContentType(ILspLayer aLayer) {
    // A new provider is built on each call, so content types are never cached between updates.
    TLcyCompositeModelContentTypeProvider modelContentTypeProvider = new TLcyCompositeModelContentTypeProvider(fLucyEnv);
    return modelContentTypeProvider.getModelContentType(aLayer.getModel());
  }

  private <T extends ALspStyle> T findStyle(List<TLcyLspCustomizableStyleContext> aStyleContexts, Class<T> aStyleClass) {
    // Only regular body styles are searched; selected, edited and label styles never affect the
    // icon.
    List<TLcyLspCustomizableStyleContext> defaultBodyStyles = LspStyleUtil.filterContexts(
        aStyleContexts,
        TLspPaintRepresentation.BODY,
        TLspPaintState.REGULAR );
    TLcyLspCustomizableStyleContext styleContext =
        LspStyleUtil.findStyleContext(
            defaultBodyStyles,
            TLspPaintRepresentationState.REGULAR_BODY,
            aStyleClass );
    // A disabled style is treated as absent.
    if ( styleContext != null && styleContext.getStyle().isEnabled() ) {
      return (T) styleContext.getStyle().getStyle();
    }
    return null;
  }

}
