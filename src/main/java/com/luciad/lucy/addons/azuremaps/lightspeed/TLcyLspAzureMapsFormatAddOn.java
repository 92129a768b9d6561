package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.gui.swing.O;
import com.luciad.internal.lucy.util.e;
import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.addons.azuremaps.TLcyAzureMapsAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Lightspeed counterpart of the Azure Maps add-on; the TLcyAzureMapsAddOn must be plugged in
 * first.
 */
public class TLcyLspAzureMapsFormatAddOn extends ALcyLspFormatAddOn {

  private TLcyAzureMapsAddOn azureMapsAddOn;

  public TLcyLspAzureMapsFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspAzureMapsFormatAddOn.class), d_2.getShortPrefix(TLcyLspAzureMapsFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.BINGMAPS});
    ensureFormatLoaded();
    azureMapsAddOn = aLucyEnv.retrieveAddOnByClass(TLcyAzureMapsAddOn.class);
    // Fails early with this message when the Azure Maps add-on is missing, because the format's
    // model filter below relies on it.
    f.a(azureMapsAddOn, "TLcyLspAzureMapsFormatAddOn: Please load the TLcyAzureMapsAddOn before loading this add-on");
    super.plugInto(aLucyEnv);

    aLucyEnv.getCombinedMapManager().a(mapManagerEvent -> {
      if (mapManagerEvent.Gx() == 0 && mapManagerEvent.getMapComponent() instanceof com.luciad.lucy.map.lightspeed.c) {
        com.luciad.lucy.map.lightspeed.c mapComponent = (com.luciad.lucy.map.lightspeed.c) mapManagerEvent.getMapComponent();
        ILspView v = mapComponent.getMainView();
        Component logoComponent = createLogoComponent(v);
        if (logoComponent != null) {
          // The location preference must name an O constant; valueOf throws on any other value.
          mapComponent.getCenterPanel().add(logoComponent, O.valueOf(getPreferences().getString(getShortPrefix() + "logo.location", "NORTH_WEST")));
        }
        Component cr = createCopyrightComponent(v);
        if (cr != null) {
          mapComponent.getCenterPanel().add(cr, O.valueOf(getPreferences().getString(getShortPrefix() + "copyright.location", "SOUTH_WEST")));
        }
      }
    }, true);

    aLucyEnv.addService(new LspAddOnComponentAdapter(this));


  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    // The filter is cast to Serializable as well, so the format still serializes with it; it
    // delegates to the Azure Maps add-on's format.
    return new AzureMapsLspFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), (ILcdFilter<ILcdModel> & Serializable) aModel ->
      azureMapsAddOn.getFormat().isModelOfFormat(aModel));
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aLspFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aLspFormat);
  }

  public Component createCopyrightComponent(ILspView aView) {
    JComponent component = new com.luciad.format.azuremaps.a.b.a(aView).JT();
    com.luciad.internal.lucy.gui.O.b(component);
    return component;
  }

  public Component createLogoComponent(ILspView aView) {
    JComponent component = new com.luciad.format.azuremaps.a.d(aView).JT();
    com.luciad.internal.lucy.gui.O.b(component);
    return component;
  }

  /**
   * Loads the Azure Maps format class eagerly.
   */
  private void ensureFormatLoaded() {
    // Only referencing the class is enough to trigger its loading; the name itself is not used.
    com.luciad.format.azuremaps.f.class.getName();
  }
}
