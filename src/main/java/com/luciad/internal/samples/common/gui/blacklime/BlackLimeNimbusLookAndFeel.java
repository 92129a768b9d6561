package com.luciad.internal.samples.common.gui.blacklime;

import com.luciad.internal.samples.common.gui.FallbackNimbusDefaultsCustomizer;
import com.luciad.internal.samples.common.gui.NimbusDefaultsCustomizer;
import com.luciad.util.Platform;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Nimbus look and feel that installs the Black Lime defaults.
 */
class BlackLimeNimbusLookAndFeel extends NimbusLookAndFeel {

  @Override
  public void initialize() {
    // This must run first, because the customizers modify the defaults table that Nimbus fills
    // during its own initialization.
    super.initialize();
    // The defaults are installed differently depending on the platform.
    if (Platform.isPlatformGroup2())
      NimbusDefaultsCustomizer.customize(getDefaults());
    else
      FallbackNimbusDefaultsCustomizer.customize(getDefaults());
  }
}
