/*
 * Registers the lon-lat grid as a Lucy add-on. It creates the base grid format and wraps it in a
 * safeguard wrapper. The per-map add-grid action is delegated to a support helper that is fed the
 * grid name, a model factory and a localized action name. The helper is plugged in right after the
 * base add-on.
 */
package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.grid.lightspeed.GridAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.painter.grid.TLspLonLatGridLayerBuilder;

/**
 * This add-on adds a "Grid" layer format to Lucy. The action that adds a grid to a given map can be obtained
 * via {@link #getAddGridActionForMap(com.luciad.lucy.map.ILcyGenericMapComponent)}.
 */
public class TLcyLspGridAddOn extends ALcyLspFormatAddOn {

  private final GridAddOnSupport gridActionHelper;

  public TLcyLspGridAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGridAddOn.class), ALcyTool.getShortPrefix(TLcyLspGridAddOn.class));
    gridActionHelper = new GridAddOnSupport(new GridAddOnSupport.GridInfo() {
      @Override
      public String getGridName() {
        return LonLatGridFormat.NAME;
      }

      @Override
      public ILcdModel getGridModel() {
        // Returns a new model on each call, built by the same factory method the format uses for
        // its reference model.
        return createLonLatGridModel();
      }

      @Override
      public String getActionName() {
        return TLcyLang.getString("Lon Lat Grid");
      }
    }, this);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    gridActionHelper.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new LonLatGridFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * Shared by the helper's model factory and the format's static reference model, so both come
   * from the same builder call with the localized "Grid" name.
   */
  static ILcdModel createLonLatGridModel() {
    return TLspLonLatGridLayerBuilder.createModel(TLcyLang.getString("Grid"));
  }

  /**
   * Returns the action that adds a grid layer to the given map.
   */
  public final ILcdAction getAddGridActionForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    return gridActionHelper.getAddGridActionForMap(aMapComponent);
  }
}
