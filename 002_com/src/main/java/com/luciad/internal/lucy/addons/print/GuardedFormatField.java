package com.luciad.internal.lucy.addons.print;

import java.text.Format;

import com.luciad.internal.lucy.gui.FormattedField;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Field that stays disabled while its guard flag is off, whatever callers pass to setEnabled.
 */
class GuardedFormatField extends FormattedField {

  private boolean enabled = true;

  GuardedFormatField(Format format, ILcyLucyEnv env) {
    super(format, env);
  }

  public void setEnabledFlag(boolean flag) {
    this.enabled = flag;
    // Reapplies the current enabled state so a change of the guard takes effect at once.
    setEnabled(isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(this.enabled && enabled);
  }
}
