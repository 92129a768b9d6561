package com.luciad.internal.symbology.app6a_ms2525b;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;

/**
 * <p>
 * This class can be used to find instances of {@link TLcdAPP6ANode} based on a
 * given ID.
 * </p>
 */
public final class APP6ANodeFactory {

  /**
   * Registered once through setAccessor. While it is unset, getAccessor loads the APP_6A node tree
   * to trigger registration.
   */
  private static NodeAccessor accessor;

  /**
   * Interface used by this class to access the concrete symbology node for a
   * given symbology.
   */
  public interface NodeAccessor {

    TLcdAPP6ANode findNode( String aID, ELcdAPP6Standard aStandard );

    /**
     * Returns the required {@link SymbologyNode} instance.
     *
     * @param aNode the {@link TLcdAPP6ANode} whose {@link SymbologyNode} instance to return.
     * @return the required {@link SymbologyNode} instance.
     */
    SymbologyNode getNodeModel( TLcdAPP6ANode aNode );

    /**
     * Returns the node's code.
     *
     * @param aNode the {@link TLcdAPP6ANode}.
     * @return The node's code.
     */
    String getNodeCode( TLcdAPP6ANode aNode );
  }

  private APP6ANodeFactory() {
    // hides constructor
  }

  /**
   * Define how to find a new symbology node.
   *
   * @param aAccessor Factory to use.
   */
  public static void setAccessor( NodeAccessor aAccessor ) {
    // Only the first registration is accepted. Any later call throws, even with the same accessor.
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
    TLcdAPP6ANode.getRoot( ELcdAPP6Standard.APP_6A );
    // Null if loading the node tree did not register an accessor, so callers receive null rather
    // than an exception.
    return accessor;
  }
}
