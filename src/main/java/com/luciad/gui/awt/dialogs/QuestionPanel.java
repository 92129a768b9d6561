/*
 * Content panel that places a question label and then a text field in a DialogLayout, with an
 * optional icon. It turns Enter and Escape in the field into accept and cancel on the owning
 * InputDialog.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Panel that contains a question and a text field.
 * Contains an optional reference to an icon image.
 */

class QuestionPanel
    extends ContentPanel {

  private Label label;

  private TextField textField;

  /**
   * Receives accept and cancel calls from the key listener.
   */
  private InputDialog owner;

  /**
   * A column count of 0 here means the text field gets no explicit width.
   */
  public QuestionPanel(InputDialog dialog, String question, Image image) {
    this(dialog, question, null, 0, image);
  }

  public QuestionPanel(InputDialog dialog, String question, int columns, Image image) {
    this(dialog, question, null, columns, image);
  }

  public QuestionPanel(InputDialog myDialog,
                       String question,
                       String initialResponse,
                       int cols,
                       Image image) {
    super(image, new Panel());
    Panel panel = this.getContent();

    owner = myDialog;
    panel.setLayout(new DialogLayout());

    label = new Label(question);
    label.setBackground(SystemColor.control);
    panel.add(label);
    // Picks one of four TextField constructors: initial text and columns are each passed only when
    // given, so a null response means an empty field and 0 columns means no explicit width.
    if (initialResponse != null) {
      if (cols != 0) {
        panel.add(textField = new TextField(initialResponse, cols));
      } else {
        panel.add(textField = new TextField(initialResponse));
      }
    } else {
      if (cols != 0) {
        panel.add(textField = new TextField(cols));
      } else {
        panel.add(textField = new TextField());
      }
    }

    textField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent event) {
      }

      public void keyTyped(KeyEvent event) {
      }

      // Handled on key release; every other key is ignored.
      public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
          owner.accept();
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
          owner.cancel();
        }
      }
    });
  }

  public TextField getTextField() {
    return textField;
  }

  public void setQuestion(String question) {
    label.setText(question);
  }

}
