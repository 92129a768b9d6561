package com.luciad.symbology.app6a.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AEchelonTreeRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonTreeBuilder;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree node representing an echelon of an APP-6 standard.
 */
public final class TLcdAPP6AEchelonNode {

  /**
   * Both caches are filled lazily on first request per standard and never cleared. They are plain,
   * unsynchronized HashMaps.
   */
  private static Map<ELcdAPP6Standard, TLcdAPP6AEchelonNode> rootsByStandard = new HashMap<ELcdAPP6Standard, TLcdAPP6AEchelonNode>();
  private static HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6AEchelonNode>> codeMapsByStandard = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6AEchelonNode>>();

  private final ArrayList<TLcdAPP6AEchelonNode> children = new ArrayList<TLcdAPP6AEchelonNode>();

  private EchelonNode node;

  static {
    // gives the internal code access to the wrapped node
    APP6AEchelonTreeRegistry.setAccessor(aEchelonNode -> ((TLcdAPP6AEchelonNode) aEchelonNode).node);
  }

  private TLcdAPP6AEchelonNode(EchelonNode aNode) {
    node = aNode;
  }

  /** Returns the standard */
  public ELcdAPP6Standard getStandard() {
    return (ELcdAPP6Standard) node.getStandard().getStandard();
  }

  /**
   * Returns the children.
   *
   * @return the children.
   */
  public List<TLcdAPP6AEchelonNode> getChildren() {
    // Returns a read-only view. Children are added only through addChild while createTree builds
    // the tree.
    return Collections.unmodifiableList(children);
  }

  /**
   * Returns the name of the node.
   *
   * @return the name of the node
   */
  public String getName() {
    return node.getName();
  }

  /**
   * Returns a preview icon for the node
   *
   * @return a preview icon for the node
   */
  public ILcdIcon getPreviewIcon() {
    return node.getPreviewIcon();
  }

  /**
   * Returns the name of the node.
   * @deprecated use {@link #getName()} instead
   */
  @Deprecated
  private String getCode() {
    return node.getName();
  }

  /**
   * Returns whether this node can apply on the given object.
   *
   * @param aObject an object that implements the interface {@link ILcdAPP6ACoded}.
   *
   * @return {@code true} if this node can apply on the given object, {@code false} otherwise.
   */
  public boolean canApplyOn(ILcdAPP6ACoded aObject) {
    return node.supports(SymbologyNode.fromCodedObject(aObject));
  }

  /**
   * Applies this node on the given object.
   *
   * @param aObject an object that implements the interface {@link ILcdAPP6ACoded}.
   */
  public void applyOn(ILcdEditableAPP6ACoded aObject) {
    // The echelon is applied to a symbol built from the object's code. The object itself changes
    // only through the resulting code being written back with setAPP6ACode.
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aObject);
    node.setEchelon(symbol);
    aObject.setAPP6ACode(symbol.getCode());
  }

  /**
   * Returns the name of the node.
   * @deprecated use {@link #getName()} instead
   */
  @Deprecated
  public String getCodeMask() {
    return node.getName();
  }

  private void addChild(TLcdAPP6AEchelonNode aChild) {
    children.add(aChild);
  }

  /**
   * Returns the root node of the tree.
   *
   * @param aStandard the standard for which we need the echelon root.
   *
   * @return The root node of the tree.
   */
  public static TLcdAPP6AEchelonNode getRoot(ELcdAPP6Standard aStandard) {
    // Built on first request for a standard and cached afterwards, so repeated calls return the
    // same root.
    TLcdAPP6AEchelonNode root = rootsByStandard.get(aStandard);
    if (root == null) {
      root = createTree(aStandard);
      rootsByStandard.put(aStandard, root);
    }
    return root;
  }

  /**
   * Returns the default echelon node for the given standard.
   *
   * @param aStandard the standard.
   *
   * @return the default echelon node, or {@code null} if no node could be found
   */
  public static TLcdAPP6AEchelonNode getDefault(ELcdAPP6Standard aStandard) {
    // Looks up the standard's default echelon name in the code map; returns null if that name is
    // not among the mapped nodes.
    return findNode(aStandard, EchelonTreeBuilder.getEchelonName(Symbology.forStandard(aStandard)));
  }

  /**
   * Returns the echelon node corresponding to the given object.
   *
   * @param aObject an object that implements the interface {@link ILcdAPP6ACoded}.
   *
   * @return the echelon node for the given object, or {@code null} if no node could be found
   */
  public static TLcdAPP6AEchelonNode get(ILcdAPP6ACoded aObject) {
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aObject);
    return findNode(aObject.getAPP6Standard(), EchelonTreeBuilder.getEchelonValue(symbol));
  }

  /**
   * The first lookup for a standard builds its name map, and through getRoot its tree.
   */
  private static TLcdAPP6AEchelonNode findNode(ELcdAPP6Standard aStandard, String aCode) {
    Map<String, TLcdAPP6AEchelonNode> codeToNode = codeMapsByStandard.get(aStandard);
    if (codeToNode == null) {
      codeToNode = buildCodeMap(aStandard);
      codeMapsByStandard.put(aStandard, codeToNode);
    }
    return codeToNode.get(aCode);
  }

  @Override
  public String toString() {
    return getStandard() + " echelon[" + getName() + "]";
  }

  /**
   * Only the root's children and grandchildren are mapped, so deeper nodes are never found by
   * name. When names repeat, the later node overwrites the earlier one.
   */
  private static Map<String, TLcdAPP6AEchelonNode> buildCodeMap(ELcdAPP6Standard aStandard) {
    Map<String, TLcdAPP6AEchelonNode> codeToNode = new HashMap<String, TLcdAPP6AEchelonNode>();
    TLcdAPP6AEchelonNode root = getRoot(aStandard);
    for (TLcdAPP6AEchelonNode echelon : root.getChildren()) {
      codeToNode.put(echelon.getName(), echelon);
      for (TLcdAPP6AEchelonNode child : echelon.getChildren()) {
        codeToNode.put(child.getName(), child);
      }
    }
    return codeToNode;
  }

  /**
   * The builder wraps each EchelonNode and attaches it to its parent. linkChild always reports
   * success.
   */
  private static TLcdAPP6AEchelonNode createTree(ELcdAPP6Standard aStandard) {
    EchelonTreeBuilder<TLcdAPP6AEchelonNode> treeFactory = new EchelonTreeBuilder<TLcdAPP6AEchelonNode>() {

      @Override
      protected TLcdAPP6AEchelonNode createEchelonNode(EchelonNode aNode) {
        return new TLcdAPP6AEchelonNode(aNode);
      }

      @Override
      protected boolean linkChild(TLcdAPP6AEchelonNode aParent, TLcdAPP6AEchelonNode aChild) {
        aParent.addChild(aChild);
        return true;
      }
    };
    return treeFactory.buildTree(Symbology.forStandard(aStandard));
  }

}
