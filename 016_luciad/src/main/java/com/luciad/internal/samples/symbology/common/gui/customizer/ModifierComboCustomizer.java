package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.symbology.app6a.model.TLcdAPP6AEchelonNode;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bEchelonNode;
import com.luciad.util.ILcdStringTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * Combo box customizer whose items are the possible values of one fixed modifier; each item's icon
 * comes from the echelon node with the same name.
 */
class ModifierComboCustomizer extends PropertyCustomizer {

  private final SymbolUtil.Modifier modifier;

  public ModifierComboCustomizer(boolean aFireModelChange, ILcdStringTranslator aStringTranslator, SymbolUtil.Modifier aModifier, CommonSymbology aSymbology) {
    super(aFireModelChange, new IconProvider(aSymbology), aStringTranslator);
    modifier = aModifier;

    // Icons are drawn at twice their size so the echelon previews stay readable in the list.
    getComboBox().getIconRenderer().setIconScale(2.0);
  }

  protected void setModifierValue(Object aSymbol, String aValue) {
    SymbolUtil.setModifierValue(aSymbol, modifier, aValue);
  }

  protected String getModifierValue(Object aSymbol) {
    return SymbolUtil.getModifierValue(aSymbol, modifier);
  }

  protected String getDisplayName(String aValue) {
    return modifier.getDisplayName(aValue);
  }

  @Override
  public List<String> getPossibleValues(Object aSymbol) {
    // Returns a fresh list on every call, so callers can change it without touching the modifier's
    // own collection.
    return new ArrayList<String>(modifier.getPossibleValues());
  }

  // Untyped accessors used by the superclass, delegating to the String based ones.
  @Override
  protected String getDisplayName(Object aValue) {
    return getDisplayName((String) aValue);
  }

  @Override
  protected Object getValue(Object aSymbol) {
    return getModifierValue(aSymbol);
  }

  @Override
  protected void setValue(Object aSymbol, Object aValue) {
    setModifierValue(aSymbol, (String) aValue);
  }

  /**
   * Icon provider for the combo box items.
   */
  private static class IconProvider implements ILcdObjectIconProvider {

    private final CommonSymbology symbology;

    private IconProvider(CommonSymbology aSymbology) {
      symbology = aSymbology;
    }

    @Override
    public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      // Look up the echelon node for the given aObject (just the name in this case).
      Object node = findEchelon( aObject );
      // now we can get the icon from the node, which has a preview property for this purpose.
      if ( node instanceof TLcdMS2525bEchelonNode) {
        // Only reached when canGetIcon returned true; with no match node is null and the APP6A
        // cast below yields null instead of an icon.
        return ((TLcdMS2525bEchelonNode)node).getPreviewIcon();
      } else {
        return ((TLcdAPP6AEchelonNode)node).getPreviewIcon();
      }
    }

    @Override
    public boolean canGetIcon(Object aObject) {
      return findEchelon( aObject ) != null;
    }

    /**
     * Looks up the MS2525b or APP6A echelon node of the symbology
     * whose name equals the supplied echelon.
     *
     * @param aEchelon String containing the Echelon name.
     * @return the matching echelon node, or null if there is none.
     */
    public Object findEchelon(Object aEchelon) {
      List<Object> echelons = new ArrayList<Object>();
      List<String> sidcs = new ArrayList<String>();
      // Echelons are collected again on every lookup, so the cost grows with the symbology's
      // echelon count on each icon request.
      SymbolUtil.collectEchelons( symbology, echelons, sidcs );
      for (Object echelon : echelons) {
        if ( echelon instanceof TLcdMS2525bEchelonNode ) {
          TLcdMS2525bEchelonNode node = (TLcdMS2525bEchelonNode) echelon;
          // The name is compared with equals on the node, so a null aObject simply matches
          // nothing.
          if ( node.getName().equals( aEchelon ) ) {
            return node;
          }
        } else if ( echelon instanceof TLcdAPP6AEchelonNode ) {
          TLcdAPP6AEchelonNode node = (TLcdAPP6AEchelonNode) echelon;
          if ( node.getName().equals( aEchelon ) ) {
            return node;
          }
        }
      }
      // Null means no icon, which canGetIcon reports as false.
      return null;
    }
  }
}
