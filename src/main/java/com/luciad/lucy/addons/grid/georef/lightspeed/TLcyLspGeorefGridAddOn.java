package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.grid.lightspeed.GridAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.painter.grid.TLspGeorefGridLayerBuilder;

/**
 * Adds a georef grid as a layer in the Lucy application using LightSpeed.
 */
public class TLcyLspGeorefGridAddOn extends ALcyLspFormatAddOn {

  private final GridAddOnSupport gridActionProvider;

  public TLcyLspGeorefGridAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeorefGridAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspGeorefGridAddOn.class));
    // The grid info supplies the name, a new grid model on each getGridModel call, and the
    // localized action label used by the support object.
    this.gridActionProvider = new GridAddOnSupport(new GridAddOnSupport.GridInfo() {
      @Override
      public String getGridName() {
        return "GeorefGrid";
      }

      @Override
      public ILcdModel getGridModel() {
        return TLcyLspGeorefGridAddOn.createGridModel();
      }

      @Override
      public String getActionName() {
        return TLcyLang.getString("Georef Grid");
      }
    }, this);
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The base add-on is plugged in first, then the grid actions are registered against the same
    // environment.
    super.plugInto(aLucyEnv);
    this.gridActionProvider.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    String longPrefix = getLongPrefix();
    String shortPrefix = getShortPrefix();
    ALcyProperties properties = getPreferences();

    return new GeorefGridStyleFormat(lucyEnv, longPrefix, shortPrefix, properties);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Only wrap the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * @return The grid model for this add-on.
   */
  static ILcdModel createGridModel() {
    // The localized "Georef Grid" string serves as the model name. The filter in
    // GeorefGridStyleFormat compares descriptor type names, so any change here must stay
    // consistent with that check.
    return TLspGeorefGridLayerBuilder.createModel(TLcyLang.getString("Georef Grid"), TLcdEllipsoid.DEFAULT);
  }

  /**
   * Returns an action that allows to add a georef grid to the given map component.
   * @param aMapComponent The map component for which the action is intended.
   * @return An action that allows to add a georef grid to the given map component.
   */
  public final ILcdAction getAddGridActionForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // The returned action is provided by the shared grid support object.
    return this.gridActionProvider.getAddGridActionForMap(aMapComponent);
  }
}
