/*
 * Installs the OpenGL map overview. plugInto checks the 3D license, that the OpenGL view classes
 * can load and that the base overview add-on is present. It then makes sure a ProviderRegistry
 * service exists, registers the camera listener service, and registers the GL painter as both a
 * painter and an editor provider. Finally it styles the painter from the add-on's config file.
 * unplugFrom undoes this using the fields set by plugInto, so it is only valid after a successful
 * plugInto.
 */
package com.luciad.lucy.addons.map.opengl;

import com.luciad.internal.lucy.addons.map.TLinMapOverviewDefaultLineStyle;
import com.luciad.internal.lucy.addons.map.ProviderRegistry;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Color;

public class TLcyMapOverviewOpenGLAddOn extends ALcyAddOn {

  /**
   * Property keys are looked up as PREFIX plus key, for example
   * "TLcyMapOverviewOpenGLAddOn.drawLine".
   */
  private static final String PREFIX = "TLcyMapOverviewOpenGLAddOn.";
  //Painter
  private GLMapOverviewPainter overviewPainter;
  private GLViewCameraListenerHandler cameraListenerService;

  private static final String DEFAULT_COLOR_KEY = "defaultColor";
  private static final String LINE_WIDTH = "lineWidth";
  private static final String ACTIVE_MAP_COLOR_KEY = "activeMapColor";
  //fill color style for polygon
  private static final String DEFAULT_FILL_COLOR_KEY = "defaultFillColor";
  private static final String DRAW_LINE_KEY = "drawLine";
  private static final String DRAW_FILL_KEY = "drawFill";

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license is checked before anything is registered with the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});

    checkGLViewAvailable();

    ALcyAddOn aAddOn = aLucyEnv.retrieveAddOnByClass(TLcyMapOverviewAddOn.class);
    // The base overview add-on must already be plugged in, and a missing one is reported with this
    // message.
    TLinCheck.checkAddOnNotNull(aAddOn, "Please load the TLcyMapOverviewAddOn before this add-on.");

    // A registry is added only when absent, so a registry that already exists is reused rather
    // than replaced.
    if (aLucyEnv.getService(ProviderRegistry.class) == null) {
      aLucyEnv.addService(new ProviderRegistry());
    }

    cameraListenerService = new GLViewCameraListenerHandler();
    aLucyEnv.addService(cameraListenerService);

    overviewPainter = new GLMapOverviewPainter(aLucyEnv);

    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    // The cast selects the painter-provider overload, and the same painter object also acts as the
    // editor provider.
    compositePainterEditorProvider.getProviders().addPainterProvider((ILcdGXYPainterProvider) overviewPainter);
    compositePainterEditorProvider.getProviders().addEditorProvider(overviewPainter);

    ALcyProperties properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());

    TLinMapOverviewDefaultLineStyle defaultLineStyle = new TLinMapOverviewDefaultLineStyle(properties, PREFIX, DEFAULT_COLOR_KEY);
    overviewPainter.setDefaultLineStyle(defaultLineStyle);

    TLinMapOverviewDefaultLineStyle activeMapLineStyle = new TLinMapOverviewDefaultLineStyle(properties, PREFIX, ACTIVE_MAP_COLOR_KEY);
    overviewPainter.setActiveMapLineStyle(activeMapLineStyle);

    // Defaults are line on, fill off and fill colour black, so an empty config gives POLYGON mode
    // with only the outline.
    boolean drawLine = properties.getBoolean(PREFIX + DRAW_LINE_KEY, true);
    TLcdGXYPainterColorStyle defaultFillStyle = new TLcdGXYPainterColorStyle(
        properties.getColor(PREFIX + DEFAULT_FILL_COLOR_KEY, Color.black));
    boolean drawFill = properties.getBoolean(PREFIX + DRAW_FILL_KEY, false);

    // Both flags give OUTLINED_FILLED and fill alone gives FILLED. Line alone and neither flag both fall
    // through to POLYGON.
    if (drawFill && drawLine) {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
    } else if (drawFill) {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.FILLED);
    } else {
      overviewPainter.getPointListPainter().setMode(TLcdGXYPointListPainter.POLYGON);
    }
    // Both styles are set whatever mode was chosen. The fill colour simply goes unused in POLYGON
    // mode.
    overviewPainter.getPointListPainter().setLineStyle(defaultLineStyle);
    overviewPainter.getPointListPainter().setFillStyle(defaultFillStyle);
  }

  // Referencing the class makes the add-on fail early when the OpenGL view classes are missing
  private void checkGLViewAvailable() {
    ILcdGLView.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {

    // The registry is null-checked because it may no longer be present when unplugging.
    ProviderRegistry compositePainterEditorProvider = aLucyEnv.getService(ProviderRegistry.class);
    if (compositePainterEditorProvider != null) {
      compositePainterEditorProvider.getProviders().removePainterProvider(overviewPainter);
      compositePainterEditorProvider.getProviders().removeEditorProvider((ILcdGXYEditorProvider) overviewPainter);
    }
    // Remove listener
    overviewPainter.setObject(null);
    // Remove register camera listeners service
    aLucyEnv.removeService(cameraListenerService);
  }

}
