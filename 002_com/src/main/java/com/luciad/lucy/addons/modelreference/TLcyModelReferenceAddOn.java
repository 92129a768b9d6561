package com.luciad.lucy.addons.modelreference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.gmlcommon.l;
import com.luciad.internal.lucy.addons.modelreference.ChooseAndSaveModelReferenceAction;
import com.luciad.internal.lucy.addons.modelreference.DefaultEllipsoid;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceChooser;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceSupport;
import com.luciad.internal.lucy.addons.modelreference.TLcyChooserModelReferenceDecoder;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.config.Configurations;
import com.luciad.internal.util.reference.b;
import com.luciad.io.j;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.model.ModelReferenceFormatManager;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdModelReferenceDecoder;
import com.luciad.reference.TLcdRPCModelReferenceDecoder;
import com.luciad.reference.e;
import com.luciad.reference.format.TLcdEPSGModelReferenceDecoder;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;
import com.luciad.reference.format.o;
import com.luciad.reference.format.r;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This add-on allows to choose geodetic and grid model references. It also allows
 * to import and save model reference files.
 * <p/>
 * The user can define his/her own predefined list of model references via the addon properties, see
 * {@link #getGeodeticReferences} and {@link #getGridReferences}.
 * <p/>
 * It is also possible to display the addon dialog with the {@link #showModelReferenceChooser}
 * method. The dialog allows to choose a geodetic reference, grid reference, or both.
 */
public class TLcyModelReferenceAddOn extends ALcyAddOn {
  private static com.luciad.util.logging.ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyModelReferenceAddOn.class.getName());

  /**
   * Sets whether tracing is on for this class.
   *
   * @param aNewTraceOn <code>true</code> to turn tracing on.
   */
  @Deprecated
  public static void setClassTraceOn( boolean aNewTraceOn ) {
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, aNewTraceOn);
  }

  /**
   * Sets whether tracing is on for this instance.
   *
   * @param aNewTraceOn <code>true</code> to turn tracing on.
   */
  @Deprecated
  public void setTraceOn( boolean aNewTraceOn ){
    sLogger = com.luciad.internal.util.logging.a.a( sLogger, this, aNewTraceOn );
  }

  /**
   * Indicates whether tracing is on.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  //Addon specific properties
  private static final String REF_FILE_DECODER_KEY = "refFileDecoder";
  private static final String PRJ_FILE_DECODER_KEY = "prjFileDecoder";
  private static final String EPSG_FILE_DECODER_KEY = "epsgFileDecoder";
  private static final String RPC_FILE_DECODER_KEY = "rpcFileDecoder";
  private static final String REFERENCE_CHOOSER_KEY = "referenceChooser";
  private static final String EPSG_COORD_REF_FILE = "epsg" + File.separator + "epsg_coord_ref.txt";
  private static final String EXTRA_COORD_REF_FILE = "epsg" + File.separator + "extra_coord_ref.txt";
  private static final String[] TOOL_GROUP_NAMES = {Language.getString( "Tools" )};

  public static final TLcyGroupDescriptor MODEL_REFERENCE_GROUP = new TLcyGroupDescriptor( "ModelReferenceGroup" );

  private ALcyProperties configuration;

  private boolean loadPending = true;
  private ILcyLucyEnv lucyEnv;
  private TLcyChooserModelReferenceDecoder referenceChooserDecoder;

  /**
   * The geodetic references that can be chosen from the model reference chooser.
   */
  private com.luciad.reference.ILcdGeodeticReference[] geodeticReferences;

  /**
   * The grid references that can be chosen from the model reference chooser.
   */
  private e[] gridReferences;

  private TLcdModelReferenceDecoder modelReferenceDecoder;

  private TLcdWKTModelReferenceDecoder wktDecoder;

  private TLcdEPSGModelReferenceDecoder epsgDecoder;

  private TLcdRPCModelReferenceDecoder rpcDecoder;

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    preloadEpsgCodes();
    this.lucyEnv = aLucyEnv;
    // Created before the configuration is read, because unplugFrom removes this decoder without
    // any null check on configuration.
    this.referenceChooserDecoder = new TLcyChooserModelReferenceDecoder(aLucyEnv, this);
    configuration = Configurations.load(getConfigSourceName());

    // Each decoder below is created and registered only when its configuration key is true or
    // missing. A new composite wrapper is made for every registration, so registration must go
    // through the environment rather than through a single decoder object.
    if(configuration.getBoolean(REF_FILE_DECODER_KEY, true)){
      modelReferenceDecoder = new TLcdModelReferenceDecoder();
      TLcyCompositeModelReferenceDecoder compositeDecoder =
          new TLcyCompositeModelReferenceDecoder(aLucyEnv);
      compositeDecoder.addReferenceDecoder(modelReferenceDecoder);
    }

    if(configuration.getBoolean(PRJ_FILE_DECODER_KEY, true)){
      wktDecoder = new TLcdWKTModelReferenceDecoder();
      TLcyCompositeModelReferenceDecoder compositeDecoder =
          new TLcyCompositeModelReferenceDecoder(aLucyEnv);
      compositeDecoder.addReferenceDecoder(wktDecoder);
    }

    if(configuration.getBoolean(EPSG_FILE_DECODER_KEY, true)){
      epsgDecoder = new TLcdEPSGModelReferenceDecoder();
      TLcyCompositeModelReferenceDecoder compositeDecoder =
          new TLcyCompositeModelReferenceDecoder(aLucyEnv);
      compositeDecoder.addReferenceDecoder(epsgDecoder);
    }

    if(configuration.getBoolean(RPC_FILE_DECODER_KEY, true)){
      rpcDecoder = new TLcdRPCModelReferenceDecoder();
      TLcyCompositeModelReferenceDecoder compositeDecoder =
          new TLcyCompositeModelReferenceDecoder(aLucyEnv);
      compositeDecoder.addReferenceDecoder(rpcDecoder);
    }

    if(configuration.getBoolean(REFERENCE_CHOOSER_KEY, true)){
      // Without any map component the chooser keeps no parent component.
      if(aLucyEnv.getMapComponentCount() > 0) {
        referenceChooserDecoder.setParentComponent(aLucyEnv.getMapComponent(0));
      }
      TLcyCompositeModelReferenceDecoder compositeDecoder =
          new TLcyCompositeModelReferenceDecoder(aLucyEnv);
      compositeDecoder.addReferenceDecoder(referenceChooserDecoder);
    }

    //Add a new action to Lucy that allows to select and save model references
    ChooseAndSaveModelReferenceAction chooseAndSaveAction = new ChooseAndSaveModelReferenceAction(aLucyEnv,
                                                                this,
                                                                aLucyEnv.getPreferencesManager().getUserPreferences().getString("com.luciad.lucy.dataDirectory", null));
    chooseAndSaveAction.putValue( "LuciadMapActionID", "TLcyModelReferenceAddOn.chooseAndSaveModelReferenceAction" );
    BalloonContentProviderMorpher.insertAction(chooseAndSaveAction,  null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);

    //Register the model reference formats
    registerModelReferenceFormats(aLucyEnv);
  }

  /**
   * Parses an EPSG code on a background daemon thread, so that the EPSG codes are loaded early.
   */
  private void preloadEpsgCodes() {
    // Parsing one code up front runs on a daemon thread so start-up does not wait and the JVM can
    // exit while it runs; parse failures are ignored.
    Thread preloadThread = new Thread(() -> {
      try {
        com.luciad.reference.format.h epsgParser = new com.luciad.reference.format.h();
        epsgParser.iu("EPSG:27700");
      } catch (ParseException ignored) {}
    }, TLcyModelReferenceAddOn.class.getSimpleName() + "-EPSG code parsing");
    preloadThread.setDaemon(true);
    preloadThread.start();
  }

  private void registerModelReferenceFormats(ILcyLucyEnv aLucyEnv) {
    ModelReferenceFormatManager
        modelReferenceFormatManager = new ModelReferenceFormatManager( aLucyEnv );
    modelReferenceFormatManager.add( new l() );
    modelReferenceFormatManager.add( new com.luciad.reference.format.h() );
    modelReferenceFormatManager.add( new r() );
    modelReferenceFormatManager.add( new b(new o()) );
    modelReferenceFormatManager.add( new com.luciad.reference.format.n() );
    modelReferenceFormatManager.add( new com.luciad.reference.format.b() );
    modelReferenceFormatManager.add( new com.luciad.reference.format.d() );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    if(modelReferenceDecoder != null){
      TLcyCompositeModelReferenceDecoder
          compositeDecoder = new TLcyCompositeModelReferenceDecoder( aLucyEnv );
      compositeDecoder.removeReferenceDecoder( modelReferenceDecoder );
      modelReferenceDecoder = null;
    }
    if(wktDecoder != null){
      TLcyCompositeModelReferenceDecoder
          compositeDecoder = new TLcyCompositeModelReferenceDecoder( aLucyEnv );
      compositeDecoder.removeReferenceDecoder( wktDecoder );
      wktDecoder = null;
    }
    if(epsgDecoder != null){
      TLcyCompositeModelReferenceDecoder
          compositeDecoder = new TLcyCompositeModelReferenceDecoder( aLucyEnv );
      compositeDecoder.removeReferenceDecoder( epsgDecoder );
      epsgDecoder = null;
    }
    if(rpcDecoder != null){
      TLcyCompositeModelReferenceDecoder
          compositeDecoder = new TLcyCompositeModelReferenceDecoder( aLucyEnv );
      compositeDecoder.removeReferenceDecoder( rpcDecoder );
      rpcDecoder = null;
    }
    // The chooser decoder is removed but its field is kept, since plugInto always creates it.
    if(referenceChooserDecoder != null) {
      TLcyCompositeModelReferenceDecoder
          compositeDecoder = new TLcyCompositeModelReferenceDecoder( aLucyEnv );
      compositeDecoder.removeReferenceDecoder( referenceChooserDecoder );
    }
    lucyEnv = null;
  }

  /**
   * Returns the geodetic references that can be chosen from the model reference chooser.
   *
   * @return the geodetic model references.
   */
  public com.luciad.reference.ILcdGeodeticReference[] getGeodeticReferences() {
    // References are loaded lazily on first access, using the configuration read in plugInto;
    // calling this before plugInto passes a null configuration.
    ensureReferencesLoaded( configuration );
    return geodeticReferences;
  }

  /**
   * Sets the predefined geodetic references.
   *
   * @param aGeodeticReferences the predefined geodetic references.
   */
  public void setGeodeticReferences( com.luciad.reference.ILcdGeodeticReference[] aGeodeticReferences ) {
    this.geodeticReferences = aGeodeticReferences;
  }

  /**
   * Returns the grid references that can be chosen from the model reference chooser.
   *
   * @return the grid model references.
   */
  public e[] getGridReferences() {
    ensureReferencesLoaded( configuration );
    return gridReferences;
  }

  /**
   * Sets the predefined grid references.
   *
   * @param aGridReferences the predefined grid references.
   */
  public void setGridReferences( e[] aGridReferences ) {
    this.gridReferences = aGridReferences;
  }

  /**
   * Chooses a model reference.
   *
   * @param aParentComponent Parent component.
   * @return a geodetic reference or a grid reference, <code>null</code> if no reference was chosen.
   */
  public com.luciad.reference.ILcdGeoReference chooseModelReference( Component aParentComponent ) {
    return showModelReferenceChooser( aParentComponent, true, true );
  }

  /**
   * Shows a model reference chooser.
   * @param aParentComponent Parent component.
   * @param aShowGridReferences <code>true</code> or <code>false</code> depending on whether
   *                            you want to show the grid references in the list.
   * @param aShowGeodeticReferences <code>true</code> or <code>false</code> depending on whether
   *                            you want to show the geodetic references in the list.
   * @return a geodetic or grid reference, <code>null</code> if no reference was chosen.
   */
  public com.luciad.reference.ILcdGeoReference showModelReferenceChooser( Component aParentComponent,
                                                                        boolean aShowGridReferences,
                                                                        boolean aShowGeodeticReferences) {
    // At least one kind of reference must be shown, and the add-on must be plugged in so that
    // lucyEnv is set.
    Preconditions.checkTrue( aShowGridReferences || aShowGeodeticReferences, "It is not allowed to exclude both the grid and geodetic references." );
    Preconditions.checkNotNull( lucyEnv, "The showModelReferenceChooser method should only be called when the TLcyModelReferenceAddOn is plugged in." );
    ModelReferenceChooser lModelReferenceChooser =
        new ModelReferenceChooser( lucyEnv, 2 );
    // The chooser opened here does not allow editing; a cancelled dialog returns null.
    lModelReferenceChooser.setEditingAllowed(false);
    lModelReferenceChooser.setShowGridReferences(aShowGridReferences);
    lModelReferenceChooser.setShowGeodeticReferences(aShowGeodeticReferences);

    if(lModelReferenceChooser.showDialog(aParentComponent)){
      return lModelReferenceChooser.getReference();
    }
    return null;
  }

  private void ensureReferencesLoaded( ALcyProperties aConfiguration ) {
    // Loading happens only once; references set later through the setters are not replaced by a
    // reload.
    if ( loadPending ) {
      loadReferences( aConfiguration );
      loadPending = false;
    }
  }

  private void loadReferences( ALcyProperties aConfiguration ) {
    String lStringReferencesFile = aConfiguration.getString(
        "referencesFile", null );
    List<e> lGridReferences =
        new ArrayList<e>();
    List<com.luciad.reference.ILcdGeodeticReference> lGeodeticReferences =
        new ArrayList<com.luciad.reference.ILcdGeodeticReference>();
    // A "referencesFile" setting takes precedence, and "refFileNames" is then ignored.
    if( lStringReferencesFile != null){
      List lijst = ModelReferenceSupport.decodeReferencesFile(lStringReferencesFile, lucyEnv);
      e[] lGr = ModelReferenceSupport.getGridReferences( lijst );
      com.luciad.reference.ILcdGeodeticReference[] lGtr = ModelReferenceSupport.getGeodeticReferences( lijst );
      lGridReferences.addAll( Arrays.asList( lGr ) );
      lGeodeticReferences.addAll( Arrays.asList( lGtr ) );
    }
    else{
      //Sort the configured references into geodetic and grid references
      String[] lReferences = aConfiguration.getStringArray( "refFileNames", new String[0] );
      for ( Object lReference : ModelReferenceSupport.decodeReferences( lReferences, lucyEnv ) ) {
        if ( lReference instanceof com.luciad.reference.ILcdGeodeticReference ) {
          lGeodeticReferences.add( (com.luciad.reference.ILcdGeodeticReference) lReference );
        } else if ( lReference instanceof e ) {
          lGridReferences.add( (e) lReference );
        } else {
          sLogger.trace("decodeAddOn: ignoring reference[" + lReference + "] because it is not a ILcdGeodeticReference nor a ILcdGridReference.");
        }
      }
    }

    //allow EPSG references
    boolean lEPSGReferences = aConfiguration.getBoolean( "EPSGReferences", false );
    // EPSG references are added only when "EPSGReferences" is true; the default is false.
    if ( lEPSGReferences ) {
      readEpsgReferences( EPSG_COORD_REF_FILE, lGeodeticReferences, lGridReferences );
      readEpsgReferences( EXTRA_COORD_REF_FILE, lGeodeticReferences, lGridReferences );
    }
      
    com.luciad.reference.ILcdGeodeticReference[] lLoadedGeodeticReferences =
        new com.luciad.reference.ILcdGeodeticReference[ lGeodeticReferences.size() ];
    toGeodeticArray(lGeodeticReferences, lLoadedGeodeticReferences);

    e[] lLoadedGridReferences =
        new e[ lGridReferences.size() ];
    toGridArray(lGridReferences, lLoadedGridReferences);

    //Only replace the current references when references were loaded
    if ( !lGeodeticReferences.isEmpty() ) {
      setGeodeticReferences( lLoadedGeodeticReferences );
    }
    if ( !lGridReferences.isEmpty() ) {
      setGridReferences( lLoadedGridReferences );
    }
  }

   private void toGeodeticArray( List<com.luciad.reference.ILcdGeodeticReference> aGeodeticList, com.luciad.reference.ILcdGeodeticReference[] aLoadedGeoReferences) {
     for ( int i = 0; i < aGeodeticList.size(); i++ ) {
       ILcdModelReference lModelReference = aGeodeticList.get( i );
       if ( lModelReference instanceof com.luciad.reference.ILcdGeodeticReference ) {
         // Every entry is turned into its Lucy form; entries of an unexpected type become a
         // default placeholder so that array indexes still match list positions.
         aLoadedGeoReferences[i] = ModelReferenceSupport.toLucyGeodeticReference( (com.luciad.reference.ILcdGeodeticReference) lModelReference );
       } else {
         sLogger.error( "Unable to load a geodetic model reference" );
         aLoadedGeoReferences[i] = new TLcyGeodeticReference(
             new A( new DefaultEllipsoid(), com.luciad.geodesy.l.lLD.getName() ) );
       }
     }
   }

   private void toGridArray( List<e> aGridList, e[] aLoadedGridReferences ) {
     for ( int i = 0; i < aGridList.size(); i++ ) {
       ILcdModelReference lModelReference = aGridList.get( i );
       if ( lModelReference instanceof e ) {
         aLoadedGridReferences[i] = ModelReferenceSupport.toLucyGridReference( (e) lModelReference );
       } else {
         sLogger.error( "unable to load a grid model reference" );
         aLoadedGridReferences[i] = new TLcyGridReference();
       }
     }
   }

  private void readEpsgReferences( String path, List<com.luciad.reference.ILcdGeodeticReference> aGeodeticReferences, List<e> aGridReferences ) {
    j locator = new j();
    locator.setSourceName( path );
    com.luciad.internal.reference.format.b decoder = new com.luciad.internal.reference.format.b();
    BufferedReader reader = null;
    try {
      InputStreamReader isr = new InputStreamReader( locator.fqh() );
      reader = new BufferedReader( isr );
      for ( String line = reader.readLine(); line != null; line = reader.readLine() ) {
        // Only lines starting with "EPSG:" are decoded, and the line after each one is skipped.
        // For "EPSG:4326" the code logged on failure is "4326".
        if ( line.startsWith( "EPSG:" ) ) {
          String epsgCode = line.substring( 5 );
          // Skip the line that follows the code
          reader.readLine();
          try {
            ILcdModelReference ref = decoder.L( line, false );
            // Results that are neither grid nor geodetic references are dropped without logging.
            if ( ref instanceof TLcdGridReference ) {
              aGridReferences.add( (e) ref );
            } else if ( ref instanceof com.luciad.reference.ILcdGeodeticReference ) {
              aGeodeticReferences.add( (com.luciad.reference.ILcdGeodeticReference) ref );
            }
          } catch ( ParseException e ) {
            sLogger.error("unable to decode EPSG model reference " + epsgCode
                + " in the modelreference addon");
          }
      }
    }

      // The reader is closed only on success or after an IOException; other exceptions leave it
      // open.
      reader.close();
    } catch ( IOException e ) {
      sLogger.error( e.getMessage(), e );
      try {
        if ( reader != null ) {
          reader.close();
        }
      } catch ( IOException e2 ) {
        //ignore
      }
    }
  }


}
