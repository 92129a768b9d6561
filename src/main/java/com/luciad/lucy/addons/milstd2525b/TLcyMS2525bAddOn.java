/*
 * Builds the GXY MIL-STD 2525 add-on on top of ALinMS2525bAddOn by supplying its base format. That
 * format is a TLinMS2525bFormat extended with two hooks. One is a format bar factory built from
 * the format itself, its properties, and the symbology standard and favorites it holds. The other
 * is a single customizer factory for editing symbols.
 */
package com.luciad.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.milstd2525b.ALinMS2525bAddOn;
import com.luciad.internal.lucy.addons.milstd2525b.TLinMS2525bFormat;
import com.luciad.internal.samples.lucy.symbology.gxy.SymbologyFormatBarFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on for MIL-STD 2525 symbol files (*.ims): loads and saves them, paints their symbols on GXY
 * maps (and on 3D maps when an OpenGL layer factory is available). The symbology standard the
 * files hold (2525b, c or d) is the "TLcyMS2525bAddOn.MS2525bFormat.symbology" property of the
 * add-on's configuration file.
 * <p>
 * This add-on requires the MS2525 licence module.
 */
public class TLcyMS2525bAddOn extends ALinMS2525bAddOn {

  public TLcyMS2525bAddOn() {
    // Both prefixes are derived from this class, so preference keys and action names follow its
    // name.
    super(ALcyTool.getLongPrefix(TLcyMS2525bAddOn.class), ALcyTool.getShortPrefix(TLcyMS2525bAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLinMS2525bFormat(getLucyEnv(), this, getPreferences()) {
      /**
       * The format bar places new symbols on GXY maps: a symbol chooser, a new layer action, the
       * favorite symbols and a SIDC search field, in the tool bars "ms2525bToolBar",
       * "ms2525bFavoritesToolBar" and "ms2525bSearchToolBar" (see the .cfg for their items).
       */
      @Override
      protected ALcyFormatBarFactory createFormatBarFactory() {
        // The bar gets this format itself, where the Lightspeed add-on passes the GXY add-on's
        // format, and fStandard is mapped to a CommonSymbology with fromStandard.
        return new SymbologyFormatBarFactory(this, getProperties(), getShortPrefix(), getLucyEnv(),
                                             "ms2525bToolBar", "ms2525bFavoritesToolBar", "ms2525bSearchToolBar",
                                             CommonSymbology.fromStandard(fStandard), fFavorites) {
        };
      }

      /**
       * A selected symbol is edited in the MIL-STD 2525 object customizer: its code (hierarchy,
       * affiliation, status, echelon, ...), text modifiers and style.
       */
      @Override
      protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
        // Only one factory is returned, so every selected symbol is customized by the same
        // editable MS2525b panel.
        return new ILcyCustomizerPanelFactory[]{new TLcyEditableMS2525bObjectCustomizerPanelFactory()};
      }
    };
  }
}
