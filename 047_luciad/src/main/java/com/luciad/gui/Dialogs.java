package com.luciad.gui;

import com.luciad.gui.swing.SwingDialogs;
import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * This is a collection of static functions allowing the developer
 * to create dialogs.
 * All calls are forwarded to a {@link DialogDelegate}, which can be replaced
 * using the {@link #setDelegate(DialogDelegate)} method.
 */
public class Dialogs {

  /**
   * Initially a SwingDialogs instance. hasDelegate is false only after setDelegate(null).
   */
  private static DialogDelegate delegate = new SwingDialogs();

  /**
   * Tests whether this class has a delegate or not.
   *
   * @return true if a delegate is set.
   */
  public static boolean hasDelegate(){
    return delegate != null;
  }

  /**
   * Sets the delegate. This delegate is responsible for showing dialogs.
   * @param aDelegate The delegate that should be used for showing all dialogs.
   */
  public static void setDelegate( DialogDelegate aDelegate ) {
    // Passing null turns every dialog method into a no-op that returns -1 or null.
    delegate = aDelegate;
  }

  /**
   * Shows a dialog to ask the user to make a choice.
   *
   * @param aMessage 		The question to be answered by the user.
   * @param aChoices 		The choices the user can answer with.
   * @param aDefaultChoice The default choice.
   * @param aAction 		An action reference, interpreted by the dialog delegate.
   * @param aView 		The component for which the dialog is opened.
   * @return the choice of the user, or -1 if no delegate is set.
   */
  public static int showChoice( String aMessage, int aChoices, int aDefaultChoice, Object aAction, Component aView ) {
    // -1 is returned when no delegate is set. The delegate's own answer is passed through
    // unchanged.
    int answer = -1;

    if (delegate != null) {
      answer = delegate.showChoice( aMessage, aChoices, aDefaultChoice, aAction, aView );
    }

    return answer;
  }

  /**
   * Shows a dialog to tell the message to the user.
   *
   * @param aMessage The message to be shown to the user.
   * @param aErrorType The type of the message.
   * @param aAction An action reference, interpreted by the dialog delegate.
   * @param aView The component for which the dialog is opened.
   */
  public static void showMessage(String aMessage, int aErrorType, Object aAction, Component aView){
    if (delegate != null) {
     delegate.showMessage( aMessage, aErrorType, aAction, aView );
    }
  }

  /**
   * Asks the user to select an item out of a list.
   * @param aList the items to choose from
   * @param aFormatter the formatter used to display the items
   * @param aTitle the title of the dialog
   * @param aAction an object whose interpretation is up to the dialog delegate.
   * @param aView The component for which this dialog opens.
   *
   * @return the object the user selects, or null if nothing was selected
   * or no delegate is set.
   */
  public static Object selectItem( Vector aList, ILcdFormatter aFormatter, String aTitle, Object aAction, Component aView) {
    // Null is returned when no delegate is set, and also when the delegate itself returns null.
    Object sel = null;
    if (delegate != null) {
      sel = delegate.selectItem( aList, aFormatter, aTitle, aAction, aView );
    }
    return sel;
  }

  /**
   * Prompts the user for some text, without a default value.
   * The parameters of this method are detailed in {@link #promptTextWithDefault}
   * @return null if the user cancels the dialog, or the text as it was entered by the user
   */
  public static String promptText(String aQuestion, Object aActionreference, Component aView) {
    // Passes a null default text to the delegate.
    return promptTextWithDefault( aQuestion, null, aActionreference, aView );
  }

  /**
   * Prompts the user for some text.
   *
   * @param aQuestion The message to be shown to the user.
   * @param aDefaultText The default value
   * @param aActionreference An action reference, interpreted by the dialog delegate.
   * @param aView The component for which the dialog is opened.
   * @return the entered text, or null if no delegate is set.
   */
  public static String promptTextWithDefault(String aQuestion, String aDefaultText, Object aActionreference, Component aView) {
    // With no delegate the result is null, the same value a caller sees when the user cancels.
    String text = null;

    if (delegate != null) {
      text = delegate.promptText( aQuestion, aDefaultText, aActionreference, aView );
    }

    return text;
  }

  /**
   * Lets the user point to a file. Returns null if no delegate is set.
   */
  public static File resolveFile(String aTitle, int aMode, Object aActionreference, Component aView) {
    // Null is returned when no delegate is set. aMode is passed to the delegate uninterpreted.
    File file = null;

    if ( delegate != null ) {
      file = delegate.resolveFile( aTitle, aMode, aActionreference, aView );
    }

    return file;
  }

  /**
   * Lets the user enter a URL for something. Returns
   * the resulting URL, or null if no delegate is set.
   */
  public static URL resolveUrl(String aTitle, Object aActionreference, Component aView) {
    // Null is returned when no delegate is set.
    URL url = null;
    if ( delegate != null ) {
      url = delegate.resolveUrl( aTitle, aActionreference, aView );
    }

    return url;
  }

}
