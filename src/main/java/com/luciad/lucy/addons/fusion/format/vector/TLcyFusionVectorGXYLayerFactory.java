/*
 * Builds 2D layers for LuciadFusion vector tile store models and exposes their label painters to
 * Lucy's styling code. createGXYLayer returns null for other models. Otherwise it makes a layer
 * that is visible, selectable and not editable, labels only selected objects, and paints with a
 * fastest-quality pen for the model's reference. Each layer keeps its own copy of the label
 * painter provider set on it, and LabelPainterCodec falls back to that copy when the provider read
 * back from the layer cannot be resolved to a data-object label painter.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.fusion.client.view.gxy.TLfnGXYVectorLayer;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiableLayer;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.internal.lucy.style.codec.LayerPainterSource;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.view.gxy.painter.TLinAntiAliasedLabelPainter;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

/**
 * {@code ILcdGXYLayerFactory} implementation for LuciadFusion vector data sources.
 */
class TLcyFusionVectorGXYLayerFactory implements ILcdGXYLayerFactory {
  /**
   * Handed to every layer this factory creates and returned as its ID.
   */
  private final String layerId;

  public TLcyFusionVectorGXYLayerFactory(String aId) {
    layerId = aId;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Null tells the caller this factory does not handle the model.
    if (!FusionModelUtil.isVectorTileStoreModel(aModel)) {
      return null;
    }
    TLfnGXYVectorLayer layer = new FusionVectorGXYLayer(aModel, layerId);
    layer.setVisible(true);
    layer.setSelectable(true);
    layer.setEditable(false);
    // Labels stay off in general but are drawn for selected objects.
    layer.setLabeled(false);
    layer.setSelectionLabeled(true);

    // The pen is built for the model's own reference at the fastest quality setting.
    ILcdGXYPen pen = GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST);
    layer.setGXYPen(pen);
    return layer;
  }

  /**
   * {@code ILcdGXYLayer} implementation for LuciadFusion vector data sources.
   */
  private static class FusionVectorGXYLayer extends TLfnGXYVectorLayer implements IdentifiableLayer, GXYLayerBase {

    /**
     * Each layer has its own holder, and getStyle returns that holder's style.
     */
    private final StyleHolder styleHolder = new StyleHolder();
    private final String layerId;
    /**
     * Set only through setGXYLabelPainterProvider and read directly by LabelPainterCodec.
     */
    private ILcdGXYLabelPainterProvider labelPainterProvider;

    public FusionVectorGXYLayer(ILcdModel aModel, String aId) {
      super(aModel, aModel.getModelDescriptor().getDisplayName());
      layerId = aId;
    }

    @Override
    public void setGXYLabelPainterProvider(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
      // Stored before delegating, so the codec can still reach the provider that was set even when
      // the getter yields nothing usable.
      labelPainterProvider = aGXYLabelPainterProvider;
      super.setGXYLabelPainterProvider(aGXYLabelPainterProvider);
    }

    @Override
    public PropertiesLayerStyle getStyle() {
      return styleHolder.getStyle();
    }

    @Override
    public String getID() {
      return layerId;
    }
  }

  /**
   * Reports at most one label painter, the data-object label painter of a FusionVectorGXYLayer,
   * and empty arrays for all other painters and providers.
   */
  static class LabelPainterCodec implements LayerPainterSource {

    @Override
    public ILcdGXYLabelPainter[] labelPainters(ILcdGXYLayer aLayer) {
      if (aLayer instanceof FusionVectorGXYLayer) {
        // Tries the provider reported by the layer first and uses the stored field only when that
        // one does not resolve.
        TLcdGXYDataObjectLabelPainter gxyLabelPainterProvider = toDataObjectLabelPainter(((FusionVectorGXYLayer) aLayer).getGXYLabelPainterProvider());

        if (gxyLabelPainterProvider == null) {
          gxyLabelPainterProvider = toDataObjectLabelPainter(((FusionVectorGXYLayer) aLayer).labelPainterProvider);
        }

        // A provider that is an anti-aliased wrapper around a data-object label painter yields
        // that inner painter; any other provider, or any other layer type, yields an empty array.
        if (gxyLabelPainterProvider != null) {
          return new ILcdGXYLabelPainter[]{gxyLabelPainterProvider};
        }
      }
      return new ILcdGXYLabelPainter[]{};
    }

    /**
     * Unwraps one anti-aliased wrapper at most; null input, or anything other than a data-object
     * label painter after unwrapping, gives null.
     */
    private TLcdGXYDataObjectLabelPainter toDataObjectLabelPainter(ILcdGXYLabelPainterProvider aGXYLabelPainterProvider) {
      Object dataObjectLabelPainterCandidate = aGXYLabelPainterProvider;
      if (dataObjectLabelPainterCandidate instanceof TLinAntiAliasedLabelPainter) {
        dataObjectLabelPainterCandidate = ((TLinAntiAliasedLabelPainter) dataObjectLabelPainterCandidate).getDelegatePainter();
      }
      if (dataObjectLabelPainterCandidate instanceof TLcdGXYDataObjectLabelPainter) {
        return (TLcdGXYDataObjectLabelPainter) dataObjectLabelPainterCandidate;
      }
      return null;
    }

    /**
     * This source supplies no label painter providers, painters or painter providers, only the
     * label painter above.
     */
    @Override
    public ILcdGXYLabelPainterProvider[] labelPainterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYLabelPainterProvider[0];
    }

    @Override
    public ILcdGXYPainter[] painters(ILcdGXYLayer aLayer) {
      return new ILcdGXYPainter[0];
    }

    @Override
    public ILcdGXYPainterProvider[] painterProviders(ILcdGXYLayer aLayer) {
      return new ILcdGXYPainterProvider[0];
    }
  }
}
