package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn;
import com.luciad.internal.lucy.gui.customizer.DelegatingObjectCustomizerFactory;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.samples.lucy.tableview.CustomizerPanelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Add on that adds a customizer for area of interests.
 */
public class TLcyGotoAreaOfInterestAddOn extends ALcyAddOn {

  private static final String PREFIX = "TLcyGotoAreaOfInterestAddOn.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyGotoAreaOfInterestAddOn.";

  private ALcyProperties properties;
  private ILcyLucyEnv fLucyEnv;
  private MapComponentAddedListener mapComponentAddedListener;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Init some member variables
    initEnvironment(aLucyEnv);

    // Add a customizer for the area of interest
    addAreaOfInterestCustomizer(aLucyEnv);

    // Add additional workspace codecs
    registerWorkspaceCodecs();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  private void initEnvironment(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    mapComponentAddedListener = new MapComponentAddedListener();
    // The second argument is true, the same call elsewhere omits it; components already present
    // when the add-on is plugged in are then also configured.
    aLucyEnv.getMapManager().addMapManagerListener(mapComponentAddedListener, true);
  }

  private void addAreaOfInterestCustomizer(ILcyLucyEnv aLucyEnv) {
    // Each entry is a map scale written as "1 / N"; when the key is absent the eight defaults are
    // used, running from 1 / 100000 up to 1 / 20000000.
    String[] scalesInProperties = properties.getStringArray( PREFIX + "preferredScales",
                                                             new String[]{"1 / 100000",
                                                                          "1 / 200000",
                                                                          "1 / 500000",
                                                                          "1 / 1000000",
                                                                          "1 / 2000000",
                                                                          "1 / 5000000",
                                                                          "1 / 10000000",
                                                                          "1 / 20000000",
                                                             } );
    String[] scale_array = new String[scalesInProperties.length];
    for (int i = 0; i < scalesInProperties.length; i++) {
      // Each property string is parsed to a numeric scale, then formatted again with the
      // environment's default scale format, so the customizer shows scales in one format.
      double scalesInProperty = LcyPropertyUtils.parseMapScale( scalesInProperties[i] );
      scale_array[i] = fLucyEnv.getDefaultScaleFormat().format( scalesInProperty );
    }

    // Defaults to true when the property is absent.
    boolean scaleAtCenterOfView = properties.getBoolean( PREFIX + "scaleAtCenterOfMap", true );

    DelegatingObjectCustomizerFactory.register(
            aLucyEnv,
            new ScaleCustomizerFactory( aLucyEnv, scale_array, scaleAtCenterOfView ),
            TLcyLang.getString( "Area of Interest" ),
            new AreaOfInterestModelFilter() );
  }

  @SuppressWarnings( "deprecation" )
  private void registerWorkspaceCodecs() {
    // The same model filter is used both by the customizer registration and by the object index
    // codec.
    ILcdFilter model_filter = new AreaOfInterestModelFilter();

    ILcdFilter layer_filter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof TLcyAreaOfInterestLayer;
      }
    };

    // Add codecs to support layer and model serialization
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new AreaOfInterestLayerCodec(
                    UID_PREFIX + "GXYLayerCodec",
                    layer_filter,
                    fLucyEnv,
                    PREFIX,
                    new TLcyAreaOfInterestLayerCodec( PREFIX + "layer." )
            )
    );

    // The layer, model and object codecs each get a distinct UID built from UID_PREFIX, keeping
    // them apart within the workspace.
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new AreaOfInterestModelCodec( UID_PREFIX + "ModelCodec",
                                          fLucyEnv )
    );

    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new ModelObjectIndexCodec( UID_PREFIX + "ObjectCodec",
                                       model_filter,
                                       PREFIX ) );

    // Add a codec delegate that keeps track of the map components it has decoded
    final GotoAreaOfInterestCodecDelegate codec_delegate = new GotoAreaOfInterestCodecDelegate( UID_PREFIX + "CodecDelegate", fLucyEnv, this );
    fLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate( codec_delegate );

    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // Event ID 0 is treated as the start of a workspace status change; while it lasts, map
        // components added by decoding are not configured by the add-on listener.
        if ( aEvent.getID() == 0 ) {
          // Stop configuring newly added map components while the workspace status changes
          fLucyEnv.getMapManager().removeMapManagerListener( mapComponentAddedListener );
        } else if ( aEvent.getID() == 1 ) {
          // We have to manually call 'configureMapComponent' for all the map components that are not decoded by the codec delegate.
          ILcyMapManager map_manager = fLucyEnv.getMapManager();
          for (int i = 0; i < map_manager.getMapComponentCount(); i++) {
            final ILcyMapComponent map_component = map_manager.getMapComponent( i );
            // Map components recorded by the codec delegate are skipped here, so only components
            // it did not decode are configured with this add-on's properties.
            if ( !codec_delegate.getMapComponents().contains( map_component ) ) {
              // Configuration runs synchronously on the AWT event thread, so every component is
              // configured before the listener is re-added below.
              TLcdAWTUtil.invokeAndWait( new Runnable() {
                @Override
                public void run() {
                  configureMapComponent( map_component, properties, fLucyEnv );
                }
              } );
            }
          }
          // The decoded set is cleared so a later workspace load starts from an empty record and
          // does not skip components that belonged to the previous workspace.
          codec_delegate.getMapComponents().clear();
          // Re-registered without the boolean flag used in initEnvironment, so components already
          // present are not passed to the listener a second time.
          map_manager.addMapManagerListener( mapComponentAddedListener );
        }
      }
    } );

    // Add a legacy codec for the table view's customizer panels, only used for decoding.
    fLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(
            new CustomizerPanelCodec(
                    UID_PREFIX + "TableViewCustomizerPanel",
                    PREFIX,
                    new TLcyCompositeCustomizerPanelFactory( fLucyEnv ), fLucyEnv ) {

              // This codec only decodes; it never accepts an object for encoding, so encodeObject
              // is not expected to be reached.
              @Override
              public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
                return false;
              }

              @Override
              public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
                // Throws if encoding is called anyway.
                throw new UnsupportedOperationException( "Legacy codec: should only be used for decoding" );
              }
            }
    );
  }

  private void configureMapComponent( ILcyMapComponent aComponent, ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv ) {
    TLcyAreaOfInterestLayer aoi_layer = aComponent.getAreaOfInterestLayer();
    // Components without an area of interest layer are left untouched, so configuration is skipped
    // when the layer is null.
    if ( aoi_layer != null ) {
      // The model is configured before the map component, using the same configuration and
      // environment.
      GotoAreaOfInterestAddOn.loadAreasOfInterest( aoi_layer.getModel(), aConfiguration, aLucyEnv );
      GotoAreaOfInterestAddOn.installMenuItems( aComponent, aConfiguration, aLucyEnv, "" );
    }
  }

  private class MapComponentAddedListener implements ILcyMapManagerListener {
    @Override
    public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
      // Only ID 0 configures a component; every other map manager event is ignored.
      if (aMapManagerEvent.getId() == 0 ) {
        ILcyMapComponent component = aMapManagerEvent.getMapComponent();
        configureMapComponent( component, properties, fLucyEnv );
      }
    }
  }

}
