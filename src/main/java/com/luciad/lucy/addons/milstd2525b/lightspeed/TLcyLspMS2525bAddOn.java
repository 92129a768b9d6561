/*
 * Supplies the Lightspeed MIL-STD 2525 add-on's base format, an ALinLspMS2525bFormat, to
 * ALinLspMilitarySymbologyAddOn. The constructor names TLcyMS2525bAddOn as the symbology add-on.
 * The format receives that add-on together with this add-on's isSymbologyModel check. Its format
 * bar builds on the GXY add-on's format rather than on a format of its own.
 */
package com.luciad.lucy.addons.milstd2525b.lightspeed;

import com.luciad.internal.lucy.addons.app6a_ms2525b.ALinLspMilitarySymbologyAddOn;
import com.luciad.internal.lucy.addons.milstd2525b.lightspeed.ALinLspMS2525bFormat;
import com.luciad.internal.samples.lucy.symbology.lightspeed.SymbologyFormatBarFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that shows the MIL-STD 2525 symbol files (*.ims) of the {@link TLcyMS2525bAddOn} on
 * Lightspeed maps: each model of that add-on's format gets a Lightspeed military symbology layer
 * (TLspMS2525bLayerBuilder). The symbology standard of the layers' favorites is the
 * "TLcyMS2525bAddOn.MS2525bFormat.symbology" property of this add-on's configuration file, which
 * should match the one of the TLcyMS2525bAddOn.
 * <p>
 * This add-on requires the TLcyMS2525bAddOn, loaded before it, and the MS2525 licence module.
 */
public class TLcyLspMS2525bAddOn extends ALinLspMilitarySymbologyAddOn<TLcyMS2525bAddOn> {

  public TLcyLspMS2525bAddOn() {
    // Passing TLcyMS2525bAddOn.class names the GXY add-on this one works with; the two prefixes
    // come from this class.
    super(ALcyTool.getLongPrefix(TLcyLspMS2525bAddOn.class), ALcyTool.getShortPrefix(TLcyLspMS2525bAddOn.class), TLcyMS2525bAddOn.class);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // this::isSymbologyModel is handed to the format as the check for its models, and
    // getSymbologyAddOn supplies the GXY add-on instance.
    return new ALinLspMS2525bFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                    this::isSymbologyModel, getSymbologyAddOn()) {
      /**
       * The format bar places new symbols on Lightspeed maps: a symbol chooser, a new layer action
       * (its models are those of the GXY add-on's format), the favorite symbols and a SIDC search
       * field, in the tool bars "ms2525bToolBar", "ms2525bFavoritesToolBar" and "ms2525bSearchToolBar" (see
       * the .cfg for their items).
       */
      @Override
      protected ALcyFormatBarFactory createFormatBarFactory() {
        // fAddOn.getFormat() is passed where the GXY add-on passes its own format, so a layer made
        // from this bar uses the GXY format's models; the three tool bar names are the same as
        // there.
        return new SymbologyFormatBarFactory(fAddOn.getFormat(), getProperties(), getShortPrefix(), getLucyEnv(),
                                             "ms2525bToolBar", "ms2525bFavoritesToolBar", "ms2525bSearchToolBar",
                                             CommonSymbology.fromStandard(fStandard), fFavorites);
      }
    };
  }
}
