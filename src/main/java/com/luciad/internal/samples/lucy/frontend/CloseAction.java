/*
 * Exit action whose actionPerformed runs a fixed shutdown sequence. It requests STATE_CLOSING,
 * then stores the main frame's bounds through FrontendSetup.storeFrame. It then moves the
 * environment through STATE_CLOSED, STATE_DISPOSING and STATE_DISPOSED while unloading add-ons and
 * disposing the frame, and finally exits the JVM. Only the first state change may be vetoed; a
 * veto there leaves everything untouched.
 */
package com.luciad.internal.samples.lucy.frontend;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyXMLAddOnLoader;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Closes Lucy: it takes the Lucy environment through its closing states (a listener may veto the
 * closing, e.g. to keep unsaved work), stores the bounds of the main frame, unloads the add-ons,
 * disposes the main frame and ends the program.
 */
public class CloseAction extends ALcdAction {

  private final ILcyLucyEnv lucyEnv;
  private final TLcyXMLAddOnLoader addOnLoader;
  private final JFrame mainFrame;
  private final String mainFramePrefix;

  /**
   * @param aLucyEnv         the Lucy environment to close
   * @param aAddOnLoader     the loader of the add-ons, which unloads them; may be null when no
   *                         add-ons were loaded
   * @param aMainFrame       the main frame
   * @param aMainFramePrefix the prefix of the preference keys of the main frame
   */
  public CloseAction(ILcyLucyEnv aLucyEnv, TLcyXMLAddOnLoader aAddOnLoader, JFrame aMainFrame, String aMainFramePrefix) {
    super(TLcyLang.getString("Exit"));
    setShortDescription(TLcyLang.getString("Exit Lucy"));
    lucyEnv = aLucyEnv;
    addOnLoader = aAddOnLoader;
    mainFrame = aMainFrame;
    mainFramePrefix = aMainFramePrefix;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    try {
      lucyEnv.setLucyEnvState(ILcyLucyEnv.STATE_CLOSING);
    } catch (TLcyVetoException veto) {
      // A listener declined the closing; Lucy stays open.
      return;
    }
    // Stored while the frame still exists, before it is disposed, so its current bounds and state
    // are what configureFrame reads at the next start.
    FrontendSetup.storeFrame(mainFrame, mainFramePrefix, lucyEnv);
    try {
      lucyEnv.setLucyEnvState(ILcyLucyEnv.STATE_CLOSED);
      // Add-ons are unloaded after STATE_CLOSED is announced and before disposal starts, while the
      // frame is still there.
      if (addOnLoader != null) {
        addOnLoader.unLoadAddOns();
      }
      lucyEnv.setLucyEnvState(ILcyLucyEnv.STATE_DISPOSING);
      lucyEnv.removeTopLevelComponent(mainFrame);
      mainFrame.dispose();
      lucyEnv.setLucyEnvState(ILcyLucyEnv.STATE_DISPOSED);
    } catch (TLcyVetoException veto) {
      throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches state is only supported when switching from STATE_INITIALIZED to STATE_CLOSING. Throwing an exception on other state transitions will leave Lucy in an undefined state.");
    }
    // Exit status 0, reached only when no state change after closing threw.
    System.exit(0);
  }
}
