/*
 * Adds DWG and DXF file support to a Lucy environment. plugInto reads configuration flags into
 * this add-on, builds a DWGFormat and wraps it in a SortedLayerFormat, and registers the result
 * through a legacy format tool, plus an OpenGL tool when supported. DWGFormat creates the decoder;
 * when it is layered, each decoded model is registered by source name in an IndexedModelDecoder
 * that the model workspace codecs also use. SortedLayerFormat builds layer nodes for model lists.
 * It can first let the user drop sub-models through a chooser, and then reorders child layers by
 * label. The flags must be read before DWGFormat creates decoders, because createModelDecoders
 * copies them at that moment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.beans.TLcdGenericPropertyEditor;
import com.luciad.format.dwg.ILcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGArc;
import com.luciad.format.dwg.TLcdDWGCircle;
import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelDescriptor;
import com.luciad.format.dwg.TLcdDWGModelListDecoder;
import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.format.LayerListFormat;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.opengl.OpenGLSupport;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.LayerWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelList;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class TLcyDWGDecoderAddOn extends ALcyAddOn {

  /**
   * Used only by the DWGFormat static initializer, to report a failed property editor
   * registration.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDWGDecoderAddOn.class.getName());
  /**
   * Shared by every leaf layer created by DWGLeafLayerFactory and by every layer tree node created
   * by SortedLayerFormat.
   */
  private static final TLcdImageIcon icon = new TLcdImageIcon("lucy/decoders/dwg.gif");

  /**
   * Set only when OpenGL is supported during plugInto, and reset to null by unplugFrom.
   */
  private ALcyTool glLayerTool;

  /**
   * Chosen from the "sortLayers" property in the SortedLayerFormat constructor and interpreted by
   * compareLabels.
   */
  private enum SortOrder {
    /**
     * The layers are not sorted.
     */
    NONE,
    /**
     * The layers are sorted in ascending name order.
     */
    ASCENDING,
    /**
     * The layers are sorted in descending name order.
     */
    DESCENDING
  }

  /**
   * The defaults here are overwritten in plugInto by the configuration file, which uses the
   * current value as fallback for a missing key.
   */
  private boolean useLayeredDecoder = true;
  private boolean showLayerSelector = true;

  /**
   * Read directly by DWGFormat.createModelDecoders, so a change only affects decoders created
   * afterwards.
   */
  private boolean decodeInvisibleObjects = false;
  private boolean decodeInvisibleLayers = false;
  private boolean decodeFrozenLayers = false;

  /**
   * Filled lazily by getConfiguration; the local variable of the same name in plugInto is a
   * separate object and never assigned here.
   */
  private ALcyProperties configuration;
  private TLcyFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    TLinAddOnLicenseUtil.checkLicenseOptions(
        new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.DWG});

    ensureDecoderLoaded();

    // When plugged in again, the previous format and GL tools are removed first, so they are not
    // registered twice.
    if (formatTool != null) {
      unplugFrom(aLucyEnv);
    }

    // This local shadows the field; the format below gets yet another properties object read from
    // the same source.
    ALcyProperties configuration = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    // The key "setShowDWGSubLayers" controls useLayeredDecoder. A value set earlier through a
    // setter survives only if the file lacks the key.
    useLayeredDecoder = configuration.getBoolean("setShowDWGSubLayers", useLayeredDecoder);
    showLayerSelector = configuration.getBoolean("showLayerSelector", showLayerSelector);

    decodeInvisibleObjects = configuration.getBoolean("decodeInvisibleObjects", decodeInvisibleObjects);
    decodeInvisibleLayers = configuration.getBoolean("decodeInvisibleLayers", decodeInvisibleLayers);
    decodeFrozenLayers = configuration.getBoolean("decodeFrozenLayers", decodeFrozenLayers);

    // Built after the flags are read, because the decoders it creates copy those flags.
    DWGFormat format = new DWGFormat(aLucyEnv, LcyPropertyUtils.readConfigFile(getConfigSourceName()), this);

    // The sorting wrapper, not DWGFormat itself, is what the format tool registers.
    formatTool = TLinInternalFormatTool.createLegacyFormatTool(new SortedLayerFormat(format));
    formatTool.plugInto(aLucyEnv);

    if (OpenGLSupport.isSupported(aLucyEnv)) {
      // Receives the lazily cached configuration, not the properties object given to DWGFormat.
      glLayerTool = DwgFormat.createTool(aLucyEnv, format, getConfiguration());
      glLayerTool.plugInto(aLucyEnv);
    }
    registerWorkspaceCodecs(aLucyEnv);
  }

  /**
   * Registers placeholder workspace codecs for legacy codec UIDs.
   *
   * @param aLucyEnv the environment
   */
  private void registerWorkspaceCodecs(ILcyLucyEnv aLucyEnv) {
    // Each placeholder claims one UID, and the current codecs in DWGFormat and SortedLayerFormat
    // use the variant ending in "2". Because canEncodeObject is false, nothing is ever written
    // under these UIDs, and restoring one yields null.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GLLayerCodec"));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GLLayerTreeNodeCodec"));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.layerList"));
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.GXYLayerCodec.modelListWrapperCodec"));

    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.modelCodec"));
    // model lists saved with this UID cannot be restored; only a warning is logged
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
        new PlaceholderObjectCodec("com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.modelCodec.modelList") {

      @Override
      public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent,
                                 InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {

        ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
        // A missing key gives an empty name in the message, not a failure.
        String source_name = configuration.getString("TLcyDWGDecoderAddOn.DWGFormat.sourceName", "");

        String message = TLcyLang.getString("DWG layer {0} cannot be restored from the workspace.\nPlease re-open the file and save the workspace.");

        // The warning goes to the workspace codec's log listener, and null is returned, so no
        // model is restored.
        aWSCodec.getLogListener().warn(MessageFormat.format(message, source_name));

        return null;
      }
    });
  }

  private ALcyProperties getConfiguration() {
    // The file is read once and then cached for every later call.
    if (this.configuration == null) {
      this.configuration = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return this.configuration;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (formatTool != null) {
      // Each tool is nulled after unplugging, so a second unplugFrom does nothing and plugInto's
      // check sees the cleared state.
      formatTool.unplugFrom(aLucyEnv);
      formatTool = null;
    }
    if (glLayerTool != null) {
      glLayerTool.unplugFrom(aLucyEnv);
      glLayerTool = null;
    }
  }

  /**
   * Returns whether the DWG decoder is wrapped in a decoder that produces a model list.
   *
   * @return <code>true</code> if the decoder is wrapped. <code>false</code> otherwise.
   */
  public boolean isUseLayeredDecoder() {
    // Read each time DWGFormat creates decoders, so changing it affects only decoders created
    // afterwards.
    return useLayeredDecoder;
  }

  public void setUseLayeredDecoder(boolean aUseLayeredDecoder) {
    useLayeredDecoder = aUseLayeredDecoder;
  }

  public boolean isShowLayerSelector() {
    // Checked by SortedLayerFormat's layer factory every time a layer is created.
    return showLayerSelector;
  }

  public void setShowLayerSelector(boolean aShowLayerSelector) {
    showLayerSelector = aShowLayerSelector;
  }

  private void ensureDecoderLoaded() {
    // References TLcdDWGModelDecoder so that the class is loaded here.
    TLcdDWGModelDecoder.class.getName();
  }

  /**
   * DWGFormat supplies the decoder, the layer factories and the workspace codecs. modelStore links
   * decoded models to the model workspace codecs.
   */
  private static class DWGFormat extends ALcyFileFormatWithStyle {

    /**
     * UID_PREFIX starts every codec UID, and PREFIX starts the property keys that configure pens
     * and file types.
     */
    public static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDWGDecoderAddOn.DWGFormat.";
    private static final String PREFIX = "TLcyDWGDecoderAddOn.DWGFormat.";

    private final TLcyDWGDecoderAddOn addOn;
    private DWGLeafLayerFactory leafLayerFactory = new DWGLeafLayerFactory();
    /**
     * Created in the constructor. Its decoder is set in createModelDecoders, and it is filled by
     * the layered decoder as files are decoded.
     */
    private IndexedModelDecoder modelStore;

    private class DWGLeafLayerFactory implements ILcdGXYLayerFactory {

      public GXYLayerBase createStyledLayer(ILcdModel aModel) {
        // One painter provider per layer, captured by the anonymous layer so that toggling
        // snapping reaches that layer's own circle and arc painters.
        final TLcdDWGGXYPainterProvider dwg_painter_provider = new TLcdDWGGXYPainterProvider(true);
        TLcyStyledSnappableGXYLayer gxy_layer = new TLcyStyledSnappableGXYLayer(aModel, getShortPrefix()) {
          @Override
          public void setSnappingOn(boolean aSnappingOn) {
            // Snapping and the drawing of circle and arc centres are switched together, followed
            // by a change event so listeners repaint or refresh.
            super.setSnappingOn(aSnappingOn);
            applyDrawCenter(aSnappingOn, dwg_painter_provider);
            // notify listeners that the layer changed
            firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
          }
        };

        // Runs the override above, so centre drawing starts switched off along with snapping.
        gxy_layer.setSnappingOn(false);

        // The pen is configured from the model's reference and the PREFIX properties.
        gxy_layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), getProperties(), PREFIX));
        gxy_layer.setGXYPainterProvider(dwg_painter_provider);

        gxy_layer.setIcon(icon);

        return gxy_layer;
      }

      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel model) {
        return createStyledLayer(model);
      }

      /**
       * The sample circle and arc exist only to ask the provider for its painters. If a returned
       * painter is not of the expected class, that painter is left unchanged.
       */
      private void applyDrawCenter(boolean aDisplayCenter, TLcdDWGGXYPainterProvider aPainterProvider) {
        ILcdGXYPainter painter = aPainterProvider.getGXYPainter(new TLcdDWGCircle(null, null, new TLcdLonLatPoint(0, 0), 5));
        if (painter instanceof TLcdGXYCirclePainter) {
          TLcdGXYCirclePainter circle_painter = (TLcdGXYCirclePainter) painter;
          circle_painter.setDrawCenter(aDisplayCenter);
        }

        painter = aPainterProvider.getGXYPainter(new TLcdDWGArc(null, null, new TLcdLonLatPoint(0, 0), 0, 0, 0));
        if (painter instanceof TLcdGXYArcPainter) {
          TLcdGXYArcPainter arc_painter = (TLcdGXYArcPainter) painter;
          arc_painter.setDrawCenter(aDisplayCenter);
        }
      }
    }

    static {
      // Registers the generic bean editor for the painter provider class once, when DWGFormat is
      // initialised.
      try {
        PropertyEditorManager.registerEditor(
            TLcdDWGGXYPainterProvider.class,
            TLcdGenericPropertyEditor.class);
      } catch (SecurityException ignore) {
        // A SecurityException is logged but not rethrown, so class initialisation still completes.
        sLogger.error("Cannot register property editor", ignore);
      }
    }

    /**
     * Accepts only models whose descriptor is a DWG descriptor, and rejects every non-model
     * object.
     */
    private static class DWGModelFilter implements ILcdFilter {

      @Override
      public boolean accept(Object aObject) {
        if (aObject instanceof ILcdModel) {
          ILcdModel model = (ILcdModel) aObject;
          return model.getModelDescriptor() instanceof TLcdDWGModelDescriptor;
        }
        return false;
      }
    }

    private DWGModelFilter modelFilter = new DWGModelFilter();

    public DWGFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyDWGDecoderAddOn aAddon) {
      super(aLucyEnv, UID_PREFIX, PREFIX, aProperties);
      addOn = aAddon;
      modelStore = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
    }

    @Override
    protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
      return buildFileTypeDescriptors();
    }

    private ALcyFileTypeDescriptor[] buildFileTypeDescriptors() {
      // One descriptor covers both .dwg and .dxf, with its labels and settings read under PREFIX.
      return new ALcyFileTypeDescriptor[]{
          ActionBarConfigs.createFileTypeDescriptor(getProperties(), PREFIX, "DWG Files", new String[]{"*.dwg", "*.dxf"}, "dwg")};
    }

    @Override
    public ILcdModelDecoder[] createModelDecoders() {
      ILcdInputStreamFactory inputStreamFactory = createStatusInputStreamFactory();

      TLcdDWGModelDecoder modelDecoder = new TLcdDWGModelDecoder();
      modelDecoder.setInputStreamFactory(inputStreamFactory);

      // o holds either the plain decoder or its model-list wrapper. The casts below rely on the
      // wrapper implementing both ILcdDWGModelDecoder and ILcdModelDecoder.
      Object o = modelDecoder;
      if (addOn.isUseLayeredDecoder()) {
        o = new TLcdDWGModelListDecoder((ILcdDWGModelDecoder) o) {
          public ILcdModel decode(String aSourceName) throws IOException {
            // After decoding, the model is registered under its descriptor's source name, so the
            // model codecs can find it again. The plain decoder path registers nothing.
            ILcdModel model = super.decode(aSourceName);

            // store the decoded model in the model store used by the model workspace codecs
            modelStore.registerSource(model.getModelDescriptor().getSourceName(), model);

            return model;
          }
        };
      }
      // The store gets whichever decoder is returned, wrapped or not.
      modelStore.setModelDecoder((ILcdModelDecoder) o);

      ((ILcdDWGModelDecoder) o).setDefaultModelReference(
          new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));

      ((ILcdDWGModelDecoder) o).setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));

      ((ILcdDWGModelDecoder) o).setDecodeInvisibleObjects(addOn.decodeInvisibleObjects);
      ((ILcdDWGModelDecoder) o).setDecodeInvisibleLayers(addOn.decodeInvisibleLayers);
      ((ILcdDWGModelDecoder) o).setDecodeFrozenLayers(addOn.decodeFrozenLayers);
      ((ILcdDWGModelDecoder) o).resetExtendedEntityTypeSelection();
      return new ILcdModelDecoder[]{(ILcdModelDecoder) o};
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
      return new ILcyModelContentTypeProvider() {
        @Override
        public int getModelContentType(ILcdModel aModel) {
          // Every model gets the same content type, whatever it contains.
          return 2;
        }
      };
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
      return new ILcyGXYLayerTypeProvider() {
        @Override
        public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
          // Every layer gets the same layer type, whatever it contains.
          return 2;
        }
      };
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // For a model list, every sub-model must match, recursing into nested lists. Two DWG models
      // give true, one non-DWG model among them gives false, and an empty list gives false.
      if (modelFilter.accept(aModel)) {
        return true;
      }

      if (aModel instanceof TLcdModelList) {
        TLcdModelList model_list = (TLcdModelList) aModel;
        for (int index = 0; index < model_list.getModelCount(); index++) {
          boolean sub_model_ok = isModelOfFormat(model_list.getModel(index));
          if (!sub_model_ok) {
            return false;
          }
        }
        return model_list.getModelCount() > 0;
      } else {
        return false;
      }
    }

    @Override
    protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
      // Delegates to leafLayerFactory, so both the styled and the plain creation paths build
      // identical leaf layers.
      return new ILcdGXYLayerFactory() {
        public GXYLayerBase createStyledLayer(ILcdModel aModel) {
          return leafLayerFactory.createStyledLayer(aModel);
        }

        @Override
        public ILcdGXYLayer createGXYLayer(ILcdModel model) {
          return createStyledLayer(model);
        }
      };
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
      // One codec handles leaf layers, limited to layers accepted by the format's layer filter.
      LayerWorkspaceCodec leaf_layer_codec = new StyledLayerWorkspaceCodec(UID_PREFIX + "GXYLayerCodec.leafLayer",
                                                                           createGXYLayerOfFormatFilter()
      );

      return new ALcyWorkspaceObjectCodec[] {
          leaf_layer_codec
      };
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
      // Both model codecs share modelStore, so models registered by the layered decoder can be
      // saved and restored by source name.
      ModelSourceCodec model_of_modellist_codec2 = new ModelSourceCodec(
          UID_PREFIX + "modelCodec2",
          createModelOfFormatFilter(),
          PREFIX,
          modelStore
      );

      ALcyWorkspaceObjectCodec modellist_codec2 = new SourceNameModelCodec(
          UID_PREFIX + "modelCodec.modelList2",
          createModelOfFormatFilter(),
          modelStore,
          PREFIX);

      return new ALcyWorkspaceObjectCodec[] {
          model_of_modellist_codec2,
          modellist_codec2,
      };
    }

    @Override
    public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
      // Objects inside DWG models are saved through an index-based codec under the same property
      // prefix.
      ModelObjectIndexCodec model_object_codec = new ModelObjectIndexCodec(UID_PREFIX + "modelObjectCodec",
                                                                           createModelOfFormatFilter(),
                                                                           PREFIX

      );

      return new ALcyWorkspaceObjectCodec[] {
          model_object_codec
      };
    }
  }

  /**
   * An inner class, so it can reach the add-on's layer selector flag, compareLabels and
   * showLayerChooser.
   */
  private class SortedLayerFormat extends LayerListFormat {

    private SortOrder sortOrder = SortOrder.NONE;

    public SortedLayerFormat(DWGFormat aFormat) {
      // The wrapped format, with list and wrapper codec UIDs ending in "2" that differ from the
      // placeholder UIDs.
      super(
          TLinInternalFormatTool.createFormatWrapper(aFormat, false, false, null),
          DWGFormat.UID_PREFIX + "GXYLayerCodec.layerList2", aFormat.getPropertyPrefix(),
          DWGFormat.UID_PREFIX + "GXYLayerCodec.modelListWrapperCodec2", aFormat.getPropertyPrefix());

      // Matching is exact and case-sensitive: "Ascending" or any unknown value leaves sortOrder at
      // NONE.
      String sort = aFormat.getProperties().getString("sortLayers", "none");
      if ("none".equals(sort)) {
        this.sortOrder = SortOrder.NONE;
      } else if ("ascending".equals(sort)) {
        this.sortOrder = SortOrder.ASCENDING;
      } else if ("descending".equals(sort)) {
        this.sortOrder = SortOrder.DESCENDING;
      }
    }

    @Override
    protected ILcdGXYLayerFactory createGXYLayerFactory() {
      // The base factory is fetched once; the wrapper below filters, prompts and reorders around
      // it.
      final ILcdGXYLayerFactory factory = super.createGXYLayerFactory();
      return new ILcdGXYLayerFactory() {
        @Override
        public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
          // Models not of this format get no layer, and null is returned.
          if (!isModelOfFormat(aModel)) {
            return null;
          }

          if (aModel instanceof TLcdModelList) {
            TLcdModelList modelList = (TLcdModelList) aModel;
            // The chooser runs before the base factory so the sub-models it removes from the list
            // get no child layers. It is skipped while a workspace is being decoded, so restoring
            // does not prompt.
            if (isShowLayerSelector() && !getLucyEnv().getWorkspaceManager().isDecodingWorkspace()) {
              showLayerChooser(getLucyEnv(), modelList, sortOrder);
            }
          }

          ILcdGXYLayer layerDWG = factory.createGXYLayer(aModel);

          // Reordering applies only when the created layer is a LayerTreeNode and sorting is
          // enabled.
          if (layerDWG instanceof LayerTreeNode) {
            LayerTreeNode nodeDWG = (LayerTreeNode) layerDWG;

            if (sortOrder != SortOrder.NONE) {
              // The children are copied and sorted in a separate list. With children [B, A, C] and
              // ASCENDING, compareLabels flips the collation sign, giving [C, B, A].
              List<ILcdGXYLayer> list = new ArrayList<>(nodeDWG.layerCount());
              for (int n = nodeDWG.layerCount(), i = 0; i < n; i++) {
                list.add((ILcdGXYLayer) nodeDWG.getLayer(i));
              }

              Collections.sort(list, new Comparator<ILcdGXYLayer>() {
                @Override
                public int compare(ILcdGXYLayer o1, ILcdGXYLayer o2) {
                  return compareLabels(o1.getLabel(), o2.getLabel(), sortOrder);
                }
              });

              // Placing each sorted layer at index i in turn leaves indices below i already final.
              // For the example, that is C at 0, B at 1 and A at 2.
              for (ListIterator it = list.listIterator(); it.hasNext(); ) {
                int i = it.nextIndex();
                ILcdGXYLayer layer = (ILcdGXYLayer) it.next();
                nodeDWG.moveLayerAt(i, layer);
              }
            }
          }

          return layerDWG;
        }
      };
    }

    @Override
    public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
      // Gives every node created for a model list the shared DWG icon.
      ILcdLayerTreeNode node = super.createGXYLayerNode(aModel);
      node.setIcon(icon);
      return node;
    }
  }

  /**
   * A null label collates before any non-null label. The sign is then flipped for ASCENDING and
   * kept for DESCENDING and NONE. For example, ("a", "b") yields a negative value for DESCENDING
   * and a positive value for ASCENDING.
   */
  private int compareLabels(String aLabel1, String aLabel2, SortOrder aSortOrder) {
    int comparison;
    if (aLabel1 == null && aLabel2 == null) {
      comparison = 0;
    } else if (aLabel1 == null) {
      comparison = -1;
    } else if (aLabel2 == null) {
      comparison = 1;
    } else {
      // A collator for the default locale, so ordering follows locale rules rather than raw
      // character codes.
      Collator collator = Collator.getInstance();
      comparison = collator.compare(aLabel1, aLabel2);
    }
    return aSortOrder == SortOrder.ASCENDING ? -comparison : comparison;
  }

  /**
   * Asks the user which sub-models to keep and removes the rest from aModelListSFCT in place. Each
   * entry keeps its original model index, so sorting the display order does not lose the link to
   * the model.
   */
  private void showLayerChooser(ILcyLucyEnv aLucyEnv, final TLcdModelList aModelListSFCT, final SortOrder aSortOrder) {

    ArrayList<LayerEntry> display_names = new ArrayList<LayerEntry>();
    for (int index = 0; index < aModelListSFCT.getModelCount(); index++) {
      display_names.add(new LayerEntry(getDisplayName2(aModelListSFCT.getModel(index)), index));
    }
    if (aSortOrder != SortOrder.NONE) {
      Collections.sort(display_names, new Comparator<LayerEntry>() {
        @Override
        public int compare(LayerEntry o1, LayerEntry o2) {
          // Negating compareLabels again means ASCENDING lists "a", "b", "c" in collation order in
          // the dialog. The layer factory, which uses compareLabels unnegated, orders child layers
          // the other way.
          return -compareLabels(o1.getLayerName(), o2.getLayerName(), aSortOrder);
        }
      });
    }

    // The dialog is parented to the first top-level component, or to none when no component
    // exists.
    Component parent = null;
    if (aLucyEnv.getTopLevelComponentCount() > 0) {
      parent = aLucyEnv.getTopLevelComponent(0);
    }

    boolean[] result = ListChooser.chooseOptions(
        parent,
        TLcyLang.getString("Choose layers"),
        TLcyLang.getString("Choose layers to add:"),
        display_names,
        TLinUserDialog.getSharedInstance(aLucyEnv)
    );

    // A null result leaves the list untouched. Otherwise result[index] refers to display_names
    // order, not model order.
    if (result != null) {
      // Models are collected first and removed afterwards, because removing while iterating would
      // shift the indices that getModelIndex refers to.
      ArrayList<ILcdModel> models_to_remove = new ArrayList<ILcdModel>(display_names.size());
      for (int index = 0; index < display_names.size(); index++) {
        if (!result[index]) {
          models_to_remove.add(aModelListSFCT.getModel(display_names.get(index).getModelIndex()));
        }
      }
      for (ILcdModel model : models_to_remove) {
        aModelListSFCT.removeModel(model);
      }
    }
  }

  private String getDisplayName2(ILcdModel aModel) {
    // Only the last path segment of the display name is kept; for example, "dir/roads" becomes
    // "roads".
    return getFileName(aModel.getModelDescriptor().getDisplayName());
  }

  private String getFileName(String aDisplayName) {
    File fileName = new File(aDisplayName);
    return fileName.getName();
  }

  /**
   * Pairs a shown name with the model's position in the list; toString gives just the name.
   */
  private static class LayerEntry {
    private String layerName;
    private int modelIndex;

    private LayerEntry(String aLayerName, int aModelIndex) {
      layerName = aLayerName;
      modelIndex = aModelIndex;
    }

    public String getLayerName() {
      return layerName;
    }

    public int getModelIndex() {
      return modelIndex;
    }

    @Override
    public String toString() {
      return layerName;
    }

  }

  /**
   * Workspace codec that encodes nothing and restores no objects.
   */
  private static class PlaceholderObjectCodec extends ALcyWorkspaceObjectCodec {
    /**
     * Returned by getUID; it is the only thing that distinguishes one placeholder from another.
     */
    private final String uid;

    private PlaceholderObjectCodec(String aUID) {
      uid = aUID;
    }

    @Override
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      // Always false, so the workspace never asks this codec to encode.
      return false;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    }

    @Override
    public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      // Restores nothing for any stored entry under this UID.
      return null;
    }
  }
}
