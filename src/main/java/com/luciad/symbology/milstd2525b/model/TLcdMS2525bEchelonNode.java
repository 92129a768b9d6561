package com.luciad.symbology.milstd2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.HierarchyBuilder;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.AccessorRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an echelon definition from the MS2525/SIDC standard.
 * An echelon cannot exist independently from its parent {@link ELcdMS2525Standard standard}.
 *
 * @noinstantiate Use {@link #getRoot roots} or navigate down the tree using {@link #getChildren()} instead.
 */
public class TLcdMS2525bEchelonNode {
  /**
   * Roots are built lazily, once per standard, and are never evicted, so every caller gets the
   * same node instances. applyOn and canApplyOn compare nodes with == and rely on this.
   */
  private static Map<ELcdMS2525Standard, TLcdMS2525bEchelonNode> rootCache = new HashMap<ELcdMS2525Standard, TLcdMS2525bEchelonNode>();
  /**
   * A per-standard index from code to node, built on the first lookup from the cached root.
   */
  private static HashMap<ELcdMS2525Standard, Map<String, TLcdMS2525bEchelonNode>> codeMapCache = new HashMap<ELcdMS2525Standard, Map<String, TLcdMS2525bEchelonNode>>();

  private final List<TLcdMS2525bEchelonNode> children = new ArrayList<TLcdMS2525bEchelonNode>();
  private EchelonNode treeNode;

  static {
    // Runs once when this class is initialized. It lets internal code read the wrapped tree node
    // without a public getter.
    AccessorRegistry.setAccessor( new AccessorRegistry.EchelonNodeAccessor() {
      @Override
      public EchelonNode getNode( TLcdMS2525bEchelonNode aEchelonNode ) {
        return aEchelonNode.treeNode;
      }
    } );
  }

  private TLcdMS2525bEchelonNode( EchelonNode aNode ) {
    this.treeNode = aNode;
  }

  /**
   * Returns the standard this echelon definition is a part of
   */
  public ELcdMS2525Standard getStandard() {
    return (ELcdMS2525Standard) treeNode.getStandard().getStandard();
  }

  /**
   * This node's children
   *
   * @return a not-{@code null}, unmodifiable list of children
   */
  public List<TLcdMS2525bEchelonNode> getChildren() {
    return Collections.unmodifiableList( children );
  }

  /**
   * Returns a human-readable name of this echelon definition
   */
  public String getName() {
    return treeNode.getName();
  }

  /**
   * Returns an icon to preview this definition in an user-interface
   *
   * @return a not-{@code null} icon
   */
  public ILcdIcon getPreviewIcon() {
    return treeNode.getPreviewIcon();
  }

  private String getCode() {
    return treeNode.getCode();
  }

  /**
   * Checks if this {@link TLcdMS2525bEchelonNode echelon} is applicable to the given object.
   *
   * @param aObject the object to check against
   * @return {@code true} if the object is compatible, {@code false} otherwise
   */
  public boolean canApplyOn( ILcdMS2525bCoded aObject ) {
    MilitarySymbol militarySymbol = symbolOf( aObject );
    // For a non-standard coding, only the default echelon of this node's standard counts as
    // applicable.
    if ( !militarySymbol.isStandardCoding() ) {
      return this == getDefault( getStandard() );
    }
    // A null set of possible values means no echelon of this symbol set fits the object.
    Collection<String> possibleValues = militarySymbol.getPossibleValues( treeNode.getSymbolSet() );
    return possibleValues != null && possibleValues.contains( treeNode.getName() );
  }

  /**
   * Applies an echelon definition on an object. The application is performed by modifying the object MS2525/SIDC code, e.g:
   * <pre>
   *   {@link ILcdEditableMS2525bCoded} obj = ...;
   *   {@link TLcdMS2525bEchelonNode} newEchelon = ...;
   *
   *   newEchelon.applyOn(obj);
   * </pre>
   * Will perform the following steps:
   * <ol>
   * <li>Extract the current object source code, i.e: {@code obj.getMS2525Code()}</li>
   * <li>Create a symbol from the source code</li>
   * <li>Apply the new echelon on this symbol</li>
   * <li>Export the new symbol back to a source code</li>
   * <li>Apply this new source code onto the object</li>
   * </ol>
   * This method will fail is this echelon is not applicable to the given object.
   *
   * @see #canApplyOn(ILcdMS2525bCoded)
   */
  public void applyOn( ILcdEditableMS2525bCoded aObject ) {
    // This returns before the applicability check. Re-applying the echelon an object already has
    // therefore never throws and leaves the code untouched.
    if ( get( aObject ) == this ) {
      return;
    }

    if ( !canApplyOn( aObject ) ) {
      throw new IllegalArgumentException( getName() + " echelon value cannot be set on the given object" ); //$NON-NLS-1$
    }

    // The tree stores the echelon as a code, but the symbol takes a value. The translation uses
    // the object's own standard.
    String value = HierarchyBuilder.getValueForCode( aObject.getMS2525Standard(), getCode() );

    // A fresh symbol is parsed from the current code, so only the echelon value changes before the
    // code is written back.
    MilitarySymbol militarySymbol = symbolOf( aObject );
    militarySymbol.setValue( treeNode.getSymbolSet(), value );
    aObject.setMS2525Code( militarySymbol.getCode() );
  }

  /**
   * Returns a regular expression that can be used to find the value of the {@link #getCode()}
   * value inside a {@link ILcdMS2525bCoded#getMS2525Code() source code} using the following snippet:
   * <pre>
   * {@link Pattern} pattern = {@link Pattern}.compile( getCodeMask() );
   * {@link Matcher} matcher = pattern.{@link Pattern#matcher(CharSequence) matcher}(objectCode);
   * if (matcher.{@link Matcher#find() find}()) {
   *   match = matcher.{@link Matcher#group(int) group}( <code><i>1</i></code>);
   * }
   * </pre>
   *
   * @return a non-{@code null} regular expression
   */
  public String getCodeMask() {
    return treeNode.getCodeMask();
  }

  private void addChild( TLcdMS2525bEchelonNode aChild ) {
    children.add( aChild );
  }

  /**
   * Returns the top-most echelon for the given standard.
   * This in fact represents the whole definition of echelons for this standard.
   *
   * @param aStandard a MS2525/SIDC standard
   * @return a non-{@code null} echelon definition
   */
  public static TLcdMS2525bEchelonNode getRoot( ELcdMS2525Standard aStandard ) {
    TLcdMS2525bEchelonNode root = rootCache.get( aStandard );

    if ( root == null ) {
      root = createRoot( aStandard );
      rootCache.put( aStandard, root );
    }

    return root;
  }

  /**
   * Returns the default echelon definition for the given standard
   *
   * @param aStandard a MS2525/SIDC standard
   * @return a not-{@code null} echelon definition
   */
  public static TLcdMS2525bEchelonNode getDefault( ELcdMS2525Standard aStandard ) {
    // Returns null when the default code is not among the codes indexed by buildCodeMap.
    String defaultCode = HierarchyBuilder.getDefaultValue( aStandard );
    return findByCode( aStandard, defaultCode );
  }

  /**
   * Returns the echelon definition for this object
   *
   * @param aObject a MS2525/SIDC coded object
   * @return an echelon instance, a {@link #getDefault(ELcdMS2525Standard) default} one
   * or {@code null} if the object does not contain any echelon specification
   */
  public static TLcdMS2525bEchelonNode get( ILcdMS2525bCoded aObject ) {
    MilitarySymbol symbol = symbolOf( aObject );
    return fromSymbol( symbol );
  }

  private static TLcdMS2525bEchelonNode fromSymbol( MilitarySymbol aSymbol ) {
    String echelonModifierKey = ModifierRegistry2.getEchelonKey( aSymbol.getSymbology().getCommonSymbology() );
    String value = aSymbol.getValue( echelonModifierKey);
    String code = HierarchyBuilder.getCodeForValue( aSymbol.getSymbology().getStandard(), value );
    return findByCode( (ELcdMS2525Standard) aSymbol.getSymbology().getStandard(), code );
  }

  private static MilitarySymbol symbolOf( ILcdMS2525bCoded aObject ) {
    MS2525bStandardProvider symbology = MS2525bStandardProvider.forObject( aObject );
    return new MilitarySymbol( symbology, aObject.getMS2525Code() );
  }

  private static TLcdMS2525bEchelonNode findByCode( ELcdMS2525Standard aStandard, String aCode ) {
    Map<String, TLcdMS2525bEchelonNode> codeToNode = codeMapCache.get( aStandard );
    // Built on first use. buildCodeMap calls getRoot, which may create and cache the root as well.
    if ( codeToNode == null ) {
      codeToNode = buildCodeMap( aStandard );
      codeMapCache.put( aStandard, codeToNode );
    }
    return codeToNode.get( aCode );
  }

  /**
   * Returns a human-readable representation of this echelon definition.
   */
  @Override
  public String toString() {
    return treeNode.getStandard() + " echelon[" + treeNode.getName() + ']';
  }

  //
  // internals
  //

  private static Map<String, TLcdMS2525bEchelonNode> buildCodeMap( ELcdMS2525Standard aStandard ) {
    Map<String, TLcdMS2525bEchelonNode> codeToNode = new HashMap<String, TLcdMS2525bEchelonNode>();
    TLcdMS2525bEchelonNode root = getRoot( aStandard );
    // Only the root's children and grandchildren are indexed, so findByCode cannot find the root
    // itself or deeper nodes. When two nodes share a code, the one visited later wins.
    for ( TLcdMS2525bEchelonNode echelon : root.getChildren() ) {
      codeToNode.put( echelon.getCode(), echelon );
      for ( TLcdMS2525bEchelonNode child : echelon.getChildren() ) {
        codeToNode.put( child.getCode(), child );
      }
    }
    return codeToNode;
  }

  private static TLcdMS2525bEchelonNode createRoot( ELcdMS2525Standard aStandard ) {
    HierarchyBuilder<TLcdMS2525bEchelonNode> treeFactory = new HierarchyBuilder<TLcdMS2525bEchelonNode>() {

      @Override
      protected TLcdMS2525bEchelonNode createNode( EchelonNode aNode ) {
        return new TLcdMS2525bEchelonNode( aNode );
      }

      @Override
      protected boolean addChild( TLcdMS2525bEchelonNode node, TLcdMS2525bEchelonNode aChild ) {
        // This is the only place children are added, so a node's child list is fixed once build
        // returns. Returning true accepts every child.
        node.addChild( aChild );
        return true;
      }
    };
    return treeFactory.build( CommonSymbology.fromStandard( aStandard ) );
  }
}
