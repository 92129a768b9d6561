package com.luciad.lucy.addons.gridcoordinate.opengl;

import com.luciad.internal.lucy.addons.gridcoordinate.GLViewLocationProvider;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Registers a {@link com.luciad.internal.lucy.addons.gridcoordinate.GLViewLocationProvider}
 * as a service for OpenGL 3D views.
 *
 * @see com.luciad.internal.lucy.addons.gridcoordinate.GLViewLocationProvider
 */
public class TLcyGridCoordinateOpenGLAddOn extends ALcyAddOn {

  private GLViewLocationProvider openGLService;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first, so a failing check leaves the OpenGL classes unloaded and no
    // service registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.THREE_D);

    // Ensure that the OpenGL implementation is loaded
    ensureOpenGLLoaded();

    this.openGLService = new GLViewLocationProvider();
    aLucyEnv.addService(openGLService);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The field is only set by plugInto, so unplugging without a prior plugInto passes null to
    // removeService.
    aLucyEnv.removeService(openGLService);
  }

  /**
   * References the OpenGL view class so that it is loaded before the service is created.
   */
  private void ensureOpenGLLoaded() {
    // The result is discarded; only the class reference matters, since it makes the JVM load the
    // view class here rather than later.
    ILcdGLView.class.getName();
  }
}
