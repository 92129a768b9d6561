/*
 * Models one node in a parent-linked tree of echelon values for a military symbology standard.
 * Each node holds a name, a preview icon loaded at construction, and an optional property tree of
 * icon paths. getIconPaths gathers paths from the node and then from each of its ancestors. The
 * static factories map a standard or a coded object to a node through the MS-2525 accessor or the
 * APP-6 registry. setEchelon writes the node's name into a symbol's echelon modifier, but only
 * after supports confirms that the symbol definition lists that name.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6AEchelonTreeRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.EchelonNodeAccessors;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EchelonNode {

  private final EchelonNode parent;
  private final Symbology standard;
  private final String name;
  private final ILcdIcon previewIcon;
  private final TLinPropertyTree icons;
  /**
   * Echelon modifier key of this node's standard, resolved once in the constructor; both
   * setEchelon and supports look the modifier up under it.
   */
  private final String modifierKey;

  public EchelonNode(EchelonNode aParent, Symbology aStandard, String aName, String aIconPath, Map<String, ILcdIcon> aIconDictionary, TLinPropertyTree aIcons) {
    this.parent = aParent;
    this.standard = aStandard;
    this.name = aName;
    this.icons = aIcons;
    this.previewIcon = EchelonTreeBuilder.loadIcon(aIconPath, aIconDictionary);
    this.modifierKey = MilitarySymbolConverter.fromStandard(aStandard).getModifiers().getEchelonKey();
  }

  public Symbology getStandard() {
    return standard;
  }

  public String getName() {
    return name;
  }

  public ILcdIcon getPreviewIcon() {
    return previewIcon;
  }

  public String getModifierKey() {
    return modifierKey;
  }

  @Override
  public String toString() {
    return name + "(" + standard + ")";
  }

  /**
   * Returns this node's entries first and then each ancestor's, so the root's paths come last. For
   * family "land" and affiliation "friend" the key is "land.friend". If that key is absent, each
   * "default" entry gets aAffiliationExtension appended; entries found under the exact key are
   * used unchanged. A null icon tree adds nothing here, but ancestors are still searched.
   */
  public String[] getIconPaths(String aFamily, String aAffiliation, String aAffiliationExtension) {
    List<String> paths = new ArrayList<>();
    String key = aFamily + "." + aAffiliation;
    if (icons != null) {
      if (icons.hasKey(key)) {
        paths.addAll(icons.getStrings(key));
      } else if (icons.hasKey("default")) {
        icons.getStrings("default").stream().map(s -> s + aAffiliationExtension).forEach(paths::add);
      }
    }
    if (parent != null) {
      paths.addAll(Arrays.asList(parent.getIconPaths(aFamily, aAffiliation, aAffiliationExtension)));
    }
    return paths.toArray(new String[paths.size()]);
  }

  /**
   * Returns the root node of the standard's echelon tree; any standard other than MS-2525 or APP-6
   * throws IllegalArgumentException.
   */
  public static EchelonNode fromSymbology(Symbology aSymbology) {
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      return EchelonNodeAccessors.getAccessor().getNode(TLcdMS2525bEchelonNode.getRoot(((ELcdMS2525Standard) standard)));
    } else if (standard instanceof ELcdAPP6Standard) {
      return APP6AEchelonTreeRegistry.getInstance().getNode(TLcdAPP6AEchelonNode.getRoot((ELcdAPP6Standard) standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + standard);
    }
  }

  /**
   * Dispatches the same way as fromSymbology, but returns the standard's default echelon node
   * instead of its root.
   */
  public static EchelonNode fromSymbologyDefault(Symbology aSymbology) {
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      return EchelonNodeAccessors.getAccessor().getNode(TLcdMS2525bEchelonNode.getDefault((ELcdMS2525Standard) standard));
    } else if (standard instanceof ELcdAPP6Standard) {
      return APP6AEchelonTreeRegistry.getInstance().getNode(TLcdAPP6AEchelonNode.getDefault((ELcdAPP6Standard) standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + standard);
    }
  }

  public static EchelonNode fromObject(Object aObject) {
    // MS-2525 is tested first, so an object implementing both coded interfaces resolves through
    // the MS-2525 tree.
    if (aObject instanceof ILcdMS2525bCoded) {
      return EchelonNodeAccessors.getAccessor().getNode(TLcdMS2525bEchelonNode.get((ILcdMS2525bCoded) aObject));
    } else if (aObject instanceof ILcdAPP6ACoded) {
      return APP6AEchelonTreeRegistry.getInstance().getNode(TLcdAPP6AEchelonNode.get((ILcdAPP6ACoded) aObject));
    } else {
      throw new IllegalArgumentException("Unknown object: " + aObject);
    }
  }

  public void setEchelon(MilitarySymbol symbol) {
    // Rejects symbols whose definition does not list this node's name as an allowed value for the
    // echelon modifier.
    if (!supports(symbol.getSymbolDefinition())) {
      throw new IllegalArgumentException(getName() + " echelon value cannot be set on the given object");
    }
    ((SymbolModifier) symbol.getSymbolDefinition().getModifiers().get(modifierKey)).setValue(symbol, getName());
  }

  /**
   * Returns false when the node defines no values for the echelon key (a null collection) or when
   * its name is not among them.
   */
  public boolean supports(SymbologyNode aNode) {
    Collection<String> possibleValues = aNode.getModifier(modifierKey);
    return possibleValues != null && possibleValues.contains(getName());
  }
}
