/*
 * Provides a raster format that decodes Oracle GeoRaster property files (*.ogr) and persists the
 * resulting models in workspaces. The constructor builds one decoder that reports indeterminate
 * progress while decoding and registers each decoded model by source name in an
 * IndexedModelDecoder. The registry is handed that same decoder. The decoder and registry are then
 * shared by the three workspace codecs, which divide models by whether the registry tracks them.
 */
package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDescriptor;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

class OracleGeoRasterFormat extends com.luciad.internal.lucy.format.RasterFormat {
  private static final String FORMAT = "OracleGeoRaster.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.oracle.georaster.TLcyOracleGeoRasterDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcyOracleGeoRasterDecoderAddOn." + FORMAT;

  private ILcdModelDecoder modelDecoder;
  private IndexedModelDecoder modelRegistry;

  /**
   * Creates a new instance based on the given arguments.
   */
  public OracleGeoRasterFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(
        aLucyEnv,
        UID_PREFIX, PREFIX, aProperties,
        PREFIX, "Oracle GeoRaster Property Files", new String[]{"*.ogr"}, "ogr"
    );

    // Built from the workspace manager and shared by the decoder below and by every workspace
    // codec.
    modelRegistry = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
    final ILcyLucyEnv lucy = aLucyEnv;
    modelDecoder = new TLcdOracleGeoRasterModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(final String aSourceName) throws IOException {
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy,
            this,
            TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName)
        );
        // The finally block ends the progress event even when super.decode throws an IOException,
        // so a failed decode still closes its status message.
        try {
          ILcdModel model = super.decode(aSourceName);
          // Registration happens only after a successful decode, so a failing source leaves no
          // entry in the registry.
          modelRegistry.registerSource(aSourceName, model);
          return model;
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // Gives the registry the same decoder instance that registers into it, including its progress
    // reporting.
    modelRegistry.setModelDecoder(modelDecoder);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        modelDecoder
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdOracleGeoRasterModelDescriptor;
  }

  /**
   * Creates the <code>ALcyWorkspaceObjectCodec</code> instances for persisting models.
   *
   * @return new instances of <code>ALcyWorkspaceObjectCodec</code> for persisting models.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each codec's filter selects the objects it handles: models of this format go through their
    // source, model containers through their source name, and models the registry does not track
    // through the plain decoder.
    return new ALcyWorkspaceObjectCodec[]{
        new ModelSourceCodec(getLongPrefix() + "ModelCodec", createModelOfFormatFilter(), getShortPrefix(), modelRegistry),
        new SourceNameModelCodec(getLongPrefix() + "ModelContainerCodec", new ModelContainerFilter(), modelRegistry, getShortPrefix()),
        new ModelCodec(UID_PREFIX + "modelCodec", new UntrackedModelFilter(), modelDecoder, PREFIX)
    };
  }

  private static class ModelContainerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdModelContainer;
    }
  }

  private class UntrackedModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // A model counts as untracked when the registry neither marks it root-only nor indexes it,
      // and it is not a container; the casts expect only ILcdModel objects here.
      return !modelRegistry.isRootOnly((ILcdModel) aObject) && !modelRegistry.isIndexed((ILcdModel) aObject) && !(aObject instanceof ILcdModelContainer);
    }
  }
}
