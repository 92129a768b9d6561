/*
 * Saves and restores a DAFIF loader as part of a workspace. Encoding writes references to the
 * loader's map component and the add-on, each type loader's current models and regions, and the
 * continent, region, type and subtype selection into a property file. Restoring takes two calls:
 * createObject reads the properties, builds a fresh loader and parks the properties under it, and
 * decodeObject later takes them back, rebinds the map component and applies the stored state.
 * Every key starts with the prefix given at construction.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.format.dafif.gui.DAFIFTypeLoader;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workspace codec for DAFIF loaders, storing their map component, models and selection.
 */
class DafifLoaderCodec extends ALcyWorkspaceObjectCodec {

  private static final String mapComponentKey = "mapComponent";
  private static final String addOnKey = "dafifAddOn";

  private static final String currentModelsSuffix = ".currentModels";
  private static final String currentRegionIndicesKey = "currentRegionIndices";
  private static final String currentRegionsKey = "currentRegions";
  private static final String selectedSubTypesKey = "selectedSubTypes";
  private static final String selectedTypesKey = "selectedTypes";
  private static final String selectedRegionsKey = "selectedRegions";
  private static final String selectedContinentsKey = "selectedContinents";
  /**
   * Written in place of a model reference when a type loader's current model slot is null, so
   * restoring can put the null back in its slot.
   */
  private static final String nullMarker = "null";

  private final String uid;
  private final String prefix;
  private final TLcyDAFIFAddOn addOn;

  /**
   * Properties read by createObject, keyed by the loader it created and waiting for decodeObject;
   * each entry is removed when it is used.
   */
  private Map<TLcdDAFIFLoader, ALcyProperties> pendingPreferences = new HashMap<TLcdDAFIFLoader, ALcyProperties>();

  public DafifLoaderCodec( String uid, String prefix, TLcyDAFIFAddOn addOn ) {
    this.uid = uid;
    this.prefix = prefix;
    this.addOn = addOn;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec codec, Object object, Object encodingContext ) {
    return object instanceof TLcdDAFIFLoader;
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec codec, Object object, Object encodingContext, OutputStream outputStream ) throws IOException, WorkspaceException {
    ALcyProperties props = new TLcyStringProperties();
    ContextRegistry contextRegistry = ContextRegistry.getInstance();

    TLcdDAFIFLoader loader = (TLcdDAFIFLoader) object;
    // The map component comes from the binding kept in ContextRegistry; if the workspace codec
    // cannot reference it, nothing is written to the stream.
    ILcyMapComponent mapComponent = contextRegistry.getMapComponent( loader );
    if ( codec.canEncodeReference( mapComponent ) ) {
      props.putString( prefix + mapComponentKey, codec.encodeReference( mapComponent ) );
      props.putString( prefix + addOnKey, codec.encodeReference( addOn ) );
      saveModels( codec, props, loader );
      saveSelection( loader, props );
      new PropertyFileCodec().store( props, outputStream );
    }
  }

  private void saveSelection( TLcdDAFIFLoader loader, ALcyProperties props ) {
    String[] selectedContinents = loader.getDAFIFRegionChooser().getSelectedContinents();
    String[] selectedRegions = loader.getDAFIFRegionChooser().getSelectedRegions();
    String[] selectedTypes = loader.getSelectedTypes();

    props.putStringArray( prefix + selectedContinentsKey, selectedContinents );
    props.putStringArray( prefix + selectedRegionsKey, selectedRegions );
    props.putStringArray( prefix + selectedTypesKey, selectedTypes );

    // Subtypes are stored per type under the selectedSubTypes key plus a dot and the type name;
    // only types with at least one selected subtype get an entry, and restoreSelection reads the
    // same key pattern.
    for ( String selectedType : selectedTypes ) {
      String[] selectedSubTypes = loader.getSelectedSubTypes( selectedType );
      if ( selectedSubTypes != null && selectedSubTypes.length > 0 ) {
        props.putStringArray( prefix + selectedSubTypesKey + "." + selectedType, selectedSubTypes );
      }
    }
  }

  private void saveModels( ALcyWorkspaceCodec codec, ALcyProperties props, TLcdDAFIFLoader loader ) throws IOException {
    for ( int i = 0; i < loader.getDAFIFTypeLoaderCount(); ++i ) {
      DAFIFTypeLoader typeLoader = loader.getDAFIFTypeLoader( i );

      ILcdModel[] models = typeLoader.getCurrentModels();
      List encodedModels = new ArrayList();
      // Models the codec cannot reference are left out, so the stored list can be shorter than the
      // current models; null models are kept as the null marker.
      for ( ILcdModel model : models ) {
        if ( codec.canEncodeReference( model ) ) {
          encodedModels.add( codec.encodeReference( model ) );
        } else if ( model == null ) {
          encodedModels.add( nullMarker );
        }
      }
      String[] encodedModelArray = (String[]) encodedModels.toArray( new String[encodedModels.size()] );
      props.setStrings( prefix + typeLoader.getName() + currentModelsSuffix, encodedModelArray );

      // Regions are saved by name rather than by index; for example indices {2, 0} with regions
      // [A, B, C] are stored as {C, A}.
      int[] currentRegionIndices = typeLoader.getCurrentRegionIndices();
      String[] regionsArray = new String[currentRegionIndices.length];
      List regions = typeLoader.getRegions();
      for ( int j = 0; j < regionsArray.length; ++j ) {
        regionsArray[j] = (String) regions.get( currentRegionIndices[j] );
      }
      props.setStrings( prefix + typeLoader.getName() + currentRegionsKey, regionsArray );
    }
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec codec, Object encodingContext, InputStream inputStream ) throws IOException, WorkspaceException {
    PropertyFileCodec loader = new PropertyFileCodec();
    ALcyProperties props = loader.loadFromStream( inputStream );

    // Falls back to this codec's own add-on when decoding the stored add-on reference gives null.
    TLcyDAFIFAddOn resolvedAddOn = (TLcyDAFIFAddOn) codec.decodeReference( props.getString( prefix + addOnKey, null ) );
    if ( resolvedAddOn == null ) {
      resolvedAddOn = addOn;
    }
    try {
      TLcdDAFIFLoader loaderObject = resolvedAddOn.createLoader();
      pendingPreferences.put( loaderObject, props );
      return loaderObject;
    }
    catch ( IllegalArgumentException e ) {
      // The doubled apostrophe is MessageFormat's escape for one quote, so the formatted message
      // shows a single apostrophe.
      String errorMessage = Language.getString( "Couldn''t create DAFIF loader because: {0}" );
      MessageFormat format = new MessageFormat( errorMessage );
      codec.getLogListener().warn( this, format.format( new Object[]{e.getMessage()} ) );
      return null;
    }
  }

  @Override
  public void decodeObject( ALcyWorkspaceCodec codec, Object object, Object encodingContext, InputStream inputStream ) throws IOException, WorkspaceException {
    // Only loaders made by createObject have pending properties; for any other object this does
    // nothing.
    ALcyProperties savedPreferences = pendingPreferences.remove( object );
    if ( savedPreferences != null ) {
      ILcyMapComponent mapComponent = (ILcyMapComponent) codec.decodeReference( savedPreferences.getString( prefix + mapComponentKey, null ) );
      TLcdDAFIFLoader loader = (TLcdDAFIFLoader) object;
      // Rebinds the loader to the decoded map component so that a later encode of this loader
      // finds it again.
      ContextRegistry.getInstance().bindMapComponent( loader, mapComponent );
      restoreSelection( savedPreferences, loader );
      restoreModels( loader, savedPreferences, codec );
    }
  }

  private void restoreSelection( ALcyProperties savedPreferences, TLcdDAFIFLoader loader ) {
    String[] selectedContinents = savedPreferences.getStringArray( prefix + selectedContinentsKey, new String[0] );
    String[] selectedRegions = savedPreferences.getStringArray( prefix + selectedRegionsKey, new String[0] );
    String[] selectedTypes = savedPreferences.getStringArray( prefix + selectedTypesKey, new String[0] );
    // Maps each selected type to its saved subtypes; types without saved subtypes are left out,
    // and SelectionApplier applies this map.
    Map subTypes = new HashMap();
    for ( String selectedType : selectedTypes ) {
      String[] selectedSubTypes = savedPreferences.getStringArray( prefix + selectedSubTypesKey + "." + selectedType, new String[0] );
      if ( selectedSubTypes != null && selectedSubTypes.length > 0 ) {
        subTypes.put( selectedType, selectedSubTypes );
      }
    }

    // The properties are read now, but applying them to the loader is deferred through
    // TLcdAWTUtil.invokeLater.
    TLcdAWTUtil.invokeLater( new SelectionApplier( this, loader, selectedContinents, selectedRegions, selectedTypes, subTypes ) );
  }

  private void restoreModels( TLcdDAFIFLoader loader, ALcyProperties savedPreferences, ALcyWorkspaceCodec codec ) throws IOException {
    for ( int i = 0; i < loader.getDAFIFTypeLoaderCount(); ++i ) {
      DAFIFTypeLoader typeLoader = loader.getDAFIFTypeLoader( i );
      String[] noStrings = new String[0];
      // References are decoded in order; the null marker restores a null slot, while a reference
      // that decodes to null is skipped, which moves later models forward one place.
      String[] encodedModels = savedPreferences.getStrings( prefix + typeLoader.getName() + currentModelsSuffix, noStrings );
      List modelsList = new ArrayList();
      for ( String s : encodedModels ) {
        if ( nullMarker.equals( s ) ) {
          modelsList.add( null );
        } else {
          ILcdModel model = (ILcdModel) codec.decodeReference( s );
          if ( model != null ) {
            modelsList.add( model );
          }
        }
      }
      typeLoader.setCurrentModels( (ILcdModel[]) modelsList.toArray( new ILcdModel[modelsList.size()] ) );

      // Region names are used when stored; otherwise indices stored under the currentRegionIndices
      // key are read, defaulting to an empty array.
      String[] regions = savedPreferences.getStrings( prefix + typeLoader.getName() + currentRegionsKey, null );
      int[] regionIndices;
      if ( regions == null ) { // fall back to the stored region indices
        int[] nointegers = new int[0];
        regionIndices = savedPreferences.getInts( prefix + typeLoader.getName() + currentRegionIndicesKey, nointegers );
      } else {
        regionIndices = new int[regions.length];
        List l = typeLoader.getRegions();
        for ( int j = 0; j < regionIndices.length; ++j ) {
          // A stored name no longer in the type loader's region list becomes -1 through indexOf.
          regionIndices[j] = l.indexOf( regions[j] );
        }
      }
      typeLoader.setCurrentRegionIndices( regionIndices );
    }
  }
}
