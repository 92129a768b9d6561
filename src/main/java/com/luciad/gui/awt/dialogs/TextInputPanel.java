package com.luciad.gui.awt.dialogs;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A text input panel for a dialog.
 */
class TextInputPanel extends ContentPanel {

  private Label label;
  private TextField textField;
  /**
   * Back reference used by the key listener to accept or cancel the dialog.
   */
  private InputDialog2 dialog;


  /**
   * Construct a new TextInputPanel.
   *
   * @param aParent   The panel's parent.
   * @param aText     The text to be displayed.
   * @param aImage    An image to be displayed.
   */
  public TextInputPanel(InputDialog2 aParent, String aText, Image aImage) {
    // Zero columns and a null default value give an empty field of TextField's default width.
    this(aParent, aText, null, 0, aImage);
  }


  /**
   * Construct a new TextInputPanel.
   *
   * @param aParent   The panel's parent.
   * @param aText     The text to be displayed.
   * @param aColumns  The number of columns of the text field.
   * @param aImage    An image to be displayed.
   */
  public TextInputPanel(InputDialog2 aParent, String aText, int aColumns, Image aImage) {
    this(aParent, aText, null, aColumns, aImage);
  }

  /**
   * Construct a new TextInputPanel.
   *
   * @param aParent   The panel's parent.
   * @param aText     The text to be displayed.
   * @param aDefValue The initial value of the text field, or <code>null</code>.
   * @param aColumns  The number of columns of the text field, or 0 for the default.
   * @param aImage    An image to be displayed.
   */
  public TextInputPanel(InputDialog2 aParent,
                        String aText,
                        String aDefValue,
                        int aColumns,
                        Image aImage) {
    super(aImage, new Panel());
    Panel contentPanel = getContent();
    dialog = aParent;

    contentPanel.setLayout(new DialogLayout());
    label = new Label(aText);
    label.setBackground(SystemColor.control);
    contentPanel.add(label);
    // A null default value leaves the field empty, and zero columns leaves the width to TextField.
    // Each of the four combinations needs its own TextField constructor.
    if (aDefValue != null) {
      if (aColumns != 0) {
        contentPanel.add(textField = new TextField(aDefValue, aColumns));
      } else {
        contentPanel.add(textField = new TextField(aDefValue));
      }
    } else {
      if (aColumns != 0) {
        contentPanel.add(textField = new TextField(aColumns));
      } else {
        contentPanel.add(textField = new TextField());
      }
    }

    KeyListener listener = new KeyListener() {
      @Override
      public void keyPressed(KeyEvent e) {
      }

      @Override
      public void keyReleased(KeyEvent e) {
        // Enter accepts and Escape cancels. Both close the dialog, so the text is read afterwards
        // through the dialog. Other keys are ignored.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          dialog.accept();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dialog.cancel();
        }
      }

      @Override
      public void keyTyped(KeyEvent e) {
      }
    };
    textField.addKeyListener(listener);
  }

  public TextField getTextField() {
    return textField;
  }

  public void setQuestion(String aQuestion) {
    label.setText(aQuestion);
  }
}
