/*
 * Content for FileInputDialog: a label above or beside a text field, placed inside the holder
 * panel that ContentPanel manages. It keeps a reference to the owning dialog so the key listener
 * on the field can reach confirm and cancel when Enter or Escape is released.
 */
package com.luciad.gui.dialog;

import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;

class FileInputPanel extends ContentPanel {
    private Label label;
    private TextField textField;
    /**
     * Package-visible so EnterEscapeListener can call the dialog's confirm and cancel.
     */
    FileInputDialog dialog;

    public FileInputPanel(FileInputDialog owner, String aLabel, Image anImage) {
        // Null text and zero columns lead to a plain empty TextField with its default width.
        this(owner, aLabel, null, 0, anImage);
    }

    public FileInputPanel(FileInputDialog owner, String aLabel,
                          int textColumns, Image anImage) {
        this(owner, aLabel, null, textColumns, anImage);
    }

    public FileInputPanel(FileInputDialog owner, String aLabel,
                          String initialText, int textColumns,
                          Image anImage) {
        //initialize the instance variables
        super(anImage, new Panel());
        // The fresh Panel handed to super is read back as the holder's single child, so the label
        // and field land inside it.
        Panel inputPanel = getContent();
        dialog = owner;

        //do the layout stuff
        inputPanel.setLayout(new ContentLayout());
        label = new Label(aLabel);
        label.setBackground(SystemColor.control);
        inputPanel.add(label);
        if (initialText != null) {
            // Zero columns selects the TextField constructor without a width; for example null
            // text with 20 columns gives new TextField(20).
            if (textColumns != 0) {
                inputPanel.add(textField = new TextField(initialText, textColumns));
            } else {
                inputPanel.add(textField = new TextField(initialText));
            }
        } else {
            if (textColumns != 0) {
                inputPanel.add(textField = new TextField(textColumns));
            } else {
                inputPanel.add(textField = new TextField());
            }
        }
        
        //Add the 'ENTER' key listener
        textField.addKeyListener(new EnterEscapeListener(this));
    }

    public TextField getTextField() {
        return textField;
    }

    public void setLabel(String aString) {
        label.setText(aString);
    }

}
