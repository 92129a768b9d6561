package com.luciad.symbology.app6a.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.Ms2525ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.SidcCodec;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a node of the APP6A symbology tree.
 */
public class TLcdAPP6ANode {

  /**
   * Root nodes are cached per standard, so each tree is built at most once and getRoot keeps
   * returning the same instance. These maps are plain HashMaps, read and filled only in synchronized
   * methods.
   */
  private static Map<ELcdAPP6Standard, TLcdAPP6ANode> rootNodeCache = new HashMap<ELcdAPP6Standard, TLcdAPP6ANode>();
  /**
   * This map is filled lazily from the cached root tree. When two nodes share a code mask, the
   * node visited later in depth-first order replaces the earlier one.
   */
  private static Map<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>> sidcNodeCache = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>>();
  /**
   * This map is also filled lazily from the cached root tree. It serves the NodeAccessor handed to
   * APP6ANodeFactory, and a repeated id keeps the last node visited.
   */
  private static Map<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>> idNodeCache = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>>();

  /**
   * The children list is only filled by the SidcCodec subclass while the tree is built. Outside
   * code only ever sees it through an unmodifiable view.
   */
  private final ArrayList<TLcdAPP6ANode> children = new ArrayList<TLcdAPP6ANode>();

  private final SymbologyNode symbologyNode;
  private final TLcdAPP6ANode parent;


  private TLcdAPP6ANode( SymbologyNode aNode, TLcdAPP6ANode aParent ) {
    this.symbologyNode = aNode;
    this.parent = aParent;
  }

  /**
   * Returns the root node of the symbology tree.
   *
   * @param aStandard The APP6A Standard for which to return the root node.
   *
   * @return The root node of the symbology tree.
   */
  public static synchronized TLcdAPP6ANode getRoot( ELcdAPP6Standard aStandard ) {
    TLcdAPP6ANode root = rootNodeCache.get( aStandard );
    if ( root == null ) {
      root = createTree( aStandard );
      rootNodeCache.put( aStandard, root );
    }
    return root;
  }

  /**
   * Find a node for the given standard identification code.
   *
   * @param aSIDC    The SIDC code.
   * @param aStandard The APP6A Standard in which to look for the <code>aSIDC</code>.
   *
   * @return The corresponding node or <code>null</code> if no node could be found.
   */
  public static synchronized TLcdAPP6ANode get( String aSIDC, ELcdAPP6Standard aStandard ) {
    Map<String, TLcdAPP6ANode> sidcNodes = sidcNodeCache.get( aStandard );
    if ( sidcNodes == null ) {
      sidcNodes = buildSidcNodeMap( aStandard );
      sidcNodeCache.put( aStandard, sidcNodes );
    }
    // The lookup key has to be normalized the same way the map keys are. Otherwise a SIDC that
    // differs from a stored code mask only in format finds nothing and returns null.
    return sidcNodes.get( normalizeSidc( aSIDC, aStandard ) );
  }

  /**
   * Find the node with the given id.
   *
   * @param aID       The id of the node to find.
   * @param aStandard The APP6A Standard in which to look for the node.
   *
   * @return the node with the given id, or <code>null</code> if no node could be found.
   */
  private static synchronized TLcdAPP6ANode findNodeById( String aID, ELcdAPP6Standard aStandard ) {
    Map<String, TLcdAPP6ANode> idNodes = idNodeCache.get( aStandard );
    if ( idNodes == null ) {
      idNodes = buildIdNodeMap( aStandard );
      idNodeCache.put( aStandard, idNodes );
    }
    return idNodes.get( aID );
  }

  /**
   * Build the id node map for the given APP6 Standard.
   *
   * @param aStandard The APP6A Standard.
   *
   * @return A map of the nodes mapped on their ID.
   */
  private static Map<String, TLcdAPP6ANode> buildIdNodeMap( ELcdAPP6Standard aStandard ) {
    Map<String, TLcdAPP6ANode> idToNode = new HashMap<String, TLcdAPP6ANode>();
    // This triggers the root tree build when no tree is cached yet. After that, both lookup maps
    // point at the very same node instances as getRoot.
    addNodeToIdMap( getRoot( aStandard ), idToNode );
    return idToNode;
  }

  /**
   * Add the given node tree to the given map.
   *
   * @param aNode    The node to add.
   * @param aMapSFCT The map to which the nodes will be added.
   */
  private static void addNodeToIdMap( TLcdAPP6ANode aNode, Map<String, TLcdAPP6ANode> aMapSFCT ) {
    // A duplicate id overwrites the earlier entry, so the deepest or last sibling wins.
    aMapSFCT.put( aNode.symbologyNode.getID(), aNode );
    for ( TLcdAPP6ANode child : aNode.getChildren() ) {
      addNodeToIdMap( child, aMapSFCT );
    }
  }

  /**
   * Normalizes aSIDC so that it matches the keys of the SIDC node map.
   *
   * @param aSIDC    The SIDC to normalize.
   * @param aStandard The APP6A Standard for which to normalize the <code>aSIDC</code>.
   *
   * @return The normalized SIDC.
   */
  private static String normalizeSidc( String aSIDC, ELcdAPP6Standard aStandard ) {
    final APP6AStandardSymbology app6 = APP6AStandardSymbology.getInstance( aStandard );
    return app6.getSidcRepresentation().toMaskedSidc( aSIDC, app6.getCommonSymbology() );
  }

  /**
   * Applies this node on the given object. The code of the given object will be modified such that it matches this node.
   * This method throws an <code>IllegalArgumentException</code> if this node is folder only.
   * @param aObject The encoded object which will be modified.
   */
  public void applyOn( ILcdEditableAPP6ACoded aObject ) {
    // A folder node has no concrete code to convert to. The object is rejected before its code is
    // touched, so it stays unchanged.
    if ( isFolderOnly() ) {
      throw new IllegalArgumentException( "Cannot change an object into a folder" );
    }
    CommonSymbology symbology = CommonSymbology.fromStandard( aObject.getAPP6Standard() );
    // The conversion starts from the object's current code and uses the symbology of the object's
    // own standard, not the standard of this node.
    String newCode = symbologyNode.convertCode( aObject.getAPP6ACode(), symbology );
    aObject.setAPP6ACode( newCode );
  }

  public void applyTemplateShape( ILcdModelReference aReference, double aX, double aY, double aSize, ILcd2DEditablePointList aListSFCT ){
    symbologyNode.applyTemplateShape( aReference, aX, aY, aSize, aListSFCT );
  }


  private static Map<String, TLcdAPP6ANode> buildSidcNodeMap( ELcdAPP6Standard aStandard ) {
    Map<String, TLcdAPP6ANode> sidcToNode = new HashMap<String, TLcdAPP6ANode>();
    // The map covers every node in the tree, folder nodes included, so get can return a
    // folder-only node.
    addNodeToSidcMap( getRoot( aStandard ), sidcToNode );
    return sidcToNode;
  }

  /**
   * Add the given node tree to the given map.
   * <p/>
   * Adding a node to the SIDC node map enables quick selection from SIDC.
   *
   * @param aNode    The node to add.
   * @param aMapSFCT The map to which the nodes will be added.
   */
  private static void addNodeToSidcMap( TLcdAPP6ANode aNode, Map<String, TLcdAPP6ANode> aMapSFCT ) {
    // Each node is keyed by its raw code mask. normalizeSidc must produce exactly these strings
    // for lookups to succeed.
    aMapSFCT.put( aNode.getCodeMask(), aNode );
    for ( TLcdAPP6ANode child : aNode.getChildren() ) {
      addNodeToSidcMap( child, aMapSFCT );
    }
  }

  public ELcdAPP6Standard getStandard() {
    return (ELcdAPP6Standard) this.symbologyNode.getStandard().getStandard();
  }

  /**
   * Returns the code mask for this node.
   *
   * @return the code mask for this node.
   */
  public String getCodeMask() {
    return symbologyNode.getCodeMask();
  }

  /**
   * Returns <code>true</code> if the node is folder only, i.e., cannot be applied on an encoded object.
   *
   * @return <code>true</code> if the node is folder only, i.e., cannot be applied on an encoded object.
   */
  public boolean isFolderOnly() {
    return symbologyNode.isFolderOnly();
  }

  /**
   * Return an unmodifiable List of the children nodes.
   *
   * @return an unmodifiable List of the children nodes.
   */
  public List<TLcdAPP6ANode> getChildren() {
    return Collections.unmodifiableList( children );
  }

  /**
   * Returns the parent of this node or <code>null</code> if the node does not have a parent.
   *
   * @return the parent of this node
   */
  public TLcdAPP6ANode getParent() {
    return parent;
  }

  public String getName() {
    return symbologyNode.getName();
  }

  @Override
  public String toString() {
    return "TLcdAPP6ANode[" + this.getCodeMask() + " - " + this.getName() + "]";
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // Equality requires the exact same class, so a subclass instance never equals a TLcdAPP6ANode.
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    TLcdAPP6ANode that = (TLcdAPP6ANode) o;

    // Two nodes are equal when they wrap equal symbology nodes. Parent and children are ignored,
    // so nodes from separately built trees can still compare equal.
    return that.symbologyNode.equals(this.symbologyNode
    );
  }

  @Override
  public int hashCode() {
    return this.symbologyNode.hashCode();
  }


  static {
    // This block runs when the class is initialized. It registers an accessor so APP6ANodeFactory
    // can reach the private symbologyNode and the id lookup without exposing them publicly.
    APP6ANodeFactory.setAccessor( new APP6ANodeFactory.NodeAccessor() {
      @Override
      public String getNodeCode( TLcdAPP6ANode aNode ) {
        return aNode.symbologyNode.getID();
      }

      @Override
      public SymbologyNode getNodeModel( TLcdAPP6ANode aNode ) {
        return aNode.symbologyNode;
      }

      @Override
      public TLcdAPP6ANode findNode( String aID, ELcdAPP6Standard aStandard ) {
        return findNodeById( aID, aStandard );
      }
    } );
  }

  /**
   * The codec calls createNode with the parent already in hand, so the parent link is final from
   * the start. Children are attached afterwards through addChild.
   */
  private static TLcdAPP6ANode createTree( ELcdAPP6Standard aStandard ) {
    APP6AStandardSymbology instance = APP6AStandardSymbology.getInstance( aStandard );
    Ms2525ResourceProvider resourceProvider = instance.getSymbologyRules();
    //Codec used for building a TLcdAPP6ANode tree.
    final SidcCodec<TLcdAPP6ANode> treeFactory = new SidcCodec<TLcdAPP6ANode>( resourceProvider ) {

      @Override
      protected boolean isNonEmpty( TLcdAPP6ANode aDomainNode ) {
        return !aDomainNode.getChildren().isEmpty();
      }

      @Override
      protected boolean attachChild( TLcdAPP6ANode node, TLcdAPP6ANode aChild ) {
        // The add result is passed back to the codec; ArrayList.add always returns true.
        return node.children.add( aChild );
      }

      @Override
      protected TLcdAPP6ANode createNode( SymbologyNode aSymbologyNode, TLcdAPP6ANode aParent ) {
        return new TLcdAPP6ANode( aSymbologyNode, aParent );
      }

    };

    return treeFactory.loadDomains( CommonSymbology.fromStandard( aStandard ) );
  }

}
