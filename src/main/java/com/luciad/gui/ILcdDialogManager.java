package com.luciad.gui;

import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * This interface declares the functionality for showing messages and dialogs to the end user.
 * It can be implemented in many ways, and allow for different kinds of end-user interaction.
 * In any implementation, a parent component is supplied when appropriate, so the dialogs can
 * take on the same look and feel as the main application.
 */
public interface ILcdDialogManager {
  /** Alias for <code>JOptionPane.DEFAULT_OPTION</code>. */
  int DEFAULT_OPTION = -1;
  /** Alias for <code>JOptionPane.YES_NO_OPTION</code>. */
  int YES_NO_OPTION = 0 ;
  /**  Alias for <code>JOptionPane.YES_NO_CANCEL_OPTION</code>. */
  int YES_NO_CANCEL_OPTION = 1;
  /**  Alias for <code>JOptionPane.OK_CANCEL_OPTION</code>. */
  int OK_CANCEL_OPTION = 2;

  /** Alias for <code>JOptionPane.YES_OPTION</code>. */
  int YES_OPTION = 0;
  /** Alias for <code>JOptionPane.NO_OPTION</code>. */
  int NO_OPTION = 1;
  /** Alias for <code>JOptionPane.CANCEL_OPTION</code>. */
  int CANCEL_OPTION = 2;
  /** Alias for <code>JOptionPane.OK_OPTION</code>. */
  int OK_OPTION = 0;
  /** Alias for <code>JOptionPane.CLOSED_OPTION</code>. */
  int CLOSED_OPTION = -1;

  /** Alias for <code>JOptionPane.ERROR_MESSAGE</code>. */
  int ERROR_MESSAGE = 0;
  /** Alias for <code>JOptionPane.INFORMATION_MESSAGE</code>. */
  int INFORMATION_MESSAGE = 1;
  /** Alias for <code>JOptionPane.WARNING_MESSAGE</code>. */
  int WARNING_MESSAGE = 2;
  /** Alias for <code>JOptionPane.QUESTION_MESSAGE</code>. */
  int QUESTION_MESSAGE = 3;
  /** Alias for <code>JOptionPane.PLAIN_MESSAGE</code>. */
  int PLAIN_MESSAGE = -1;

  /** Alias for <code>JFileChooser.OPEN_DIALOG</code>. */
  int LOAD = 0;
  /** Alias for <code>JFileChooser.SAVE_DIALOG</code>. */
  int SAVE = 1;

  /**
   * Displays a modal dialog box that asks a question and a set of confirmation buttons.
   *
   * @param aMessage       the message to display
   * @param aOptionType    an int designating the options available on the dialog: <code>DEFAULT_OPTION</code>, <code>YES_NO_OPTION</code>, <code>YES_NO_CANCEL_OPTION</code>, or <code>OK_CANCEL_OPTION</code>
   * @param aMessageType   an int designating the kind of message: <code>ERROR_MESSAGE</code>, <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>
   * @param aIcon          an icon to display in the dialog that helps the user identify the kind of message that is being displayed.
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return a YES_OPTION, NO_OPTION, CANCEL_OPTION or OK_OPTION if the dialog was confirmed, or CLOSED_OPTION if the dialog was cancelled.
   */
  int confirm(
      String aMessage,
      int aOptionType,
      int aMessageType,
      Object aIcon,
      Component aParent
  );

  /**
   * Displays a modal dialog box to the user with a given message.
   *
   * @param aMessage       the message to display
   * @param aMessageType   an int designating the kind of message: <code>ERROR_MESSAGE</code>, <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>
   * @param aIcon          an icon to display in the dialog that helps the user identify the kind of message that is being displayed.
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   */
  void message(
      String aMessage,
      int aMessageType,
      Object aIcon,
      Component aParent
  );

  /**
   * Displays a dropdown with the values provided. Allows the user to make a selection.
   *
   * @param aValues        list of values to display
   * @param aFormat        formatter to format the values
   * @param aTitle         title of the dropdown
   * @param aIcon          an icon to display in the dialog that helps the user identify the kind of message that is being displayed.
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return the selected value, <code>null</code> if the user did not make a selection.
   */
  Object choose(
      Vector aValues,
      ILcdFormatter aFormat,
      String aTitle,
      Object aIcon,
      Component aParent
  );

  /**
   * Displays a dialog to the user, with a given message, and allows him to input a value.
   *
   * @param aMessage       message in the dialog
   * @param aIcon          an icon to display in the dialog that helps the user identify the kind of message that is being displayed.
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return the value entered by the user
   */
  String input(
      String aMessage,
      Object aIcon,
      Component aParent

  );

  /**
   * Displays a dialog to the user, with a given message and default value, and allows him to input a value.
   *
   * @param aMessage       message in the dialog
   * @param aDummy         the value that is set as default
   * @param aIcon          an icon to display in the dialog that helps the user identify the kind of message that is being displayed.
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return the value entered by the user
   */
  String input(
      String aMessage,
      String aDummy,
      Object aIcon,
      Component aParent
  );

  /**
   * Opens a dialog that allows the user to select a file to load or save.
   *
   * @param aTitle         title of dialog
   * @param aMode          indicates whether to show a load or a save dialog. Must be one of <code>LOAD</code> or <code>SAVE</code>
   * @param aIcon          typically a <code>FileFilter</code> to filter out uninteresting files
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return the file selected by the user, or <code>null</code> if no file was selected.
   */
  File chooseFile(
      String aTitle,
      int aMode,
      Object aIcon,
      Component aParent
  );

  /**
   * Displays a dialog to allow the user to input a URL.
   *
   * @param aTitle         title of dialog
   * @param aIcon          typically a <code>FileFilter</code> to filter out uninteresting files
   * @param aParent        Determines the <code>Frame</code> in which the dialog is displayed; if <code>null</code>, or if the <code>parentComponent</code> has no <code>Window</code>, a default <code>Frame</code> is used
   * @return the URL that was entered by the user.
   */
  URL inputURL(
      String aTitle,
      Object aIcon,
      Component aParent
  );
}
