/*
 * Plugs the APP-6 symbol format into the add-on base. The constructor derives the add-on's long
 * and short property prefixes from its class, and createBaseFormat builds the format from the
 * environment, this add-on and its preferences. The anonymous format subclass fills two extension
 * points: a format bar factory built from the standard and favorites fields it inherits, and the
 * customizer factory used for a selected domain object.
 */
package com.luciad.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a.ALinAPP6AAddOn;
import com.luciad.internal.lucy.addons.app6a.TLinAPP6AFormat;
import com.luciad.internal.samples.lucy.symbology.gxy.SymbologyFormatBarFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on for APP-6 symbol files (*.ims): loads and saves them, paints their symbols on GXY maps
 * (and on 3D maps when an OpenGL layer factory is available). The standard the files hold (APP-6A,
 * B, C or D) is the "TLcyAPP6AAddOn.APP6AFormat.symbology" property of the add-on's configuration
 * file.
 * <p>
 * This add-on requires the MS2525 licence module.
 */
public class TLcyAPP6AAddOn extends ALinAPP6AAddOn {

  public TLcyAPP6AAddOn() {
    // Both prefixes are derived from TLcyAPP6AAddOn.class, not from the runtime class, so a
    // subclass keeps the same property keys.
    super(ALcyTool.getLongPrefix(TLcyAPP6AAddOn.class), ALcyTool.getShortPrefix(TLcyAPP6AAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLinAPP6AFormat(getLucyEnv(), this, getPreferences()) {
      /**
       * The format bar places new symbols on GXY maps: a symbol chooser, a new layer action, the
       * favorite symbols and a SIDC search field, in the tool bars "app6aToolBar",
       * "app6aFavoritesToolBar" and "app6aSearchToolBar" (see the .cfg for their items).
       */
      @Override
      protected ALcyFormatBarFactory createFormatBarFactory() {
        // Here this is the anonymous format itself, so the bar works with this add-on's own
        // format; fStandard and fFavorites are fields of the format, with fromStandard turning the
        // standard into the common symbology. The trailing empty braces make an anonymous subclass
        // of the factory that overrides nothing.
        return new SymbologyFormatBarFactory(this, getProperties(), getShortPrefix(), getLucyEnv(),
                                             "app6aToolBar", "app6aFavoritesToolBar", "app6aSearchToolBar",
                                             CommonSymbology.fromStandard(fStandard), fFavorites) {
        };
      }

      /**
       * A selected symbol is edited in the APP-6 object customizer: its code (hierarchy,
       * affiliation, status, echelon, ...), text modifiers and style.
       */
      @Override
      protected ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
        // A new one-element array with a fresh factory is built on each call.
        return new ILcyCustomizerPanelFactory[]{new TLcyEditableAPP6AObjectCustomizerPanelFactory()};
      }
    };
  }
}
