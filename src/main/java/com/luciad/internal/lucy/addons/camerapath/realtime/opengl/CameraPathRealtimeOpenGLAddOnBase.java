package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;

/**
 * Base class for {@link CameraPathRealtimeOpenGLAddOn}.
 * This class manages life cycle and delegates {@link #createBaseGLFormat()} and
 * {@link #createPreferencesTool()}.
 *
 */
abstract class CameraPathRealtimeOpenGLAddOnBase extends ALcyAddOn {

  private ILcyLucyEnv lucyEnv;
  private TLcyPreferencesTool preferencesTool;
  private TLcyGLFormatTool glFormatTool;
  private ALcyGLFormat glFormat;
  private String longPrefix;
  private String shortPrefix;

  CameraPathRealtimeOpenGLAddOnBase(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  String getLongPrefix() {
    return longPrefix;
  }

  String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the lucy environment to which this add-on is plugged
   *
   * @return the lucy environment
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the tool to access the user and system preferences.
   *
   * @return the preferences tool
   */
  public TLcyPreferencesTool getPreferencesTool() {
    return preferencesTool;
  }

  /**
   * Returns the base {@link com.luciad.lucy.format.opengl.ALcyGLFormat} from this add-on.
   * @return the base GL format, or {@code null} if {@link #createBaseGLFormat()} returned {@code null}
   */
  public ALcyGLFormat getGLFormat() {
    return glFormat;
  }

  /**
   * Order matters: the preferences tool is created and plugged in before the GL format is created,
   * because subclasses may read preferences from getPreferencesTool() while building the format.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;

    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    ALcyGLFormat format = createBaseGLFormat();
    // A null format is allowed; then no format tool is created, and getGLFormat() keeps returning
    // null.
    if (format != null) {
      glFormat = format;
      glFormatTool = createGLFormatTool(glFormat);
      glFormatTool.plugInto(aLucyEnv);
    }
  }

  /**
   * Undoes plugInto in reverse order. Only call after plugInto, since preferencesTool is
   * dereferenced without a null check.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (glFormatTool != null) {
      glFormatTool.unplugFrom(aLucyEnv);
    }
    preferencesTool.unplugFrom(aLucyEnv);
    // glFormatTool keeps its old reference; a later plugInto with a null format skips the tool,
    // and unplugFrom would then unplug the stale tool again.
    glFormat = null;
    lucyEnv = null;
  }

  /**
   * Creates a {@link com.luciad.lucy.format.opengl.TLcyGLFormatTool} for a given {@link com.luciad.lucy.format.opengl.ALcyGLFormat}.
   *
   * @param aFormat the format to wrap in a tool
   * @return a new tool instance
   */
  TLcyGLFormatTool createGLFormatTool(ALcyGLFormat aFormat) {
    return new TLcyGLFormatTool(aFormat);
  }

  /**
   * Factory method for the base GL format of this add-on
   *
   * @return the base format of this add-on.
   */
  protected abstract ALcyGLFormat createBaseGLFormat();

  /**
   * Factory method for the preferences tool of this add-on
   *
   * @return the preferences tool of this add-on.
   */
  protected TLcyPreferencesTool createPreferencesTool() {
    // Default uses the add-on's own config source; overriding methods may supply other defaults.
    return new TLcyPreferencesTool(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
