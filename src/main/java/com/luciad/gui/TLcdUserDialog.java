package com.luciad.gui;

import com.luciad.gui.swing.TLcdDialogManagerSW;
import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * A utility class that allows to display dialogs using an implementation of the <code>ILcdDialogManager</code> interface.<p>
 * When no dialog manager is set, no dialogs are shown and default answers are returned.
 */
public class TLcdUserDialog {
  /**
   * A Swing manager is installed up front, so dialogs appear unless a caller sets null; with null
   * every method returns its default answer without showing anything.
   */
  private static ILcdDialogManager dialogManager = new TLcdDialogManagerSW();

  /**
   * Has Dialog Manager been set?
   * @return true if dialog manager present
   */
  public static boolean hasManager() {
    return dialogManager != null;
  }

  /**
   * Set dialog manager used.
   * @param aDialogManager the dialog manager to use, or null to show no dialogs.
   */
  public static void setDialogManager(ILcdDialogManager aDialogManager) {
    // The field is static, so this swaps the manager for every caller of this class, not only the
    // one that sets it.
    dialogManager = aDialogManager;
  }

  /**
   * Let the user confirm an action.
   * @param aQuestion      the question.
   * @param aOption        the option.
   * @param aMessageType   the message type.
   * @param aSource        the object requesting the dialog.
   * @param aComponent     the component that causes the confirm action.
   * @return               the answer of the dialog manager, or -1 if no dialog manager is set.
   */
  public static int confirm(String aQuestion,
                            int aOption,
                            int aMessageType,
                            Object aSource, Component aComponent) {
    // -1 is the answer callers get when no manager is set, so it must stay outside the range of
    // real answers they test for.
    int answer = -1;
    if (dialogManager != null) {
      answer = dialogManager.confirm(aQuestion, aOption, aMessageType, aSource, aComponent);
    }
    return answer;
  }

  /**
   * Show a message to the user.
   * @param aMessage       the message.
   * @param aMessageType   the message type.
   * @param aSource        the object requesting the dialog.
   * @param aComponent     the component that causes the message.
   */
  public static void message(String aMessage,
                             int aMessageType,
                             Object aSource, Component aComponent) {
    if (dialogManager != null) {
      dialogManager.message(aMessage, aMessageType, aSource, aComponent);
    }
  }

  /**
   * Let the user choose from a list of objects.
   * @param aVector        the list of objects the user can select from.
   * @param aFormatter     the formatter used to display the objects.
   * @param aMessage       a question to ask the user.
   * @param aSource        the object requesting the dialog.
   * @param aComponent     the component that causes the choice.
   * @return               the selected object, else null.
   */
  public static Object choose(Vector aVector,
                              ILcdFormatter aFormatter, String aMessage,
                              Object aSource, Component aComponent) {
    Object answer = null;
    if (dialogManager != null) {
      // A null result means the user made no choice or no manager is set; callers cannot tell
      // these two apart.
      answer = dialogManager.choose(aVector, aFormatter, aMessage, aSource, aComponent);
    }
    return answer;
  }

  /**
   * Let the user enter some text, without an initial response.
   * @param aMessage       a question to ask the user.
   * @param aSource        the object requesting the dialog.
   * @param aComponent     the component that causes the input.
   * @return               the user response if user pressed OK, else null.
   */
  public static String input(String aMessage,
                             Object aSource, Component aComponent) {
    // A null initial response means the input field starts without preselected text.
    return input(aMessage, null, aSource, aComponent);
  }

  /**
   * Let the user enter some text.
   * @param aMessage          a question to ask the user.
   * @param aInitialResponse  the preselected response.
   * @param aSource           the <code>Object</code> requesting the dialog to be displayed.
   * @param aComponent        the component that causes the input.
   * @return                  the user response if user pressed OK, else null.
   */
  public static String input(String aMessage,
                             String aInitialResponse,
                             Object aSource, Component aComponent) {
    String answer = null;
    if (dialogManager != null) {
      answer = dialogManager.input(aMessage, aInitialResponse, aSource, aComponent);
    }
    return answer;
  }

  /**
   * Let the user choose a file.
   * @param aDirectoryPath a path for the directory to choose the file from.
   * @param aMode          the file chooser mode.
   * @param aSource        the object requesting the dialog.
   * @param aComponent     the component that causes the file choice.
   * @return               the chosen <code>File</code>, else null.
   */
  public static File chooseFile(String aDirectoryPath,
                                int aMode,
                                Object aSource, Component aComponent) {
    File answer = null;

    if (dialogManager != null) {
      // The meaning of aMode is left to the manager; this class passes it through unchanged.
      answer = dialogManager.chooseFile(aDirectoryPath, aMode, aSource, aComponent);
    }
    return answer;
  }

  /**
   * Let the user enter a URL.
   *
   * @param aMessage   a question to ask the user.
   * @param aSource    the object requesting the dialog.
   * @param aComponent the component that causes the input.
   * @return               the entered URL, or null if no dialog manager is set.
   */
  public static URL inputURL(String aMessage, Object aSource, Component aComponent) {
    URL answer = null;
    if (dialogManager != null) {
      // Returns null when no manager is set, so callers must handle null.
      answer = dialogManager.inputURL(aMessage, aSource, aComponent);
    }
    return answer;
  }
}
