/*
 * Forwards batched changes to properties whose names begin with any of the given prefixes from the
 * customized object into the panel's binding.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.TLcdAWTUtil;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Map;

class PrefixPropertyListener extends BatchingPropertyListener
{
  final PropertyCustomizerPanel panel;

  PrefixPropertyListener(PropertyCustomizerPanel panel, String[] prefixes)
  {
    // Matching is by plain startsWith, so the prefix "a" admits "a", "a.b" and also "ab".
    super(false, name -> Arrays.stream(prefixes).anyMatch(name::startsWith));

    this.panel = panel;
  }

  @Override
  protected void dispatch(PropertyChangeEvent evt, Map<String, Object> changes) {
    // The batch is applied to the binding through PropertyMapApplier and
    // TLcdAWTUtil.invokeNowOrLater.
    TLcdAWTUtil.invokeNowOrLater(new PropertyMapApplier(this, changes));
  }
}
