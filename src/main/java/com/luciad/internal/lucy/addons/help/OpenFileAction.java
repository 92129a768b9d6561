/*
 * Swing action that asks the platform desktop to open one fixed file path with its default
 * application; on any failure it shows a localized error dialog over the window that owns the
 * triggering component.
 */
package com.luciad.internal.lucy.addons.help;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * An action which will use AWT Desktop to open a file.
 */
public class OpenFileAction extends ALcdAction {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(OpenFileAction.class);

  /**
   * Path handed to java.io.File as is; fixed at construction and never null, because the
   * constructor rejects null.
   */
  private final String sourceName;

  public OpenFileAction(String aSourceName) {
    TLinCheck.checkNotNull(aSourceName, "Source name must not be null");
    this.sourceName = aSourceName;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      Desktop.getDesktop().open(new File(this.sourceName));
    } catch (Exception e1) {
      // Any exception from Desktop lands here, including a platform without desktop support. The
      // dialog names the path so the user can check that it exists.
      JOptionPane.showMessageDialog(
              TLcdAWTUtil.findParentWindow(e),
              MessageFormat.format(TLcyLang.getString("Could not open {0}. Make sure the file is available and you have a default application installed to open such files."), this.sourceName),
              TLcyLang.getString("Error"),
              JOptionPane.ERROR_MESSAGE);
      if(LOGGER.isDebugEnabled()) {
        LOGGER.error("Could not open file " + this.sourceName + " with native application", e1);
      }
    }
  }

}
