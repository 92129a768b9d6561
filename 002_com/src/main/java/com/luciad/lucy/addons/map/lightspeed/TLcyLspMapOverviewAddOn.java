/*
 * Plugs a Lightspeed overview into the shared overview of an existing TLcyMapOverviewAddOn.
 * plugInto checks the product and the dependency, makes sure an OverviewHolder service exists, and
 * registers a listener registry service. It then adds two painters, one tied to PerspectiveCamera
 * views and one generic, each as both object listener and painter of that overview. Line and fill
 * styles are read from preferences under the add-on's short prefix. unplugFrom removes the
 * painters from the overview, clears their objects and removes the service again.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.areaofinterest.BoundsPainter;
import com.luciad.internal.lucy.addons.areaofinterest.OverviewHolder;
import com.luciad.internal.lucy.addons.areaofinterest.OverviewPainter;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ProductValidator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.view.gxy.FillStyle;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.LspCamera;

import java.awt.Color;

/**
 * <code>TLcyLspMapOverviewAddOn</code> is the lightspeed version of the {@link com.luciad.lucy.addons.map.TLcyMapOverviewAddOn}.
 * It displays the view of the isometric map on the map.
 * <p>
 * <b>Dependencies:</b> This <code>ALcyAddOn</code> can only be used in combination with the {@link com.luciad.lucy.addons.map.TLcyMapOverviewAddOn}.
 * <p>
 * <b>Compatibility:</b> This <code>ALcyAddOn</code> requires <b>LuciadLightspeed</b>.
 *
 * @see com.luciad.lucy.addons.ALcyAddOn
 */
public class TLcyLspMapOverviewAddOn extends ALcyPreferencesAddOn {
  /**
   * All color values are relative to the short prefix of this add-on.
   */

  // AOI default color
  private static final String DEFAULT_COLOR_KEY = "defaultColor";

  // AOI color for the active map
  private static final String ACTIVE_MAP_COLOR_KEY = "activeMapColor";

  /**
   * These keys are always read with the short prefix in front, for example the short prefix
   * followed by "drawLine".
   */
  private static final String DEFAULT_FILL_COLOR_KEY = "defaultFillColor";
  private static final String DRAW_LINE_KEY = "drawLine";
  private static final String DRAW_FILL_KEY = "drawFill";

  /**
   * Set in plugInto and used in unplugFrom, so unplugFrom expects plugInto to have run first.
   */
  private LspListenerRegistry overviewHandler;
  private LspMapOverviewPainter overviewPainter;
  private OverviewPainter<LspView, LspCamera> genericPainter;


  public TLcyLspMapOverviewAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspMapOverviewAddOn.class), AbstractLucyTool.getShortPrefix(TLcyLspMapOverviewAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucy) {
    // This check comes first, so a failure leaves the environment without any service or painter
    // from this add-on.
    ProductValidator.validate(new ProductId[]{ProductId.LIGHTSPEED});

    // Fails unless the base overview add-on is already plugged in, which makes the plug-in order
    // matter.
    Preconditions.checkPresent(aLucy.retrieveAddOnByClass(TLcyMapOverviewAddOn.class),
                               "Please load the TLcyMapOverviewAddOn before this add-on.");

    super.plugInto(aLucy);

    //create holder if not present
    if (aLucy.getService(OverviewHolder.class) == null) {
      // The holder is shared: it is created only when absent, so an overview that another add-on
      // already registered is reused.
      aLucy.addService(new OverviewHolder());
    }

    overviewHandler = new LspListenerRegistry();
    aLucy.addService(overviewHandler);

    overviewPainter = new LspMapOverviewPainter(aLucy);
    OverviewHolder holder = aLucy.getService(OverviewHolder.class);
    // Each painter must be both an object listener and a painter of the overview, so that it
    // follows the overview's object and also draws it.
    holder.getOverview().addObjectListener(overviewPainter);
    holder.getOverview().addPainter(overviewPainter);

    // The generic painter goes through the paint adapter and only handles views that the adapter's
    // supportedFilter accepts, with LspView as the view type.
    genericPainter = new OverviewPainter<>(aLucy, new LspPaintAdapter(aLucy), LspPaintAdapter.supportedFilter, LspView.class);
    holder.getOverview().addObjectListener(genericPainter);
    holder.getOverview().addPainter(genericPainter);

    BoundsPainter boundsPainter;
    // The default-color bounds painter is used for the normal line, the generic inactive style
    // and, further down, the shape painters' line style.
    boundsPainter = new BoundsPainter(getPreferences(), getShortPrefix(), DEFAULT_COLOR_KEY);
    overviewPainter.setNormalLineStyle(boundsPainter);
    genericPainter.setInactiveStyle(boundsPainter);

    // A second bounds painter based on the active map color marks the selected or active view.
    BoundsPainter activeBoundsPainter = new BoundsPainter(getPreferences(), getShortPrefix(), ACTIVE_MAP_COLOR_KEY);
    overviewPainter.setSelectedLineStyle(activeBoundsPainter);
    genericPainter.setActiveStyle(activeBoundsPainter);

    //Line+fill
    boolean drawLine = getPreferences().getBoolean(getShortPrefix() + DRAW_LINE_KEY, true);
    // Without preferences, drawLine is true, the fill color is black and drawFill is false, so the
    // else branch picks mode 0.
    FillStyle fillstyle = new FillStyle(getPreferences().getColor(getShortPrefix() + DEFAULT_FILL_COLOR_KEY, Color.black));
    boolean drawFill = getPreferences().getBoolean(getShortPrefix() + DRAW_FILL_KEY, false);

    // Mode 2: line and fill, 1: fill only, 0: line only
    if (drawFill && drawLine) {
      // Both painters always get the same mode; for example drawFill=true with drawLine=false
      // gives mode 1, and both false still gives mode 0.
      overviewPainter.getShapePainter().setMode(2);
      genericPainter.getShapePainter().setMode(2);
    } else if (drawFill) {
      overviewPainter.getShapePainter().setMode(1);
      genericPainter.getShapePainter().setMode(1);
    } else {
      overviewPainter.getShapePainter().setMode(0);
      genericPainter.getShapePainter().setMode(0);
    }

    // Line and fill styles are set whatever the mode, so changing a mode preference needs no other
    // code change.
    overviewPainter.getShapePainter().setLineStyle(boundsPainter);
    overviewPainter.getShapePainter().setFillStyle(fillstyle);

    genericPainter.getShapePainter().setLineStyle(boundsPainter);
    genericPainter.getShapePainter().setFillStyle(fillstyle);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucy) {
    // The holder may be absent, in which case removing the painters is skipped.
    OverviewHolder holder = aLucy.getService(OverviewHolder.class);
    if (holder != null) {
      holder.getOverview().removeObjectListener(overviewPainter);
      holder.getOverview().removePainter(overviewPainter);
      
      holder.getOverview().removeObjectListener(genericPainter);
      holder.getOverview().removePainter(genericPainter);
    }

    // Clears the object each painter tracked, so neither painter keeps its last view.
    overviewPainter.setObject(null);
    genericPainter.setObject(null);

    // Removes the registry service; the shared OverviewHolder stays registered.
    aLucy.removeService(overviewHandler);

    super.unplugFrom(aLucy);
  }

}
