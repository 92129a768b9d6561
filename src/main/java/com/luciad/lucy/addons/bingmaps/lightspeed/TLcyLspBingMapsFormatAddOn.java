package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.lightspeed.TLspBingMapsCopyrightProvider;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsCopyrightBase;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsLogoComponent;
import com.luciad.internal.lucy.map.lightspeed.ViewBrandingFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.bingmaps.TLcyBingMapsAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class TLcyLspBingMapsFormatAddOn extends ALcyLspFormatAddOn {

  private TLcyBingMapsAddOn bingMapsAddOn;
  private final Map<ILspView, BingMapsCopyrightHolder> copyrightMediators = new HashMap<ILspView, BingMapsCopyrightHolder>();

  public TLcyLspBingMapsFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspBingMapsFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspBingMapsFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // check the license to enable this add-on
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.BINGMAPS});

    ensureBingMapsLoaded();
    bingMapsAddOn = aLucyEnv.retrieveAddOnByClass(TLcyBingMapsAddOn.class);
    // The add-on must be found before super.plugInto runs, since the filter built in
    // createBaseFormat dereferences bingMapsAddOn.
    TLinCheck.checkAddOnNotNull(bingMapsAddOn, "TLcyLspBingMapsFormatAddOn: Please load the TLcyBingMapsAddOn before loading this add-on");
    super.plugInto(aLucyEnv);

    TLcyCombinedMapManager combinedMapManager = aLucyEnv.getCombinedMapManager();
    combinedMapManager.addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // id 0: a map component was added, id 1: a map component was removed
        if (aMapManagerEvent.getId() == 0 && aMapManagerEvent.getMapComponent() instanceof ILcyLspMapComponent) {
          ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aMapManagerEvent.getMapComponent();
          ILspView view = mapComponent.getMainView();

          Component logoComponent = createLogoComponent(view);
          if (logoComponent != null) {
            // Enum.valueOf throws IllegalArgumentException if the preference is not the exact name
            // of a Location constant; the default here is NORTH_WEST.
            mapComponent.getMapOverlayPanel().add(logoComponent,
                                                  TLcdOverlayLayout.Location
                                                      .valueOf(getPreferences()
                                                                   .getString(getShortPrefix() + "logo.location", "NORTH_WEST")));
          }

          Component copyrightComponent = createCopyrightComponent(view);
          if (copyrightComponent != null) {
            mapComponent.getMapOverlayPanel().add(copyrightComponent,
                                                  TLcdOverlayLayout.Location
                                                      .valueOf(getPreferences()
                                                                   .getString(getShortPrefix() + "copyright.location", "SOUTH_WEST")));
          }
        } else if (aMapManagerEvent.getId() == 1 && aMapManagerEvent.getMapComponent() instanceof ILcyLspMapComponent) {
          copyrightMediators.remove(((ILcyLspMapComponent) aMapManagerEvent.getMapComponent()).getMainView());
        }
      }
    }, true);

    // Registers a service through which the Bing Maps copyright and logo components can be created for a view
    aLucyEnv.addService(
        new ViewBrandingFactory() {
          @Override
          public Component createCopyrightComponent(ILspView aView) {
            // The qualified this calls the add-on's own method, so the call does not resolve to
            // this anonymous class's method of the same name, which would recurse forever.
            return TLcyLspBingMapsFormatAddOn.this.createCopyrightComponent(aView);
          }

          @Override
          public Component createLogoComponent(ILspView aView) {
            return TLcyLspBingMapsFormatAddOn.this.createLogoComponent(aView);
          }
        }
    );
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new BingMapsLspFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        return isBingMapsModel(aModel);
      }

      public boolean isBingMapsModel(ILcdModel aModel) {
        // This delegates to the TLcyBingMapsAddOn format, so a model is accepted here exactly when
        // that format claims it.
        return bingMapsAddOn.getFormat().isModelOfFormat(aModel);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The method is final, so every subclass wraps the base format in the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  public Component createCopyrightComponent(ILspView aView) {
    // Each call creates a new holder, even for a view that already has one, and the map then
    // refers only to the newest holder.
    BingMapsCopyrightHolder bingMapsCopyrightMediator = new BingMapsCopyrightHolder(aView);
    copyrightMediators.put(aView, bingMapsCopyrightMediator);
    return bingMapsCopyrightMediator.getComponent();
  }

  public Component createLogoComponent(ILspView aView) {
    // Logo components are not tracked and need no cleanup when a map is removed.
    return new BingMapsLogoComponent<ILspView>(aView).getComponent();
  }

  // Refers to the Bing Maps model descriptor class; the returned name is not used
  @SuppressWarnings("unused")
  private void ensureBingMapsLoaded() {
    String name = TLcdBingMapsModelDescriptor.class.getName();
  }

  private static class BingMapsCopyrightHolder extends BingMapsCopyrightBase {

    private final TLspBingMapsCopyrightProvider copyrightProvider;

    /**
     * Creates a holder whose {@link #getCopyrightListener() copyright listener} is fed by a
     * {@link TLspBingMapsCopyrightProvider} for the given view.
     *
     * @param aView the view to provide copyright information for
     */
    private BingMapsCopyrightHolder(ILspView aView) {
      super();
      copyrightProvider = new TLspBingMapsCopyrightProvider(aView, getCopyrightListener());
    }
  }

}
