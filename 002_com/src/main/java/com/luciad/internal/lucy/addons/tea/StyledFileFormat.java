package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.format.InternalFormatWrapper;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.util.prefs.binding.PreferenceBinding;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AsyncModeFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;

/**
 * Base class for reading and writing styled documents.
 */
public abstract class StyledFileFormat extends ALcyFileFormatWithStyle {

  final PreferenceBinding listener;

  /**
   * Creates the styled file format.
   *
   * @param env         lucy environment
   * @param text        passed on to the super class
   * @param description passed on to the super class
   * @param text2       not used
   * @param props       an existing set of properties to use
   * @param listener    binding that encodes and decodes the style settings
   */
  protected StyledFileFormat(ILcyLucyEnv env, String text, String description, String text2, ALcyProperties props, PreferenceBinding listener) {
    // text2 is not passed on.
    super(env, text, description, props, true);
    this.listener = listener;
  }

  @Override
  protected PropertyConverter createStyleStore() {
    return new WrapperListener(this);
  }

  @Override
  protected PreferenceBinding createStyleAdapter() {
    return new StyleListener(this);
  }

  /**
   * The safeguard wrapper is always innermost. Synchronous gives Internal(SafeGuard(format)), and
   * asynchronous gives AsyncMode(Internal(Asynchronous(SafeGuard(format)))).
   */
  public static final ALcyFormat wrapFormat(ALcyFormat format, boolean async) {
    FormatWrapper ret = new TLcySafeGuardFormatWrapper(format);
    if (async) {
      ret = new TLcyAsynchronousFormatWrapper(ret);
    }
    ret = new InternalFormatWrapper(ret);
    if (async) {
      ret = new AsyncModeFormatWrapper(ret);
    }
    return ret;
  }
}
