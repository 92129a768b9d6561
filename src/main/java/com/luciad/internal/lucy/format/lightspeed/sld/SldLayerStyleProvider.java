/*
 * Exposes the SLD feature type style of a Lightspeed vector or raster layer as a
 * TLcySLDLayerStyle, and pushes such a style back onto the layer. getFeatureTypeStyle decides
 * which layers qualify and is also used by SldLayerStyleCodec. getStyle builds a new
 * TLcySLDLayerStyle seeded with the layer's current style. It then attaches an SldStyleListener
 * both to that object and to the layer's regular body styler, so a later edit on either side is
 * mirrored to the other.
 */
package com.luciad.internal.lucy.format.lightspeed.sld;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Class that allows you to make a style wrapper object that represents a Styled Layer Descriptor (SLD) in a lightspeed environment.
 */
public final class SldLayerStyleProvider
    implements ILcyLayerStyleProvider {

  public SldLayerStyleProvider() {
  }

  @Override
  public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
    // Does not check canGetStyle itself, so callers should do that first. A layer that is not an
    // ILspStyledLayer makes the cast in createLayerStyle throw ClassCastException.
    return createLayerStyle(aLayer);
  }

  @Override
  public boolean canGetStyle(ILcdLayer aLayer) {
    return isValidLayer(aLayer);
  }

  @Override
  public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    // Relies on canApplyStyle having confirmed that the set holds exactly one style; that single
    // element is handed to the layer.
    TLcdSLDFeatureTypeStyle style = ((TLcySLDLayerStyle) aLayerStyle).getStyles().iterator().next();
    applyFeatureTypeStyle(style, aLayer);
  }

  @Override
  public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
    return isValidLayer(aLayer) && aLayerStyle instanceof TLcySLDLayerStyle &&
           ((TLcySLDLayerStyle) aLayerStyle).getStyles().size() == 1;
  }

  private boolean isValidLayer(ILcdLayer aLayer) {
    return getFeatureTypeStyle(aLayer) != null;
  }

  /**
   * Returns the layer's feature type style only when an SLD styler drives it. A TLspLayer must
   * have both BODY and LABEL paint representations, and its regular body and label stylers must be
   * the same instance, so separate body and label stylers yield null even if one is SLD based. A
   * TLspRasterLayer needs only an SLD body styler, and every other layer yields null.
   */
  static TLcdSLDFeatureTypeStyle getFeatureTypeStyle(ILcdLayer aLayer) {
    if (aLayer instanceof TLspLayer) {
      TLspLayer layer = (TLspLayer) aLayer;
      if (layer.getPaintRepresentations().contains(TLspPaintRepresentation.BODY) &&
          layer.getPaintRepresentations().contains(TLspPaintRepresentation.LABEL)) {
        ILspStyler bodyStyler = layer.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
        ILspStyler labelStyler = layer.getStyler(TLspPaintRepresentationState.REGULAR_LABEL);
        if (bodyStyler == labelStyler) {
          if (bodyStyler instanceof TLspSLDStyler) {
            return ((TLspSLDStyler) bodyStyler).getFeatureTypeStyle();
          }
        }
      }
    } else if (aLayer instanceof TLspRasterLayer) {
      ILspStyler bodyStyler = ((TLspRasterLayer) aLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
      if (bodyStyler instanceof TLspSLDStyler) {
        return ((TLspSLDStyler) bodyStyler).getFeatureTypeStyle();
      }
    }
    return null;
  }

  private static void applyFeatureTypeStyle(TLcdSLDFeatureTypeStyle aFeatureTypeStyle, ILcdLayer aLayer) {
    // A layer of any other type is left untouched, with no error.
    if (aLayer instanceof TLspLayer) {
      ((TLspLayer) aLayer).configureForSLDStyling(aFeatureTypeStyle);
    } else if (aLayer instanceof TLspRasterLayer) {
      ((TLspRasterLayer) aLayer).configureForSLDStyling(aFeatureTypeStyle);
    }
  }

  private static TLcySLDLayerStyle createLayerStyle(ILcdLayer aLayer) {
    TLcySLDLayerStyle style = new TLcySLDLayerStyle();
    style.getStyles().add(getFeatureTypeStyle(aLayer));
    // The listener watches the regular body styler because that is the styler getFeatureTypeStyle
    // reads for both kinds of layer.
    ILspStyler styler = ((ILspStyledLayer) aLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    SldStyleListener listener = new SldStyleListener(style, aLayer, styler);
    // Registering on both sides makes the sync two-way. Style change events from the styler
    // refresh the set, and change events on the layer style reapply it to the layer.
    styler.addStyleChangeListener(listener);
    style.addChangeListener(listener);
    return style;
  }

  /**
   * Holds only weak references, so the registration does not keep the layer, styler or layer style
   * alive. Once any of them is collected, the next event removes this listener from the styler and
   * the layer style where they are still reachable. The two flags stop each direction of the sync
   * from feeding back into the other.
   */
  private static class SldStyleListener implements ILcdChangeListener, ILspStyleChangeListener {
    private final WeakReference<TLcySLDLayerStyle> styleRef;
    private final WeakReference<ILcdLayer> layerRef;
    private final WeakReference<ILspStyler> stylerRef;
    private boolean layerUpdating = false;
    private boolean styleUpdating = false;

    public SldStyleListener(TLcySLDLayerStyle aLayerStyle, ILcdLayer aLayer, ILspStyler aStyler) {
      styleRef = new WeakReference<TLcySLDLayerStyle>(aLayerStyle);
      layerRef = new WeakReference<ILcdLayer>(aLayer);
      stylerRef = new WeakReference<ILspStyler>(aStyler);
    }

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      refreshLayerStyling();
    }

    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      syncStylesFromLayer();
    }

    private void refreshLayerStyling() {
      ILcdLayer layer = layerRef.get();
      TLcySLDLayerStyle layerStyle = styleRef.get();
      ILspStyler styler = stylerRef.get();
      if (layer == null || styler == null || layerStyle == null) {
        unregisterListeners(styler, layerStyle);
        return;
      }

      TLcdSLDFeatureTypeStyle style = layerStyle.getStyle(null);
      // When the layer style yields no feature type style, the layer is left as it is.
      if (style == null) {
        return;
      }
      // Skipped while syncStylesFromLayer is updating the set, so a change caused by that update
      // is not pushed back onto the layer. layerUpdating is raised so that styler events triggered
      // by configureForSLDStyling are ignored as well. Its old value is restored in finally to
      // allow nested calls.
      if (!styleUpdating) {
        boolean old = layerUpdating;
        layerUpdating = true;
        try {
          if (layer instanceof ILspLayer) {
            applyFeatureTypeStyle(style, layer);
          }
        } finally {
          layerUpdating = old;
        }
      }
    }

    private void syncStylesFromLayer() {
      ILcdLayer layer = layerRef.get();
      ILspStyler styler = stylerRef.get();
      TLcySLDLayerStyle layerStyle = styleRef.get();
      if (layer == null || styler == null || layerStyle == null) {
        unregisterListeners(styler, layerStyle);
        return;
      }
      if (!layerUpdating) {
        boolean old = styleUpdating;
        styleUpdating = true;
        try {
          if (layer instanceof ILspLayer) {
            // The set is replaced only when the layer's current style is not already in it, so an
            // event that leaves the same style in place does not clear and refill the set.
            TLcdSLDFeatureTypeStyle featureTypeStyle = getFeatureTypeStyle(layer);
            Set<TLcdSLDFeatureTypeStyle> currentStyles = layerStyle.getStyles();
            if (!currentStyles.contains(featureTypeStyle)) {
              currentStyles.clear();
              currentStyles.add(featureTypeStyle);
            }
          }
        } finally {
          styleUpdating = old;
        }
      }
    }

    private void unregisterListeners(ILspStyler aStyler, TLcySLDLayerStyle aLayerStyle) {
      if (aLayerStyle != null) {
        aLayerStyle.removeChangeListener(this);
      }
      if (aStyler != null) {
        aStyler.removeStyleChangeListener(this);
      }
    }
  }
}
