/*
 * Lucy file format for AIXM 5.1 data. It builds the decoders, encoders, style handling, layer and
 * content type providers, and workspace codecs for that format. The real decoder is wrapped in
 * AIXM5ModelDecoder, which fills the shared modelStore and modelListeners as models are decoded.
 * The model workspace codecs are given the same modelStore so they can find those models again.
 * SLD styles loaded from properties are indexed by feature type name so they can be matched to a
 * layer's feature types.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.Aixm51ModelDescriptor;
import com.luciad.format.aixm51.model.impl.Aixm51Model;
import com.luciad.format.aixm51.view.gxy.Aixm51SldPainterProvider;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelEncoder;
import com.luciad.format.gml32.model.Gml32DataTypes;
import com.luciad.internal.format.aixm51.util.LayerTypes;
import com.luciad.internal.lucy.bounds.BoundedModelSupport;
import com.luciad.internal.lucy.codec.ModelIndexDecoder;
import com.luciad.internal.lucy.codec.OriginalIndexModelCodec;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.internal.lucy.codec.SourceNameCodec;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.io.StreamFactories;
import com.luciad.internal.lucy.map.sld.SldStyleSerializer;
import com.luciad.internal.lucy.provider.painter.PainterSet;
import com.luciad.internal.samples.lucy.tableview.UnwrappingEncoderMorpher;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class TLcyAIXM5Format extends ALcyFileFormatWithStyle {
  /**
   * Index of decoded models by source. AIXM5ModelDecoder puts models into it, and the model
   * workspace codecs are given it.
   */
  final ModelIndexDecoder modelStore;

  /**
   * Weak keys let a model's listener entry be dropped once nothing else references the model.
   */
  final WeakHashMap<ILcdModel, Aixm51ModelListener> modelListeners = new WeakHashMap<ILcdModel, Aixm51ModelListener>();

  private final boolean useGeodesicInterpolation;

  public TLcyAIXM5Format(ILcyLucyEnv aLucyEnv, String aIdentifier, String aRequestIdentifier, ALcyProperties aProperties) {
    super(aLucyEnv, aIdentifier, aRequestIdentifier, aProperties);

    modelStore = new ModelIndexDecoder(aLucyEnv.getWorkspaceManager());

    // Both settings are read with the request identifier as key prefix. Geodesic interpolation
    // defaults to true when its property is absent.
    setDefaultStyleFile(getProperties().getString(aRequestIdentifier + "defaultStyle", null));
    useGeodesicInterpolation = getProperties().getBoolean(aRequestIdentifier + "modelDecoder.linearElementsUseGeodesicInterpolationForGeodeticSrs", true);
  }

  /**
   * Load a Collection of all SLD styles defined in the properties under the given prefix.
   *
   * @param aProperties an instance of {@link ALcyProperties}
   * @param aSourceName The prefix of the SLD properties to be loaded.
   * @return A Map of SLD styles, using the format's type names as keys.
   */
  public static Map<String, StyledLayerDescriptor> loadSldStyles(ALcyProperties aProperties, String aSourceName) {
    // Only keys under aSourceName + "SLD." are read, and values that are not StyledLayerDescriptor
    // instances are skipped.
    ALcyProperties sldProps = aProperties.subset(aSourceName + "SLD.");

    Iterator<?> keyIterator = sldProps.keys();
    List<StyledLayerDescriptor> sldReferences = new ArrayList<StyledLayerDescriptor>(sldProps.size());

    while (keyIterator.hasNext()) {
      Object object = sldProps.get((String) keyIterator.next(), null);
      if (object instanceof StyledLayerDescriptor) {
        sldReferences.add((StyledLayerDescriptor) object);
      }
    }

    return indexByType(sldReferences);
  }

  /**
   * Index a list of SLD styles with their corresponding model type name.
   *
   * @param aStyles A list of SLD styles.
   * @return A map, indexed per type name, of all passed styles
   */
  static Map<String, StyledLayerDescriptor> indexByType(Collection<StyledLayerDescriptor> aStyles) {
    Map<String, StyledLayerDescriptor> typeInformation = new HashMap<String, StyledLayerDescriptor>();
    for (StyledLayerDescriptor sld : aStyles) {
      String sldName = sld.getName();
      // Keys are normalised to end in "Type": an SLD named "Airspace" is stored as "AirspaceType",
      // and one named "AirspaceType" is kept unchanged. A later style with the same key replaces
      // the earlier one.
      typeInformation.put(sldName.endsWith("Type") ? sldName : sldName + "Type", sld);
    }
    return typeInformation;
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyAIXM5LayerFactory(getLucyEnv(), getShortPrefix());
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoding offers the same file types as decoding.
    return createModelDecoderFileTypeDescriptors();
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return isAixm51Model(aModel);
  }

  public static boolean isAixm51Model(ILcdModel aModel) {
    // The descriptor check also recognises models of other implementation classes. aModel must not
    // be null, because its descriptor is read whenever the class check fails.
    return aModel instanceof Aixm51Model
           || aModel.getModelDescriptor() instanceof Aixm51ModelDescriptor;
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new Aixm51ContentTypeResolver(this);
  }

  @Override
  protected LayerItemMapper createGXYLayerStyleProvider() {
    LayerItemMapper defaultProvider = super.createGXYLayerStyleProvider();
    return new Aixm51StyleProvider(this, defaultProvider);
  }

  @Override
  protected PainterSet<ILcdGXYLayer> createStylePainterSet() {
    PainterSet<ILcdGXYLayer> defaultPainterSet = super.createStylePainterSet();
    return new Aixm51StylePainterSet(this, defaultPainterSet);
  }

  /**
   * Applies the SLD style of each concrete feature type of the layer to the layer's painter provider,
   * removing the used styles from the given map.
   *
   * @param aLayer              The layer in which the SLD styles should be applied.
   * @param aSldReferenceByType A map of SLD styles, indexed per type name.
   */
  private void applySldPainters(TLcdGXYLayer aLayer, Map<String, StyledLayerDescriptor> aSldReferenceByType) {
    // Only concrete types assignable to the GML feature type receive a style. Each style used is
    // removed from the map, so the entries left afterwards are the unmatched ones. For a type with
    // no entry, remove returns null and setStyle receives null.
    for (TLcdDataType featureType : (Set<TLcdDataType>) (Set) LayerTypes.getFeatureTypes(aLayer)) {
      if (!featureType.isAbstract() && Gml32DataTypes.FEATURE_TYPE.isAssignableFrom(featureType)) {
        StyledLayerDescriptor sld = aSldReferenceByType.remove(featureType.getName());
        if (aLayer.getGXYPainterProvider() instanceof Aixm51SldPainterProvider) {
          ((Aixm51SldPainterProvider) aLayer.getGXYPainterProvider()).setStyle(featureType, sld);
        }
      }
    }
  }

  @Override
  protected PropertyConverter createStyleStore() {
    return new SldStyleSerializer(getLayerPrefix());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The supplier builds the real decoder; TLcyLazyModelDecoderWrapperFactory decides when it
    // runs.
    ILcdModelDecoder originalDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcdAIXM51ModelDecoder wrappedDecoder = new TLcdAIXM51ModelDecoder();
      wrappedDecoder.setLinearElementsUseGeodesicInterpolationForGeodeticSrs(useGeodesicInterpolation);
      wrappedDecoder.setStrictDecoding(true);
      // wrap the decoder's model factory for use within Lucy
      wrappedDecoder.setModelFactory(BoundedModelSupport.wrap(wrappedDecoder.getModelFactory(), getLucyEnv()));

      AIXM5ModelDecoder decoder = new AIXM5ModelDecoder(this, wrappedDecoder);
      // The wrapper reads sources through the format's input stream factory.
      decoder.setInputStreamFactory(getInputStreamFactory());

      return decoder;
    }, getLucyEnv());
    // The lazy wrapper, not the inner decoder, is registered with modelStore and returned as the
    // format's only decoder.
    modelStore.addDecoder(originalDecoder);
    return new ILcdModelDecoder[]{originalDecoder};
  }


  @Override
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    // The customizer panel codec is wrapped in ReadOnlyCodec around an UnwrappingEncoderMorpher
    // using a CompositeCustomizerPanelFactory.
    return new ALcyWorkspaceObjectCodec[]{
        new ReadOnlyCodec(new UnwrappingEncoderMorpher(getLongPrefix() + "GXYCustomizerPanelCodec", getShortPrefix(), new CompositeCustomizerPanelFactory(getLucyEnv()), getLucyEnv())
        )
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdAIXM51ModelEncoder encoder = new TLcdAIXM51ModelEncoder();
    // Encoded output goes through a stream factory created by
    // StreamFactories.createStatusOutputFactory with the Lucy environment.
    encoder.setOutputStreamFactory(StreamFactories.createStatusOutputFactory(getLucyEnv()));
    return new ILcdModelEncoder[]{
        encoder
    };
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    return new Aixm51LayerTypeProvider();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Both codecs share modelStore and the short prefix. The model codec builds its keys with
    // Aixm51ModelKeyFactory, and the node codec builds tree nodes with Aixm51TreeNodeFactory.
    OriginalIndexModelCodec modelCodec = new OriginalIndexModelCodec(getLongPrefix() + "ModelCodec", new Aixm51ModelKeyFactory(), getShortPrefix(), modelStore);
    SourceNameCodec nodeCodec = new SourceNameCodec(getLongPrefix() + "ModelTreeNodeCodec", new Aixm51TreeNodeFactory(), modelStore, getShortPrefix());
    // The AIXM workspace codec gets a fresh encoder, the first decoder file type descriptor and
    // the node codec built above.
    return new ALcyWorkspaceObjectCodec[]{modelCodec, new Aixm51ModelWorkspaceCodec(this, getLucyEnv(), new TLcdAIXM51ModelEncoder(), getModelDecoderFileTypeDescriptors()[0], nodeCodec)};
  }

}
