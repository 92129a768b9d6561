/*
 * Plugs terrain layers into the GL map as one format, built by an inner general GL format that the
 * wrapper hands to its superclass. The inner format creates terrain layers and height providers
 * through factories that share the given plug tool. It also supplies workspace codecs, a
 * customizer factory and one encoder. Encoding and styling do not act on the GL dummy layer itself
 * but reach through to the GXY layer it wraps and delegate to the application's composite GXY
 * encoder and style provider. Applying a style also turns off selection, label editing and
 * labeling on that GXY layer.
 */
package com.luciad.internal.lucy.addons.earth.opengl;

import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer2;
import com.luciad.internal.lucy.earth.terrain.TerrainLayerFactory;
import com.luciad.internal.lucy.earth.terrain.TerrainHeightProviderFactory;
import com.luciad.internal.lucy.gui.customizer.DelegatingCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.opengl.ALcyGLFormatWrapper;
import com.luciad.lucy.format.opengl.ALcyGeneralGLFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerEncoder;
import com.luciad.view.opengl.ILcdGLLayerFactory;

import java.io.IOException;

/**
 * This class wraps the terrain layer format inside a single format class.
 */
public class TerrainFormatWrapper extends ALcyGLFormatWrapper {

  /**
   * The plug tool is passed into the inner format, which hands it to the terrain layer factory and
   * height provider factory so they can reach the tool's state.
   */
  public TerrainFormatWrapper(ILcyLucyEnv aLucyEnv,
                              String aLongPrefix,
                              String aShortPrefix,
                              ALcyProperties aProperties,
                              ILcdFilter aModelFilter,
                              TerrainLogicPlugTool aTerrainLogicPlugTool) {
    super(new TerrainGLFormat(aLucyEnv, aLongPrefix, aShortPrefix, aModelFilter, aProperties, aTerrainLogicPlugTool));
  }

  @Override
  protected ILcdGLLayerFactory createLayerFactory() {
    return super.createLayerFactory();
  }

  /**
   * Builds a second terrain layer factory with the caller's filter and null where the format's own
   * factory (see createLayerFactory below) receives the plug tool.
   */
  public ILcdGLLayerFactory createFallbackLayerFactory(ILcdFilter aModelFilter) {
    return new TerrainLayerFactory(aModelFilter, getLucyEnv(), getShortPrefix(), null);
  }

  public static class TerrainGLFormat extends ALcyGeneralGLFormat {
    /**
     * May be null, in which case isModelOfFormat accepts every model.
     */
    private ILcdFilter modelFilter;
    private TerrainLogicPlugTool terrainLogicPlugTool;

    public TerrainGLFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ILcdFilter aModelFilter, ALcyProperties aProperties, TerrainLogicPlugTool aTerrainLogicPlugTool) {
      super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
      modelFilter = aModelFilter;
      terrainLogicPlugTool = aTerrainLogicPlugTool;
    }

    @Override
    protected ILcdGLLayerEncoder[] createLayerEncoders() {
      ILcdGLLayerEncoder glEncoder
          = new ILcdGLLayerEncoder() {
        @Override
        public String getDisplayName() {
          return getShortPrefix();
        }

        @Override
        public boolean canEncodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) {
          // True only for a TerrainDummyLayer2 whose wrapped GXY layer is non-null and writable to
          // the destination by the composite GXY encoder; any other GL layer yields false.
          return aGLLayer instanceof TerrainDummyLayer2 && ((TerrainDummyLayer2)aGLLayer).getLayer() != null && new TLcyCompositeGXYLayerEncoder(getLucyEnv()).canEncodeGXYLayer(((TerrainDummyLayer2)aGLLayer).getLayer(), aDestinationName);
        }

        @Override
        public void encodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) throws IOException {
          // Unchecked cast: callers must first get true from canEncodeGLLayer, or this throws
          // ClassCastException for other layer types.
          TerrainDummyLayer2 dummyLayer = (TerrainDummyLayer2)aGLLayer;
          dummyLayer.getLayer();
          new TLcyCompositeGXYLayerEncoder(getLucyEnv()).encodeGXYLayer(dummyLayer.getLayer(), aDestinationName );
        }

      };
      return new ILcdGLLayerEncoder[]{glEncoder};
    }

    @Override
    protected ALcyFileTypeDescriptor[] createLayerEncoderFileTypeDescriptors() {
      return new ALcyFileTypeDescriptor[]{createLayerFileType()};
    }

    protected ALcyFileTypeDescriptor createLayerFileType() {
      // One file type with the single extension "sty", its label localized through TLcyLang.
      return new TLcyFileTypeDescriptor(TLcyLang.getString("Style Files"), new String[]{"sty"});
    }

    @Override
    protected ILcdGLLayerFactory createLayerFactory() {
      return new TerrainLayerFactory(modelFilter, getLucyEnv(), getShortPrefix(), terrainLogicPlugTool);
    }

    @Override
    protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
      return new TerrainHeightProviderFactory(terrainLogicPlugTool);
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // With a null filter any model, even one unrelated to terrain, counts as this format;
      // otherwise the filter decides alone.
      return modelFilter == null || modelFilter.accept(aModel);
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
      // Returns exactly one factory, which wraps the application-wide composite customizer factory
      // rather than defining terrain-specific panels.
      return new ILcyCustomizerPanelFactory[]{new DelegatingCustomizerPanelFactory(new TLcyCompositeCustomizerPanelFactory(getLucyEnv()))};
    }

    @Override
    protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
      // Two codecs whose ids share the long prefix and differ only by suffix: index 0 for terrain
      // layers, index 1 for terrain layer tree nodes.
      ALcyWorkspaceObjectCodec[] codecs = new ALcyWorkspaceObjectCodec[2];
      codecs[0] = new TerrainLayerCodec(
          getLongPrefix() + "terrainLayerCodec",
          getShortPrefix(),
          getLucyEnv()
      );
      codecs[1] = new TerrainLayerGroupCodec(
          getLongPrefix() + "terrainLayerTreeNodeCodec",
          getShortPrefix(),
          getLucyEnv()
      );
      return codecs;
    }

    @Override
    protected ILcyLayerStyleProvider createLayerStyleProvider() {
      return new TerrainLayerStyleProvider(getLucyEnv());
    }

    /**
     * Styles are read from and written to the GXY layer inside a terrain dummy layer, never to the
     * dummy layer itself.
     */
    private static class TerrainLayerStyleProvider implements ILcyLayerStyleProvider {

      // Delegates to the style of the wrapped GXY layer
      private final TLcyCompositeLayerStyleProvider compositeStyleProvider;
      private ILcyLucyEnv fLucyEnv;

      private TerrainLayerStyleProvider(ILcyLucyEnv aLucyEnv) {
        fLucyEnv = aLucyEnv;
        compositeStyleProvider = new TLcyCompositeLayerStyleProvider(aLucyEnv);
      }

      @Override
      public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
        if (canGetStyle(aLayer)) {
          return compositeStyleProvider.getStyle(((GXYLayerHolder)aLayer).getLayer());
        }
        return null;
      }

      @Override
      public boolean canGetStyle(ILcdLayer aLayer) {
        // False for any layer that is not a TerrainDummyLayer, and for a dummy whose wrapped GXY
        // layer is still null.
        if (aLayer instanceof TerrainDummyLayer) {
          TerrainDummyLayer layer = (TerrainDummyLayer)aLayer;
          ILcdGXYLayer gxyLayer = layer.getLayer();
          if (gxyLayer != null) {
            return compositeStyleProvider.canGetStyle(gxyLayer);
          }
        }
        return false;
      }

      @Override
      public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
        if (canApplyStyle(aLayerStyle, aLayer)) {
          TerrainDummyLayer layer = (TerrainDummyLayer)aLayer;
          ILcdGXYLayer label = layer.getLayer();

          // The style goes on first so that the flag changes below win over any selectable or
          // labeled setting the style itself carries.
          compositeStyleProvider.applyStyle(aLayerStyle, label);

          try {
            //Ensure that this layer is not selectable, label editable or labeled
            fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(label, new ILcdGXYAsynchronousLayerRunnable() {
              @Override
              public void run(ILcdGXYLayer aSafeGXYLayer) {
                // Flags are changed on aSafeGXYLayer inside the runnable, and
                // invokeAndWaitOnGXYLayer blocks until the runnable has finished; each setter runs
                // only when the flag is currently on.
                if (aSafeGXYLayer.isSelectable()) {
                  aSafeGXYLayer.setSelectable(false);
                }
                if (aSafeGXYLayer instanceof ILcdGXYEditableLabelsLayer) {
                  ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aSafeGXYLayer;
                  if (layer.isLabelsEditable()) {
                    layer.setLabelsEditable(false);
                  }
                }
                if (aSafeGXYLayer.isLabeled()) {
                  aSafeGXYLayer.setLabeled(false);
                }
              }
            });
          } catch (InterruptedException e) {
            // Re-sets the interrupt flag so callers can still see the interruption; in that case
            // the three flags may be left unchanged while the style is already applied.
            Thread.currentThread().interrupt();
          }
        }
      }

      @Override
      public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
        // Same layer checks as canGetStyle, so applyStyle only ever casts layers that passed them.
        if (aLayer instanceof TerrainDummyLayer) {
          TerrainDummyLayer layer = (TerrainDummyLayer)aLayer;
          ILcdGXYLayer gxyLayer = layer.getLayer();
          if (gxyLayer != null) {
            return compositeStyleProvider.canApplyStyle(aLayerStyle, gxyLayer);
          }
        }
        return false;
      }
    }
  }
}
