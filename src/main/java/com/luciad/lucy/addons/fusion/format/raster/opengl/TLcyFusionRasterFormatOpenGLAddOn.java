/*
 * Registers the LuciadFusion raster format for OpenGL views. Plugging in first checks the license
 * options for the 3D and Fusion client modules and touches classes that must be on the classpath,
 * and only then lets the base add-on plug in. The base format gets the add-on's prefixes with
 * "FusionFormat." appended and the add-on's preferences, and an internal tool then wraps it.
 */
package com.luciad.lucy.addons.fusion.format.raster.opengl;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.opengl.ILcdGLView;

/**
 * OpenGL format add-on for LuciadFusion raster data.
 */
public class TLcyFusionRasterFormatOpenGLAddOn extends ALcyGLFormatAddOn {

  /**
   * Appended to both prefixes, so the format's property keys sit in their own "FusionFormat."
   * namespace beneath the add-on's keys.
   */
  private static final String FUSION_FORMAT_PREFIX = "FusionFormat.";

  public TLcyFusionRasterFormatOpenGLAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFusionRasterFormatOpenGLAddOn.class), ALcyTool.getShortPrefix(TLcyFusionRasterFormatOpenGLAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license and class checks come before super.plugInto, so they run before the base add-on
    // registers anything.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D, TLinAddOnLicenseUtil.Module.FUSION_CLIENT});
    checkFusionClasses();
    ALfnEnvironment.class.getName();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyGLFormat createBaseGLFormat() {
    // The add-on's preferences double as the format's properties.
    return new FusionRasterGLFormat(
        getLucyEnv(),
        getLongPrefix() + FUSION_FORMAT_PREFIX,
        getShortPrefix() + FUSION_FORMAT_PREFIX,
        getPreferences()
    );
  }

  @Override
  protected final ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
    // Final, so subclasses cannot change how the base format is wrapped.
    return TLinInternalGLFormatTool.createFormatWrapper(aBaseFormat);
  }

  private void checkFusionClasses() {
    // Loads the required classes so that missing dependencies surface here
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
    ILcdGLView.class.getName();
  }
}
