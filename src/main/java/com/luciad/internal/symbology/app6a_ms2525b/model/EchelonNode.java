/*
 * Models one node of an echelon hierarchy for MIL-STD-2525 or APP-6 symbology. From its name and
 * standard it computes a preview icon, a code and a symbol set key. Icon paths are resolved by
 * merging this node's matching entries with those of every ancestor up to the root. The static
 * factories choose the MS2525 or APP-6 accessor from the standard or the coded interface and
 * return that accessor's node. Any other input raises IllegalArgumentException.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.AccessorRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.EchelonAccessorRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class EchelonNode {

  private final EchelonNode parent;
  private final CommonSymbology standard;
  private final String fName;
  private final ILcdIcon previewIcon;
  private final TLinPropertyTree iconPaths;
  private final String code;
  private final String symbolSet;

  public EchelonNode(EchelonNode aParent,
                     CommonSymbology aStandard,
                     String aName,
                     String aIconPath,
                     Map<String, ILcdIcon> aIconMap,
                     TLinPropertyTree aIconPaths) {
    parent = aParent;
    standard = aStandard;
    fName = aName;
    iconPaths = aIconPaths;
    // Icon, code and symbol set are computed once here, so the getters return fixed values for the
    // node's lifetime.
    previewIcon = HierarchyBuilder.getIcon(aIconPath, aIconMap);
    code = HierarchyBuilder.getCodeForValue(aStandard.getStandard(), aName);
    // The symbol set key depends only on the standard, not on this node's name.
    symbolSet = ModifierRegistry2.getEchelonKey(aStandard);
  }

  public CommonSymbology getStandard() {
    return standard;
  }

  public String getName() {
    return fName;
  }

  public ILcdIcon getPreviewIcon() {
    return previewIcon;
  }


  public String getCode() {
    return code;
  }


  public String getSymbolSet() {
    return symbolSet;
  }


  public String getCodeMask() {
    // The symbology's symbol set name is masked, using this node's symbol set key and name; the
    // node's own code is not used here.
    String sidcCode = MilitarySymbology.fromCommon(standard).getSymbolSetName();
    return MilitarySymbol.maskWithValue(sidcCode, standard, symbolSet, fName);
  }

  public String[] getIconPathsFor(String aFamily, String aAffiliation, String aAffiliationExtension) {
    List<String> paths = new ArrayList<>();
    // For family F and affiliation A the matching field is "F.A". An "all" field applies to any
    // affiliation and gets the affiliation extension appended: path "p" with extension "x" becomes
    // "px". Entries of a "F.A" field are taken unchanged.
    String key = aFamily + "." + aAffiliation;
    if (iconPaths != null) {
      for (TLcdPair<String, TLinPropertyTree> entry : iconPaths.fields()) {
        if ("all".equals(entry.getKey())) {
          paths.addAll(collectTexts(entry.getValue().getNode().iterator(), aAffiliationExtension));
        } else if (key.equals(entry.getKey())) {
          paths.addAll(collectTexts(entry.getValue().getNode().iterator(), ""));
        }
      }
    }
    // Ancestors' paths are appended after this node's own, giving nearest-first order. A node with
    // null iconPaths contributes only inherited paths, and a root without matches returns an empty
    // array.
    if (parent != null) {
      paths.addAll(Arrays.asList(parent.getIconPathsFor(aFamily, aAffiliation, aAffiliationExtension)));
    }
    return paths.toArray(new String[paths.size()]);
  }

  private static List<String> collectTexts(Iterator<JsonNode> aIterator, String aSuffix) {
    List<String> elementList = new ArrayList<>();
    while (aIterator.hasNext()) {
      // Each element's text value is taken, followed by the suffix, which is empty for
      // affiliation-specific entries.
      elementList.add(aIterator.next().getTextValue() + aSuffix);
    }
    return elementList;
  }

  public static EchelonNode getRootNode(CommonSymbology aSymbology) {
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      // Each standard family has its own accessor registry, which converts the library's root node
      // into this class.
      return AccessorRegistry.getAccessor().getNode(TLcdMS2525bEchelonNode.getRoot((ELcdMS2525Standard) standard));
    } else if (standard instanceof ELcdAPP6Standard) {
      return EchelonAccessorRegistry.getAccessor().getNode(TLcdAPP6AEchelonNode.getRoot((ELcdAPP6Standard) standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + standard);
    }
  }

  public static EchelonNode getDefaultNode(CommonSymbology aSymbology) {
    Object standard = aSymbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      return AccessorRegistry.getAccessor().getNode(TLcdMS2525bEchelonNode.getDefault((ELcdMS2525Standard) standard));
    } else if (standard instanceof ELcdAPP6Standard) {
      return EchelonAccessorRegistry.getAccessor().getNode(TLcdAPP6AEchelonNode.getDefault((ELcdAPP6Standard) standard));
    } else {
      throw new IllegalArgumentException("Unknown standard: " + standard);
    }
  }

  public static EchelonNode fromCodedObject(Object aObject) {
    // MS2525 is tested first, so an object implementing both coded interfaces resolves through the
    // MS2525 accessor.
    if (aObject instanceof ILcdMS2525bCoded) {
      return AccessorRegistry.getAccessor().getNode(TLcdMS2525bEchelonNode.get((ILcdMS2525bCoded) aObject));
    } else if (aObject instanceof ILcdAPP6ACoded) {
      return EchelonAccessorRegistry.getAccessor().getNode(TLcdAPP6AEchelonNode.get((ILcdAPP6ACoded) aObject));
    } else {
      throw new IllegalArgumentException("Unknown object: " + aObject);
    }
  }
}
