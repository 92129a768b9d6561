/*
 * Plugs WMS GetFeatureInfo support into the environment. plugInto first runs an internal check
 * with the WMS client value and loads the WMS proxy decoder class. It then lets the format add-on
 * superclass plug in, and finally registers a MapManagerListener on the combined map manager. That
 * listener calls back into createGxyMouseListener and createLightspeedMouseListener for each map
 * view. Both build a listener and configure it from this add-on's preferences and short prefix.
 * The public static data model, types and properties are shared with the customizer factory and
 * panel to recognise and read feature info objects.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.wmsclient.n;
import com.luciad.internal.lucy.format.v;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.lightspeed.c.e_2;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;

import java.util.Collection;

/**
 * Shows WMS GetFeatureInfo information for WMS layers in the map views.
 */
public class TLcyWMSClientGetFeatureInfoAddOn extends ALcyFormatAddOn {

  /**
   * A single filter instance is shared by every format this add-on creates.
   */
  private static final WmsModelFilter modelFilter = new WmsModelFilter();

  public static final TLcdDataModel wmsDataModel =
      com.luciad.internal.samples.wms.common.h.NuI;

  /**
   * canSetObject compares a data object's type against this exact instance to recognise feature
   * info objects.
   */
  public static final TLcdDataType featureInfoDataType =
      com.luciad.internal.samples.wms.common.h.NuJ;

  public static final TLcdDataType wmsCapabilitiesDataType =
      com.luciad.internal.samples.wms.common.h.NuK;

  public static final TLcdDataProperty wmsLayerProperty =
      com.luciad.internal.samples.wms.common.h.NuLL;

  /**
   * Read as the MIME type; only "text/html" and "text/plain" are accepted for display.
   */
  public static final TLcdDataProperty mimeTypeProperty =
      com.luciad.internal.samples.wms.common.h.NuM;

  public static final TLcdDataProperty wmsServerProperty =
      com.luciad.internal.samples.wms.common.h.NuN;

  /**
   * Holds the raw byte content that the customizer panel decodes into text.
   */
  public static final TLcdDataProperty contentProperty =
      com.luciad.internal.samples.wms.common.h.NuO;

  public TLcyWMSClientGetFeatureInfoAddOn() {
    super(d_2.getLongPrefix(TLcyWMSClientGetFeatureInfoAddOn.class),
          d_2.getShortPrefix(TLcyWMSClientGetFeatureInfoAddOn.class));
  }

  @Override
  public void plugInto(final d aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.WMS_CLIENT});
    preloadProxyDecoder();
    super.plugInto(aLucyEnv);
    // The map listener is registered only after the superclass has plugged in, so getPreferences
    // and getShortPrefix are set when the listener's callbacks build view listeners.
    aLucyEnv.getCombinedMapManager().a(new MapManagerListener(aLucyEnv, this), true);
  }

  private void preloadProxyDecoder() {
    // Makes sure the WMS proxy model decoder class is loaded
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  @Override
  protected b createBaseFormat() {
    // The base format gets the environment, both prefixes, the preferences and the shared WMS
    // model filter.
    return new FeatureInfoFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), modelFilter);
  }

  @Override
  protected final b createFormatWrapper(b aBaseFormat) {
    return v.a(
        aBaseFormat, getPreferences(), aBaseFormat.getShortPrefix(), false);
  }

  /**
   * Builds a listener for the given view around the given default controllers, then passes it,
   * with this add-on's preferences and short prefix, to n.a.
   */
  com.luciad.internal.lucy.addons.wmsclient.b.a createGxyMouseListener(N aGxyView, Collection<p> aControllers, d aLucyEnv) {
    com.luciad.internal.lucy.addons.wmsclient.b.a controllerFilter =
        new com.luciad.internal.lucy.addons.wmsclient.b.a(aGxyView, aControllers);
    n.a(controllerFilter, getPreferences(), getShortPrefix());
    return controllerFilter;
  }

  /**
   * Lightspeed counterpart of createGxyMouseListener, configured through the same n.a call.
   */
  com.luciad.internal.lucy.addons.wmsclient.b.b createLightspeedMouseListener(ILspAWTView aLightspeedView,
                                                                              Collection<e_2> aControllers,
                                                                              d aLucyEnv) {
    com.luciad.internal.lucy.addons.wmsclient.b.b controllerFilter =
        new com.luciad.internal.lucy.addons.wmsclient.b.b(aLightspeedView, aControllers);
    n.a(controllerFilter, getPreferences(), getShortPrefix());
    return controllerFilter;
  }
}
