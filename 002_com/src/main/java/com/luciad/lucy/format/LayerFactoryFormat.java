package com.luciad.lucy.format;

import com.luciad.internal.lucy.map.asynchronous.AsyncObjectReader;
import com.luciad.internal.lucy.map.asynchronous.TLcyGXYLspAsynchronousLayerFactory;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * <p>
 * Asynchronous format wrapper that creates its layers with a {@link TLcyGXYLspAsynchronousLayerFactory}
 * that uses the given {@link LayerFactory}.
 * </p>
 */
public final class LayerFactoryFormat extends TLcyAsynchronousFormatWrapper {

  private LayerFactory layerFactory;
  private ILcdFilter<ILcdGXYLayer> filter;

  /**
   * Constructs a layer factory format that will modify the content of the given format
   *
   * @param aFormatContext the format to be wrapped.
   * @param aLayerFactory  the layer factory to use
   */
  public LayerFactoryFormat(com.luciad.lucy.format.ALcyFormat aFormatContext, LayerFactory aLayerFactory) {
    this(aFormatContext, aLayerFactory, null);
  }

  /**
   * Constructs a layer factory format that will modify the content of the given format
   *
   * @param aFormatContext the format to be wrapped.
   * @param aLayerFactory  the layer factory to use
   * @param aFilter        the layer filter passed to the layer factory, may be <code>null</code>
   */
  public LayerFactoryFormat(com.luciad.lucy.format.ALcyFormat aFormatContext, LayerFactory aLayerFactory, ILcdFilter<ILcdGXYLayer> aFilter) {
    super(aFormatContext);
    // The layer factory is required. The filter may be null and is handed on as it is.
    Preconditions.checkNotNull(aLayerFactory, "The provided layer factory must not be null");
    layerFactory = aLayerFactory;
    filter = aFilter;
  }

  @Override
  public final ILcdGXYLayerFactory createGXYLayerFactory() {
    // Replaces the parent's wrapping: the wrapped format's own layer factory is the base. Without
    // a base factory there is no layer factory.
    ILcdGXYLayerFactory baseFactory = getFormat().getGXYLayerFactory();
    if (baseFactory == null) {
      return null;
    }
    return new TLcyGXYLspAsynchronousLayerFactory(getLucyEnv(), baseFactory, layerFactory, filter);
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The wrapped format must return a non-null array here, because its length is read directly.
    ALcyWorkspaceObjectCodec[] source = getFormat().getGXYLayerWorkspaceCodecs();
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[source.length];
    // The cast below requires this factory to be a TLcyGXYLspAsynchronousLayerFactory or null.
    ILcdGXYLayerFactory factory = getGXYLayerFactory();
    for (int i = 0; i < source.length; i++) {
      ALcyWorkspaceObjectCodec codec = source[i];
      // Codecs that already are readers are kept, so none gets wrapped twice. The result keeps the
      // length and order of the source.
      if (!(codec instanceof com.luciad.internal.lucy.map.asynchronous.AsyncObjectReader)) {
        codec = new AsyncObjectReader(getLucyEnv(), codec, (TLcyGXYLspAsynchronousLayerFactory) factory);
      }
      result[i] = codec;
    }

    return result;
  }

  public LayerFactory getLayerFactory() {
    return layerFactory;
  }
}
