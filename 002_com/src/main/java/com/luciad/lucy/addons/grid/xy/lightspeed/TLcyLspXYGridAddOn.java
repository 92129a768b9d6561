/*
 * Add-on that provides an XY grid format and XY grid controls. The base format is an XYGridFormat
 * built from this add-on's environment, prefixes and preferences, and a
 * TLcyLspSafeGuardFormatWrapper wraps it. A helper built around an XYGridDescriptor is plugged in
 * together with the add-on, and controls for map components come from that helper.
 */
package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.g.b.G;

public class TLcyLspXYGridAddOn extends ALcyLspFormatAddOn {

  private final com.luciad.internal.lucy.addons.l.a.a xyGridHelper;

  public TLcyLspXYGridAddOn() {
    super(d_2.getLongPrefix(TLcyLspXYGridAddOn.class), d_2.getShortPrefix(TLcyLspXYGridAddOn.class));
    // The helper is created here, so it exists before plugInto or createXYGridControl use it.
    xyGridHelper = new com.luciad.internal.lucy.addons.l.a.a(new XYGridDescriptor(this), this);
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);
    xyGridHelper.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new XYGridFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /** Creates a fresh instance of an XY grid model. */
  static ILcdModel createXYGridModel() {
    // Each call returns a new model. XYGridFormat keeps one as the reference whose class and type
    // name its filter compares.
    return G.createModel(com.luciad.lucy.util.language.TLcyLang.getString("XY Grid"));
  }

  public final e createXYGridControl(e_2<?, ?> aMapComponent) {
    return xyGridHelper.j(aMapComponent);
  }

}
