/*
 * Collects status messages and error texts into two lists, as a mode bit mask allows, and shows
 * them in a report dialog on request. statusChanged fills the lists, and hasReport tells whether
 * either list holds entries. showReport writes the entries into a lazily built read-only text area
 * and empties the lists. It then shows a dialog that is created once and hidden, not disposed, on
 * close.
 */
package selveria.cfmu.map.view.status;

import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.swingsupport.ScrollableTextArea;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class StatusLog implements IStatusListener {

  public static final int ERROR_MODE = 1;
  public static final int MESSAGE_MODE = 4096;

  private final static Logger LOG = new Logger(StatusLog.class);
  private ArrayList errorWarnings;
  private ArrayList messages;
  private ScrollableTextArea reportArea;
  private JDialog dialog;
  private int mode;

  public StatusLog() {
    this(ERROR_MODE);
  }

  public StatusLog(int aMode) {
    mode = aMode;
  }

  private ScrollableTextArea getReportArea() {
    if (reportArea == null) {
      reportArea = new ScrollableTextArea(50, 10);
      reportArea.setEditable(false);
    }

    return reportArea;
  }

  public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    if (((mode & ERROR_MODE) != 0) && ((aType & ERROR_MODE) != 0)) {
      // An error is kept only when aProgress is exactly -1; errors with any other progress value
      // are left out of the log.
      if (aProgress == -1) {
        addToErrorWarning(aMessage);
      }
    }

    if (((mode & MESSAGE_MODE) != 0) && ((aType & MESSAGE_MODE) != 0)) {
      addToMessage(aMessage);
    }
  }



  /**
   * Nothing is displayed; the request is only passed to the logger as a failure.
   */
  public void showMessage(short aType, String aMessage) {
    LOG.fail("Cannot show message ["+ aMessage +"] of type ["+ aType + "]");

  }

  private void addToErrorWarning(String aMessage) {
    if (errorWarnings == null) {
      errorWarnings = new ArrayList();
    }
    errorWarnings.add(aMessage);
  }

  private void addToMessage(String aMessage) {
    LOG.debug(this.getClass() + "=====> ADDING MESSAGE[" + aMessage + "] ");
    if (messages == null) {
      messages = new ArrayList();
    }
    messages.add(aMessage);
  }

  public void showReport(Component aComponent) {
    if (hasReport()) {
      updateReportArea();
      toDiag(aComponent);
    }
  }

  public boolean hasReport() {
    return ((errorWarnings != null) && (errorWarnings.size() > 0)) || ((messages != null) && (messages.size() > 0));
  }

  /**
   * Messages come first and replace whatever the area held, and errors are appended after a blank
   * line. Example: messages a, b and error e give lines a, b, an empty line, then e; with only
   * errors the area holds just e.
   */
  private void updateReportArea() {
    boolean lAppend = false;

    if ((messages != null) && (messages.size() > 0)) {
      updateReportArea(messages, lAppend, true);
      lAppend = true;
    }

    if ((errorWarnings != null) && (errorWarnings.size() > 0)) {
      updateReportArea(errorWarnings, lAppend, true);
    }

  }


  private void toDiag(Component aComponent) {
    if (dialog == null) {
      CHMIOptionPane fOptionPane = new CHMIOptionPane(getReportArea(),JOptionPane.PLAIN_MESSAGE);
      dialog = fOptionPane.createCHMIDialog(aComponent, "Report");
      dialog.setSize(400, 300);
      dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }
    dialog.setVisible(true);
  }

  private void updateReportArea(List aList, boolean aAppend, boolean aClearList) {
    if ((aList != null) && (aList.size() > 0)) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < aList.size(); i++) {

        sb.append(aList.get(i));

        sb.append("\n");
      }

      if (!aAppend) {
        getReportArea().setText(sb.toString());
      } else {
        getReportArea().append("\n" + sb.toString());
      }

      // Clearing means each entry appears in only one report; the next showReport starts from
      // entries logged since.
      if (aClearList) {
        aList.clear();
      }
    }

  }

}
