/*
 * Hands out DAFIF models by ModelKey, loading them on demand through one lazily created DAFIF
 * loader and remembering the key of each loaded model and each child of a loaded model list. A
 * loaded model and its children are parked in pending lists per key, so later requests for sibling
 * keys reuse them instead of loading again. Pending lists and the loader are dropped on each
 * workspace status change.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.DAFIFTypeLoader;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A registry to acquire DAFIF models from.
 */
class ModelRegistry {

  private static final int NO_INDEX = -1;

  private final TLcyDAFIFAddOn addOn;
  /**
   * Model to ModelKey, filled by register from LoaderListener; weak keys let unused models drop
   * out.
   */
  private Map modelKeys = new WeakHashMap();
  /**
   * ModelKey to a list of loaded models that acquireModel has not yet handed out.
   */
  private Map pendingModels = new HashMap();
  private Map<String, String[]> selectedSubTypes = new HashMap<String, String[]>();

  private TLcdDAFIFLoader loader;
  private LoaderListener loaderListener = new LoaderListener( this );

  public ModelRegistry( TLcyDAFIFAddOn addOn, TLcyWorkspaceManager registry ) {
    this.addOn = addOn;
    registry.addWorkspaceManagerListener( new WorkspaceResetListener( this ) );
  }

  public void reset() {
    pendingModels.clear();
    if ( loader != null ) {
      loader.removeDAFIFLoaderListener( loaderListener );
      loader.dispose();
      loader = null;
    }
  }

  public void register( String type, String region, ILcdModel model ) {
    // The model itself gets index -1 and each child of a TLcdModelList its position, so a list
    // with three children gives keys with indices -1, 0, 1 and 2.
    modelKeys.put( model, new ModelKey( region, type, NO_INDEX ) );
    if ( model instanceof TLcdModelList ) {
      TLcdModelList modelList = (TLcdModelList) model;
      for ( int i = 0; i < modelList.getModelCount(); ++i ) {
        ILcdModel childModel = modelList.getModel( i );
        modelKeys.put( childModel, new ModelKey( region, type, i ) );
      }
    }
  }

  public void rememberSelectedSubTypes( String type, String[] current ) {
    if ( current != null ) {
      selectedSubTypes.put( type, current );
    }
  }

  public String[] getSelectedSubTypes( String type ) {
    return selectedSubTypes.get( type );
  }

  /**
   * For example, a request for index 1 first checks that key's pending list; if it is empty the
   * model is loaded, the whole model is parked under index -1 and each child under its own index,
   * and child 1 is then taken, leaving the rest for later requests.
   */
  public ILcdModel acquireModel( ModelKey key, String[] selectedSubTypes ) {
    List modelList = pendingList( key );
    //first try the pending list, if this fails use the loader
    if ( !modelList.isEmpty() ) {
      return (ILcdModel) modelList.remove( 0 );
    }
    ILcdModel m = createModel( key, selectedSubTypes );
    pendingList( new ModelKey( key.getRegion(), key.getTypeName(), NO_INDEX ) ).add( m );
    if ( m instanceof TLcdModelList ) {
      TLcdModelList modelListItem = (TLcdModelList) m;
      for ( int i = 0; i < modelListItem.getModelCount(); ++i ) {
        pendingList( new ModelKey( key.getRegion(), key.getTypeName(), i ) ).add( modelListItem.getModel( i ) );
      }
    }
    modelList = pendingList( key );
    if ( !modelList.isEmpty() ) {
      return (ILcdModel) modelList.remove( 0 );
    }
    return null;
  }

  private List pendingList( ModelKey key ) {
    List result = (List) pendingModels.get( key );
    if ( result == null ) {
      result = new ArrayList();
      pendingModels.put( key, result );
    }
    return result;
  }

  private ILcdModel createModel( ModelKey key, String[] selectedSubTypes ) {
    // The parent of the add-on's root path is passed to update, for example "/a/b/c" gives "/a/b";
    // the path must contain a slash.
    String path = addOn.getRootPath();
    String parent = path.substring( 0, path.lastIndexOf( '/' ) );
    TLcdDAFIFLoader loader = getLoader();
    for ( int i = 0; i < loader.getDAFIFTypeLoaderCount(); ++i ) {
      DAFIFTypeLoader typeLoader = loader.getDAFIFTypeLoader( i );
      if ( !typeLoader.getName().equals( key.getTypeName() ) ) {
        continue;
      }
      int regionIndex = typeLoader.getRegions().indexOf( key.getRegion() );

      typeLoader.setSelectedRegionIndices( new int[]{regionIndex} );
      if ( selectedSubTypes != null ) {
        Object[] subTypes = typeLoader.getSubTypes();
        List l = Arrays.asList( selectedSubTypes );
        int[] subTypeIndices = new int[selectedSubTypes.length];
        // s counts matched subtypes; names the type loader does not offer are skipped.
        int s = 0;
        for ( int j = 0; j < subTypes.length; ++j ) {
          if ( l.contains( subTypes[j].toString() ) ) {
            subTypeIndices[s] = j;
            ++s;
          }
        }
        // only pass the indices that were actually found
        typeLoader.setSelectedSubTypeIndices( Arrays.copyOf( subTypeIndices, s ) );
      }
      typeLoader.update( parent );
      addOn.getLoaderManager().rememberSelectedSubTypes( key.getTypeName(), selectedSubTypes );
      break;
    }
    // The result is whatever loaderListener caught from the loader's events by now; if no type
    // loader has the key's type name, update is never called.
    return loaderListener.takeModel();
  }

  public ModelKey keyOf( ILcdModel model ) {
    return (ModelKey) modelKeys.get( model );
  }

  private TLcdDAFIFLoader getLoader() {
    if ( loader == null ) {
      loader = addOn.createLoader();
      loader.addDAFIFLoaderListener( loaderListener );
    }
    return loader;
  }
}
