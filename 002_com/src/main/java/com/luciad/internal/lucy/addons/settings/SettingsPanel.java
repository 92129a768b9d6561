/*
 * Handles exceptions by logging them and showing an error dialog whose title names the service. An
 * ar exception shows the service's report when it has one. O, aw and IOException get a
 * connection-problem title, IllegalStateException gets a model-creation title, and anything else
 * goes to a generic unhandled-throwable handler. The dialog field tracks one open dialog at a
 * time, and DialogWindowListener clears it. An optional checkbox feeds the showAgain flag.
 */
package com.luciad.internal.lucy.addons.settings;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.util.ao;
import com.luciad.ogc.c.a.O;
import com.luciad.ogc.c.a.T;
import com.luciad.ogc.c.a.ar;
import com.luciad.ogc.c.a.aw;
import com.luciad.util.C;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Exception handler that logs exceptions and reports them in an error dialog.
 */
public final class SettingsPanel implements C {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(SettingsPanel.class);

  private final Component parent;
  private final boolean showAgainOption;
  private final String serviceName;
  /**
   * Starts true. While it is false, showErrorDialog only logs and never builds a dialog.
   */
  boolean showAgain = true;
  /**
   * Non-null while a dialog created here is tracked. A second error in that state is logged but
   * not shown.
   */
  JDialog dialog;


  public SettingsPanel(String serviceName, boolean showAgainOption, Component parent) {
    this.serviceName = serviceName;
    this.showAgainOption = showAgainOption;
    this.parent = parent;
  }

  @Override
  public void handleException(final Exception e) {
    // Branches are tested in order, so the first matching type decides the title and the content.
    if (e instanceof ar) {
      String title = MessageFormat
          .format(com.luciad.lucy.util.language.TLcyLang.getString("{0} connection problem."), serviceName);
      String content;
      // A null report falls back to a fixed message instead of the response text.
      T report = ((ar) e).eiG();
      if (report != null) {
        final String response = com.luciad.lucy.util.language.TLcyLang.getString("The service could not handle the request and returned the following response");
        content = response + ":\n\n" + report.toString();
      } else {
        content = com.luciad.lucy.util.language.TLcyLang.getString("Detailed service exception report not available");
      }
      showErrorDialog(title, content, e);
    } else if (e instanceof O ||
               e instanceof aw ||
               e instanceof IOException) {

      String title = MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString("{0} connection problem."), serviceName);
      showErrorDialog(title, getThrowableMessage(e), e);
    } else if (e instanceof IllegalStateException) {
      String title = MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString("Could not create {0} model."), serviceName);
      showErrorDialog(title, getThrowableMessage(e), e);
    } else {
      com.luciad.internal.samples.lucy.g.e.handleUnhandledThrowable(e);
    }
  }

  private void showErrorDialog(final String title, final String content, final Exception e) {
    // Logging happens first and regardless of whether a dialog ends up being shown.
    logger.error(content, e);
    try {
      TLcdAWTUtil.invokeAndWait(() -> {
        if (showAgain && dialog == null) {
          Component owner = parent;
          // Without an explicit parent, the active window becomes the owner. That window can
          // itself be null when none of this application's windows is active.
          if (owner == null) {
            owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
          }
          JOptionPane pane = new JOptionPane(createContent(content), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
          dialog = pane.createDialog(owner, title);
          dialog.pack();
          dialog.setVisible(true);
          dialog.addWindowListener(new DialogWindowListener(this));
        }
      });
    } catch (RuntimeException e2) {
      // Failures from the dialog task are logged here rather than propagated, so handleException
      // does not rethrow them.
      logger.error(e2.getMessage(), e2);
    }
  }

  /**
   * Builds the JOptionPane message: the text alone, or the text, a 10-pixel vertical gap and the
   * checkbox when showAgainOption is set.
   */
  private Object[] createContent(String message) {
    if (showAgainOption) {
      JCheckBox showAgainButton = new JCheckBox(com.luciad.lucy.util.language.TLcyLang.getString("Show this dialog again"));
      // The checkbox font is two points smaller than its default, for example 12 becomes 10.
      showAgainButton.setFont(showAgainButton.getFont().deriveFont(showAgainButton.getFont().getSize() - 2f));
      showAgainButton.setSelected(showAgain);
      showAgainButton.addActionListener(new BoundsToggleListener(this, showAgainButton));

      return new Object[]{message, Box.createVerticalStrut(10), showAgainButton};
    } else {
      return new Object[]{message};
    }
  }

  /**
   * Takes the throwable's own message translated through TLcyLang. If that is null, it takes the
   * translated message of the throwable from ao.getBaseThrowable. If that message is null too, it
   * uses the simple class name of that base throwable, or of the original when there is no base.
   */
  private static String getThrowableMessage(Throwable throwable) {
    String message = throwable.getMessage();
    if (message != null) {
      return com.luciad.lucy.util.language.TLcyLang.getString(message);
    } else {
      Throwable baseEx = ao.getBaseThrowable(throwable);
      if (baseEx != null) {
        String msg = baseEx.getMessage();
        if (msg == null) {
          return baseEx.getClass().getSimpleName();
        } else {
          return com.luciad.lucy.util.language.TLcyLang.getString(msg);
        }
      } else {
        return throwable.getClass().getSimpleName();
      }
    }
  }

}
