package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.format.azuremaps.AzureMapsModelDescriptor;
import com.luciad.format.azuremaps.ui.LogoComponentFactory;
import com.luciad.format.azuremaps.ui.copyright.CopyrightComponentFactory;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.azuremaps.TLcyAzureMapsAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;

public class TLcyLspAzureMapsFormatAddOn extends ALcyLspFormatAddOn {

  private TLcyAzureMapsAddOn azureMapsAddOn;

  public TLcyLspAzureMapsFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspAzureMapsFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspAzureMapsFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.BINGMAPS);
    ensureFormatLoaded();
    // This must be set before any base format filters models, because the filter calls
    // azureMapsAddOn.getFormat().
    azureMapsAddOn = aLucyEnv.retrieveAddOnByClass(TLcyAzureMapsAddOn.class);
    TLinCheck.checkAddOnNotNull(azureMapsAddOn, "TLcyLspAzureMapsFormatAddOn: Please load the TLcyAzureMapsAddOn before loading this add-on");
    super.plugInto(aLucyEnv);

    aLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerEvent -> {
      // Only events with ID 0 whose map component is a Lightspeed map component are handled. Other
      // map components are ignored.
      if (mapManagerEvent.getId() == 0 && mapManagerEvent.getMapComponent() instanceof ILcyLspMapComponent) {
        ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) mapManagerEvent.getMapComponent();
        ILspView v = mapComponent.getMainView();
        Component logoComponent = createLogoComponent(v);
        // Both components go into the map overlay panel, and a component that was not created is
        // skipped.
        if (logoComponent != null) {
          // The location preference must name a TLcdOverlayLayout.Location constant; valueOf throws
          // on any other value.
          mapComponent.getMapOverlayPanel().add(logoComponent, TLcdOverlayLayout.Location.valueOf(getPreferences().getString(getShortPrefix() + "logo.location", "NORTH_WEST")));
        }
        Component cr = createCopyrightComponent(v);
        if (cr != null) {
          mapComponent.getMapOverlayPanel().add(cr, TLcdOverlayLayout.Location.valueOf(getPreferences().getString(getShortPrefix() + "copyright.location", "SOUTH_WEST")));
        }
      }
    }, true);

    aLucyEnv.addService(new LspAddOnComponentAdapter(this));


  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter lambda is cast to an intersection type that includes Serializable, so the filter
    // itself can be serialized. It reads azureMapsAddOn when it is called, not when it is created.
    return new AzureMapsLspFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), (ILcdFilter<ILcdModel> & Serializable) aModel ->
      azureMapsAddOn.getFormat().isModelOfFormat(aModel));
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aLspFormat) {
    // The base format is always wrapped in TLcyLspSafeGuardFormatWrapper, and the method is final
    // so subclasses cannot change this wrapping.
    return new TLcyLspSafeGuardFormatWrapper(aLspFormat);
  }

  public Component createCopyrightComponent(ILspView aView) {
    JComponent component = new CopyrightComponentFactory(aView).createComponent();
    TLinOverlayExporter.enableComponentForExport(component);
    return component;
  }

  /**
   * Builds the logo component in the same way, so it is also included when overlays are exported.
   */
  public Component createLogoComponent(ILspView aView) {
    JComponent component = new LogoComponentFactory(aView).createComponent();
    TLinOverlayExporter.enableComponentForExport(component);
    return component;
  }

  /**
   * Loads the Azure Maps format class eagerly.
   */
  private void ensureFormatLoaded() {
    AzureMapsModelDescriptor.class.getName();
  }
}
