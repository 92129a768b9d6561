/*
 * Builds one tree of nodes per APP6 standard, each node wrapping a symbology node, and looks nodes
 * up by code mask or by ID. getRoot builds a tree on first use through a TreeFactory whose
 * callbacks create the wrappers and link children. get and findById build their lookup maps on
 * first use by walking that tree depth-first. The three static maps are keyed by standard, and
 * each method locks its own map while reading or filling it. A static accessor gives internal code
 * the wrapped node and can clear the maps; incoming codes are normalized through a small cache
 * before lookup.
 */
package com.luciad.symbology.app6a.model;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodes;
import com.luciad.internal.symbology.app6a_ms2525b.ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.TLinAPP6;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.TreeFactory;
import com.luciad.internal.util.collections.TLinSynchronizedLRUCache;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an APP6A symbol as a node in a tree.
 *
 */
public class TLcdAPP6ANode {

  /**
   * One root per standard, added by getRoot the first time that standard is asked for.
   */
  private static final Map<ELcdAPP6Standard, TLcdAPP6ANode> rootNodes = new HashMap<ELcdAPP6Standard, TLcdAPP6ANode>();
  /**
   * Maps each normalized code mask to its node, per standard; filled when get first sees that
   * standard.
   */
  private static final Map<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>> nodesBySidc = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>>();
  private static final Map<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>> nodesById = new HashMap<ELcdAPP6Standard, Map<String, TLcdAPP6ANode>>();

  /**
   * Maps a pair of standard and raw SIDC to its normalized string, so repeated lookups of the same
   * code skip formatting.
   */
  private static TLinSynchronizedLRUCache<TLcdPair<ELcdAPP6Standard, String>, String> sidcKeyCache = new TLinSynchronizedLRUCache<TLcdPair<ELcdAPP6Standard, String>, String>(10);

  // Gives internal code access to the internals of the nodes.
  static {
    // Registered once when the class loads. createNode builds nothing: it returns the node that
    // already exists in the tree for that ID, or null.
    APP6ANodes.setAccessor(new APP6ANodes.App6NodeAccessor() {
      @Override
      public String getCode(TLcdAPP6ANode aNode) {
        return aNode.symbologyNode.getID();
      }

      @Override
      public SymbologyNode getNodeModel(TLcdAPP6ANode aNode) {
        return aNode.symbologyNode;
      }

      @Override
      public TLcdAPP6ANode createNode(String aID, ELcdAPP6Standard aStandard) {
        return findById(aID, aStandard);
      }

      @Override
      public void reset() {
        // After clearing, the next getRoot, get or findById rebuilds the tree and maps for that
        // standard.
        rootNodes.clear();
        nodesBySidc.clear();
        nodesById.clear();
      }
    });
  }

  private final TLcdAPP6ANode parent;

  /**
   * Filled only through the TreeFactory's addChild while the tree is built; callers get a
   * read-only view.
   */
  private final ArrayList<TLcdAPP6ANode> children;
  private final SymbologyNode symbologyNode;

  private TLcdAPP6ANode(SymbologyNode aNode, TLcdAPP6ANode aParent) {
    children = new ArrayList<TLcdAPP6ANode>();
    symbologyNode = aNode;
    parent = aParent;
  }

  /**
   * Returns the root node of the APP6 catalog.
   *
   * @return the root node.
   */
  public static TLcdAPP6ANode getRoot(ELcdAPP6Standard aStandard) {
    // Holding the lock across the check and the build means concurrent first calls build only one
    // tree per standard.
    synchronized (rootNodes) {
      TLcdAPP6ANode APP6 = rootNodes.get(aStandard);
      if (APP6 == null) {
        APP6 = createRootNode(aStandard);
        rootNodes.put(aStandard, APP6);
      }
      return APP6;
    }
  }

  /**
   * Returns the node that represents a graphic symbol of an APP6 catalog with the specified code.
   *
   * @param aSIDC the APP6 code whose node to retrieve.
   * @return a node, or <code>null</code> when no corresponding node exists.
   */
  public static TLcdAPP6ANode get(String aSIDC, ELcdAPP6Standard aStandard) {
    synchronized (nodesBySidc) {
      Map<String, TLcdAPP6ANode> sidc2Node = nodesBySidc.get(aStandard);
      if (sidc2Node == null) {
        // Building the map calls getRoot, so this path locks nodesBySidc and then rootNodes;
        // findById does the same with nodesById.
        sidc2Node = createCodeMaskMap(aStandard);
        nodesBySidc.put(aStandard, sidc2Node);
      }
      // Returns null when no node's mask matches the normalized code.
      return sidc2Node.get(normalizeSidc(aSIDC, aStandard));
    }
  }

  private static TLcdAPP6ANode findById(String aID, ELcdAPP6Standard aStandard) {
    synchronized (nodesById) {
      Map<String, TLcdAPP6ANode> id2Node = nodesById.get(aStandard);
      if (id2Node == null) {
        id2Node = createIdToNodeMap(aStandard);
        nodesById.put(aStandard, id2Node);
      }
      return id2Node.get(aID);
    }
  }

  private static Map<String, TLcdAPP6ANode> createIdToNodeMap(ELcdAPP6Standard aStandard) {
    Map<String, TLcdAPP6ANode> idToNode = new HashMap<String, TLcdAPP6ANode>();
    collectIdMapping(getRoot(aStandard), idToNode);
    return idToNode;
  }

  private static void collectIdMapping(TLcdAPP6ANode aNode, Map<String, TLcdAPP6ANode> aMapSFCT) {
    // If two nodes share an ID, the one visited later in the depth-first walk overwrites the
    // earlier entry.
    aMapSFCT.put(aNode.symbologyNode.getID(), aNode);
    for (TLcdAPP6ANode child : aNode.getChildren()) {
      collectIdMapping(child, aMapSFCT);
    }
  }

  private static String normalizeSidc(String aSIDC, ELcdAPP6Standard aStandard) {
    TLcdPair<ELcdAPP6Standard, String> key = new TLcdPair<ELcdAPP6Standard, String>(aStandard, aSIDC);
    // A miss formats the code and stores the result; a hit returns the string formatted earlier.
    String node = sidcKeyCache.get(key);
    if(node == null) {
      node = formatSidc(aSIDC, aStandard);
      sidcKeyCache.put(key, node);
    }
    return node;
  }

  /**
   * Returns a string representation for the given symbol identification code.
   *
   * @param aSIDC the symbol identification code to convert to a string.
   * @return the symbol identification string representation for the given
   *         symbol identification code.
   */
  private static String formatSidc(String aSIDC, ELcdAPP6Standard aStandard) {
    TLinAPP6 symbology = TLinAPP6.fromStandard(aStandard);
    // The "*" to "-" replacement matches the keys built in collectCodeMaskMapping, which apply the
    // same substitution to each mask.
    return symbology.getSIDCFormat().format(aSIDC, symbology.getSymbology()).replace("*", "-");
  }

  /**
   * Applies this APP6 node on the given APP6A coded object.
   *
   * @param aObject the APP6A coded object to change into this APP6 node.
   * @throws IllegalArgumentException if this node is only a folder
   */
  public void applyOn(ILcdEditableAPP6ACoded aObject) {
    // A folder-only node cannot be applied to an object, so this throws before the object's code
    // is touched.
    if (isFolderOnly()) {
      throw new IllegalArgumentException("Cannot change an object into a folder");
    }

    Symbology symbology = Symbology.forStandard(aObject.getAPP6Standard());
    // Parses the object's current code in its own standard and converts it to this node's mask.
    // The object is changed only through setAPP6ACode on the next line.
    MilitarySymbol newSymbol = new MilitarySymbol(symbology, aObject.getAPP6ACode()).convertToSymbology(getCodeMask(), symbology);
    aObject.setAPP6ACode(newSymbol.getCode());
  }

  public void applyTemplateShape(ILcdModelReference aReference, final double aX, final double aY, double aSize, ILcd2DEditablePointList aListSFCT) {
    symbologyNode.applyTemplateShape(aReference, aX, aY, aSize, aListSFCT);
  }

  private static Map<String, TLcdAPP6ANode> createCodeMaskMap(ELcdAPP6Standard aStandard) {
    Map<String, TLcdAPP6ANode> sidcToNode = new HashMap<String, TLcdAPP6ANode>();
    collectCodeMaskMapping(getRoot(aStandard), sidcToNode);
    return sidcToNode;
  }

  private static void collectCodeMaskMapping(TLcdAPP6ANode aNode, Map<String, TLcdAPP6ANode> aMapSFCT) {
    String codeMask = aNode.getCodeMask();
    // A node with a null mask is stored under the null key. When masks repeat, the last node
    // visited wins.
    aMapSFCT.put(codeMask != null ? codeMask.replace("*", "-") : codeMask, aNode);
    for (TLcdAPP6ANode child : aNode.getChildren()) {
      collectCodeMaskMapping(child, aMapSFCT);
    }
  }

  public ELcdAPP6Standard getStandard() {
    // The cast expects the wrapped node's standard to report an ELcdAPP6Standard value.
    return (ELcdAPP6Standard) symbologyNode.getStandard().getStandard();
  }

  public String getCodeMask() {
    return symbologyNode.getCodeMask();
  }

  public boolean isFolderOnly() {
    return symbologyNode.isFolderOnly();
  }

  /**
   * Returns a list of children of this node.
   *
   * @return the list of children of this node.
   */
  public List<TLcdAPP6ANode> getChildren() {
    // A read-only view over the live list, not a copy.
    return Collections.unmodifiableList(children);
  }

  public TLcdAPP6ANode getParent() {
    return parent;
  }

  public String getName() {
    return symbologyNode.getName();
  }

  @Override
  public String toString() {
    return "TLcdAPP6ANode[" + getCodeMask() + " - " + getName() + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdAPP6ANode that = (TLcdAPP6ANode) o;
    // Equality and hashCode both delegate to the wrapped node, so two wrappers of the same
    // symbology node are equal and hash alike.
    return that.symbologyNode.equals(symbologyNode);
  }

  @Override
  public int hashCode() {
    return symbologyNode.hashCode();
  }

  // Node construction

  private static TLcdAPP6ANode createRootNode(ELcdAPP6Standard aStandard) {
    TLinAPP6 instance = TLinAPP6.fromStandard(aStandard);
    ResourceProvider resourceProvider = instance.getResourceProvider();
    // The factory calls these two callbacks while building. addChild can reach the private
    // children list because it is declared inside this class.
    TreeFactory<TLcdAPP6ANode> treeFactory = new TreeFactory<TLcdAPP6ANode>(resourceProvider) {
      protected boolean addChild(TLcdAPP6ANode node, TLcdAPP6ANode aChild) {
        return node.children.add(aChild);
      }

      protected TLcdAPP6ANode createNode(SymbologyNode aSymbologyNode, TLcdAPP6ANode aParent) {
        return new TLcdAPP6ANode(aSymbologyNode, aParent);
      }
    };
    // The root returned here is what getRoot stores for the standard.
    return treeFactory.build(Symbology.forStandard(aStandard));
  }

}
