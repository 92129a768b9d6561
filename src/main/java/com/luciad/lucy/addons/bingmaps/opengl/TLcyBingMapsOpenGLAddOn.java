package com.luciad.lucy.addons.bingmaps.opengl;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsCopyrightBase;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsLogoComponent;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.bingmaps.TLcyBingMapsAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Component;

/**
 * The <code>TLcyBingMapsOpenGLAddOn</code> is a <code>ILcyAddOn</code> which shows the Bing Maps logo and
 * copyright notice on top of OpenGL views.
 * The {@link TLcyBingMapsAddOn} must be loaded before this addon.
 * By default, the copyright notice and logo are shown in the <i>south-western</i> and <i>north-western</i> corner of the OpenGL view.
 */
public class TLcyBingMapsOpenGLAddOn extends ALcyPreferencesAddOn {

  private double aerialQuality;
  private double labeledQuality;

  public TLcyBingMapsOpenGLAddOn() {
    super(ALcyTool.getLongPrefix(TLcyBingMapsOpenGLAddOn.class), ALcyTool.getShortPrefix(TLcyBingMapsOpenGLAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Check we are licensed for BingMaps in 3D
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D,
                                                                                TLinAddOnLicenseUtil.Module.BINGMAPS});

    // Touching the class literals forces the Bing Maps and OpenGL classes to load now, so a
    // missing library fails plug-in with NoClassDefFoundError instead of later on the first map
    // event.
    checkBingMapsClasses();

    TLcyBingMapsAddOn bingAddOn = aLucyEnv.retrieveAddOnByClass(TLcyBingMapsAddOn.class);
    // The Bing add-on supplies the quality preferences below, so it must be plugged in first; this
    // check stops plug-in when it is absent.
    TLinCheck.checkAddOnNotNull(bingAddOn, "Please load the TLcyBingMapsAddOn before this TLcyBingMapsOpenGLAddOn");

    // Preference keys use the Bing format's short prefix, not this add-on's; defaults are 0.6 for
    // aerial and 0.3 for labeled styles.
    aerialQuality = bingAddOn.getPreferences().getDouble(bingAddOn.getFormat().getShortPrefix() + "quality.aerial", 0.6);
    labeledQuality = bingAddOn.getPreferences().getDouble(bingAddOn.getFormat().getShortPrefix() + "quality.labeled", 0.3);

    // The preferences of this add-on, used for the overlay locations below, are only available
    // after super.plugInto.
    super.plugInto(aLucyEnv);

    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    mapManager.addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
        // add a Bing Maps logo and copyright component to the GL view of a newly added map component (event id 0)
        if (aMapManagerEvent.getId() == 0 &&
            mapComponent.getMainView() instanceof ILcdGLView) {
          // Either component may be null, in which case nothing is added for it.
          Component l = createLogoComponent((ILcdGLView) mapComponent.getMainView());
          if (l != null) {
            // The preference value must name a TLcdOverlayLayout.Location constant exactly; any
            // other string makes valueOf throw IllegalArgumentException inside the listener.
            mapComponent.getMapOverlayPanel().add(l,
                                                  TLcdOverlayLayout.Location.valueOf(getPreferences().getString(
                                                      getShortPrefix() + "logo.location", "NORTH_WEST")));
          }

          Component c = createCopyrightComponent((ILcdGLView) mapComponent.getMainView());
          if (c != null) {
            mapComponent.getMapOverlayPanel().add(c,
                                                  TLcdOverlayLayout.Location.valueOf(getPreferences().getString(
                                                      getShortPrefix() + "copyright.location", "SOUTH_WEST")));
          }
        }
      }

    }, true);
  }

  /**
   * Check if the required classes for BingMaps support are present.
   *
   * @throws NoClassDefFoundError  one or more classes needed for BingMaps support were not found.
   */
  private void checkBingMapsClasses() {
    TLcdBingMapsModelDescriptor.class.getName();
    ILcdGLView.class.getName();
  }

  /**
   * Nothing is undone here: the map manager listener and the overlay components stay in place.
   */
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  /**
   * Creates a component for showing the copyright message for BingMaps to be displayed over the
   * map.
   *
   * @param aGLView  The view for which copyright information is to be shown.
   * @return A component with BingMaps copyright.
   */
  public Component createCopyrightComponent(ILcdGLView aGLView) {
    return new CopyrightComponent(aGLView).getComponent();
  }

  /**
   * Creates a component for showing the Bing Maps logo.
   *
   * @param aGLView The GL view.
   * @return A component with the Bing Maps logo.
   */
  public Component createLogoComponent(ILcdGLView aGLView) {
    return new BingMapsLogoComponent<>(aGLView).getComponent();
  }

  /**
   * Each view gets its own provider; the provider is not stored, so after construction only the
   * listener registrations keep it reachable.
   */
  private class CopyrightComponent extends BingMapsCopyrightBase {

    public CopyrightComponent(ILcdGLView aGLView) {
      CopyrightProvider provider = new CopyrightProvider(
          aerialQuality,
          labeledQuality
      );
      provider.setView(aGLView);
      provider.addCopyrightListener(getCopyrightListener());
    }
  }
}
