package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a builder of a custom implementation of a symbology hierarchy from the metadata on modifiers.
 */
public abstract class HierarchyBuilder<T> {

  protected HierarchyBuilder() {
  }

  /**
   * Builds the hierarchy for the given symbology
   * @param aSymbology the symbology to build the hierarchy for
   * @return the root node of the hierarchy, as a custom implementation
   */
  public T build(CommonSymbology aSymbology) {
    String echelonModifierKey = ModifierRegistry2.getEchelonKey(aSymbology);
    SymbologyNode symbologyNode = SymbologyNode.getRoot(aSymbology);
    // The hierarchy is read from the echelon modifier's metadata; a missing modifier yields a null
    // root.
    return buildHierarchy(aSymbology, symbologyNode.getModifierWithDefault(echelonModifierKey));
  }

  private T buildHierarchy(CommonSymbology aSymbology, ModifierRegistry2.ModifierMetaData aMetaData) {
    if (aMetaData == null) {
      return null;
    }
    TLinPropertyTree hierarchy = aMetaData.getAdditionalData("hierarchy");
    if (hierarchy != null) {
      Map<String, ILcdIcon> iconMap = new HashMap<>();
      // The tree under key "1" is taken as the single root of the hierarchy.
      TLinPropertyTree rootTree = hierarchy.getTree("1");
      // Index -1 marks the root, which has no mapped modifier; children at depth d use mapped
      // modifier d-1.
      return buildNode(null, rootTree, iconMap, aSymbology, aMetaData.getModifierMapping(), -1);
    } else {
      return null;
    }
  }

  private T buildNode(EchelonNode aNodeParent, TLinPropertyTree aNodeTree, Map<String, ILcdIcon> aIconMap, CommonSymbology aSymbology, ModifierRegistry2.ModifierMapping aModifierMapping, int aMappedModifierIndex) {
    String name = aNodeTree.getString("value");
    String parentName = aNodeParent == null ? null : aNodeParent.getName();
    String iconPath = getIconPath(aNodeTree, name, parentName, aModifierMapping, aMappedModifierIndex);
    TLinPropertyTree iconPaths = getIconPaths(aNodeTree, name, parentName, aModifierMapping, aMappedModifierIndex);
    // All nodes share one icon map so each icon path is loaded once per build.
    EchelonNode echelonNode = new EchelonNode(aNodeParent, aSymbology, name, iconPath, aIconMap, iconPaths);
    T node = createNode(echelonNode);
    TLinPropertyTree nodeChildren = aNodeTree.getTree("children", TLinPropertyTree.EMPTY_TREE);
    for (TLinPropertyTree childTree : nodeChildren.subTrees()) {
      // Depth increments the mapped modifier index, so each level looks up icons from the next
      // modifier in the mapping.
      T child = buildNode(echelonNode, childTree, aIconMap, aSymbology, aModifierMapping, aMappedModifierIndex + 1);
      addChild(node, child);
    }
    return node;
  }

  private String getIconPath(TLinPropertyTree aNodeTree, String aName, String aParentName, ModifierRegistry2.ModifierMapping aModifierMapping, int aMappedModifierIndex) {
    String key = "previewIconPath";
    String previewIconPath = aNodeTree.getString(key, null);
    // Icons declared on the node itself take precedence; the mapped modifier is only consulted as
    // a fallback.
    if (previewIconPath == null && aModifierMapping != null && aMappedModifierIndex >= 0) {
      ModifierRegistry2.ModifierMetaData mappedModifier = aModifierMapping.getModifierAt(aMappedModifierIndex);
      TLinPropertyTree previewIconPaths = mappedModifier.getAdditionalData(key);
      previewIconPath = previewIconPaths.getString(aName, null);
      if (previewIconPath == null && aParentName != null && aName.startsWith(aParentName)) {
        // Strips the parent name plus one separator character, e.g. parent "A" and name "A.B" look
        // up "B".
        String name = aName.substring(aParentName.length() + 1);
        previewIconPath = previewIconPaths.getString(name, null);
      }
    }
    return previewIconPath;
  }

  private TLinPropertyTree getIconPaths(TLinPropertyTree aNodeTree, String aName, String aParentName, ModifierRegistry2.ModifierMapping aModifierMapping, int aMappedModifierIndex) {
    String key = "iconPaths";
    // Same precedence and prefix fallback as getIconPath, but for a whole subtree of icon paths.
    TLinPropertyTree iconPaths = aNodeTree.getTree("iconPaths", null);
    if (iconPaths == null && aModifierMapping != null && aMappedModifierIndex >= 0) {
      ModifierRegistry2.ModifierMetaData mappedModifier = aModifierMapping.getModifierAt(aMappedModifierIndex);
      TLinPropertyTree iconPathsTree = mappedModifier.getAdditionalData(key);
      iconPaths = iconPathsTree.getTree(aName, null);
      if (iconPaths == null && aParentName != null && aName.startsWith(aParentName)) {
        String name = aName.substring(aParentName.length() + 1);
        iconPaths = iconPathsTree.getTree(name, null);
      }
    }
    return iconPaths;
  }

  /**
   * Creates the node from the echelon node.
   * @param aEchelonNode the echelon node.
   * @return the created node.
   */
  protected abstract T createNode(EchelonNode aEchelonNode);

  /**
   * Adds the given child to the given node.
   *
   * @param aNode the node.
   * @param aChild the child to add to the node.
   * @return <code>true</code> if the add was successful and <code>false</code> otherwise.
   */
  protected abstract boolean addChild(T aNode, T aChild);

  /**
   * Gets an icon for the given icon path.
   * @param aIconPath the icon path.
   * @param aIconMap the map of icons, used as cache to avoid loading the same icons twice.
   * @return an icon for the given icon path.
   */
  public static ILcdIcon getIcon(String aIconPath, Map<String, ILcdIcon> aIconMap) {
    if (aIconPath == null) {
      return null;
    }
    ILcdIcon icon = aIconMap.get(aIconPath);
    if (icon == null) {
      // Resolved on the classpath relative to this class.
      URL resourcePath = HierarchyBuilder.class.getResource(aIconPath);
      icon = new TLcdImageIcon(resourcePath.toString());
      aIconMap.put(aIconPath, icon);
    }
    return icon;
  }

  public static String getValueForCode(Object aStandard, String aCode) {
    CommonSymbology symbology = CommonSymbology.fromStandard(aStandard);
    String echelonModifierKey = ModifierRegistry2.getEchelonKey(symbology);
    MilitarySymbol militarySymbol = createMilitarySymbol(aStandard);
    return militarySymbol.valueForCode(echelonModifierKey, aCode);
  }

  public static String getCodeForValue(Object aStandard, String aValue) {
    CommonSymbology symbology = CommonSymbology.fromStandard(aStandard);
    String echelonModifierKey = ModifierRegistry2.getEchelonKey(symbology);
    MilitarySymbol militarySymbol = createMilitarySymbol(aStandard);
    return militarySymbol.codeForValue(echelonModifierKey, aValue);
  }

  public static String getDefaultValue(Object aStandard) {
    CommonSymbology symbology = CommonSymbology.fromStandard(aStandard);
    String echelonModifierKey = ModifierRegistry2.getEchelonKey(symbology);
    MilitarySymbol militarySymbol = createMilitarySymbol(aStandard);
    String defaultValue = militarySymbol.getDefaultValue(echelonModifierKey);
    // Returns the code for the default value, not the display value itself.
    return militarySymbol.codeForValue(echelonModifierKey, defaultValue);
  }

  private static MilitarySymbol createMilitarySymbol(Object aStandard) {
    MilitarySymbology symbology = MilitarySymbology.fromCommon(CommonSymbology.fromStandard(aStandard));
    // The symbol set name serves as the initial code for a template symbol used only for value and
    // code lookups.
    String sidcCode = symbology.getSymbolSetName();
    return new MilitarySymbol(symbology, sidcCode);
  }
}
