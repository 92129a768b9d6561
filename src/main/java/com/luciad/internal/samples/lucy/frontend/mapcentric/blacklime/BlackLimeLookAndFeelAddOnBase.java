/*
 * Swaps in the Black Lime look and feel by overriding the one factory hook of the Nimbus add-on.
 * Installing it on plug-in and restoring the previous look and feel on unplug are inherited
 * unchanged.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.blacklime;

import com.luciad.internal.samples.common.gui.blacklime.BlackLimeSupport;
import com.luciad.internal.samples.lucy.frontend.mapcentric.nimbus.NimbusLookAndFeelAddOnBase;

import javax.swing.LookAndFeel;

/**
 * Add-on that gives the front end the Black Lime look and feel (Nimbus in the dark colors of the
 * Black Lime theme) while it is plugged in.
 */
public class BlackLimeLookAndFeelAddOnBase extends NimbusLookAndFeelAddOnBase {

  @Override
  protected LookAndFeel createLookAndFeel() {
    return BlackLimeSupport.createLookAndFeel();
  }
}
