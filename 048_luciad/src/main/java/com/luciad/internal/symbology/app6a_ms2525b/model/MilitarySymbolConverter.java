/*
 * Wraps a symbology and derives, per standard, its root node, default symbol code and SIDC format.
 * fromStandard and getSymbologyRoot branch on whether the standard is an APP-6 standard and treat
 * every other standard as MS2525. The default code and SIDC format are read lazily from the root
 * node's property tree on the first call to getDefaultCode, setDefaultCode or getSIDCFormat. After
 * that read, setDefaultCode overrides the stored default.
 */
package com.luciad.internal.symbology.app6a_ms2525b.model;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.APP6ANodes;
import com.luciad.internal.symbology.app6a_ms2525b.MS2525bNodes;
import com.luciad.internal.symbology.app6a_ms2525b.ResourceProvider;
import com.luciad.internal.symbology.app6a_ms2525b.TLinAPP6;
import com.luciad.internal.symbology.app6a_ms2525b.TLinMS2525;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;

import java.io.Serializable;

/**
 * Gives access to the root node, modifiers, resources and SIDC format of a military symbology standard.
 */
public abstract class MilitarySymbolConverter implements Serializable {
  private final CommonSymbology symbology;
  private String defaultCode;

  private SidcRepresentation sidcFormat;
  private final ResourceProvider resourceProvider;
  private final ModifierCatalog modifiers;
  /**
   * Guards the lazy read in ensureInitialized; once it is true the property tree is never read
   * again, so a code stored through setDefaultCode is not replaced.
   */
  private boolean initialized = false;

  protected MilitarySymbolConverter(CommonSymbology aSymbology,
                                    ResourceProvider aResourceProvider,
                                    ModifierCatalog aSymbologyModifiers) {
    symbology = aSymbology;
    resourceProvider = aResourceProvider;
    modifiers = aSymbologyModifiers;
  }

  public Object getStandard() {
    return symbology.getStandard();
  }

  /**
   * The standard must be APP-6 or MS2525; anything that is not an ELcdAPP6Standard is cast to
   * ELcdMS2525Standard.
   */
  public static MilitarySymbolConverter fromStandard(CommonSymbology aMilitarySymbology) {
    if (aMilitarySymbology.getStandard() instanceof ELcdAPP6Standard) {
      return TLinAPP6.fromStandard((ELcdAPP6Standard) aMilitarySymbology.getStandard());
    }
    return TLinMS2525.fromStandard((ELcdMS2525Standard) aMilitarySymbology.getStandard());
  }

  public CommonSymbology getSymbology() {
    return symbology;
  }

  public SymbologyNode getSymbologyRoot() {
    if (symbology.getStandard() instanceof ELcdAPP6Standard) {
      return APP6ANodes.getAccessor().toSymbologyNode(TLcdAPP6ANode.getRoot((ELcdAPP6Standard) symbology.getStandard()));
    }
    return MS2525bNodes.getAccessor().toSymbologyNode(TLcdMS2525bNode.getRoot((ELcdMS2525Standard) symbology.getStandard()));
  }

  @Override
  public String toString() {
    return symbology.getStandard().toString();
  }

  public String getDefaultCode() {
    ensureInitialized();
    return defaultCode;
  }

  private void ensureInitialized() {
    if (!initialized) {
      SymbologyNode symbologyRoot = getSymbologyRoot();

      // The sidcFormat property is upper-cased so that a lower-case value matches an enum constant
      // name; a value with no matching constant makes valueOf throw before initialized is set, so
      // the next call tries again.
      SidcRepresentation.SidcRepresentationType representationType = SidcRepresentation.SidcRepresentationType.valueOf(
        symbologyRoot.getPropertyTree().getString("sidcFormat").toUpperCase());
      sidcFormat = SidcRepresentation.forRepresentation(representationType);
      defaultCode = symbologyRoot.getPropertyTree().getString("defaultCode");
      initialized = true;
    }
  }

  public void setDefaultCode(String aDefaultCode) {
    // Initializes first so that the later lazy read cannot overwrite this value with the default
    // from the property tree.
    ensureInitialized();
    defaultCode = aDefaultCode;
  }

  public SidcRepresentation getSIDCFormat() {
    ensureInitialized();
    return sidcFormat;
  }

  public ResourceProvider getResourceProvider() {
    return resourceProvider;
  }

  public ModifierCatalog getModifiers() {
    return modifiers;
  }
}
