/*
 * Shows status text, progress and a busy indicator in one Swing panel, and can keep a side log.
 * Both statusChanged overloads, setSpecialMessage and setText wrap their UI work in an ITask
 * handed to TTaskExecutor.getAWTTaskExecutor(). The statusChanged tasks pass text to addMessage,
 * which falls back to the special message when the text is empty. Logging goes through log and
 * hasReport to a StatusLog, which exists only when the constructor gets a mode other than NO_LOG.
 */
package selveria.cfmu.map.view.status;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import selveria.cfmu.frame.view.IProtectedComponent;
import selveria.cfmu.frame.view.IStatusComponentProvider;
import selveria.cfmu.map.util.BusyPanel;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.MessageQueue;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class StatusBar extends JPanel implements ILcdStatusListener, IProtectedComponent, IStatusComponentProvider, IStatusListener {
  
  private static final long serialVersionUID = 1447312640384018943L;
  /**
   * ERROR_MODE and MESSAGE_MODE are bits of the aType mask and of the log mode; they have the same
   * values as the StatusLog constants, so a mask passes to the log unchanged.
   */
  public static final int ERROR_MODE = 1;
  public static final int MESSAGE_MODE = 4096;
  public static final int NO_LOG = -1;

  // status type bit that carries a progress value
  private static final int PROGRESS_FLAG = 0x10;

  private JPanel timerStatusProgressBarPanel = new JPanel();
  private JProgressBar progressBar = new JProgressBar();
  private JLabel label = new JLabel();
  /**
   * Captured at the end of the constructor, before any error can turn the label red, so
   * MESSAGE_MODE can restore the original color.
   */
  private Color defaultLabelColor = null;
  private MessageQueue messageQueue = new MessageQueue();
  private StatusLog statusLog;
  private BusyPanel busyPanel = new BusyPanel();

  private String specialMessage = "";
  private boolean specialMessageSet = false;

  public StatusBar(int aLogMode) {
    this(null, aLogMode);
  }

  /**
   * Puts the progress bar and busy panel on the left, the label in the centre and, when
   * aExtraLabel is not null, that label on the right.
   */
  public StatusBar(JLabel aExtraLabel, int aLogMode) {

    this.setName("Statusbar");
    this.setLayout(new BorderLayout(5, 0));

    timerStatusProgressBarPanel.setName("TimerStatusProgressBar");
    timerStatusProgressBarPanel.setLayout(new BorderLayout());
    progressBar.setName("ProgressBar");

    busyPanel.setName("BusyPanel");

    timerStatusProgressBarPanel.add(progressBar, BorderLayout.CENTER);

    timerStatusProgressBarPanel.add(busyPanel, BorderLayout.EAST);

    this.add(timerStatusProgressBarPanel, BorderLayout.WEST);

    label.setName("BusyLabel");
    this.add(label, BorderLayout.CENTER);
    label.setBorder(BorderFactory.createEtchedBorder());

    JPanel lRight_panel = new JPanel(new BorderLayout());
    lRight_panel.setName("right_panel");
    this.add(lRight_panel, BorderLayout.EAST);

    if (aExtraLabel != null) {
      aExtraLabel.setName("aExtraLabel");
      aExtraLabel.setBorder(BorderFactory.createEtchedBorder());
      lRight_panel.add(aExtraLabel, BorderLayout.WEST);
    }

    // With NO_LOG no StatusLog is created, so log does nothing and hasReport returns false.
    if (aLogMode != NO_LOG) {
      statusLog = new StatusLog(aLogMode);
    }

    defaultLabelColor = label.getForeground();
  }

  public BusyPanel getBusyPanel() {
    return busyPanel;
  }

  /**
   * Only event IDs START_BUSY, END_BUSY and PROGRESS update the bar; any other ID is ignored. The
   * value is truncated to int before it reaches the progress bar.
   */
  public void statusChanged(final TLcdStatusEvent aEvent) {
    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

      public void execute() throws InterruptedException {
        if (((aEvent.getID() == TLcdStatusEvent.PROGRESS) ||
                (aEvent.getID() == TLcdStatusEvent.START_BUSY) ||
                (aEvent.getID() == TLcdStatusEvent.END_BUSY))) {
          progressBar.setValue((int) aEvent.getValue());
          // Unlike the mask-based overload, this leaves the label color as it is, so a red error
          // color stays until a MESSAGE_MODE update.
          addMessage(aEvent.getMessage());
        }
      }

      public String getDescription() {
        return "Change status of status bar";
      }
    });
  }

  public boolean isProtectionActive() {
    return false;
  }

  public java.awt.Component getFocusedComponent() {
    return null;
  }

  public java.awt.Component getCancelReferredComponent() {
    return null;
  }

  public javax.swing.Action getCancelAction() {
    return null;
  }

  public JComponent getCustomizableStatusComponent() {
    return this;
  }


  /**
   * Reports a status change. aType is a bit mask: MESSAGE_MODE shows aMessage
   * in the default color, ERROR_MODE shows aMessage in red, and the progress bit
   * sets the progress bar to aProgress.
   */
  public void statusChanged(final Object aSource, final int aType, final String aMessage, final double aProgress) {

    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

      public void execute() throws InterruptedException {

        // The error check runs after the message check, so a mask with both bits ends red.
        // Example: aType 4096|16 = 4112 shows the message in the default color and sets the
        // progress bar.
        if ((aType & MESSAGE_MODE) != 0) {
          label.setForeground(defaultLabelColor);
          addMessage(aMessage);
        }

        if ((aType & ERROR_MODE) != 0) {
          label.setForeground(Color.red);
          addMessage(aMessage);

        }

        if ((aType & PROGRESS_FLAG) != 0) {
          progressBar.setValue((int) aProgress);
        }

      }

      public String getDescription() {
        return "Change status of status bar";
      }
    });
  }

  /**
   * Types 1 and 2 both set the message and error bits, so the text ends red and addMessage runs
   * once per bit. Other types are dropped, and progress never changes because the progress bit is
   * never set.
   */
  public void showMessage(short aType, String aMessage) {
    switch (aType) {
      case 0:
        statusChanged(this, StatusBar.MESSAGE_MODE, aMessage, 0);
        break;
      case 1:
        statusChanged(this, StatusBar.MESSAGE_MODE | StatusBar.ERROR_MODE, aMessage, 0);
        break;
      case 2:
        statusChanged(this, StatusBar.MESSAGE_MODE | StatusBar.ERROR_MODE, aMessage, 0);
        break;
      default:
        break;
    }
  }

  public boolean hasReport() {
    return statusLog != null && statusLog.hasReport();
  }

  public void log(Object aSource, int aType, String aMessage, double aProgress) {
    if (statusLog != null) {
      statusLog.statusChanged(aSource, aType, aMessage, aProgress);
    }
  }

  /**
   * The label is overwritten only when it is empty or the previous special message was non-empty.
   * Example: label "Loading" keeps its text when "Painting" arrives; a later call with "" then
   * clears the label, since the flag was true.
   */
  public void setSpecialMessage(final String aSpecialMessage) {

    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

      public void execute() throws InterruptedException {
        specialMessage = aSpecialMessage;

        if (label.getText().length() == 0) {
          label.setText(aSpecialMessage);
        } else {
          if (specialMessageSet) {
            label.setText(aSpecialMessage);
          }
        }

        specialMessageSet = (specialMessage.length() != 0);

      }

      public String getDescription() {
        return "Set special message in status bar";
      }
    });


  }

  public void setText(final String aText) {


    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

      public void execute() throws InterruptedException {
        label.setText(aText);
      }

      public String getDescription() {
        return "Set message in status bar";
      }
    });

  }

  /**
   * Added directly, not through the executor, to the left of the progress bar.
   */
  public void setTimerComponent(JComponent aComponent) {
    timerStatusProgressBarPanel.add(aComponent, BorderLayout.WEST);
  }

  /**
   * Every message enters the queue, even an empty one, and the panel, label and progress bar all
   * get the same HTML tooltip built from the queue.
   */
  private void addMessage(String aMessage) {

    messageQueue.addMessage(aMessage);

    if ("".equals(aMessage)) {
      label.setText(specialMessage);
    } else {
      label.setText(aMessage);
    }

    String htmlMessages = messageQueue.getAllMessagesAsHTML();
    setToolTipText(htmlMessages);
    label.setToolTipText(htmlMessages);
    progressBar.setToolTipText(htmlMessages);
  }

}
