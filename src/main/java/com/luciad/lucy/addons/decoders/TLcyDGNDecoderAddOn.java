/*
 * Adds DGN support to Lucy. plugInto checks the license and forces the decoder class to load. It
 * then builds a DGNFormat from the config file, wraps it in a legacy format tool and plugs that
 * tool in. DGNFormat supplies a lazily created decoder, fixed content and layer types, and
 * workspace codecs. It also supplies a layer factory that gives each model a styled layer with a
 * DGN painter provider. A model belongs to the format only if its descriptor is a
 * TLcdDGNModelDescriptor, and the layer factory's cast depends on that check.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.dgn.TLcdDGNModelDecoder;
import com.luciad.format.dgn.TLcdDGNModelDescriptor;
import com.luciad.format.dgn.gxy.TLcdDGNGXYPainterProvider;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

/**
 * Add-on that gives access to a DGN format.
 */
public class TLcyDGNDecoderAddOn extends ALcyAddOn {

  /**
   * Static, so the DGNFormat static initializer can log through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDGNDecoderAddOn.class.getName());

  /**
   * Kept after unplugFrom, so every plugInto after the first one runs unplugFrom before building a
   * new format.
   */
  private DGNFormat dgnFormat;

  private TLinInternalFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.DGN});

    ensureDecoderLoaded();

    if (dgnFormat != null) {
      unplugFrom(aLucyEnv);
    }

    dgnFormat = new DGNFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName()));
    formatTool = TLinInternalFormatTool.createLegacyFormatWrapperTool(dgnFormat);
    formatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null check makes a second unplugFrom, or one made before any plugInto, do nothing.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);

      formatTool = null;
    }
  }

  private void ensureDecoderLoaded() {
    // Reference the decoder class so that it gets loaded
    TLcdDGNModelDecoder.class.getName();
  }

  /**
   * Format implementation for dgn data.
   */
  private static class DGNFormat extends ALcyFileFormatWithStyle {
    private static final String FORMAT = "DGNFormat.";
    /**
     * Base for the unique ids of the workspace codecs, for example UID_PREFIX + "modelCodec".
     */
    private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDGNDecoderAddOn.DGNFormat.";
    /**
     * Prefix passed for property lookup in the format, the file type descriptor and the model
     * codec.
     */
    private static final String PREFIX = "TLcyDGNDecoderAddOn.DGNFormat.";

    /**
     * One factory instance serves every layer this format creates.
     */
    private final DGNLayerFactory layerFactory = new DGNLayerFactory();

    static {
      // Runs once, when DGNFormat is loaded; a SecurityException is only logged, so the format
      // still works without the painter provider editor.
      try {
        PropertyEditorManager.registerEditor(TLcdDGNGXYPainterProvider.class, TLcdGenericPropertyEditor.class);
      } catch (SecurityException exception) {
        sLogger.error("Cannot register property editor", exception);
      }
    }

    public DGNFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {

      super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      return createFileTypeDescriptors();
    }

    private ALcyFileTypeDescriptor[] createFileTypeDescriptors() {
      // A single descriptor named "DGN Files" that matches *.dgn, with its settings read from the
      // properties under PREFIX.
      return new ALcyFileTypeDescriptor[]{ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX, "DGN Files", new String[]{"*.dgn"}, "dgn")};
    }

    @Override
    public ILcdModelDecoder[] createModelDecoders() {
      // Create a lazy-loading decoder.
      ILcdModelDecoder lazyModelDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(
          () -> {
            // Create a new DGN model decoder when the wrapper decoder really needs it.
            TLcdDGNModelDecoder dgn_model_decoder =
                new TLcdDGNModelDecoder(
                    new TLcyCompositeModelReferenceDecoder(getLucyEnv())
                );
            // Let the decoder report its progress.
            dgn_model_decoder.setInputStreamFactory(createStatusInputStreamFactory());
            return dgn_model_decoder;
          },
          getLucyEnv());
      // Exactly one decoder, which createModelWorkspaceCodecs reaches as index 0.
      return new ILcdModelDecoder[]{lazyModelDecoder};
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
      // Returns the same code for every model, whatever its content.
      return new ILcyModelContentTypeProvider() {
        @Override
        public int getModelContentType(ILcdModel aModel) {
          // mixed content
          return 2;
        }
      };
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
      // Returns the same code for every layer, whatever its model.
      return new ILcyGXYLayerTypeProvider() {
        @Override
        public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
          // editable layer
          return 2;
        }
      };
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      return aModel.getModelDescriptor() instanceof TLcdDGNModelDescriptor;
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
      // The model codec handles only models that pass this format's filter, and it is given the
      // first decoder from getModelDecoders().
      return new ALcyWorkspaceObjectCodec[]{
          new ModelCodec(
              UID_PREFIX + "modelCodec",
              createModelOfFormatFilter(),
              getModelDecoders()[0],
              PREFIX
          )
      };
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
      // Codec for domain objects inside models of this format, again limited by the format filter.
      return new ALcyWorkspaceObjectCodec[]{
          new ModelObjectIndexCodec(
              UID_PREFIX + "modelObjectCodec",
              createModelOfFormatFilter(),
              PREFIX)
      };
    }

    @Override
    protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
      return this.layerFactory;
    }

    private class DGNLayerFactory implements ILcdGXYLayerFactory {
      /**
       * Declared to return GXYLayerBase, so callers inside this class get the concrete base type
       * instead of the interface.
       */
      public GXYLayerBase createLayer(ILcdModel aModel) {
        // Properties for the layer use the short prefix of the enclosing format.
        TLcyStyledSnappableGXYLayer gxy_layer = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix());
        gxy_layer.setSnappingOn(false);

        // Builds the pen for the model's reference at the FASTEST quality setting.
        gxy_layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

        // The cast holds for models that pass isModelOfFormat; any other descriptor type throws
        // ClassCastException.
        gxy_layer.setGXYPainterProvider(
            new TLcdDGNGXYPainterProvider(
                (TLcdDGNModelDescriptor) aModel.getModelDescriptor(),
                false
            )
        );
        return gxy_layer;
      }

      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel model) {
        // Delegates to createLayer, so both entry points build identical layers.
        return createLayer(model);
      }
    }
  }
}
