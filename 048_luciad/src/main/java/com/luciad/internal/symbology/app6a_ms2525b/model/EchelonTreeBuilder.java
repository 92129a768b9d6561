/*
 * Turns a symbology's echelon metadata into a tree of nodes whose type the subclass chooses.
 * buildTree finds the echelon modifier on the symbology root and reads its "hierarchy" subtree
 * from the entry keyed "1". It then recurses through "children", wrapping each entry in an
 * EchelonNode and handing it to createNode, then addChild. Preview icon paths and icon subtrees
 * come from the entry itself or, for mapped echelon metadata, from the mapped modifier at that
 * node's depth. All nodes of one build share one icon cache.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.resource.TLinSymbologyResourcesUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class able to convert the echelon information into a tree.
 */
public abstract class EchelonTreeBuilder<T> {

  protected EchelonTreeBuilder() {
  }

  /**
   * Build the echelon tree for the given symbology.
   *
   * @param aSymbology given symbology.
   * @return the echelon tree for the given symbology.
   */
  public T buildTree(CommonSymbology aSymbology) {
    String echelonModifierKey = MilitarySymbolConverter.fromStandard(aSymbology).getModifiers().getEchelonModifierKey();

    SymbologyNode symbologyNode = SymbologyNode.getRoot(aSymbology);
    // Yields null when the root has no modifier under the echelon key.
    return buildFromMetaData(aSymbology, (SymbolModifier) symbologyNode.getModifiers().get(echelonModifierKey));
  }

  private T buildFromMetaData(CommonSymbology aSymbology, SymbolModifier aMetaData) {
    if (aMetaData == null) {
      return null;
    }
    TLinPropertyTree hierarchy = aMetaData.getPropertyTree().getTree("hierarchy");
    if (hierarchy != null) {
      // One cache per build is passed to every EchelonNode, so loadIcon creates each distinct
      // path's icon once.
      Map<String, ILcdIcon> iconMap = new HashMap<>();
      TLinPropertyTree rootTree = hierarchy.getTree("1");
      // The root gets index -1, so mapped lookups skip it. Children then use mapped modifier 0 and
      // grandchildren use 1, because each level adds one.
      return buildNode(null, rootTree, iconMap, aSymbology, aMetaData, -1);
    }
    return null;
  }

  private T buildNode(EchelonNode aNodeParent, TLinPropertyTree aNodeTree, Map<String, ILcdIcon> aIconMap, CommonSymbology aSymbology, SymbolModifier aModifierMapping, int aMappedModifierIndex) {
    String name = aNodeTree.getString("value");
    String parentName = aNodeParent == null ? null : aNodeParent.getName();

    String previewIcon = getPreviewIcon(aNodeTree, name, parentName, aModifierMapping, aMappedModifierIndex);
    TLinPropertyTree icons = getIcons(aNodeTree, name, parentName, aModifierMapping, aMappedModifierIndex);

    EchelonNode echelonNode = new EchelonNode(aNodeParent, aSymbology, name, previewIcon, aIconMap, icons);
    T node = createNode(echelonNode);

    // A missing "children" entry becomes an empty tree, which ends the recursion at leaves.
    TLinPropertyTree children = aNodeTree.getTree("children", TLinPropertyTree.EMPTY_TREE);
    for (String childTree : children.keys()) {
      T child = buildNode(echelonNode, children.getTree(childTree), aIconMap, aSymbology, aModifierMapping, aMappedModifierIndex + 1);
      // addChild's result is ignored; children are added in the order of children.keys().
      addChild(node, child);
    }
    return node;
  }

  private String getPreviewIcon(TLinPropertyTree aNodeTree, String aName, String aParentName, SymbolModifier aModifier, int aMappedModifierIndex) {
    String previewIcon = aNodeTree.getString("previewIcon", null);
    // The fallback applies only when the entry has no previewIcon of its own, the modifier is
    // mapped and the node is not the root.
    if (previewIcon == null && aModifier.isMapped() && aMappedModifierIndex >= 0) {
      SymbolModifier mappedModifier = (SymbolModifier) ((SymbolModifier.MappedEchelonMetaData) aModifier).getMappedModifiers().get(aMappedModifierIndex);
      TLinPropertyTree previewIcons = mappedModifier.getPropertyTree().getTree("previewIcon");
      previewIcon = previewIcons.getString(aName, null);
      // When the full name has no entry, the parent's name and one following character are
      // stripped and the lookup is tried again. For example, parent "Army" and name "Army/Corps"
      // are retried as "Corps".
      if (previewIcon == null && aParentName != null && aName.startsWith(aParentName)) {
        String name = aName.substring(aParentName.length() + 1);
        previewIcon = previewIcons.getString(name, null);
      }
    }
    return previewIcon;
  }

  private TLinPropertyTree getIcons(TLinPropertyTree aNodeTree, String aName, String aParentName, SymbolModifier aModifier, int aMappedModifierIndex) {
    TLinPropertyTree icons = aNodeTree.getTree("icons", null);
    // Same fallback rules as getPreviewIcon, but it returns a whole icons subtree instead of one
    // path.
    if (icons == null && aModifier.isMapped() && aMappedModifierIndex >= 0) {
      SymbolModifier mappedModifier = (SymbolModifier) ((SymbolModifier.MappedEchelonMetaData) aModifier).getMappedModifiers().get(aMappedModifierIndex);
      TLinPropertyTree iconsTree = mappedModifier.getPropertyTree().getTree("icons");
      icons = iconsTree.getTree(aName, null);
      if (icons == null && aParentName != null && aName.startsWith(aParentName)) {
        String name = aName.substring(aParentName.length() + 1);
        icons = iconsTree.getTree(name, null);
      }
    }
    return icons;
  }

  protected abstract T createNode(EchelonNode aNode);

  protected abstract boolean addChild(T aParent, T aChild);

  /**
   * A null path gives null. Otherwise the icon is resolved relative to TLinSymbologyResourcesUtil
   * and cached under the path. The resource must exist, since its URL is dereferenced directly.
   */
  public static ILcdIcon loadIcon(String aIconPath, Map<String, ILcdIcon> aIconMapSFCT) {
    if (aIconPath == null) {
      return null;
    }

    ILcdIcon icon = aIconMapSFCT.get(aIconPath);
    if (icon == null) {
      URL resourcePath = TLinSymbologyResourcesUtil.class.getResource(aIconPath);
      icon = new TLcdImageIcon(resourcePath.toString());
      aIconMapSFCT.put(aIconPath, icon);
    }

    return icon;
  }

  // Utils methods

  public static String getEchelonName(CommonSymbology aStandard) {
    SymbolModifier echelon = getEchelonMetaData(aStandard);
    return echelon.getModifierName();
  }

  public static SymbolModifier getEchelonMetaData(CommonSymbology aStandard) {
    MilitarySymbolConverter symbology = MilitarySymbolConverter.fromStandard(aStandard);
    // Looks the modifier up on the converter's symbology root, so it describes the standard as a
    // whole.
    return (SymbolModifier) symbology.getSymbologyRoot().getModifiers().get(symbology.getModifiers().getEchelonModifierKey());
  }

  public static SymbolModifier echelonOf(MilitarySymbol aSymbol) {
    MilitarySymbolConverter symbology = MilitarySymbolConverter.fromStandard(aSymbol.getSymbology());
    // Reads the echelon modifier from this symbol's own definition, which may differ from the
    // root's.
    return (SymbolModifier) aSymbol.getSymbolDefinition().getModifiers().get(symbology.getModifiers().getEchelonModifierKey());
  }

  public static String getEchelonValue(MilitarySymbol aSymbol) {
    SymbolModifier echelonModifier = echelonOf(aSymbol);
    String value = echelonModifier.getValue(aSymbol);
    List<String> possibleValues = echelonModifier.getPossibleValues();
    // Fall back to the first possible value when the current one is not among them
    if (!possibleValues.isEmpty() && !possibleValues.contains(value)) {
      // With possible values [X, Y] and current value Z, this returns X. An empty list leaves the
      // value unchanged, even if it is null.
      value = possibleValues.get(0);
    }
    return value;
  }
}
