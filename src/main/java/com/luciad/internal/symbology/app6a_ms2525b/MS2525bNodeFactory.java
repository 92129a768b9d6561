package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;

/**
 * <p>
 * This class can be used to find instances of {@link TLcdMS2525bNode} based on a
 * given ID.
 * </p>
 */
public final class MS2525bNodeFactory {

  /**
   * Set once through setAccessor. While it is unset, getAccessor loads the MIL-STD-2525B node tree
   * to trigger registration.
   */
  private static NodeAccessor accessor;

  /**
   * Interface used by this class to access the concrete symbology node for a
   * given symbology.
   */
  public interface NodeAccessor {

    TLcdMS2525bNode findNode( String aID, ELcdMS2525Standard aStandard );

    /**
     * Returns the required {@link SymbologyNode} instance.
     *
     * @param aNode the {@link TLcdMS2525bNode} whose {@link SymbologyNode} instance to return.
     * @return the required {@link SymbologyNode} instance.
     */
    SymbologyNode getNodeModel( TLcdMS2525bNode aNode );

    /**
     * Returns the node's code.
     *
     * @param aNode the {@link TLcdMS2525bNode}.
     * @return The node's code.
     */
    String getNodeCode( TLcdMS2525bNode aNode );
  }

  private MS2525bNodeFactory() {
    // hides constructor
  }

  /**
   * Define how to find a new symbology node.
   *
   * @param aAccessor Factory to use.
   */
  public static void setAccessor( NodeAccessor aAccessor ) {
    // A second call throws, even with the same accessor. Registering null leaves the slot open for
    // a later registration.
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
  public static NodeAccessor getAccessor() {
    if ( accessor != null ) {
      return accessor;
    }
    // Loading the node tree is expected to register the accessor.
    TLcdMS2525bNode.getRoot( ELcdMS2525Standard.MIL_STD_2525b );
    // Null if loading the tree did not register an accessor.
    return accessor;
  }
}
