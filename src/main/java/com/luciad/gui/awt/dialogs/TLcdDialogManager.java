/*
 * Implements the dialog-manager interface with AWT dialogs. Each request finds a parent frame,
 * builds a dialog, packs and shows it, then reads the user's answer from it. Icons are loaded
 * lazily on first use and cached in fields, titles are fixed strings, and file choices go through
 * the platform FileDialog. Null is the usual answer for a cancelled request, while message dialogs
 * are non-modal and give nothing back.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.ILcdDialogManager;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconImageUtil;
import com.luciad.util.ILcdFormatter;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Vector;

/**
 * This class implements the interface ILcdDialogManager to provide dialog capabilities. It will
 * pop up AWT dialogs to ask the user for input.
 */

public class TLcdDialogManager implements ILcdDialogManager {

  /**
   * Icon fields stay null until their dialog is first shown, then hold the loaded image for later
   * calls; the question, input and URL icons each load the same path separately.
   */
  private Image questionIcon;
  private String questionTitle = "Question";
  private Image informationIcon;
  private String messageTitle = "Message";
  private Image errorIcon;
  private String errorTitle = "Error";
  private Image warningIcon;
  private String warningTitle = "Warning";
  private String chooseTitle = "Select";
  private Image inputIcon;
  private String inputTitle = "Input";
  private String fileTitle = "File";
  /**
   * Set to the directory of the last file picked in chooseFile.
   */
  private String lastDirectory;
  private Image urlIcon;
  private String urlTitle = "URL";

  private TLcdIconImageUtil iconImageUtil;

  public TLcdDialogManager() {
    this.iconImageUtil = new TLcdIconImageUtil();
  }

  /**
   * Asks a yes/no question.
   *
   * @param aQuestion    the question to ask
   * @param aOption      not used by this implementation
   * @param aMessageType not used by this implementation
   * @param aSource      the object requesting the confirmation, used to find a parent frame
   * @param aComponent   the component requesting the confirmation, used to find a parent frame
   * @return 0 if yes was chosen, 1 otherwise
   */
  public int confirm(String aQuestion, int aOption, int aMessageType, Object aSource, Component aComponent) {
    if (questionIcon == null) {
      questionIcon = iconImageUtil.getImage("images/gui/questionMark.gif");
    }
    // The component is tried first, and the source only when no frame is found from the component;
    // the same lookup repeats in every dialog method.
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    ConfirmDialog yes_no_dialog = new ConfirmDialog(
        parent_frame,
        questionTitle,
        aQuestion,
        questionIcon
    );
    yes_no_dialog.pack();
    yes_no_dialog.setVisible(true);

    // Maps the result to 0 for yes and 1 for any other way the dialog ended.
    return yes_no_dialog.isYesClicked() ? 0 : 1;
  }

  public void message(String aMessage, int aMessageType, Object aSource, Component aComponent) {
    // Type 0 shows an error and type 2 a warning; every other value, including negatives, falls
    // back to an information message.
    switch (aMessageType) {
    case 0:
      // error message
      error(aMessage, aSource, aComponent);
      break;
    case 2:
      // warning message
      warning(aMessage, aSource, aComponent);
      break;
    default:
      message(aMessage, aSource, aComponent);
    }
  }

  protected void message(String aMessage, Object aSource, Component aComponent) {
    if (informationIcon == null) {
      informationIcon = iconImageUtil.getImage("images/gui/information.gif");
    }
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    MessageDialog message_dialog = new MessageDialog(parent_frame,
                                                     messageTitle,
                                                     aMessage,
                                                     informationIcon);
    message_dialog.pack();
    // MessageDialog's four-argument constructor is non-modal, so this method returns once the
    // dialog is shown rather than after it is closed.
    message_dialog.setVisible(true);
  }

  /**
   * Same flow as the plain message, differing only in the error title and icon.
   */
  protected void error(String aMessage, Object aSource, Component aComponent) {
    if (errorIcon == null) {
      errorIcon = iconImageUtil.getImage("images/gui/skelly.gif");
    }
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    MessageDialog message_dialog = new MessageDialog(parent_frame,
                                                     errorTitle,
                                                     aMessage,
                                                     errorIcon);
    message_dialog.pack();
    message_dialog.setVisible(true);
  }

  protected void warning(String aMessage, Object aSource, Component aComponent) {
    if (warningIcon == null) {
      warningIcon = iconImageUtil.getImage("images/icons/warning_32.png");
    }
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    MessageDialog message_dialog = new MessageDialog(parent_frame,
                                                     warningTitle,
                                                     aMessage,
                                                     warningIcon);
    message_dialog.pack();
    message_dialog.setVisible(true);
  }

  public Object choose(Vector aVector, ILcdFormatter aFormatter, String aMessage, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    ChooseDialog choose_string_dialog =
        new ChooseDialog(parent_frame, chooseTitle, aVector, aFormatter, aMessage);
    choose_string_dialog.pack();
    choose_string_dialog.setVisible(true);
    // A cancelled dialog yields null, and so does OK with no row selected, so callers cannot tell
    // those two cases apart from the result.
    return choose_string_dialog.isCancelled() ? null : choose_string_dialog.getSelectedItem();
  }

  public String input(String aQuestion, Object aSource, Component aComponent) {
    // Delegates with no initial response, which leaves the text field empty.
    return input(aQuestion, null, aSource, aComponent);
  }

  public String input(String aQuestion, String aInitialResponse, Object aSource, Component aComponent) {
    if (inputIcon == null) {
      inputIcon = iconImageUtil.getImage("images/gui/questionMark.gif");
    }
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    InputDialog question_dialog =
        new InputDialog(parent_frame, inputTitle, aQuestion, aInitialResponse, 30, inputIcon);
    question_dialog.pack();
    question_dialog.setVisible(true);
    return question_dialog.isCancelled() ? null : question_dialog.getAnswer();
  }


  public File chooseFile(String aDirectoryPath, int aMode, Object aSource, Component aComponent) {
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    FileDialog file_dialog = new FileDialog(parent_frame, fileTitle,
                                            toFileDialogMode(aMode));
    // A null path leaves the starting directory to FileDialog.
    if (aDirectoryPath != null) {
      file_dialog.setDirectory(aDirectoryPath);
    }
    // FileDialog is modal, so show blocks until the user picks a file or cancels; a cancel leaves
    // getFile null.
    file_dialog.show();
    String file_name = file_dialog.getFile();
    if (file_name == null) {
      return null;
    } else {
      String directory_name = file_dialog.getDirectory();
      lastDirectory = directory_name;
      // The directory and file name come back separately and are joined into one File.
      return new File(directory_name, file_name);
    }
  }

  private int toFileDialogMode(int aMode) {
    // Mode 1 selects a save dialog; any other value, including 0, opens a load dialog.
    switch (aMode) {
    case 1:
      return FileDialog.SAVE;
    default:
      return FileDialog.LOAD;
    }
  }

  public URL inputURL(String aQuestion, Object aSource, Component aComponent) {
    if (urlIcon == null) {
      urlIcon = iconImageUtil.getImage("images/gui/questionMark.gif");
    }
    Frame parent_frame = TLcdAWTUtil.findParentFrame(aComponent);
    if (parent_frame == null) {
      parent_frame = TLcdAWTUtil.findParentFrame(aSource);
    }
    InputDialog2 url_dialog = new InputDialog2(parent_frame, urlTitle, aQuestion, 30, urlIcon);
    url_dialog.pack();
    url_dialog.setVisible(true);
    // Returns null when cancelled, otherwise whatever getUrl returns.
    return url_dialog.isCancelled() ? null : url_dialog.getUrl();
  }

}
