package com.luciad.lucy.addons.opengl;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;

/**
 * Base class for add-ons that need to register a GL format.
 */
public abstract class ALcyGLFormatAddOn extends ALcyPreferencesAddOn {

  protected ALcyGLFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  private TLcyGLFormatTool glFormatTool;
  private ALcyGLFormat glFormat;

  /**
   * Returns the plugged GL format.
   *
   * @return the GL format
   */
  public ALcyGLFormat getGLFormat() {
    return glFormat;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is plugged, so a missing 3D license stops the add-on
    // before preferences or the format are registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.THREE_D);
    super.plugInto(aLucyEnv);

    ALcyGLFormat glFormat = createBaseGLFormat();
    // A null base format means this add-on registers nothing; the preferences plugged by super
    // stay plugged.
    if (glFormat == null) {
      return;
    }

    this.glFormat = createGLFormatWrapper(glFormat);
    // A null wrapper also skips tool creation, but glFormat is then null, so getGLFormat returns
    // null.
    if (this.glFormat == null) {
      return;
    }

    glFormatTool = createGLFormatTool(this.glFormat);
    glFormatTool.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // glFormatTool stays null when plugInto returned early, hence the null check before
    // unplugging.
    super.unplugFrom(aLucyEnv);

    if (glFormatTool != null) {
      glFormatTool.unplugFrom(aLucyEnv);
    }
    glFormat = null;
  }

  /**
   * Creates the GL format tool that plugs and unplugs the format. By default, it returns a {@link TLcyGLFormatTool}.
   *
   * @param aFormat the format to create the tool for
   * @return a new format tool
   */
  protected TLcyGLFormatTool createGLFormatTool(ALcyGLFormat aFormat) {
    return new TLcyGLFormatTool(aFormat);
  }

  /**
   * Creates the base {@link ALcyGLFormat GL format} to plug into Lucy.
   *
   * @return a new GL format
   */
  protected abstract ALcyGLFormat createBaseGLFormat();

  /**
   * Creates a wrapper format for a GL format. A wrapper may be used to add features to the base format.
   *
   * @param aFormat the format to wrap
   * @return The wrapper GL format, or the base GL format itself.
   */
  protected abstract ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aFormat);
}
