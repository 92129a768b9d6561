/*
 * Opens a file path or URL with the desktop's default application when the action fires. The name
 * is parsed as a URI: one with a scheme is browsed, and anything else is opened as a local file.
 * Any failure shows a localized error dialog naming the source.
 */
package com.luciad.internal.lucy.addons.fileopen;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Action to show a source, which can either be a file or a URL.
 */
public class OpenSourceAction extends ALcdAction {

  private static final Logger logger = LoggerFactory.getLogger(OpenSourceAction.class);

  private final String sourceName;

  public OpenSourceAction(String name) {
    Preconditions.checkNotNull(name, "Source name must not be null");
    sourceName = name;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      URI source = null;
      // A name that fails URI parsing, such as a path with backslashes or spaces, leaves source
      // null and goes to the file branch.
      try {
         source = new URI(sourceName);
      } catch (URISyntaxException ignored) {
      }
      // A relative name like data/points.las has no scheme, so it is opened as a file.
      if (source != null && source.getScheme() != null) {
        Desktop.getDesktop().browse(source);
      } else {
        Desktop.getDesktop().open(new File(sourceName));
      }
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(e),
                                    MessageFormat.format(Language.getString("Could not open {0}. Make sure the file is available and you " +
                                                                            "have a default application installed to open such files."), sourceName),
                                    Language.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      // The stack trace is logged only when debug logging is enabled.
      if (logger.isDebugEnabled()) {
        logger.error("Could not open file " + sourceName + " with native application", ex);
      }
    }
  }
}
