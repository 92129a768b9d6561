/*
 * Plugs the Lightspeed overview support into Lucy. After license and dependency checks it makes
 * sure a shared ProviderRegistry exists and registers a ViewListenerRegistry service. It then adds
 * two painter and editor providers to the registry: one for 3D Lightspeed views and a generic one
 * for 2D views. Both providers get the same line styles, fill style and paint mode, read from the
 * add-on's preferences under its short prefix. unplugFrom removes the providers and the service
 * and clears what the providers edit; it uses fields set in plugInto, so it must follow a plugInto
 * call.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.internal.lucy.addons.map.ProviderRegistry;
import com.luciad.internal.lucy.addons.map.TLinMapOverviewDefaultLineStyle;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;

import java.awt.Color;

/**
 * Add-on which provides a map overview of Lightspeed views.
 * <p/>
 * The {@link TLcyMapOverviewAddOn} must be added before this add-on.
 */
public class TLcyLspMapOverviewAddOn extends ALcyPreferencesAddOn {

  /**
   * Preference key suffixes; each is appended to the short prefix when it is read.
   */
  private static final String DEFAULT_COLOR = "defaultColor";
  private static final String ACTIVE_MAP_COLOR = "activeMapColor";
  private static final String DEFAULT_FILL_COLOR = "defaultFillColor";
  private static final String DRAW_LINE = "drawLine";
  private static final String DRAW_FILL = "drawFill";
  private ViewListenerRegistry viewListenerRegistry;
  private MapOverviewPainter overviewPainter;
  /**
   * Written with its full name because its simple name matches this package's MapOverviewPainter.
   */
  private com.luciad.internal.lucy.addons.map.MapOverviewPainter<ILspView, TLspViewXYZWorldTransformation2D> overviewPainterProvider;

  /**
   * Creates a new instance of <code>TLcyLspMapOverviewAddOn</code>.
   */
  public TLcyLspMapOverviewAddOn() {
    // Both prefixes are derived from this class, so preference keys are specific to this add-on.
    super(ALcyTool.getLongPrefix(TLcyLspMapOverviewAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspMapOverviewAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check dependencies
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});
    // The map overview add-on has to be plugged in first; the check is given the message to report
    // when it is missing.
    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClass(TLcyMapOverviewAddOn.class);
    TLinCheck.checkAddOnNotNull(addOn, "Please load the TLcyMapOverviewAddOn before this add-on.");

    // The base add-on plugs in only once both checks pass, and every preference read below comes
    // after this call.
    super.plugInto(aLucyEnv);
    // The registry may be shared with other add-ons; one is created only when none exists,
    // otherwise the existing one is reused.
    if (aLucyEnv.getService(ProviderRegistry.class) == null) {
      aLucyEnv.addService(new ProviderRegistry());
    }

    // Create and add services
    viewListenerRegistry = new ViewListenerRegistry();
    // Lets the overview support follow camera changes of Lightspeed views.
    aLucyEnv.addService(viewListenerRegistry);

    // Create the painter and editor
    overviewPainter = new MapOverviewPainter(aLucyEnv);
    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    // The same object is registered as both painter provider and editor provider.
    compositePainterEditorProvider.getProviders().addPainterProvider((ILcdGXYPainterProvider) overviewPainter);
    compositePainterEditorProvider.getProviders().addEditorProvider(overviewPainter);

    // Handles 2D Lightspeed views through the adapter, restricted by its filter.
    overviewPainterProvider = new com.luciad.internal.lucy.addons.map.MapOverviewPainter<ILspView, TLspViewXYZWorldTransformation2D>(aLucyEnv,
                                                                                                        new MapOverviewViewAdapter(aLucyEnv),
                                                                                                        MapOverviewViewAdapter.lspView2DFilter,
                                                                                                        ILspView.class);
    compositePainterEditorProvider.getProviders().addPainterProvider((ILcdGXYPainterProvider) overviewPainterProvider);
    compositePainterEditorProvider.getProviders().addEditorProvider(overviewPainterProvider);

    // Apply preferences to map overview
    TLinMapOverviewDefaultLineStyle defaultLineStyle = new TLinMapOverviewDefaultLineStyle(getPreferences(), getShortPrefix(), DEFAULT_COLOR);
    overviewPainter.setDefaultLineStyle(defaultLineStyle);
    overviewPainterProvider.setDefaultLineStyle(defaultLineStyle);
    TLinMapOverviewDefaultLineStyle activeMapLineStyle = new TLinMapOverviewDefaultLineStyle(getPreferences(), getShortPrefix(), ACTIVE_MAP_COLOR);
    overviewPainter.setActiveMapLineStyle(activeMapLineStyle);
    overviewPainterProvider.setActiveMapLineStyle(activeMapLineStyle);

    // Defaults: line on, fill off, fill colour black. With the defaults, POLYGON (line only) is
    // used.
    boolean drawLine = getPreferences().getBoolean(getShortPrefix() + DRAW_LINE, true);
    TLcdGXYPainterColorStyle defaultFillStyle = new TLcdGXYPainterColorStyle(getPreferences().getColor(getShortPrefix() + DEFAULT_FILL_COLOR, Color.black));
    // With drawFill true and drawLine false, the second branch picks FILLED; with both false, the
    // last branch picks POLYGON, so a line is drawn in that case too.
    boolean drawFill = getPreferences().getBoolean(getShortPrefix() + DRAW_FILL, false);
    // OUTLINED_FILLED: fill and line, FILLED: fill only, POLYGON: line only
    if (drawFill && drawLine) {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
      overviewPainterProvider.getPointListPainter().setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
    } else if (drawFill) {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.FILLED);
      overviewPainterProvider.getPointListPainter().setMode(TLcdGXYPointListPainter.FILLED);
    } else {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.POLYGON);
      overviewPainterProvider.getPointListPainter().setMode(TLcdGXYPointListPainter.POLYGON);
    }
    // Styles are set on the point list painter each provider exposes, after its mode.
    overviewPainter.getPointListPainter().setLineStyle(defaultLineStyle);
    overviewPainter.getPointListPainter().setFillStyle(defaultFillStyle);
    overviewPainterProvider.getPointListPainter().setLineStyle(defaultLineStyle);
    overviewPainterProvider.getPointListPainter().setFillStyle(defaultFillStyle);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The registry may already be gone; providers are removed only when it is present.
    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    if (compositePainterEditorProvider != null) {
      compositePainterEditorProvider.getProviders().removePainterProvider(overviewPainter);
      compositePainterEditorProvider.getProviders().removeEditorProvider((ILcdGXYEditorProvider) overviewPainter);

      compositePainterEditorProvider.getProviders().removePainterProvider(overviewPainterProvider);
      compositePainterEditorProvider.getProviders().removeEditorProvider((ILcdGXYEditorProvider) overviewPainterProvider);
    }

    // Clears the edited object of each provider so they no longer refer to a view.
    overviewPainter.setObject(null);
    overviewPainterProvider.setObject(null);

    // Removes the same instance that plugInto added.
    aLucyEnv.removeService(viewListenerRegistry);

    // The base add-on unplugs last, reversing the order used in plugInto.
    super.unplugFrom(aLucyEnv);
  }

}
