/*
 * This add-on is deprecated. It gates plugging on the 3D license option and on the OpenGL view
 * class being loadable. It then forwards plugging and unplugging to an OpenGL table view factory
 * that is given this add-on's configuration source. A connector registered for
 * "samples.lucy.TableViewOpenGLAddOn" logs a warning when that add-on is connected too.
 */
package com.luciad.lucy.addons.tote.opengl;

import com.luciad.internal.lucy.addons.tote.opengl.OpenGLTableViewFactory;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.tote.TLcyToteAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLView;

/**
 * The Tote addon for OpenGL views.
 */
@Deprecated
public class TLcyToteOpenGLAddOn extends ALcyAddOn {

  /**
   * The logger is shared by name with the other tote add-ons, since it uses the base tote class.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyToteAddOn.class.getName());
  private OpenGLTableViewFactory openGLDelegate = new OpenGLTableViewFactory(ALcyTool.getLongPrefix(TLcyToteOpenGLAddOn.class), ALcyTool.getShortPrefix(TLcyToteOpenGLAddOn.class));

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // check if we are allowed to use 3D
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});

    // Referencing the ILcdGLView class literal loads that class, so without the OpenGL classes
    // plugging fails here, before the license-checked delegate is touched.
    verifyGLViewPresent();
    ILcdGLView.class.getName();

    // The configuration source is set before plugInto so the factory reads this add-on's
    // configuration.
    openGLDelegate.setConfigSourceName(getConfigSourceName());
    openGLDelegate.plugInto(aLucyEnv);

    ActionBarConfigs.addOnWhenAvailable("samples.lucy.TableViewOpenGLAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        sLogger.warn("Both GL tote and the GL sample table view addon have been loaded", TLcyToteOpenGLAddOn.this);
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    openGLDelegate.unplugFrom(aLucyEnv);
  }

  private void verifyGLViewPresent() {
    // check if the GL view class is available
    ILcdGLView.class.getName();
  }
}
