/*
 * Installs a look and feel on the event dispatch thread when plugged in, first saving the one in
 * use, and puts that saved one back when unplugged. Subclasses choose the look and feel by
 * overriding createLookAndFeel.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.nimbus;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.gui.LookAndFeelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Add-on that gives the front end its look and feel (Nimbus) while it is plugged in: the windows
 * that are open are updated, and unplugging it puts the previous look and feel back.
 */
public class NimbusLookAndFeelAddOnBase extends ALcyAddOn {

  private LookAndFeel fPreviousLookAndFeel;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // invokeAndWait makes the switch happen on the event dispatch thread and be done by the time
    // plugInto returns.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        fPreviousLookAndFeel = UIManager.getLookAndFeel();
        LookAndFeelUtil.applyLookAndFeel(createLookAndFeel());
      }
    });
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (fPreviousLookAndFeel != null) {
      final LookAndFeel previous = fPreviousLookAndFeel;
      // Cleared before restoring, so a second unplug, or an unplug without a plug-in, does
      // nothing.
      fPreviousLookAndFeel = null;
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          LookAndFeelUtil.applyLookAndFeel(previous);
        }
      });
    }
  }

  /**
   * Creates the look and feel that this add-on applies.
   *
   * @return a new look and feel
   */
  protected LookAndFeel createLookAndFeel() {
    return new NimbusLookAndFeel();
  }
}
