/*
 * Adds Lightspeed display for the symbol files of the GXY APP-6 add-on. The base class is
 * parameterised by TLcyAPP6AAddOn and receives its class. createBaseFormat builds the Lightspeed
 * format from this add-on's prefixes and preferences, the isSymbologyModel test and the symbology
 * add-on. The anonymous format subclass only replaces the format bar factory, which is given the
 * GXY add-on's format rather than this one.
 */
package com.luciad.lucy.addons.app6a.lightspeed;

import com.luciad.internal.lucy.addons.app6a.lightspeed.ALinLspAPP6AFormat;
import com.luciad.internal.lucy.addons.app6a_ms2525b.ALinLspMilitarySymbologyAddOn;
import com.luciad.internal.samples.lucy.symbology.lightspeed.SymbologyFormatBarFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that shows the APP-6 symbol files (*.ims) of the {@link TLcyAPP6AAddOn} on Lightspeed maps:
 * each model of that add-on's format gets a Lightspeed military symbology layer
 * (TLspAPP6ALayerBuilder). The symbology standard of the layers' favorites is the
 * "TLcyAPP6AAddOn.APP6AFormat.symbology" property of this add-on's configuration file, which should
 * match the one of the TLcyAPP6AAddOn.
 * <p>
 * This add-on requires the TLcyAPP6AAddOn, loaded before it, and the MS2525 licence module.
 */
public class TLcyLspAPP6AAddOn extends ALinLspMilitarySymbologyAddOn<TLcyAPP6AAddOn> {

  public TLcyLspAPP6AAddOn() {
    // Passing TLcyAPP6AAddOn.class ties this add-on to the GXY add-on type that the base class is
    // parameterised by.
    super(ALcyTool.getLongPrefix(TLcyLspAPP6AAddOn.class), ALcyTool.getShortPrefix(TLcyLspAPP6AAddOn.class), TLcyAPP6AAddOn.class);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // isSymbologyModel is passed as a method reference, so the format asks this add-on each time
    // it tests whether a model belongs to it.
    return new ALinLspAPP6AFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                  this::isSymbologyModel, getSymbologyAddOn()) {
      /**
       * The format bar places new symbols on Lightspeed maps: a symbol chooser, a new layer action
       * (its models are those of the GXY add-on's format), the favorite symbols and a SIDC search
       * field, in the tool bars "app6aToolBar", "app6aFavoritesToolBar" and "app6aSearchToolBar" (see
       * the .cfg for their items).
       */
      @Override
      protected ALcyFormatBarFactory createFormatBarFactory() {
        // The bar gets the format of fAddOn, not this Lightspeed format, while the standard and
        // favorites come from fields of the enclosing format; unlike the GXY version, no anonymous
        // factory subclass is made.
        return new SymbologyFormatBarFactory(fAddOn.getFormat(), getProperties(), getShortPrefix(), getLucyEnv(),
                                             "app6aToolBar", "app6aFavoritesToolBar", "app6aSearchToolBar",
                                             CommonSymbology.fromStandard(fStandard), fFavorites);
      }
    };
  }
}
