/*
 * Defines the DWG file format. It advertises *.dwg and *.dxf files and builds the configured DWG
 * model decoder. It recognises DWG models and lists of them, and supplies the layer factories, the
 * content and layer type providers, and the workspace codecs. A single DecodedModelRegistry,
 * created in the constructor, is handed to the decoder, to the list decoder subclass that
 * registers each decoded model, and to the model and model-list workspace codecs. All workspace
 * codec keys derive from keyPrefix.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.ILcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.StyledLayerWorkspaceCodec;
import com.luciad.internal.lucy.util.FileTypeDescriptors;
import com.luciad.internal.lucy.workspace.DecodedModelRegistry;
import com.luciad.internal.lucy.workspace.DomainObjectWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelListWorkspaceCodec;
import com.luciad.internal.lucy.workspace.ModelWorkspaceCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.LayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.beans.PropertyEditorManager;

class TLcyDWGDecoderAddOn$DWGFormat extends ALcyFileFormatWithStyle {
  /**
   * Full prefix built from the add-on's qualified class name; the add-on also uses it to name its
   * own workspace codecs, so changing it changes the keys written to and expected in workspaces.
   */
  public static final String keyPrefix = TLcyDWGDecoderAddOn.class.getName() + ".DWGFormat.";
  /**
   * Built from the simple class name, giving TLcyDWGDecoderAddOn.DWGFormat.; used for the file
   * type descriptor and as a key prefix for the model codecs.
   */
  private static final String shortKeyPrefix = TLcyDWGDecoderAddOn.class.getSimpleName() + ".DWGFormat.";
  private final TLcyDWGDecoderAddOn addOn;

  /**
   * Initialised before the constructor body runs, while codecs is still null; the leaf factory
   * constructor only stores this reference.
   */
  TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory leafLayerFactory = new TLcyDWGDecoderAddOn$DWGFormat$DWGLeafLayerFactory(this);

  /**
   * Assigned in the constructor and then shared by the decoder returned from createModelDecoders
   * and by the model workspace codecs.
   */
  DecodedModelRegistry codecs;

  /**
   * Consulted first by isModelOfFormat, before any model-list handling.
   */
  private DwgModelFilter modelFilter = new DwgModelFilter();


  static
  {
    try
    {
      // Runs once when the class is loaded; a SecurityException is logged and swallowed, so the
      // format still loads without the editor.
      PropertyEditorManager.registerEditor(com.luciad.format.dwg.gxy.e.class, com.luciad.a.r.class);
    }
    catch (SecurityException e)
    {
      TLcyDWGDecoderAddOn.sLogger.error("Cannot register property editor", e);
    }
  }


  public TLcyDWGDecoderAddOn$DWGFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, TLcyDWGDecoderAddOn aAddOn) {
    super(aLucyEnv, keyPrefix, shortKeyPrefix, aProperties);
    this.addOn = aAddOn;

    codecs = new DecodedModelRegistry(aLucyEnv.getWorkspaceManager());
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return createDecoderDescriptors();
  }

  private SourceDescriptor[] createDecoderDescriptors() {
    ALcyProperties properties = getProperties();
    // A single descriptor covers both the *.dwg and *.dxf patterns and is configured from the
    // properties under the short prefix.
    return new SourceDescriptor[]{
        FileTypeDescriptors.create(
            properties,
            this.shortKeyPrefix,
            "DWG Files",
            new String[]{"*.dwg", "*.dxf"},
            "dwg")};
  }

  /**
   * Creates the DWG model decoder, configured with the settings of the add-on.
   */
  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    ILcdInputStreamFactory factory = this.getUnfilteredInputStreamFactory();
    TLcdDWGModelDecoder wrappedDecoder = new TLcdDWGModelDecoder();
    wrappedDecoder.setInputStreamFactory(factory);

    ILcdModelDecoder decoder = wrappedDecoder;

    // Wrap the decoder in a model list decoder when the DWG sub layers are shown.
    if (addOn.getShowDWGSubLayers()) {
      // This subclass registers each decoded model in the shared registry; when sub layers are
      // off, the plain decoder is used and this registration step does not happen.
      decoder = new TLcyDWGDecoderAddOn$DWGFormat$1(this, wrappedDecoder);
    }

    // Both branches register the chosen decoder with the shared registry before the calls below
    // configure it from the add-on's decodeInvisibleObjects, decodeInvisibleLayers and
    // decodeFrozenLayers fields.
    codecs.registerDecoder(decoder);

    ((ILcdDWGModelDecoder) decoder).d(new TLcdGridReference(new com.luciad.geodesy.TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    ((ILcdDWGModelDecoder) decoder).a(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    ((ILcdDWGModelDecoder) decoder).aN(addOn.decodeInvisibleObjects);
    ((ILcdDWGModelDecoder) decoder).aO(addOn.decodeInvisibleLayers);
    ((ILcdDWGModelDecoder) decoder).aP(addOn.decodeFrozenLayers);
    ((ILcdDWGModelDecoder) decoder).VN();

    return new ILcdModelDecoder[]{decoder};
  }

  /**
   * Creates a ContentTypeProvider for the model format
   */
  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new DwgModelContentTypeProvider(this);
  }

  @Override
  protected LayerTypeProvider createGXYLayerTypeProvider() {
    return new DwgLayerTypeProvider(this);
  }

  /**
   * Is model of format
   */
  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // A model the filter accepts matches at once; otherwise a model list matches only if every
    // child matches, checked recursively. For example, a list holding two DWG models and one other
    // model returns false at its third child.
    if (modelFilter.accept(aModel)) {
      return true;
    }
    if (aModel instanceof com.luciad.model.TLcdModelList) {
      com.luciad.model.TLcdModelList modelList = (com.luciad.model.TLcdModelList) aModel;
      for (int index = 0; index < modelList.getModelCount(); index++) {
        if (!isModelOfFormat(modelList.getModel(index))) {
          return false;
        }
      }
      // An empty model list is not of this format.
      return modelList.getModelCount() > 0;
    }
    // Any model that is neither accepted by the filter nor a model list is not of this format.
    return false;
  }


  /**
   * Creates a layer factory that delegates to the leaf layer factory.
   */
  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    // The returned factory forwards to leafLayerFactory, so styled layers are built exactly like
    // leaf layers.
    return new TLcyDWGDecoderAddOn$DWGFormat$4(this);
  }


  /**
   * Creates the workspace codecs for the layers of this format.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // A single codec handles leaf layers under keyPrefix + GXYLayerCodec.leafLayer, limited by the
    // base class's layer-of-format filter.
    StyledLayerWorkspaceCodec layerCodec =
            new StyledLayerWorkspaceCodec(this, keyPrefix + "GXYLayerCodec.leafLayer", createGXYLayerOfFormatFilter());
    return new ALcyWorkspaceObjectCodec[]{layerCodec};
  }

  /**
   * Creates the workspace codecs for the models and model lists of this format.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // These keys end in modelCodec2 and modelCodec.modelList2, so they stay distinct from the
    // modelCodec and modelCodec.modelList keys the add-on registers itself; note that the two
    // constructors take the registry and the short prefix in opposite orders.
    ModelWorkspaceCodec modelDecoder = new ModelWorkspaceCodec(keyPrefix + "modelCodec2", createModelOfFormatFilter(), shortKeyPrefix, codecs);
    ModelListWorkspaceCodec listDecoder = new ModelListWorkspaceCodec(keyPrefix + "modelCodec" + ".modelList2", createModelOfFormatFilter(), codecs, shortKeyPrefix);

    return new ALcyWorkspaceObjectCodec[]{modelDecoder, listDecoder};
  }

  /**
   * Creates the workspace codecs for the domain objects of this format.
   */
  @Override
  public ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Domain objects get one codec keyed keyPrefix + modelObjectCodec, which is not given the
    // registry.
    DomainObjectWorkspaceCodec domainObjectsDecoder =
            new DomainObjectWorkspaceCodec(keyPrefix + "modelObjectCodec", createModelOfFormatFilter(), shortKeyPrefix);

    return new ALcyWorkspaceObjectCodec[]{domainObjectsDecoder};
  }
}
