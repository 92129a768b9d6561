package com.luciad.symbology.app6a.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AStandardSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.EchelonAccessorRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.HierarchyBuilder;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node representing an echelon hierarchy level
 */
public final class TLcdAPP6AEchelonNode {

  /**
   * Roots and code maps are built lazily per standard and cached without synchronisation, so
   * concurrent first calls may each build a hierarchy.
   */
  private static Map<ELcdAPP6Standard, TLcdAPP6AEchelonNode> roots = new HashMap<ELcdAPP6Standard, TLcdAPP6AEchelonNode>();

  private static HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6AEchelonNode>> codeNodeMaps = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6AEchelonNode>>();

  private final ArrayList<TLcdAPP6AEchelonNode> children = new ArrayList<TLcdAPP6AEchelonNode>();
  private EchelonNode node;

  private TLcdAPP6AEchelonNode(EchelonNode aNode) {
    this.node = aNode;
  }

  /**
   * Returns the standard of the APP6 echelon hierarchy that this node belongs to.
   *
   * @return the standard of the APP6 echelon hierarchy that this node belongs to.
   */
  public ELcdAPP6Standard getStandard() {
    // The cast assumes the underlying standard object is an ELcdAPP6Standard constant.
    return (ELcdAPP6Standard) node.getStandard().getStandard();
  }

  /**
   * Returns the children of this node.
   *
   * @return the children of this node.
   */
  public List<TLcdAPP6AEchelonNode> getChildren() {
    return Collections.unmodifiableList(children);
  }

  /**
   * Returns the name of this node, which is the echelon label.
   *
   * @return the name of this node.
   */
  public String getName() {
    return node.getName();
  }

  /**
   * Returns an icon that shows how this value of a code will look in isolation.
   *
   * @return an icon that shows how this value of a code will look in isolation.
   */
  public ILcdIcon getPreviewIcon() {
    return node.getPreviewIcon();
  }

  /**
   * Returns the code of the echelon expressed by this node, in the standard of the hierarchy this
   * node belongs to.
   *
   * @return the code of the echelon expressed by this node.
   */
  private String getCode() {
    return node.getCode();
  }

  /**
   * Tells whether it is possible to apply this echelon on the given object.
   *
   * @param aObject the object on which the echelon should be applied.
   *
   * @return true if this echelon can be applied on the given object, false otherwise.
   */
  public boolean canApplyOn(ILcdAPP6ACoded aObject) {
    MilitarySymbol militarySymbol = symbolOf(aObject);
    // A code without standard coding accepts only the default echelon of this node's standard.
    if (!militarySymbol.isStandardCoding()) {
      return this == getDefault(getStandard());
    }
    // If the symbol reports no possible values for the echelon modifier, nothing can be applied.
    Collection<String> possibleValues = militarySymbol.getPossibleValues(node.getSymbolSet());
    return possibleValues != null && possibleValues.contains(getName());
  }

  /**
   * Sets this echelon indicator on the given object by updating its APP6A code.
   *
   * @param aObject the object on which to set this echelon
   *
   * @throws IllegalArgumentException if this echelon cannot be set on the given object.
   * @see #canApplyOn(com.luciad.symbology.app6a.model.ILcdAPP6ACoded)
   */
  public void applyOn(ILcdEditableAPP6ACoded aObject) {
    // Applying the echelon the object already has leaves the code untouched, even where canApplyOn
    // would refuse it.
    if(get(aObject) == this) {
      return;
    }

    if (!canApplyOn(aObject)) {
      throw new IllegalArgumentException(getName() + " echelon value cannot be set on the given object");
    }
    // The node's code is translated into the modifier value of the object's own standard before it
    // is written into the symbol.
    String value = HierarchyBuilder.getValueForCode(aObject.getAPP6Standard(), getCode());

    MilitarySymbol militarySymbol = symbolOf(aObject);
    militarySymbol.setValue(node.getSymbolSet(), value);
    // The symbol is a parsed copy of the code, so the change only reaches the object through
    // setAPP6ACode.
    aObject.setAPP6ACode(militarySymbol.getCode());
  }

  /**
   * Returns the mask that matches all codes that represent this object.
   *
   * @return the mask that matches all the codes of this object
   */
  public String getCodeMask() {
    return node.getCodeMask();
  }

  private void addChild(TLcdAPP6AEchelonNode aChild) {
    children.add(aChild);
  }

  /**
   * Returns the root of the echelon hierarchy corresponding to the given standard.
   *
   * @param aStandard the standard of the hierarchy to retrieve the root from
   *
   * @return the root of the hierarchy of the corresponding standard
   */
  public static TLcdAPP6AEchelonNode getRoot(ELcdAPP6Standard aStandard) {
    TLcdAPP6AEchelonNode root = roots.get(aStandard);
    if (root == null) {
      root = createRoot(aStandard);
      roots.put(aStandard, root);
    }
    return root;
  }

  /**
   * Returns null when the default code has no node in the two levels indexed by buildCodeMap.
   */
  public static TLcdAPP6AEchelonNode getDefault(ELcdAPP6Standard aStandard) {
    String defaultCode = HierarchyBuilder.getDefaultValue(aStandard);
    return findNode(aStandard, defaultCode);
  }

  /**
   * Returns the echelon indicator of the given object.
   *
   * @param aObject the object whose hierarchy indicator to retrieve
   *
   * @return the echelon indicator of the given object.
   */
  public static TLcdAPP6AEchelonNode get(ILcdAPP6ACoded aObject) {
    return fromSymbol(symbolOf(aObject));
  }

  /**
   * This returns null when the echelon value maps to a code that is not in the code map.
   */
  private static TLcdAPP6AEchelonNode fromSymbol(MilitarySymbol aSymbol) {
    String echelonModifierKey = ModifierRegistry2.getEchelonKey(aSymbol.getSymbology().getCommonSymbology());
    String value = aSymbol.getValue(echelonModifierKey);
    String code = HierarchyBuilder.getCodeForValue(aSymbol.getSymbology().getStandard(), value);
    return findNode((ELcdAPP6Standard) aSymbol.getSymbology().getStandard(), code);
  }

  private static MilitarySymbol symbolOf(ILcdAPP6ACoded aObject) {
    APP6AStandardSymbology symbology = APP6AStandardSymbology.forObject(aObject);
    return new MilitarySymbol(symbology, aObject.getAPP6ACode());
  }

  private static TLcdAPP6AEchelonNode findNode(ELcdAPP6Standard aStandard, String aCode) {
    Map<String, TLcdAPP6AEchelonNode> codeToNode = codeNodeMaps.get(aStandard);
    if (codeToNode == null) {
      codeToNode = buildCodeMap(aStandard);
      codeNodeMaps.put(aStandard, codeToNode);
    }
    return codeToNode.get(aCode);
  }

  @Override
  public String toString() {
    return getStandard() + " echelon[" + getName() + ']';
  }

  /**
   * Only the root's children and grandchildren are indexed; deeper nodes cannot be found by code.
   * A later node with the same code replaces an earlier one.
   */
  private static Map<String, TLcdAPP6AEchelonNode> buildCodeMap(ELcdAPP6Standard aStandard) {
    Map<String, TLcdAPP6AEchelonNode> codeToNode = new HashMap<String, TLcdAPP6AEchelonNode>();
    // getRoot may build and cache the hierarchy here, so findNode and getRoot share one node
    // instance per standard.
    TLcdAPP6AEchelonNode root = getRoot(aStandard);
    for (TLcdAPP6AEchelonNode echelon : root.getChildren()) {
      codeToNode.put(echelon.getCode(), echelon);
      for (TLcdAPP6AEchelonNode child : echelon.getChildren()) {
        codeToNode.put(child.getCode(), child);
      }
    }
    return codeToNode;
  }

  private static TLcdAPP6AEchelonNode createRoot(ELcdAPP6Standard aStandard) {
    HierarchyBuilder<TLcdAPP6AEchelonNode> treeFactory = new HierarchyBuilder<TLcdAPP6AEchelonNode>() {
      @Override
      protected TLcdAPP6AEchelonNode createNode(EchelonNode aNode) {
        return new TLcdAPP6AEchelonNode(aNode);
      }

      @Override
      protected boolean addChild(TLcdAPP6AEchelonNode aNode, TLcdAPP6AEchelonNode aChild) {
        aNode.addChild(aChild);
        // Returning true accepts every child the builder offers.
        return true;
      }
    };
    return treeFactory.build(CommonSymbology.fromStandard(aStandard));
  }

  static {
    // Registers access to the wrapped EchelonNode when this class initialises, so node is exposed
    // without a public getter.
    EchelonAccessorRegistry.setAccessor(new EchelonAccessorRegistry.EchelonNodeAccessor() {
      @Override
      public EchelonNode getNode(TLcdAPP6AEchelonNode aEchelonNode) {
        return aEchelonNode.node;
      }
    });
  }
}
