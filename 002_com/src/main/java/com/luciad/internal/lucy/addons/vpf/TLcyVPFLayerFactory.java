package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.GeoSymSymbolizer;
import com.luciad.format.vpf.VPFFeatureClass;
import com.luciad.format.vpf.VPFModelDescriptor;
import com.luciad.format.vpf.VPFSymbolizer;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * <code>ILcdGXYLayerFactory</code> for VPF models. It creates a layer with a <code>VPFIcon</code> and a
 * <code>VpfPainterProvider</code>.
 */
class TLcyVPFLayerFactory implements ILcdGXYLayerFactory {

  /**
   * One symbolizer is shared by every layer this factory creates. getSymbolizer exposes it, and
   * VpfContentPanel casts it to FeatureStyleManager.
   */
  private VPFSymbolizer symbolizer = new FeatureStyleManager();
  private boolean scaleRangeEnabled = false;
  private String layerName;

  /**
   * Create a new layer factory with the specified layer name.
   *
   * @param aLayerName layer Name to use, can be null.
   */
  public TLcyVPFLayerFactory(String aLayerName) {
    layerName = aLayerName;
  }

  /**
   * Returns whether layer creation will set the fixed scale range for each layer or not.
   *
   * @return whether layer creation will set the fixed scale range for each layer or not.
   */
  public boolean isScaleRangeEnabled() {
    return scaleRangeEnabled;
  }

  /**
   * Sets whether layer creation will set the fixed scale range for each layer or not.
   *
   * @param aEnabled enables the fixed scale range for each layer
   */
  public void setScaleRangeEnabled(boolean aEnabled) {
    scaleRangeEnabled = aEnabled;
  }

  /**
   * Returns the symbolizer used for this symbolization.
   *
   * @return the symbolizer used for this symbolization.
   */
  public VPFSymbolizer getSymbolizer() {
    return symbolizer;
  }

  /**
   * <p>Produces a layer for a given model.</p>
   *
   * If the model has no VPF model descriptor, <code>null</code> is returned.
   *
   * @param aModel model for which a layer needs to be created
   * @return a layer, if a valid one exists for the input model, null otherwise
   */
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof VPFModelDescriptor)) {
      return null;
    }
    IdentifiedLayer layer;
    VpfPainterProvider painterProvider;

    VPFModelDescriptor descriptor = (VPFModelDescriptor) aModel.getModelDescriptor();
    VPFFeatureClass featureClass = descriptor.getFeatureClass();
    String coverageName = featureClass.getCoverage().getLibrary().getName();

    // Model type 1, which VpfModelCodec restores in SIMPLE decoding mode, gets a
    // CopyOnSelectLayer.
    if (descriptor.getModelType() == 1) {
      layer = new CopyOnSelectLayer(aModel, layerName);
    } else {
      layer = new IdentifiedLayer(aModel, layerName);
    }
    layer.setSelectable(true);
    layer.setEditable(false);
    // Labels appear only for selected objects.
    layer.setSelectionLabeled(true);
    layer.setLabeled(false);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), GXYPenType.DEFAULT));
    layer.setIcon(new VPFIcon(featureClass, symbolizer));
    // Each layer gets its own painter provider, because VpfPainterProvider keeps per-instance
    // state such as the saved GeoSym symbolizer and the reused label painters.
    painterProvider = new VpfPainterProvider();
    painterProvider.setSymbolizer(symbolizer);
    // The GeoSym symbolizer is looked up by the library name.
    painterProvider.setGeoSymSymbolizer(GeoSymSymbolizer.forName(coverageName));
    layer.setGXYPainterProvider(painterProvider);
    layer.setGXYLabelPainterProvider(painterProvider);

    // A layer gets the symbolizer's fixed scale range for its feature class only when this flag is
    // enabled.
    if (scaleRangeEnabled) {
      layer.setScaleRange(symbolizer.getScaleRange(featureClass));
    }
    return layer;
  }
}
