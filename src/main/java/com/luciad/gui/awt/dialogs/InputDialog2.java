/*
 * Asks the user for a text response in a dialog that is modal unless the last constructor is given
 * false. The text field comes from a TextInputPanel, and there are three buttons. The first button
 * opens a file chooser and writes the chosen file's URL, or failing that its absolute path, into
 * the field; OK and Cancel close the dialog. The dialog listens to its own buttons, and the panel
 * calls accept or cancel when Enter or Escape is released in the field. After the dialog closes,
 * callers read isCancelled and then the field's text or getUrl.
 */
package com.luciad.gui.awt.dialogs;

import com.luciad.gui.TLcdUserDialog;
import com.luciad.gui.awt.TLcdButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class InputDialog2
    extends ButtonDialog
    implements ActionListener {

  /**
   * Column count passed by the constructors that take no column argument.
   */
  private static int defaultColumns = 20;
  private TextInputPanel panel;
  private TextField textField;
  private Component yesButton;
  private Component okButton;
  private Component cancelButton;
  /**
   * Set on every close path in this class: true only for the Cancel button or cancel(), false for
   * OK or accept().
   */
  private boolean cancelled;

  public InputDialog2(Frame aFrame,
                      String aTitle,
                      String aQuestion,
                      Image aImage) {
    this(aFrame, aTitle, aQuestion, null, defaultColumns, aImage);
  }

  public InputDialog2(Frame aFrame,
                      String aTitle,
                      String aQuestion,
                      String aDefaultResponse,
                      Image aImage) {
    this(aFrame, aTitle, aQuestion, aDefaultResponse, defaultColumns, aImage);
  }

  public InputDialog2(Frame aFrame,
                      String aTitle,
                      String aQuestion,
                      int aColumns,
                      Image aImage) {
    this(aFrame, aTitle, aQuestion, null, aColumns, aImage);
  }

  public InputDialog2(Frame aFrame,
                      String aTitle,
                      String aQuestion,
                      String aDefaultResponse,
                      int aColumns,
                      Image aImage) {
    this(aFrame, aTitle, aQuestion, aDefaultResponse, aColumns, aImage, true);
  }

  public InputDialog2(Frame aFrame,
                      String aTitle,
                      String aQuestion,
                      String aDefaultResponse,
                      int aColumns,
                      Image aImage,
                      boolean aModal) {
    super(aFrame, aTitle, aModal);

    yesButton = createButton("Choose File...");
    okButton = createButton("OK");
    cancelButton = createButton("Cancel");

    // Only okButton's type is tested, and the matching cast is then applied to all three buttons.
    if (okButton instanceof Button) {
      ((Button) yesButton).addActionListener(this);
      ((Button) okButton).addActionListener(this);
      ((Button) cancelButton).addActionListener(this);
    } else if (okButton instanceof TLcdButton) {
      ((TLcdButton) yesButton).addActionListener(this);
      ((TLcdButton) okButton).addActionListener(this);
      ((TLcdButton) cancelButton).addActionListener(this);
    }
    // Passing this lets the panel's key listener call accept on Enter and cancel on Escape.
    panel = new TextInputPanel(this, aQuestion, aDefaultResponse, aColumns, aImage);
    textField = panel.getTextField();
    setWorkPanel(panel);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The file button leaves the dialog open; any other source, OK or Cancel, closes it.
    if (e.getSource() == yesButton) {
      File chosen = TLcdUserDialog.chooseFile(null, 0, this, this);
      // A null result from the chooser leaves the field text unchanged.
      if (chosen != null) {
        String str;
        try {
          // A URL form lets getUrl parse the text later. The absolute-path fallback has no
          // protocol, so getUrl returns null for it.
          URL url = FileUrls.toUrl(chosen);
          str = url.toString();
        } catch (MalformedURLException ex) {
          str = chosen.getAbsolutePath();
        }
        textField.setText(str);
      }
    } else {
      // OK gives false and Cancel gives true.
      cancelled = (e.getSource() == cancelButton);
      dispose();
    }
  }

  @Override
  public void setVisible(boolean aVisible) {
    // Focus is requested before showing, so typing and Enter reach the field at once, even in a
    // modal dialog whose setVisible blocks.
    textField.requestFocus();
    super.setVisible(aVisible);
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

  public void setResponse(String response) {
    textField.setText(response);
  }

  public URL getUrl() {
    URL answer = null;
    try {
      // Text without a protocol, such as "data/file.txt" or an empty field, throws here and leaves
      // answer null.
      answer = new URL(textField.getText());
    } catch (MalformedURLException e) {
    }
    return answer;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setQuestion(String aQuestion) {
    panel.setQuestion(aQuestion);
  }

  public void setImage(Image aImage) {
    panel.setImage(aImage);
  }

  private static class FileUrls {

    @SuppressWarnings({"UnusedDeclaration"})
    public static URL toUrl(File aFile) throws MalformedURLException {
      // Builds a file: URL from the file's path.
      return aFile.toURL();
    }
  }
}
