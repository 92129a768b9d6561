/*
 * Adapts an ASDI format to realtime display. Track models come from simulator models built over a
 * static ASDI model, and this class supplies the realtime base class with layers, styling,
 * customizer panels, label placement and workspace codecs through its factory hooks. Workspace
 * persistence forms a chain of references. A track model is stored as a reference to its simulator
 * model plus its position among that simulator's track models, and a simulator model is stored as
 * a reference to its static model plus its date. Restoring walks the chain back and yields null
 * when a referenced model cannot be decoded. Subclasses choose which simulators they support and
 * how to reach their static model.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.asdi.AsdiSimulatedModelDescriptor;
import com.luciad.internal.lucy.format.CustomizerFactoryProvider;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.DataObjectLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.realtime.RealtimeLabelObstacleProvider;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.DataObjectLabelPainterStyleCodec;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.ILcdFilter;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;

/**
 * Realtime format that visualizes ASDI track models, created from a static ASDI model
 * through a simulator model.
 */
abstract class ALcyASDIRealtimeFormat extends AbstractRealtimeFormat implements CustomizerFactoryProvider {

  /**
   * Passed to the base class as its realtime property prefix.
   */
  private static final String realtimeFormatPrefix = "TLcyASDIDecoderAddOn.ASDIRealtimeFormat.";
  /**
   * One instance is created in the constructor and returned on every call to
   * createStyledGXYLayerFactory.
   */
  private RealtimeLayerCodec fGXYLayerFactory;
  /**
   * Inserted into every codec UID, so a suffix "X" gives UIDs such as
   * "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.XGXYLayerCodec". Each subclass's UIDs stay
   * distinct as long as the suffixes differ.
   */
  private String suffix;
  private String layerCodecDisplayName;
  private String customizerTitle;
  private ILcdFilter domainObjectFilter;
  /**
   * Computed once in the constructor from the overridable factory method, and returned unchanged
   * afterwards.
   */
  private ILcyObjectCustomizerFactory[] objectCustomizerFactories;

  public ALcyASDIRealtimeFormat( ALcyFormat aFormat, String aSuffix, String aLayerCodecDisplayName, String aCustomizerTitle, ILcdFilter aDomainObjectFilter, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
    super( aFormat, aLucyEnv, "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn.", "TLcyASDIDecoderAddOn.", aProperties, realtimeFormatPrefix );
    suffix = aSuffix;
    layerCodecDisplayName = aLayerCodecDisplayName;
    fGXYLayerFactory = new RealtimeLayerCodec();
    customizerTitle = aCustomizerTitle;
    domainObjectFilter = aDomainObjectFilter;
    objectCustomizerFactories = createObjectCustomizerFactories();

    // The key is the property prefix plus "defaultTrackStyle". When the key is absent, null is
    // passed as the default style file.
    setDefaultStyleFile( aProperties.getString( getPropertyPrefix() + "defaultTrackStyle", null ) );
  }

  /**
   * Used when encoding a simulator model, to find the model whose reference is stored.
   */
  protected abstract ILcdModel getStaticModel( ILcdSimulatorModel aSimulatorModel );

  /**
   * Decides whether SimulatorModelCodec accepts a given simulator model.
   */
  protected abstract boolean isSimulatorSupported( ILcdSimulatorModel aSimulatorModel );

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return fGXYLayerFactory;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // A single styled layer codec whose filter accepts only layers of this format.
    ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec gxyLayerCodec = new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec( "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn." + suffix + "GXYLayerCodec", createGXYLayerOfFormatFilter() );
    return new ALcyWorkspaceObjectCodec[]{gxyLayerCodec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // Restores domain objects by their index inside a model of this format.
    return new ALcyWorkspaceObjectCodec[]{
            new ModelObjectIndexCodec( "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn." + suffix + "ModelObjectCodec", createModelOfFormatFilter(), "TLcyASDIDecoderAddOn." ),
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Track models are encoded by TrackModelCodec below, as references to their simulator model.
    return new ALcyWorkspaceObjectCodec[]{
            new TrackModelCodec( "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn." + suffix + "TrackModelCodec", "TLcyASDIDecoderAddOn." )
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec createWorkspaceObjectCodec( ILcyLucyEnv aLucyEnv ) {
    // Simulator models are encoded by SimulatorModelCodec below, which the track model references
    // depend on.
    return new SimulatorModelCodec( "com.luciad.lucy.addons.asdi.TLcyASDIDecoderAddOn." + suffix + "SimulatorModelCodec", "TLcyASDIDecoderAddOn." );
  }

  /**
   * Layer factory that applies this format's model check before the simulator layer factory builds
   * a layer.
   */
  private class RealtimeLayerCodec extends SimulatorGXYLayerFactory {
    private RealtimeLayerCodec() {
      super(getShortPrefix());
    }

    public GXYLayerBase createModelLayer( ILcdModel aModel ) {
      // A model not of this format gets null instead of a layer.
      if ( !isModelOfFormat( aModel ) )
        return null;
      // The cast assumes the superclass builds a GXYLayerBase.
      return (GXYLayerBase) super.createGXYLayer( aModel );
    }

    @Override
    public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
      // Sends the general factory entry point through the same format check.
      return createModelLayer(aModel);
    }

  }

  private class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {
    private final String uid;
    private final String prefix;
    /**
     * The keys are stored as prefix plus name. With the prefix "TLcyASDIDecoderAddOn." they become
     * "TLcyASDIDecoderAddOn.staticModel" and "TLcyASDIDecoderAddOn.time".
     */
    private static final String staticModelKey = "staticModel";
    private static final String TIME = "time";

    public SimulatorModelCodec( String aUID, String aPrefix ) {
      uid = aUID;
      prefix = aPrefix;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      if ( aObject instanceof ILcdSimulatorModel ) {
        // Other simulator models are left to other codecs.
        return isSimulatorSupported( (ILcdSimulatorModel) aObject );
      }
      return false;
    }

    @Override
    public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
      ALcyProperties configuration = new TLcyStringProperties();
      ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aObject;

      // Get reference to static model
      ILcdModel staticModel = getStaticModel(simulatorModel);
      // Only a workspace reference is written; the static model's contents are encoded separately
      // by the workspace codec.
      String staticModelReference = aWSCodec.encodeReference( staticModel );
      configuration.putString( prefix + staticModelKey, staticModelReference );

      // Save date
      configuration.putLong( prefix + TIME, simulatorModel.getDate().getTime() );

      // The properties are written to aOut as string properties, the form createObject decodes.
      new TLcyStringPropertiesCodec().encode( configuration, aOut );
    }

    @Override
    public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode( aIn );

      // First reconstruct the static model from reference
      String staticModelReference = configuration.getString( prefix + staticModelKey, null );
      // A missing key yields a null reference.
      ILcdModel staticModel = (ILcdModel) aWSCodec.decodeReference( staticModelReference );

      // A simulator model is rebuilt only when its static model was recovered, because it is
      // created from that model.
      if ( staticModel != null) {
        // Create simulator model from static model
        ILcdSimulatorModel fSimulatorModel = createSimulatorModel( staticModel );

        // Recover date
        long date = configuration.getLong( prefix + TIME, 0 );
        // Restores the simulation time in milliseconds. A missing key gives 0, which is the epoch.
        fSimulatorModel.setDate( new Date( date ) );
        return fSimulatorModel;
      }

      // If no static model could be recovered, it's no use to recreate the simulator model
      aWSCodec.getLogListener().warn( this, TLcyLang.getString( "Could not decode original ASDI static model!" ) );
      // The warning is logged and null is returned, so the simulator model is left out of the
      // restored workspace.
      return null;
    }

  }

  /**
   * Encodes a track model as its simulator model's reference plus its array position, because the
   * track model itself is recreated by the simulator.
   */
  private class TrackModelCodec extends ALcyWorkspaceObjectCodec {
    private final String uid;
    private final String prefix;
    private static final String simulatorModelKey = "simulatorModel";
    private static final String INDEX = "index";

    public TrackModelCodec(String aUID, String aPrefix ) {
      uid = aUID;
      prefix = aPrefix;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
      // Accepts only models this format recognizes.
      return aObject instanceof ILcdModel &&
              isModelOfFormat( (ILcdModel) aObject );
    }

    @Override
    public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
      ALcyProperties configuration = new TLcyStringProperties();

      // Store index of track model in list of track models of simulator model
      ILcdModel castModel = (ILcdModel) aObject;
      // The cast assumes the descriptor is an AsdiSimulatedModelDescriptor, which links the track
      // model back to its simulator.
      AsdiSimulatedModelDescriptor decriptor = (AsdiSimulatedModelDescriptor) castModel.getModelDescriptor();
      ILcdSimulatorModel simulatorModel = decriptor.getSimulatorModel();
      // Stays -1 when the model is not among the simulator's track models.
      int index = -1;
      ILcdModel[] asdiTrackModels = simulatorModel.getTrackModels();
      for (int i = 0; i < asdiTrackModels.length; i++) {
        ILcdModel trackModel = asdiTrackModels[i];
        // Compares identity, not equals, and stops at the first match.
        if ( trackModel == castModel ) {
          index = i;
          break;
        }
      }

      // Save reference to simulator model
      String simulatorModelReference = aWSCodec.encodeReference( simulatorModel );
      configuration.putString( prefix + simulatorModelKey, simulatorModelReference );
      // The third track model, for example, stores index 2.
      configuration.putInt( prefix + INDEX, index );

      new TLcyStringPropertiesCodec().encode( configuration, aOut );
    }

    @Override
    public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
      // Reconstruct the simulator model from reference
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode( aIn );
      String simulatorModelReference = configuration.getString( prefix + simulatorModelKey, null );
      int defaultValue = -1;
      // A missing index reads as -1, the same value as not found at encode time.
      int index = configuration.getInt( prefix + INDEX, defaultValue );
      ILcdSimulatorModel simulatorModel = (ILcdSimulatorModel) aWSCodec.decodeReference( simulatorModelReference );

      // Both a recovered simulator model and a real index are needed to pick the track model.
      if ( simulatorModel != null && index != -1) {
        // Get track model from simulator model
        return simulatorModel.getTrackModels()[index];
      }

      // If no simulator model could be recovered, it's no use to retrieve the track model
      aWSCodec.getLogListener().warn( this, "Could not decode ASDI track model from simulator model" );
      // A warning is logged and null is returned when either part is missing.
      return null;
    }

  }

  /**
   * Returns an empty array by default. It is called from the constructor, and its result is
   * cached.
   */
  protected ILcyObjectCustomizerFactory[] createObjectCustomizerFactories() {
    return new ILcyObjectCustomizerFactory[0];
  }


  @Override
  public ILcyCustomizerFactory[] getCustomizerFactories() {
    // No plain customizer factories are offered.
    return new ILcyCustomizerFactory[0];
  }

  @Override
  public ILcyObjectCustomizerFactory[] getObjectCustomizerFactories() {
    return objectCustomizerFactories;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // Combines a painter source, a layer customizer and a label painter customizer under the
    // "labelPainter." sub-prefix into a single panel factory, keyed on the layer style prefix.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder( getLayerStylePropertyPrefix() );
    builder.addLayerPainterSource( new DefaultLayerPainterSource() );
    builder.addLayerCustomizerFactory( new LayerCustomizerPanelFactory( "", true, true, getLucyEnv() ) );
    builder.addLabelPainterCustomizerFactory( new DataObjectLabelPainterCustomizer( "labelPainter.", getLucyEnv() ) );
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // Computed once when the provider is created and shared by every hint it returns.
    final String group = FormatFilters.labelPlacementGroup( getProperties(), getPropertyPrefix() );
    return new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint( final ILcdGXYLayer aGXYLayer ) {
        // The filter accepts only the object identical to this layer's model.
        ILcdGXYLabelObstacleProvider obstacle_provider = new RealtimeLabelObstacleProvider(
                new ILcdFilter() {
                  @Override
                  public boolean accept( Object aObject ) {
                    return aObject == aGXYLayer.getModel();
                  }
                } );
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          // Each hint gets one continuous labeling algorithm, returned for every label of the
          // layer.
          private ILcdGXYLabelingAlgorithm labelingAlgorithm = new TLcdGXYContinuousLabelingAlgorithm();

          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm( TLcdLabelIdentifier aLabel ) {
            return labelingAlgorithm;
          }
        };
        // A new hint, with its own providers, is built on each call.
        return new TLcyGXYLabelPlacementHint( algorithm_provider, obstacle_provider, group );
      }
    };
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Uses the same painter source, an empty layer prefix and the "labelPainter." sub-prefix, as
    // the customizer panels do.
    StyleCodecRegistry codecFactory = new StyleCodecRegistry();
    codecFactory.addStylePartsRetriever( new DefaultLayerPainterSource() );
    codecFactory.addLayerCodec( new GxyLayerStyleCodec( "", getLucyEnv() ) );
    codecFactory.addLabelPainterCodec( new DataObjectLabelPainterStyleCodec( "labelPainter." ) );
    return codecFactory.createLayerStylePropertiesCodec();
  }

  /**
   * Returns true as soon as any element has at least one point, and false for an empty model. Each
   * element is cast to ILcdPointList.
   */
  protected boolean hasTrackPoints(ILcdModel aModel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdPointList pointList = (ILcdPointList) elements.nextElement();
      if (pointList.getPointCount() > 0) {
        return true;
      }
    }
    return false;
  }

}
