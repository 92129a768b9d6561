/*
 * Add-on that provides a lon/lat grid format and grid controls. The base format is a GridFormat
 * built from this add-on's environment, prefixes and preferences, and a
 * TLcyLspSafeGuardFormatWrapper wraps it. A helper built around a LonLatGridDescriptor is plugged
 * in together with the add-on, and grid controls for map components come from that helper.
 */
package com.luciad.lucy.addons.grid.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.g.b.t;

public class TLcyLspGridAddOn extends ALcyLspFormatAddOn{

  private final com.luciad.internal.lucy.addons.l.a.a gridHelper;

  public TLcyLspGridAddOn(){
    super(d_2.getLongPrefix(TLcyLspGridAddOn.class), d_2.getShortPrefix(TLcyLspGridAddOn.class));
    // The helper is created in the constructor, so it exists before plugInto or createGridControl
    // can use it.
    gridHelper = new com.luciad.internal.lucy.addons.l.a.a(new LonLatGridDescriptor(this), this);
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    gridHelper.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new GridFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /** Creates a fresh instance of a lon/lat grid model. */
  static ILcdModel createGridModel() {
    // Each call returns a new model. GridFormat keeps one such model only as the reference whose
    // class its filter checks.
    return t.createModel(com.luciad.lucy.util.language.TLcyLang.getString("Grid"));
  }

  public final e createGridControl(e_2<?, ?> aMapComponent) {
    return gridHelper.j(aMapComponent);
  }

}
