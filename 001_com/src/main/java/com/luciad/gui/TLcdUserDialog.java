package com.luciad.gui;

import com.luciad.gui.swing.TLcdDialogManagerSW;
import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.util.Vector;

/**
 * Show dialogs to choose an Object from a list of choices
 * or for answering a question with a String reply.
 *
 */
public class TLcdUserDialog {

  /**
   * One manager shared by every caller of these static methods.
   */
  private static ILcdDialogManager dialogManager = new TLcdDialogManagerSW();

  /**
   * Shows a dialog to choose an Object choice from a list of choices.
   * This is done by using the dialog manager.
   *
   * @param aChoices      a list of possible choices
   * @param aFormatter    an ILcdFormatter to format the choices in the list
   * @param aCaption      the message of the dialog
   * @param aSource       the Object requiring this, i.e. the model
   * @param aContext      a Component which may be used to retrieve information,
   *                      i.e. a Composite if the context can not be retrieved from the source itself.
   *
   * @return the chosen Object, or null if none was chosen
   */
  public static Object choose(Vector aChoices, ILcdFormatter aFormatter, String aCaption, Object aSource, Component aContext) {
    Object answer = null;
    // Without a dialog manager the result is null, which the caller cannot tell apart from no
    // choice being made.
    if (dialogManager != null) {
      answer = dialogManager.choose(aChoices, aFormatter, aCaption, aSource, aContext);
    }
    return answer;
  }

  /**
   * Shows a dialog for displaying a String in a JTextField,
   * which can be edited. Useful for replying to a question Cancel
   * and OK.
   *
   * @param aMessage          the message of the dialog
   * @param aInitialResponse  the initial text of the text field
   * @param aSource   the Object requiring this, i.e. the model
   * @param aContext  a Component which may be used to retrieve information,
   *                  i.e. a Composite if the context can not be retrieved from the source itself.
   *
   * @return the edited String if the user pressed OK, or null otherwise.
   */
  public static String input(String aMessage, String aInitialResponse, Object aSource, Component aContext) {
    String answer = null;
    if (dialogManager != null) {
      // Without a dialog manager the result is null, the same as when the user cancels.
      answer = dialogManager.input(aMessage, aInitialResponse, aSource, aContext);
    }
    return answer;
  }
}
