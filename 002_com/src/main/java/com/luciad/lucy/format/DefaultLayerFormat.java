package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Utility class that wraps a model format in a {@link LayerFactoryFormat} with a fixed layer filter.
 */
public final class DefaultLayerFormat extends FormatWrapper {

  /**
   * Both statics are shared by every instance. The filter accepts only TreeNodeLayer layers.
   */
  private static final ILcdFilter<ILcdGXYLayer> layerFilter = new ViewLayerFilter();
  private static final LayerFactory defaultLayerFactory = new LightspeedLayerPresentationFactory();


  /**
   * Constructs a layer format for the given factory.
   *
   * @param aContext   The {@link FormatContext}.
   * @param aFactory The layer factory for the wrapped format.
   */
  public DefaultLayerFormat(com.luciad.lucy.format.ALcyFormat aContext, LayerFactory aFactory) {
    // aFactory must be non-null; LayerFactoryFormat rejects null.
    super(new LayerFactoryFormat(aContext, aFactory, layerFilter));
  }

  /**
   * Constructs a layer format using the {@link LightspeedLayerPresentationFactory} as layer factory.
   *
   * @param aContext   the format context.
   */
  public DefaultLayerFormat(final com.luciad.lucy.format.ALcyFormat aContext) {
    super(new LayerFactoryFormat(aContext, defaultLayerFactory, layerFilter));
  }
}
