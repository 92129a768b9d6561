/*
 * Dialog that asks for a line of text. A TextInputPanel supplies the prompt, text field and image,
 * and the OK and Cancel buttons both report to actionPerformed, which records which one was
 * pressed and disposes the dialog. Callers then read isCancelled and getText, and confirm and
 * cancel give the same two outcomes from code outside the buttons.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.action.ActionButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialog extends ButtonDialog implements ActionListener {

    /**
     * Column width used by the constructors that take no column count.
     */
    private static int defaultColumns = 20;
    /**
     * Field initialisers run after ButtonDialog's constructor has built the button bar, so
     * createButton has a bar to add to.
     */
    private Component okButton = createButton("OK");
    private Component cancelButton = createButton("Cancel");
    private TextField textField;
    private boolean cancelled;
    private TextInputPanel inputPanel;

    /**
     * Create a modal InputDialog with the indicated owner, title, label,
     * default text, and image.
     */
    public InputDialog(Frame owner, String aTitle, String aLabel,
                       String initialText, Image anImage) {
        this(owner, aTitle, aLabel, initialText, defaultColumns, anImage);
    }

    public InputDialog(Frame owner, String aTitle, String aLabel,
                       Image anImage) {
        this(owner, aTitle, aLabel, null, defaultColumns, anImage);
    }

    public InputDialog(Frame owner, String aTitle, String aLabel,
                       int textColumns, Image anImage) {
        this(owner, aTitle, aLabel, null, textColumns, anImage);
    }

    public InputDialog(Frame owner, String aTitle, String aLabel,
                       String initialText, int textColumns,
                       Image anImage) {
        this(owner, aTitle, aLabel, initialText, textColumns, anImage, true);
    }

    /**
     * Create an InputDialog with the indicated owner, title, modality,
     * label, default text, and image.
     */
    public InputDialog(Frame owner, String aTitle, String aLabel,
                       String initialText, int textColumns,
                       Image anImage, boolean isModal) {
        // The four shorter constructors all end here, passing true for modality unless a caller
        // chooses otherwise.
        super(owner, aTitle, isModal);

        //listen to the buttons
        if (okButton instanceof Button) {
            ((Button) okButton).addActionListener(this);
            ((Button) cancelButton).addActionListener(this);
        } else if (okButton instanceof ActionButton) {
            ((ActionButton) okButton).addActionListener(this);
            ((ActionButton) cancelButton).addActionListener(this);
        }

        //create the input panel, with it's label, text, and image
        inputPanel = new TextInputPanel(this, aLabel, initialText, textColumns, anImage);
        // Kept directly so the accessors do not have to go through the panel.
        textField = inputPanel.getTextField();

        //set the content
        setContent(inputPanel);
    }

    public void actionPerformed(ActionEvent evt) {
        // Any source other than Cancel, which here means OK, counts as confirmation.
        if (evt.getSource() == cancelButton) {
            cancelled = true;
        } else {
            cancelled = false;
        }
        dispose();
    }

    /**
     * Focus the text field before showing or hiding the dialog.
     */
    public void setVisible(boolean visibleState) {
        textField.requestFocus();
        super.setVisible(visibleState);
    }

    /**
     * Same outcome as pressing OK; cancel below matches the Cancel button.
     */
    public void confirm() {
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

    public void setText(String aString) {
        textField.setText(aString);
    }

    /**
     * Returns the field's current text whether or not the dialog was cancelled, so callers check
     * isCancelled first.
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Starts false, so it reads false before the dialog has been closed.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setLabel(String aString) {
        // The label text is passed to the panel as its prompt.
        inputPanel.setPrompt(aString);
    }

    public void setImage(Image anImage) {
        inputPanel.setImage(anImage);
    }
}
