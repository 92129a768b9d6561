package com.luciad.lucy.format;

import com.luciad.internal.lucy.map.asynchronous.AsynchronousLayerWorkspaceCodec;
import com.luciad.internal.lucy.map.asynchronous.TLcyGXYLspAsynchronousLayerFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * A wrapping format that provides an asynchronous GXY layer factory which is able to transform asynchronously its GXY representation to an Lsp one.
 * @see TLcyGXYLspAsynchronousLayerFactory
 */
public final class TLcyGXYLspAsynchronousFormatWrapper extends TLcyAsynchronousFormatWrapper {

  /**
   * Never null; the constructor rejects a null factory.
   */
  private GXYLspLayerFactory layerFactory;
  /**
   * May be null; it is passed as given to every asynchronous layer factory this wrapper creates.
   */
  private ILcdFilter<ILcdGXYLayer> layerFilter;

  /**
   * Constructor.
   * @param aFormat the format to wrap
   * @param aGXYLspLayerFactory the LspLayerFactory to delegate to
   * @see #TLcyGXYLspAsynchronousFormatWrapper(ALcyFormat, GXYLspLayerFactory, ILcdFilter)
   */
  public TLcyGXYLspAsynchronousFormatWrapper(ALcyFormat aFormat, GXYLspLayerFactory aGXYLspLayerFactory) {
    // A null filter is handed on to TLcyGXYLspAsynchronousLayerFactory as is.
    this(aFormat, aGXYLspLayerFactory, null);
  }

  /**
   * Constructor.
   * @param aFormat the format to wrap.
   * @param aGXYLspLayerFactory the LspLayerFactory to delegate to
   * @param aLayerFilter a filter which selects the layers that should be handled by the GXYLspLayerFactory.
   * @see #TLcyGXYLspAsynchronousFormatWrapper(ALcyFormat, GXYLspLayerFactory)
   */
  public TLcyGXYLspAsynchronousFormatWrapper(ALcyFormat aFormat, GXYLspLayerFactory aGXYLspLayerFactory, ILcdFilter<ILcdGXYLayer> aLayerFilter) {
    super(aFormat);
    TLinCheck.checkNotNull(aGXYLspLayerFactory, "The provided layer factory must not be null");
    layerFactory = aGXYLspLayerFactory;
    layerFilter = aLayerFilter;
  }


  @Override
  public final ILcdGXYLayerFactory createGXYLayerFactory() {
    // Only a wrapped format that has a GXY layer factory gets the asynchronous one; otherwise this
    // format has no GXY layer factory.
    ILcdGXYLayerFactory gxyFactory = getFormat().getGXYLayerFactory();
    if (gxyFactory != null) {
      return new TLcyGXYLspAsynchronousLayerFactory(getLucyEnv(), gxyFactory, layerFactory, layerFilter);
    } else {
      return null;
    }
  }


  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Each codec of the wrapped format is wrapped once, in the same order, so the result has the
    // same length.
    ALcyWorkspaceObjectCodec[] codecs = getFormat().getGXYLayerWorkspaceCodecs();
    ALcyWorkspaceObjectCodec[] result = new ALcyWorkspaceObjectCodec[codecs.length];
    // The cast below assumes this returns the factory built in createGXYLayerFactory, so it fails
    // if that factory is null or was replaced by another type.
    ILcdGXYLayerFactory factory = getGXYLayerFactory();
    for (int i = 0; i < codecs.length; i++) {
      ALcyWorkspaceObjectCodec gxyCodec = codecs[i];
      // A codec that is already an AsynchronousLayerWorkspaceCodec is kept as is, so it is never
      // wrapped twice.
      if (!(gxyCodec instanceof AsynchronousLayerWorkspaceCodec)) {
        result[i] = new AsynchronousLayerWorkspaceCodec(getLucyEnv(), gxyCodec, (TLcyGXYLspAsynchronousLayerFactory) factory);
      } else {
        result[i] = gxyCodec;
      }
    }
    return result;
  }


  public GXYLspLayerFactory getLspLayerFactory() {
    return layerFactory;
  }

  /**
   * Converts a GXY layer into a Lightspeed layer for the layers that the filter selects.
   */
  public static interface GXYLspLayerFactory {

    boolean canCreateLayer(ILcdGXYLayer aGXYLayer);

    ILspLayer createLayer(ILcdGXYLayer aGXYLayer);
  }
}
