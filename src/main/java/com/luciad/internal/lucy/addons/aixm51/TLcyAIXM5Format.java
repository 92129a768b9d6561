/*
 * Connects AIXM 5.1 data to the application's file-format framework by supplying the decoders,
 * encoders, layer factory, style handling, label placement hints and workspace codecs that the
 * base format class asks for. On decode, a message model is split into merged, sorted messages
 * under a tree node, and each message gets a change-tracking listener stored in a weak map that
 * the workspace encoder codec later reads to decide whether the node is modified. Exporting a tree
 * node reverses this by folding all its messages into one cloned message. SLD styles, whether read
 * from style properties or applied as layer styles, are keyed by type name with a "Type" suffix
 * and pushed per feature type into the AIXM painter provider. The shared IndexedModelDecoder
 * receives the lazy decoder in createModelDecoders, and both model workspace codecs are built
 * around it.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.view.gxy.TLcdAIXM51GXYPainterEditorProvider;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelEncoder;
import com.luciad.format.gml32.model.TLcdGML32DataTypes;
import com.luciad.format.xml.bind.schema.ALcdXMLModelDecoder;
import com.luciad.format.xml.bind.schema.ALcdXMLModelEncoder;
import com.luciad.internal.datamodel.TLinAnnotatedElementUtil;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.internal.lucy.workspace.AbstractModelEncoderCodec;
import com.luciad.internal.lucy.workspace.IndexedModelDecoder;
import com.luciad.internal.lucy.workspace.SourceNameModelCodec;
import com.luciad.internal.lucy.workspace.ModelSourceCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.gxy.TLcdSLDLabelingAlgorithm;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.map.sld.SldStyleSerializer;
import com.luciad.internal.lucy.model.ModelReferenceParserUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Format for the AIXM 5.1 format (Aeronautical Information Exchange Model),
 * making use of
 * {@link com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor} and
 * {@link com.luciad.format.aixm51.view.gxy.TLcdAIXM51GXYPainterEditorProvider}.
 */
public class TLcyAIXM5Format extends ALcyFileFormatWithStyle {

  /**
   * Shared by the decoding path and the workspace codecs: decode registers each split source with
   * its tree node here, and the same instance is passed to both model workspace codecs.
   */
  private final IndexedModelDecoder modelWorkspace;
  /**
   * Maps each decoded AIXM message to the listener that records whether it changed. Weak keys let
   * an entry drop out once its message is no longer strongly reachable elsewhere. A message
   * without an entry counts as unchanged in isModelModified.
   */
  private final WeakHashMap<ILcdModel, ChangeTrackingListener> modelChangeListeners = new WeakHashMap<ILcdModel, ChangeTrackingListener>();

  public TLcyAIXM5Format(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aUserProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aUserProperties);
    TLcdAIXM51ModelDecoder modelDecoder = new TLcdAIXM51ModelDecoder();
    modelDecoder.setModelReferenceParser(ModelReferenceParserUtil.createParser(modelDecoder.getModelReferenceParser(), getLucyEnv()));
    modelWorkspace = new IndexedModelDecoder(aLucyEnv.getWorkspaceManager());
    // The default style file comes from the "<shortPrefix>defaultStyle" property; when that
    // property is absent, null is passed.
    setDefaultStyleFile(getProperties().getString(aShortPrefix + "defaultStyle", null));
  }

  /**
   * Gathers every value under the "<prefix>SLD." subset that is an SLD feature type style and
   * skips values of other kinds. For example, with prefix "layer.style." the keys under
   * "layer.style.SLD." are read. Static so it can run with any prefix; the decode codec passes the
   * layer style prefix.
   */
  public static Map<String, TLcdSLDFeatureTypeStyle> readSldStyles(ALcyProperties aStyleProperties, String aLayerStylePrefix) {
    ALcyProperties styles = aStyleProperties.subset(aLayerStylePrefix + "SLD.");

    Iterator<String> keys = styles.keys();
    List<TLcdSLDFeatureTypeStyle> appliedStyles = new ArrayList<TLcdSLDFeatureTypeStyle>(styles.size());
    while (keys.hasNext()) {
      String key = keys.next();
      Object object = styles.get(key, null);
      if (object instanceof TLcdSLDFeatureTypeStyle) {
        appliedStyles.add((TLcdSLDFeatureTypeStyle) object);
      }
    }
    // If two styles end up with the same type name, the one met later in key iteration overwrites
    // the earlier one.
    return indexByTypeName(appliedStyles);
  }

  /**
   * Builds a fresh map keyed by data type name, so callers may remove entries from it freely. Each
   * style must have a feature type name, because endsWith is called on it.
   */
  private static Map<String, TLcdSLDFeatureTypeStyle> indexByTypeName(Collection<TLcdSLDFeatureTypeStyle> aStyles) {
    Map<String, TLcdSLDFeatureTypeStyle> styleMap = new HashMap<String, TLcdSLDFeatureTypeStyle>();
    for (TLcdSLDFeatureTypeStyle featureTypeStyle : aStyles) {
      String typeName = featureTypeStyle.getFeatureTypeName();
      // The suffix is added only when missing: "Airspace" becomes "AirspaceType", while
      // "AirspaceType" stays the same. This lets the keys match the names of the data types in
      // applyStyles.
      typeName = typeName.endsWith("Type") ? typeName : typeName + "Type";
      styleMap.put(typeName, featureTypeStyle);
    }
    return styleMap;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyAIXM5LayerFactory(getLucyEnv(), getShortPrefix());
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoders advertise the same file types as the decoders, so a model is written with the
    // extensions it can be read from.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return isAIXM5Model(aModel);
  }

  /**
   * Returns <code>true</code> if the given model is of this format. That is, if it is an AIXM 5.1 message
   * or if its descriptor is an AIXM 5.1 model descriptor.
   * @param aModel   the model to check.
   * @return <code>true</code> if the given model is of this format.
   */
  public static boolean isAIXM5Model(ILcdModel aModel) {
    // The model must be non-null, because the descriptor is fetched whenever the first test fails.
    // Passing either test is enough, so a wrapper model qualifies through its AIXM 5.1 descriptor
    // alone.
    return aModel instanceof TLcdAIXM51AbstractAIXMMessage || aModel.getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same content type, whatever its contents.
        return 2;
      }
    };
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    final ILcyLayerStyleProvider delegate = super.createGXYLayerStyleProvider();
    // Wraps the base provider so that SLD styles can also be applied to these layers, on top of
    // what the base provider already accepts.
    return new SldAwareStyleProvider(delegate);
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    final LayerStylePropertiesCodec<ILcdGXYLayer> delegate = super.createLayerPropertiesCodec();

    return new LayerStylePropertiesCodec<ILcdGXYLayer>() {
      LayerStylePropertiesCodec<ILcdGXYLayer> delegateCodec = delegate;

      @Override
      public void encode(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        delegateCodec.encode(aLayer, aPrefix, aStyleProperties);
      }

      @Override
      public void decode(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        // The base codec runs first; the SLD styles are then read using the layer style prefix
        // rather than aPrefix, the same prefix the SldStyleSerializer is built with.
        delegateCodec.decode(aLayer, aPrefix, aStyleProperties);

        // Set the styles from the style properties.
        if (aLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) aLayer).getGXYPainterProvider() instanceof TLcdAIXM51GXYPainterEditorProvider) {
          Map<String, TLcdSLDFeatureTypeStyle> styleMap = readSldStyles(aStyleProperties, getLayerStylePropertyPrefix());
          applyStyles((TLcdGXYLayer) aLayer, styleMap);
        }
      }
    };
  }

  /**
   * Walks every concrete type that is assignable to the GML dynamic feature type. Each one
   * receives the style stored under its name, or null when the map has no entry for it. Entries
   * are removed as they are used, so whatever is left in the map afterwards matched no type; the
   * caller's map is changed.
   */
  private void applyStyles(TLcdGXYLayer aLayer, Map<String, TLcdSLDFeatureTypeStyle> aStyleMap) {
    Set<TLcdDataType> allTypes = getFeatureTypes(aLayer);
    for (TLcdDataType dataType : allTypes) {
      if (!dataType.isAbstract()) {
        if (TLcdGML32DataTypes.DynamicFeatureType.isAssignableFrom(dataType)) {
          TLcdSLDFeatureTypeStyle currentStyle = aStyleMap.remove(dataType.getName());
          if (aLayer.getGXYPainterProvider() instanceof TLcdAIXM51GXYPainterEditorProvider) {
            ((TLcdAIXM51GXYPainterEditorProvider) aLayer.getGXYPainterProvider()).setSLDFeatureTypeStyle(dataType, currentStyle);
          }
        }
      }
    }
  }

  /**
   * Uses the element types of a data model descriptor when available. It falls back to all
   * declared AIXM 5.1 types when the descriptor is of another kind or returns null. The layer must
   * have a model.
   */
  private Set<TLcdDataType> getFeatureTypes(ILcdLayer aLayer) {
    ILcdModelDescriptor descriptor = aLayer.getModel().getModelDescriptor();

    Set<TLcdDataType> allTypes = null;
    if (descriptor instanceof ILcdDataModelDescriptor) {
      allTypes = ((ILcdDataModelDescriptor) descriptor).getModelElementTypes();
    }
    if (allTypes == null) {
      allTypes = TLcdAIXM51DataTypes.getDataModel().getDeclaredTypes();
    }
    return allTypes;
  }

  /**
   * Forwards style retrieval and queries to the wrapped provider; only applying a style takes a
   * separate path, for SLD styles on GXY layers.
   */
  final class SldAwareStyleProvider implements ILcyLayerStyleProvider {
    private final ILcyLayerStyleProvider delegate;

    SldAwareStyleProvider(ILcyLayerStyleProvider aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      return delegate.getStyle(aLayer);
    }

    @Override
    public boolean canGetStyle(ILcdLayer aLayer) {
      return delegate.canGetStyle(aLayer);
    }

    @Override
    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      // Accepts whatever the delegate accepts, plus any SLD style that is not a properties style
      // when the target is a TLcdGXYLayer. This extra case uses the same test as applyStyle, so
      // every style it admits goes down the SLD branch there, even when the delegate would also
      // accept it.
      return delegate.canApplyStyle(aLayerStyle, aLayer) ||
             aLayerStyle instanceof TLcySLDLayerStyle &&
             !(aLayerStyle instanceof PropertiesLayerStyle) &&
             aLayer instanceof TLcdGXYLayer;

    }

    /**
     * For an SLD style, styles are pushed to the painter first, then the layer's own style drops
     * feature types present in the new style and appends all new styles. Old entries without a
     * match are kept, so the new style replaces the old one for the same
     * type. The delegate's style is cast to an SLD style, so it must be one for these layers.
     */
    @Override
    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      if (aLayerStyle instanceof TLcySLDLayerStyle &&
          !(aLayerStyle instanceof PropertiesLayerStyle) &&
          aLayer instanceof TLcdGXYLayer) {

        TLcySLDLayerStyle styleToApply = (TLcySLDLayerStyle) aLayerStyle;
        // Every dynamic feature type that is absent from the new style receives null on the
        // painter, because the freshly built map has no entry for it.
        applyStyles((TLcdGXYLayer) aLayer, indexByTypeName(styleToApply.getStyles()));
        TLcySLDLayerStyle myLayerStyle = (TLcySLDLayerStyle) delegate.getStyle(aLayer);
        myLayerStyle.getStyles().iterator();
        // Removing through the iterator lets matched entries be dropped while iterating. Example:
        // the old style holds A and B, the new one holds B and C; after removal the old style
        // holds only A, and after addAll it holds A, the new B, and C.
        Iterator<TLcdSLDFeatureTypeStyle> styleIterator = myLayerStyle.getStyles().iterator();
        while (styleIterator.hasNext()) {
          TLcdSLDFeatureTypeStyle oldStyle = styleIterator.next();
          // Old and new entries are matched by feature type name through the applied style's
          // lookup, not by object identity.
          TLcdSLDFeatureTypeStyle newStyle = styleToApply.getStyle(oldStyle.getFeatureTypeName());
          if (newStyle != null) {
            styleIterator.remove();
          }
        }
        myLayerStyle.getStyles().addAll(styleToApply.getStyles());
      } else {
        // Any other style, or any non-GXY layer, is handled entirely by the delegate.
        delegate.applyStyle(aLayerStyle, aLayer);
      }
    }
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // The label placement group is read from the format's properties under its property prefix and
    // shared by every layer.
    String group = FormatFilters.labelPlacementGroup(getProperties(), getPropertyPrefix());
    return new LabelPlacementHintProvider(group);
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Serializes SLD styles under the layer style prefix, the same prefix readSldStyles reads in
    // the decode codec, so styles written here can be read back.
    return new SldStyleSerializer(getLayerStylePropertyPrefix());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The real decoder is built lazily on first use. modelWorkspace decodes through the lazy
    // wrapper, so restoring a workspace builds it.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      // Each build creates a new AIXM decoder, wraps the application's model reference parser
      // around its default parser, and places it inside the splitting decoder with the default
      // input stream factory.
      TLcdAIXM51ModelDecoder modelDecoder1 = new TLcdAIXM51ModelDecoder();
      modelDecoder1.setModelReferenceParser(ModelReferenceParserUtil.createParser(modelDecoder1.getModelReferenceParser(), getLucyEnv()));

      AIXM5ModelDecoder aixm5ModelDecoder = new AIXM5ModelDecoder(modelDecoder1);
      aixm5ModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      return aixm5ModelDecoder;
    }, getLucyEnv());
    modelWorkspace.setModelDecoder(decoder);
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    // The customizer panel codec is wrapped so it takes part in workspaces as read-only.
    return new ALcyWorkspaceObjectCodec[]{
        new ReadOnlyObjectCodec(new CustomizerPanelCodec(
            getLongPrefix() + "GXYCustomizerPanelCodec",
            getShortPrefix(),
            new TLcyCompositeCustomizerPanelFactory(getLucyEnv()),
            getLucyEnv())
        )
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    // Encoders used from the UI write through an output stream factory created from the Lucy
    // environment; the workspace encoder codec below builds its own encoder without one.
    AIXM5ModelEncoder modelEncoder = new AIXM5ModelEncoder(new TLcdAIXM51ModelEncoder());
    modelEncoder.setOutputStreamFactory(TLinIOUtil.createStatusOutputStreamFactory(getLucyEnv()));
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new AIXM51GXYLayerTypeProvider();
  }

  /**
   * Standalone message models are stored by source through the model codec. Tree nodes go through
   * the source-name codec, which the encoder codec uses together with the first decoder file type
   * descriptor.
   */
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    ModelSourceCodec modelOfModelCodec =
        new ModelSourceCodec(getLongPrefix() + "ModelCodec", new AIXM5MessageFilter(), getShortPrefix(), modelWorkspace);
    SourceNameModelCodec modelListCodec =
        new SourceNameModelCodec(getLongPrefix() + "ModelTreeNodeCodec", new TreeNodeModelFilter(), modelWorkspace, getShortPrefix());
    return new ALcyWorkspaceObjectCodec[]{
        modelOfModelCodec,
        new AbstractModelEncoderCodec(
            getLucyEnv(),
            new AIXM5ModelEncoder(new TLcdAIXM51ModelEncoder()),
            getModelDecoderFileTypeDescriptors()[0], modelListCodec) {
          @Override
          protected boolean isModelModified(ILcdModel aModel) {
            // A tree node counts as modified once any message under it has a listener that saw a
            // change. Any other kind of model always reports false.
            if (aModel instanceof ILcdModelTreeNode) {
              ILcdModelTreeNode modelTreeNode = ((ILcdModelTreeNode) aModel);
              List<ILcdModel> aixmMessages = TLinAIXM51Util.retrieveAIXM5Messages(modelTreeNode);
              for (ILcdModel aixmMessage : aixmMessages) {
                if (modelChangeListeners.containsKey(aixmMessage)) {
                  if (modelChangeListeners.get(aixmMessage).isChanged()) {
                    return true;
                  }
                }
              }
            }
            return false;
          }
        }
    };
  }

  /**
   * The accept method casts its argument to ILcdModel, so it must only be given models; otherwise
   * a ClassCastException is thrown.
   */
  private static class TreeNodeModelFilter implements ILcdFilter {
    @Override
    public boolean accept(Object o) {
      return acceptsTreeNode((ILcdModel) o);
    }

    public boolean acceptsTreeNode(ILcdModel aObject) {
      return aObject instanceof TLcdModelTreeNode;
    }
  }

  /**
   * Stricter than isAIXM5Model: a model must be a message and also carry an AIXM 5.1 descriptor,
   * so the tree nodes built on decode are left to the tree node codec.
   */
  private static class AIXM5MessageFilter implements ILcdFilter {
    @Override
    public boolean accept(Object o) {
      return acceptsAIXM5Message((ILcdModel) o);
    }

    public boolean acceptsAIXM5Message(ILcdModel aObject) {
      if (aObject instanceof TLcdAIXM51AbstractAIXMMessage) {
        return aObject.getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor;
      }
      return false;
    }
  }


  /**
   * The layer is not consulted: every layer gets the same group, and each call builds a new
   * algorithm provider with its own algorithm instances.
   */
  private static final class LabelPlacementHintProvider implements ILcyGXYLabelPlacementHintProvider {

    private final String group;

    private LabelPlacementHintProvider(String aGroup) {
      group = aGroup;
    }

    @Override
    public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
      return new TLcyGXYLabelPlacementHint(
          new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {

            private final TLcdSLDLabelingAlgorithm sldAlgorithm = new TLcdSLDLabelingAlgorithm();
            private final ILcdGXYLabelingAlgorithm locationAlgorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();

            @Override
            public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
              // The SLD labeling algorithm takes any label it can handle; all other labels fall
              // back to placement at the location chosen by the label painter.
              if (sldAlgorithm.canHandle(aLabel)) {
                return sldAlgorithm;
              }
              return locationAlgorithm;
            }
          }, null, group);
    }
  }


  /**
   * Forwards the naming, source checks and stream factory to the XML decoder. Decoding adds
   * progress reporting and the splitting of messages into tree nodes.
   */
  private class AIXM5ModelDecoder implements ILcdModelDecoder {

    private final ALcdXMLModelDecoder delegateDecoder;

    AIXM5ModelDecoder(ALcdXMLModelDecoder aDelegateModelDecoder) {
      delegateDecoder = aDelegateModelDecoder;
    }

    @Override
    public String getDisplayName() {
      return delegateDecoder.getDisplayName();
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return delegateDecoder.canDecodeSource(aSourceName);
    }

    public ILcdInputStreamFactory getInputStreamFactory() {
      return delegateDecoder.getInputStreamFactory();
    }

    public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
      delegateDecoder.setInputStreamFactory(aInputStreamFactory);
    }

    @Override
    public ILcdModel decode(String source) throws IOException {
      MessageFormat message = new MessageFormat(TLcyLang.getString("Reading [{0}]"));
      String task = message.format(new Object[]{TLinStringUtil.replaceURIEscapedCharactersInSourceName(source)});
      // Progress starts before decoding and ends in finally, so a failed decode still ends it,
      // with the "Finished reading" message.
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(getLucyEnv(), this, task);
      try {
        new TLcdAIXM51GXYPainterEditorProvider();
        ILcdModel model = delegateDecoder.decode(source);
        // Only message models are split; other models are returned as decoded and are not
        // registered with the workspace decoder.
        if (model instanceof TLcdAIXM51AbstractAIXMMessage) {
          List<ILcdModel> aixmMessages = TLinAIXM51Util.createMergedAndSortedMessage(model);
          ILcdModelTreeNode modelTreeNode = TLinAIXM51Util.createEmptyModelTreeNode(model);
          for (ILcdModel aixmMessage : aixmMessages) {
            // Each message gets its own listener, stored in the map before it is attached and
            // before the message joins the node, so changes are tracked per message.
            ChangeTrackingListener myModelListener = new ChangeTrackingListener();
            modelChangeListeners.put(aixmMessage, myModelListener);
            aixmMessage.addModelListener(myModelListener);
            modelTreeNode.addModel(aixmMessage);
          }
          // Associates the source with the new node in the shared workspace decoder, so the
          // workspace codecs can resolve it later.
          modelWorkspace.registerSource(source, modelTreeNode);
          return modelTreeNode;
        }
        return model;
      } finally {
        MessageFormat message2 = new MessageFormat(TLcyLang.getString("Finished reading [{0}]"));
        progress.end(message2.format(new Object[]{TLinStringUtil.replaceURIEscapedCharactersInSourceName(source)}));
      }
    }
  }


  /**
   * Saving is delegated directly. Exporting a tree node merges its messages into a single message
   * first.
   */
  private class AIXM5ModelEncoder implements ILcdModelEncoder {

    private final ALcdXMLModelEncoder delegateEncoder;

    private AIXM5ModelEncoder(ALcdXMLModelEncoder aDelegateModelEncoder) {
      delegateEncoder = aDelegateModelEncoder;
    }

    @Override
    public String getDisplayName() {
      return delegateEncoder.getDisplayName();
    }

    @Override
    public boolean canSave(ILcdModel aModel) {
      return delegateEncoder.canSave(aModel);
    }

    @Override
    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      delegateEncoder.save(aModel);
    }

    @Override
    public boolean canExport(ILcdModel aModel, String aDestination) {
      // A tree node with an AIXM 5.1 descriptor is accepted without asking the delegate, because
      // export flattens it before the delegate sees it.
      if (aModel instanceof ILcdModelTreeNode &&
          aModel.getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor) {
        return true;
      } else {
        return delegateEncoder.canExport(aModel, aDestination);
      }
    }

    @Override
    public void export(ILcdModel aModel, String aDestination) throws IOException {
      // Example: messages M1 holding a and b and M2 holding c give a clone of M1 holding a, b and
      // c, which is exported once.
      if (aModel instanceof ILcdModelTreeNode) {
        ILcdModelTreeNode modelTree = (ILcdModelTreeNode) aModel;
        List<ILcdModel> messages = TLinAIXM51Util.retrieveAIXM5Messages(modelTree);
        //Export merges all the different messages to 1 message of 1 model.
        ILcdModel result = null;
        for (ILcdModel message : messages) {
          if (result == null) {
            result = cloneMessage(message);
            continue;
          }
          Enumeration<?> elements = message.elements();
          while (elements.hasMoreElements()) {
            Object o = elements.nextElement();
            result.addElement(o, 2);
          }
        }
        // The first message is shallow-cloned; the elements of the other messages are added to that clone.
        delegateEncoder.export(result, aDestination);
      } else {
        delegateEncoder.export(aModel, aDestination);
      }
    }

    /**
     * Creates a new instance of the message's own data type and copies its properties. It gives
     * the clone a new descriptor with the same source name, display name, data model, element
     * types, snapshot flag and annotations, and the same model reference. A model that is not a
     * message yields null.
     */
    private ILcdModel cloneMessage(ILcdModel aMessage) {
      if (aMessage instanceof TLcdAIXM51AbstractAIXMMessage) {
        TLcdAIXM51AbstractAIXMMessage messageClone = (TLcdAIXM51AbstractAIXMMessage) ((TLcdAIXM51AbstractAIXMMessage) aMessage).getDataType().newInstance();
        copyFieldsSFCT((TLcdAIXM51AbstractAIXMMessage) aMessage, messageClone);
        TLcdAIXM51ModelDescriptor modelDescriptor = ((TLcdAIXM51ModelDescriptor) aMessage.getModelDescriptor());
        TLcdAIXM51ModelDescriptor cloneModelDescriptor = new TLcdAIXM51ModelDescriptor(modelDescriptor.getSourceName(), modelDescriptor.getDisplayName(), modelDescriptor.getDataModel(), modelDescriptor.getModelElementTypes());
        cloneModelDescriptor.setIsSnapshotModel(modelDescriptor.isSnapshotModel());
        TLinAnnotatedElementUtil.cloneAnnotations(modelDescriptor, cloneModelDescriptor);
        messageClone.setModelDescriptor(cloneModelDescriptor);
        messageClone.setModelReference(aMessage.getModelReference());
        return messageClone;
      } else {
        return null;
      }
    }

    /**
     * Each collection property is appended into the target's existing collection, so the target
     * keeps its own collection object but holds the same element objects; every other value is
     * assigned directly.
     */
    private <E extends ILcdDataObject> void copyFieldsSFCT(E aFrom, E aTo) {
      for (TLcdDataProperty property : aFrom.getDataType().getProperties()) {
        Object o = aFrom.getValue(property);
        if (property.isCollection()) {
          ((Collection<Object>) aTo.getValue(property)).addAll((Collection<?>) o);
        } else {
          aTo.setValue(property, o);
        }
      }
    }

    public void setOutputStreamFactory(ILcdOutputStreamFactory aStatusOutputStreamFactory) {
      delegateEncoder.setOutputStreamFactory(aStatusOutputStreamFactory);
    }
  }

  /**
   * The flag is set by any model change event and is never reset, so once a message has changed it
   * stays reported as changed.
   */
  private static class ChangeTrackingListener implements ILcdModelListener {
    private boolean changed;

    @Override
    public void modelChanged(TLcdModelChangedEvent aTLcdModelChangedEvent) {
      changed = true;
    }

    public boolean isChanged() {
      return changed;
    }
  }
}
