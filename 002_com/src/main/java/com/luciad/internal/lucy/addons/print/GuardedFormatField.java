package com.luciad.internal.lucy.addons.print;

import java.text.Format;

import com.luciad.internal.lucy.gui.FormattedField;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Field that stays disabled while its guard flag is off, whatever callers pass to setEnabled.
 */
class GuardedFormatField extends FormattedField {

  private boolean enabled = true;
  private boolean requestedEnabled = true;

  GuardedFormatField(Format format, ILcyLucyEnv env) {
    super(format, env);
  }

  public void setEnabledFlag(boolean flag) {
    this.enabled = flag;
    // Reapplies the requested enabled state so a change of the guard takes effect at once.
    setEnabled(requestedEnabled);
  }

  @Override
  public void setEnabled(boolean enabled) {
    requestedEnabled = enabled;
    super.setEnabled(this.enabled && enabled);
  }
}
