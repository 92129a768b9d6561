package selveria.cfmu.map.util;

import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Component;

/**
 * Utility class for common methods.
 * 
 */
public class MessageUtil {

  /**
   * Show a message dialog from the AWT Event Dispatch Thread.
   * 
   * @param aComponent the parent component of the dialog
   * @param aSuccess the primary message
   * @param aMessage the detailed message
   * @param aTitle the title of the dialog
   * @param aType the type of the dialog according to {@link javax.swing.JOptionPane}
   */
  public static void showMessageTask(final Component aComponent,
      final String aSuccess,
      final String aMessage,
      final String aTitle,
      final int aType) {
    String description = "Show message";
    switch (aType) {
    // The values 0, 1 and 2 follow the JOptionPane constants ERROR, INFORMATION and WARNING; any
    // other value keeps the generic description.
    case 0:
      description = "Show error message";
      break;
    case 1:
      description = "Show information message";
      break;
    case 2:
      description = "Show warning message";
      break;
    }
    showMessageTask(aComponent,
        aSuccess,
        aMessage,
        aTitle,
        aType,
        description);
  }

  /**
   * Show a message dialog from the AWT Event Dispatch Thread.
   * 
   * @param aComponent the parent component of the dialog
   * @param aSuccess the primary message
   * @param aMessage the detailed message
   * @param aTitle the title of the dialog
   * @param aType the type of the dialog according to {@link javax.swing.JOptionPane}
   * @param aDescription a long description for the task
   */
  public static void showMessageTask(final Component aComponent,
      final String aSuccess,
      final String aMessage,
      final String aTitle,
      final int aType,
      final String aDescription) {
    // The task is queued without waiting, so this method returns before the dialog is shown.
    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

      @Override
      public void execute() {
        CHMIOptionPane
            .showMessageDialog(aComponent, aSuccess, aMessage, aTitle, aType);
      }

      @Override
      public String getDescription() {
        return aDescription;
      }
    });
  }

}
