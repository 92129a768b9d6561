package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.geodesy.l;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;

/**
 * Implements the georef grid add-on for Lucy Lightspeed.
 */
public class TLcyLspGeorefGridAddOn extends ALcyLspFormatAddOn {
  /**
   * Manages the grid format support within Lucy.
   */
  private final com.luciad.internal.lucy.addons.l.a.a gridAddOnSupport;

  public TLcyLspGeorefGridAddOn() {
    // Both prefixes are derived from this class.
    super(d_2.getLongPrefix(TLcyLspGeorefGridAddOn.class),
          d_2.getShortPrefix(TLcyLspGeorefGridAddOn.class));
    // The support object receives this add-on before it is plugged in.
    gridAddOnSupport = new com.luciad.internal.lucy.addons.l.a.a(new GeorefGridAddOnInfo(this), this);
  }

  /**
   * Plugs this add-on and its grid support into Lucy.
   *
   * @param aLucyEnv the Lucy environment to plug into
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // Keep this order: the add-on plugs in before its grid support.
    super.plugInto(aLucyEnv);
    gridAddOnSupport.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new GeorefGridFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  /**
   * Creates a georef grid model.
   *
   * @return a georef grid model
   */
  static ILcdModel createGridModel() {
    // Each call returns a new model. The filter matches on class and type name, so every model
    // made here is accepted.
    return com.luciad.view.lightspeed.g.b.c.b(com.luciad.lucy.util.language.TLcyLang.getString("Georef Grid"), l.lLD);
  }

  /**
   * Returns the grid action for the given map component.
   *
   * @param aMapComponent the map component
   */
  public final e createGridControl(e_2<?, ?> aMapComponent) {
    return gridAddOnSupport.j(aMapComponent);
  }
}
