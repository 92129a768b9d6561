package com.luciad.internal.lucy.addons.g4j;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.g4j.TLcyG4JAddOn;

/**
 * Gives access to the {@link AddOnModel} of an add-on and to its listeners through a service
 * instance that is registered when the add-on class is loaded.
 */
public abstract class ModelServiceLocator {

  /**
   * The add-on registers an implementation here, so callers in this package need not depend on the
   * add-on's internals.
   */
  public static interface ModelService {
    AddOnModel getModel( TLcyG4JAddOn aAddOn );

    void addListener( TLcyG4JAddOn aAddon, G4JAddOnListener aListener );

    void removeListener( TLcyG4JAddOn aAddon, G4JAddOnListener aListener );
  }

  public static ModelService instance;

  private static ModelService getService() {
    if ( instance != null ) {
      return instance;
    }
    // Force the add-on class to load, which is expected to set the (static) instance.
    try {
      // Loading the add-on class runs its static initialiser; if that does not set instance, the
      // check below fails.
      Class.forName( TLcyG4JAddOn.class.getName() );
    }
    catch ( ClassNotFoundException e ) {
      throw new RuntimeException( e );
    }
    // Reaching here with instance still null means the add-on class loaded without registering its
    // service.
    TLinCheck.checkNotNull( instance, "Internal error!" );
    return instance;
  }

  public static AddOnModel getModel( TLcyG4JAddOn aAddOn ) {
    return getService().getModel( aAddOn );
  }

  public static void addListener( TLcyG4JAddOn aAddon, G4JAddOnListener aListener ) {
    getService().addListener( aAddon, aListener );
  }

  public static void removeListener( TLcyG4JAddOn aAddon, G4JAddOnListener aListener ) {
    getService().removeListener( aAddon, aListener );
  }

}
