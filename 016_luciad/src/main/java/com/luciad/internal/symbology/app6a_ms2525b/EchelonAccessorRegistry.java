package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;

/**
 * <p>
 * This class can be used to access the echelon model of a node in a symbology tree.
 * </p>
 */
public final class EchelonAccessorRegistry {

  /**
   * Set at most once through setAccessor. getAccessor may trigger its registration by loading the
   * echelon tree.
   */
  private static EchelonAccessor accessor;

  /**
   * Interface used by this class to access the concrete echelon model for a given node.
   */
  public interface EchelonAccessor {

    EchelonNode getEchelonModel( TLcdAPP6AEchelonNode aEchelonNode );

  }

  private EchelonAccessorRegistry() {
    // hides constructor
  }

  /**
   * Define how to access concrete echelon model for a given symbology node.
   *
   * @param aAccessor Accessor to use.
   */
  public static void setAccessor( EchelonAccessor aAccessor ) {
    // A second registration is rejected even when the same accessor is passed again.
    if ( accessor != null ) {
      throw new IllegalStateException( "Accessor already set" );
    }
    accessor = aAccessor;
  }

  /**
   * Returns the registered accessor.
   *
   * @return the registered accessor.
   */
  public static EchelonAccessor getAccessor() {
    if ( accessor != null ) {
      return accessor;
    }
    // Loading the echelon tree is expected to register the accessor.
    TLcdAPP6AEchelonNode.getRoot( ELcdAPP6Standard.APP_6A );
    // Still null if loading the APP_6A echelon tree did not register an accessor.
    return accessor;
  }
}
