/*
 * Turns exceptions raised for a named service into a logged error plus an error dialog, or hands
 * other kinds to ExceptionFormatter. handleException picks a title and message by exception type,
 * showErrorDialog logs and schedules the dialog, and createDialogOptions builds its content. The
 * dialog can carry a checkbox that writes showDialogAgain, which every later dialog request of the
 * same handler reads.
 */
package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSExceptionReport;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Handles service exceptions, such as connection, decoding and server problems.
 * It displays a {@link javax.swing.JOptionPane} showing the exception message. The user has the option to show the dialog
 * again at a next exception.
 */
public final class ServiceErrorHandler implements ILcdExceptionHandler {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ServiceErrorHandler.class);

  private final Component parent;
  private final boolean showCheckBox;
  private final String serviceName;

  /**
   * Once cleared, no further dialog appears from this handler, because the checkbox that could set
   * it again lives only inside such a dialog; errors are still logged.
   */
  private boolean showDialogAgain = true;

  /**
   * Creates a new exception handler for exceptions thrown during the connection of a service.
   *
   * @param serviceName   name of the service used in the error display
   * @param showCheckBox  if true dialog has an option to not show up again
   * @param parent the parent of the error dialog
   */
  public ServiceErrorHandler(String serviceName, boolean showCheckBox, Component parent) {
    this.serviceName = serviceName;
    this.showCheckBox = showCheckBox;
    this.parent = parent;
  }

  @Override
  public void handleException(Exception exception) {
    // Server exceptions are tested first and show the exception report's text rather than the
    // exception message, with a fixed fallback when no report is attached.
    if (exception instanceof TLcdOWSServerException) {
      MessageFormat mf = new MessageFormat(TLcyLang.getString("{0} connection problem."));
      String title = mf.format(new Object[]{serviceName});
      String message;

      TLcdOWSExceptionReport report = ((TLcdOWSServerException) exception).getExceptionReport();
      if (report != null) {
        message = report.toString();
      } else {
        message = TLcyLang.getString("Detailed service exception report not available");
      }
      showErrorDialog(title, message, exception);
    } else if (exception instanceof TLcdOWSDecodingException ||
               exception instanceof TLcdOWSTransportException ||
               exception instanceof IOException) {
      MessageFormat mf = new MessageFormat(TLcyLang.getString("{0} connection problem."));
      String title = mf.format(new Object[]{serviceName});
      String message = getErrorMessage(exception);
      showErrorDialog(title, message, exception);
    } else if (exception instanceof IllegalStateException) {
      MessageFormat mf = new MessageFormat(TLcyLang.getString("Could not create {0} model."));
      String title = mf.format(new Object[]{serviceName});
      String message = getErrorMessage(exception);
      showErrorDialog(title, message, exception);
    } else {
      ExceptionFormatter.showException(exception);
    }
  }

  private void showErrorDialog(final String title, final String message, final Exception exception) {
    // Logging happens before the showDialogAgain check, so suppressed dialogs still leave a log
    // entry.
    LOGGER.error(message, exception);
    if (showDialogAgain) {
      try {
        // The dialog is shown through TLcdAWTUtil.invokeLater, so it appears after this call
        // returns. A RuntimeException thrown while scheduling is logged instead of reaching the
        // caller.
        TLcdAWTUtil.invokeLater(() -> {
          Component parentComponent = parent;

          // Without a parent, the focus manager's active window is used, which may itself be null
          // when no window is active.
          if (parentComponent == null) {
            parentComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
          }

          JOptionPane.showMessageDialog(
                  parentComponent,
                  createDialogOptions(message),
                  title,
                  JOptionPane.ERROR_MESSAGE);
        });
      } catch (RuntimeException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Creates the optional {@link JCheckBox} to choose if the dialog should show up again in case of an error.
   */
  private Object[] createDialogOptions(String message) {
    // JOptionPane lays out each array element as its own row: the message, a 10-pixel vertical
    // gap, then the checkbox in a font 2 points smaller.
    if (showCheckBox) {
      final JCheckBox showAgain = new JCheckBox(TLcyLang.getString("Show this dialog again"));
      showAgain.setFont(showAgain.getFont().deriveFont(showAgain.getFont().getSize() - 2.0F));
      // Reflects the flag as it is when the dialog content is built.
      showAgain.setSelected(showDialogAgain);
      showAgain.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
          showDialogAgain = showAgain.isSelected();
        }
      });
      return new Object[]{message, Box.createVerticalStrut(10), showAgain};
    }
    return new Object[]{message};
  }

  /**
   * Prefers the throwable's own message, then the message of TLinExceptionUtil.getBaseThrowable,
   * then a simple class name; any message found is passed to TLcyLang.getString as a key. For
   * example, an exception with a null message whose base throwable also has none yields the base
   * throwable's simple class name.
   */
  private static String getErrorMessage(Throwable aThrowable) {
    String throwableMessage = aThrowable.getMessage();
    if (throwableMessage == null) {
      Throwable baseThrowable = TLinExceptionUtil.getBaseThrowable(aThrowable);
      if (baseThrowable != null) {
        String message = baseThrowable.getMessage();
        if (message == null) {
          return baseThrowable.getClass().getSimpleName();
        } else {
          return TLcyLang.getString(message);
        }
      } else {
        return aThrowable.getClass().getSimpleName();
      }
    } else {
      return TLcyLang.getString(throwableMessage);
    }
  }

}
