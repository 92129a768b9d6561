package com.luciad.symbology.milstd2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodeFactory;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.Ms2525ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.Ms2525bCodedObject;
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
 * This class represents a node of the MIL-STD-2525B hierarchy.
 * A TLcdMS2525bNode cannot exist independently from its parent {@link ELcdMS2525Standard standard}.
 *
 * @noinstantiate Use {@link #getRoot(ELcdMS2525Standard)} or navigate down the tree using {@link #getChildren()} instead.
 */
public class TLcdMS2525bNode {
  /**
   * Filled lazily per standard and never cleared. A root and everything under it are shared by all
   * callers.
   */
  private static Map<ELcdMS2525Standard, TLcdMS2525bNode> rootCache = new HashMap<ELcdMS2525Standard, TLcdMS2525bNode>();
  /**
   * Keyed by code mask and built on the first call to get for a standard.
   */
  private static Map<ELcdMS2525Standard, Map<String, TLcdMS2525bNode>> sidcCache = new HashMap<ELcdMS2525Standard, Map<String, TLcdMS2525bNode>>();
  /**
   * Keyed by node ID and built on the first findById, which the accessor below also reaches.
   */
  private static Map<ELcdMS2525Standard, Map<String, TLcdMS2525bNode>> idCache = new HashMap<ELcdMS2525Standard, Map<String, TLcdMS2525bNode>>();

  private final ArrayList<TLcdMS2525bNode> children = new ArrayList<TLcdMS2525bNode>();
  private final TLcdMS2525bNode parent;
  private final SymbologyNode node;

  static {
    // Registered once when this class is initialized. It gives internal code access to the wrapped
    // node and to lookup by ID.
    MS2525bNodeFactory.setAccessor( new MS2525bNodeFactory.NodeAccessor() {

      @Override
      public String getNodeCode( TLcdMS2525bNode aNode ) {
        return aNode.node.getID();
      }

      @Override
      public SymbologyNode getNodeModel( TLcdMS2525bNode aNode ) {
        return aNode.node;
      }

      @Override
      public TLcdMS2525bNode findNode( String aID, ELcdMS2525Standard aStandard ) {
        return findById( aID, aStandard );
      }
    } );
  }

  /**
   * The parent is fixed here. Children are only added by the builder in createRoot.
   */
  private TLcdMS2525bNode( SymbologyNode aNode, TLcdMS2525bNode aParent ) {
    this.node = aNode;
    this.parent = aParent;
  }

  /**
   * This returns the top-most node for the given standard,
   * This in fact represents the top of the tree heirarchy for this standard.
   *
   * @return the root node
   */
  public static synchronized TLcdMS2525bNode getRoot( ELcdMS2525Standard aStandard ) {
    TLcdMS2525bNode root = rootCache.get( aStandard );

    if ( root == null ) {
      root = createRoot( aStandard );
      rootCache.put( aStandard, root );
    }

    return root;
  }

  /**
   * Returns the standard this node definition is a part of.
   *
   * @return one of {@link ELcdMS2525Standard MS2525 standards}
   */
  public ELcdMS2525Standard getStandard() {
    return (ELcdMS2525Standard) node.getStandard().getStandard();
  }

  /**
   * Returns the regular expression that matches the code under this node in the tree.
   * <p/>
   * The regular expression can be used to find the value of the SIDC code
   * value inside a {@link ILcdMS2525bCoded#getMS2525Code() SIDC code} using the following snippet:
   * <pre>
   * Pattern pattern = Pattern.{@link Pattern#compile(String) compile}( aNode.{@link #getCodeMask()} ());
   * Matcher matcher = pattern.{@link Pattern#matcher(CharSequence) matcher}(objectCode);
   * if (matcher.{@link Matcher#find() find}()) {
   *   match = matcher.{@link Matcher#group(int) group}( <code><i>1</i></code>);
   * }
   * </pre>
   *
   * @return the regular expression that matches the code for this node
   */
  public String getCodeMask() {
    return node.getCodeMask();
  }

  /**
   * Returns whether this node is a folder-node and not an actual symbol.
   *
   * @return {@code true} if this node is a folder, {@code false} if it represents a specific symbol
   */
  public boolean isFolderOnly() {
    return node.isFolderOnly();
  }

  /**
   * Returns the children of this node, or an empty list if this node contains no children.
   *
   * @return a not-{@code null}, unmodifiable list of children.
   */
  public List<TLcdMS2525bNode> getChildren() {
    return Collections.unmodifiableList( children );
  }

  /**
   * Returns the parent of this node, or {@code null} if this node is a root node
   *
   * @return the parent, or {@code null} if no such one exists
   */
  public TLcdMS2525bNode getParent() {
    return parent;
  }

  /**
   * Returns the name for this node.
   *
   * @return the name, or {@code null} if there is no name defined for this node.
   */
  public String getName() {
    return node.getName();
  }

  @Override
  public String toString() {
    return "TLcdMS2525bNode[" + getCodeMask() + " - " + getName() + "]";
  }

  /**
   * Equality and hash code delegate to the wrapped SymbologyNode, so two distinct wrappers of the
   * same node compare equal.
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;
    TLcdMS2525bNode that = (TLcdMS2525bNode)o;
    return node.equals( that.node );
  }

  @Override
  public int hashCode() {
    return node.hashCode();
  }


  /**
   * Returns the node that handles the SIDC.
   * This is the childnode that is recursively relevant to the SIDC.
   *
   * @param aSIDC     an MS2525 SIDC code; a code of any other MS2525 standard is converted into the given format.
   * @param aStandard an MS2525 standard
   * @return the matching {@link TLcdMS2525bNode}, or {@code null} if no node matches
   */
  public static synchronized TLcdMS2525bNode get( String aSIDC, ELcdMS2525Standard aStandard ) {
    Map<String, TLcdMS2525bNode> sidcToNode = sidcCache.get( aStandard );

    if ( sidcToNode == null ) {
      sidcToNode = buildSidcMap( aStandard );
      sidcCache.put( aStandard, sidcToNode );
    }
    // The SIDC is first normalized to this standard and reduced to a code mask, so the key has the
    // same form as the masks stored by addToSidcMap. The result is null when no node has that
    // mask.
    return sidcToNode.get( toCompatibleSidc( aSIDC, aStandard ) );
  }

  private static synchronized TLcdMS2525bNode findById( String aID, ELcdMS2525Standard aStandard ) {
    Map<String, TLcdMS2525bNode> id2Node = idCache.get( aStandard );
    if ( id2Node == null ) {
      id2Node = buildIdMap( aStandard );
      idCache.put( aStandard, id2Node );
    }
    return id2Node.get( aID );
  }

  private static Map<String, TLcdMS2525bNode> buildIdMap( ELcdMS2525Standard aStandard ) {
    Map<String, TLcdMS2525bNode> idToNode = new HashMap<String, TLcdMS2525bNode>();
    // Walks the whole tree, root included, parents before children. If an ID repeats, the node
    // visited last wins.
    addToIdMap( getRoot( aStandard ), idToNode );
    return idToNode;
  }

  private static void addToIdMap( TLcdMS2525bNode aNode, Map<String, TLcdMS2525bNode> aMapSFCT ) {
    aMapSFCT.put( aNode.node.getID(), aNode );
    for ( TLcdMS2525bNode child : aNode.getChildren() ) {
      addToIdMap( child, aMapSFCT );
    }
  }

  private static String toCompatibleSidc( String aSIDC, ELcdMS2525Standard aStandard ) {
    MS2525bStandardProvider symbology = MS2525bStandardProvider.getInstance( aStandard );
    String compatibleCode = Ms2525bCodedObject.normalizeCode( aSIDC, symbology );
    return symbology.getSidcRepresentation().toMaskedSidc( compatibleCode, CommonSymbology.fromStandard( aStandard ) );
  }

  /**
   * Applies this node on the object, by overwriting the MS2525 code of the object.
   * If the code requires any conversions (for example from 2525B to 2525C) they are done by this method too.
   * <p/>
   * This may change the object in any possible way.
   * After applying, you can re-fetch any corresponding node that you want to apply on any other ILcdMS2525bCoded object.
   *
   * @param aObject A ILcdEditableMS2525bCoded object, not {@code null}.
   * @throws java.lang.IllegalArgumentException if this node is {@link #isFolderOnly() folder-like}
   */
  public void applyOn( ILcdEditableMS2525bCoded aObject ) {
    // The check runs before the object is read or written, so the object is unchanged when this
    // throws.
    if ( isFolderOnly() ) {
      throw new IllegalArgumentException( "Cannot change an object into a folder" ); //$NON-NLS-1$
    }
    // The conversion uses the object's standard rather than this node's, which is how a code of
    // another standard gets converted.
    CommonSymbology symbology = CommonSymbology.fromStandard( aObject.getMS2525Standard() );
    String newCode = node.convertCode( aObject.getMS2525Code(), symbology );
    aObject.setMS2525Code( newCode );
  }

  /**
   * Update <code>aListSFCT</code> to reflect the shape defined by this node.
   *
   * @param aReference an implementation of ILcdModelReference.
   * @param aX         the x coordinate of the center of the shape.
   * @param aY         the y coordinate of the center of the shape.
   * @param aSize      the size of the shape in metres.
   * @param aListSFCT  the list of points to fill.
   */
  public void applyTemplateShape( ILcdModelReference aReference, double aX, double aY, double aSize, ILcd2DEditablePointList aListSFCT ) {
    node.applyTemplateShape( aReference, aX, aY, aSize, aListSFCT );
  }

  //
  // internals
  //

  private static Map<String, TLcdMS2525bNode> buildSidcMap( ELcdMS2525Standard aStandard ) {
    Map<String, TLcdMS2525bNode> sidcToNode = new HashMap<String, TLcdMS2525bNode>();
    addToSidcMap( getRoot( aStandard ), sidcToNode );
    return sidcToNode;
  }

  private static void addToSidcMap( TLcdMS2525bNode aNode, Map<String, TLcdMS2525bNode> aMapSFCT ) {
    // Walks parents before children, so a descendant with the same mask as an ancestor replaces it
    // in the map.
    aMapSFCT.put( aNode.getCodeMask(), aNode );
    for ( TLcdMS2525bNode child : aNode.getChildren() ) {
      addToSidcMap( child, aMapSFCT );
    }
  }

  private static TLcdMS2525bNode createRoot( ELcdMS2525Standard aStandard ) {
    MS2525bStandardProvider instance = MS2525bStandardProvider.getInstance( aStandard );
    Ms2525ResourceProvider resourceProvider = instance.getSymbologyRules();
    SidcCodec<TLcdMS2525bNode> treeFactory = new SidcCodec<TLcdMS2525bNode>( resourceProvider ) {

      @Override
      protected boolean isNonEmpty( TLcdMS2525bNode aDomainNode ) {
        // Reflects only the children attached so far during the build.
        return !aDomainNode.getChildren().isEmpty();
      }

      @Override
      protected boolean attachChild( TLcdMS2525bNode node, TLcdMS2525bNode aChild ) {
        // ArrayList.add always returns true, so every child is accepted.
        return node.children.add( aChild );
      }

      @Override
      protected TLcdMS2525bNode createNode( SymbologyNode aNode, TLcdMS2525bNode aParent ) {
        return new TLcdMS2525bNode( aNode, aParent );
      }
    };
    return treeFactory.loadDomains( CommonSymbology.fromStandard( aStandard ) );
  }
}
