/*
 * Asks the user for a line of text in a dialog built from a QuestionPanel that holds the question,
 * a text field and an optional icon. OK, Cancel, Enter and Escape all close the dialog. The
 * buttons go through actionPerformed, while the panel's key listener calls accept or cancel, and
 * each path sets the cancelled flag before disposing. Callers check isCancelled before trusting
 * getAnswer, which returns whatever text is in the field.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.awt.TLcdButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pops up a dialog that asks a question to the user. The user is able to supply an input.
 * An optional initial response is used as the default answer. To change the message or the default
 * answer use the function setQuestion or setAnswer.
 */

class InputDialog
    extends ButtonDialog
    implements ActionListener {

  /**
   * Text field width in columns when a constructor is given none.
   */
  private static int defaultColumns = 20;

  /**
   * Field initializers run after the superclass constructor, so the buttons are created once the
   * dialog exists and before the constructor body wires up their listeners.
   */
  private Component okButton = createButton("OK");
  private Component cancelButton = createButton("Cancel");
  private TextField textField;
  private boolean cancelled;
  private QuestionPanel questionPanel;

  public InputDialog(Frame frame, String title, String question, String initialResponse,
                     Image image) {
    this(frame, title, question, initialResponse, defaultColumns, image);
  }

  public InputDialog(Frame frame, String title, String question, Image image) {
    this(frame, title, question, null, defaultColumns, image);
  }

  public InputDialog(Frame frame, String title, String question, int textFieldSize,
                     Image image) {
    this(frame, title, question, null, textFieldSize, image);
  }

  public InputDialog(Frame frame, String title, String question, String initialResponse,
                     int textFieldSize, Image image) {
    // Constructors without a modal argument end here and make the dialog modal.
    this(frame, title, question, initialResponse, textFieldSize, image, true);
  }

  public InputDialog(Frame frame, String title, String question, String initialResponse,
                     int textFieldSize, Image image, boolean modal) {
    super(frame, title, modal);
    if ((okButton instanceof Button)) {
      ((Button) okButton).addActionListener(this);
      ((Button) cancelButton).addActionListener(this);
    } else if ((okButton instanceof TLcdButton)) {
      ((TLcdButton) okButton).addActionListener(this);
      ((TLcdButton) cancelButton).addActionListener(this);
    }

    questionPanel = new QuestionPanel(this, question, initialResponse, textFieldSize, image);
    textField = questionPanel.getTextField();

    setWorkPanel(questionPanel);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == cancelButton) {
      cancelled = true;
    } else {
      cancelled = false;
    }
    dispose();
  }

  /**
   * Requests focus for the text field before showing the dialog.
   */
  public void setVisible(boolean visible) {
    textField.requestFocus();
    super.setVisible(visible);
  }

  public void accept() {
    cancelled = false;
    dispose();
  }

  public void cancel() {
    cancelled = true;
    dispose();
  }

  public TextField getTextField() {
    return textField;
  }

  public void setAnswer(String aAnswer) {
    textField.setText(aAnswer);
  }

  /**
   * Returns the field's text even after a cancel; only isCancelled tells the two outcomes apart.
   */
  public String getAnswer() {
    return textField.getText();
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setQuestion(String question) {
    questionPanel.setQuestion(question);
  }

  public void setImage(Image image) {
    questionPanel.setImage(image);
  }
}
