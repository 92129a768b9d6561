/*
 * Wraps internal echelon nodes in a public tree, one per standard, created on first request and
 * cached in static maps. createRoot runs an EchelonTreeBuilder whose callbacks wrap each internal
 * node and link it under its parent. getByCode then flattens the root's children and grandchildren
 * into a name lookup, which is also built once per standard. Checking an echelon against a coded
 * object, and applying it, are delegated to the wrapped node.
 */
package com.luciad.symbology.milstd2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.EchelonNodeAccessors;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonTreeBuilder;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an echelon node defined by the MIL-STD-2525 standards.
 */
public class TLcdMS2525bEchelonNode {

  /**
   * Filled lazily by getRoot, with one tree per standard.
   */
  private static Map<ELcdMS2525Standard, TLcdMS2525bEchelonNode> rootsByStandard = new HashMap<>();
  /**
   * Name-to-node maps for each standard, filled lazily by getByCode.
   */
  private static HashMap<ELcdMS2525Standard, Map<String, TLcdMS2525bEchelonNode>> echelonsByCodeByStandard = new HashMap<>();

  private final List<TLcdMS2525bEchelonNode> children = new ArrayList<>();
  private EchelonNode node;

  static {
    // Lets internal code read the wrapped node of a public instance; the cast expects instances of
    // this class.
    EchelonNodeAccessors.setAccessor(
        aEchelonNode -> ((TLcdMS2525bEchelonNode) aEchelonNode).node
    );
  }

  private TLcdMS2525bEchelonNode(EchelonNode aNode) {
    node = aNode;
  }

  public ELcdMS2525Standard getStandard() {
    // The wrapped node's standard object is unwrapped and cast back to the public enum.
    return (ELcdMS2525Standard) node.getStandard().getStandard();
  }

  public List<TLcdMS2525bEchelonNode> getChildren() {
    // Read-only view; children are added only through the tree builder during createRoot.
    return Collections.unmodifiableList(children);
  }

  public String getName() {
    return node.getName();
  }

  public ILcdIcon getPreviewIcon() {
    return node.getPreviewIcon();
  }

  @Deprecated
  private String getCode() {
    return node.getName();
  }

  public boolean canApplyOn(ILcdMS2525bCoded aObject) {
    return node.supports(SymbologyNode.fromCodedObject(aObject));
  }

  public void applyOn(ILcdEditableMS2525bCoded aObject) {
    // The coded object is converted to a symbol, the echelon is set on that symbol, and the
    // resulting code is written back to the object.
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aObject);
    node.setEchelon(symbol);
    aObject.setMS2525Code(symbol.getCode());
  }

  @Deprecated
  public String getCodeMask() {
    return node.getName();
  }

  private void addChild(TLcdMS2525bEchelonNode aChild) {
    children.add(aChild);
  }

  /**
   * Repeated calls for the same standard return the same tree.
   */
  public static TLcdMS2525bEchelonNode getRoot(ELcdMS2525Standard aStandard) {
    TLcdMS2525bEchelonNode root = rootsByStandard.get(aStandard);
    if (root == null) {
      root = createRoot(aStandard);
      rootsByStandard.put(aStandard, root);
    }
    return root;
  }

  public static TLcdMS2525bEchelonNode getDefault(ELcdMS2525Standard aStandard) {
    // The default is the echelon whose name the builder derives from the standard's root code.
    String defaultCode = EchelonTreeBuilder.getEchelonName(Symbology.getRootCode(aStandard));
    return getByCode(aStandard, defaultCode);
  }

  public static TLcdMS2525bEchelonNode get(ILcdMS2525bCoded aObject) {
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aObject);
    // Looked up by the echelon value taken from the object's code; the result is null when no
    // indexed node has that name.
    return getByCode(aObject.getMS2525Standard(), EchelonTreeBuilder.getEchelonValue(symbol));
  }

  private static TLcdMS2525bEchelonNode getByCode(ELcdMS2525Standard aStandard, String aCode) {
    Map<String, TLcdMS2525bEchelonNode> codeToNode = echelonsByCodeByStandard.get(aStandard);
    if (codeToNode == null) {
      codeToNode = buildCodeMap(aStandard);
      echelonsByCodeByStandard.put(aStandard, codeToNode);
    }

    return codeToNode.get(aCode);
  }

  @Override
  public String toString() {
    return node.getStandard() + " echelon[" + node.getName() + "]";
  }

  private static Map<String, TLcdMS2525bEchelonNode> buildCodeMap(ELcdMS2525Standard aStandard) {
    Map<String, TLcdMS2525bEchelonNode> valueToNode = new HashMap<>();

    // Builds the tree first if getRoot has not yet been called for this standard.
    TLcdMS2525bEchelonNode root = getRoot(aStandard);
    // Only the two levels below the root are indexed; when names repeat, the later node replaces
    // the earlier one.
    for (TLcdMS2525bEchelonNode echelon : root.getChildren()) {
      valueToNode.put(echelon.getName(), echelon);
      for (TLcdMS2525bEchelonNode child : echelon.getChildren()) {
        valueToNode.put(child.getName(), child);
      }
    }

    return valueToNode;
  }

  /**
   * Builds the echelon tree for the given standard.
   *
   * @return the root of the echelon tree
   */
  private static TLcdMS2525bEchelonNode createRoot(ELcdMS2525Standard aStandard) {
    // Create the echelon tree
    EchelonTreeBuilder<TLcdMS2525bEchelonNode> treeFactory = new EchelonTreeBuilder<TLcdMS2525bEchelonNode>() {
      @Override
      protected TLcdMS2525bEchelonNode createEchelonNode(EchelonNode aNode) {
        return new TLcdMS2525bEchelonNode(aNode);
      }

      @Override
      protected boolean addChild(TLcdMS2525bEchelonNode aParent, TLcdMS2525bEchelonNode aChild) {
        aParent.addChild(aChild);
        return true;
      }
    };
    // The tree is rooted at the standard's root code.
    return treeFactory.buildTree(Symbology.getRootCode(aStandard));
  }

}
