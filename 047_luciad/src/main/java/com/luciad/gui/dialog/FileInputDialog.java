/*
 * Dialog that asks for a file location as text. A FileInputPanel supplies the label, text field
 * and image, and three buttons all report to actionPerformed. Choose File... fills the field with
 * the picked file's URL and leaves the dialog open. OK, Cancel, and the confirm and cancel methods
 * set the cancelled flag and dispose the dialog, after which callers read isCancelled and getUrl.
 */
package com.luciad.gui.dialog;

import com.luciad.gui.Dialogs;
import com.luciad.gui.action.ActionButton;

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

class FileInputDialog extends ButtonDialog implements ActionListener {

    /**
     * Column width used by the constructors that take no column count.
     */
    private static int defaultColumns = 20;
    /**
     * Field initialisers run after ButtonDialog's constructor has built the button bar, so
     * createButton has a bar to add to; the buttons are created in this order.
     */
    private Component chooseButton = createButton("Choose File...");
    private Component okButton = createButton("OK");
    private Component cancelButton = createButton("Cancel");
    private TextField textField;
    private boolean cancelled;
    private FileInputPanel inputPanel;

    /**
     * Create a modal FileInputDialog with the indicated owner, title, label,
     * default text, and image.
     */
    public FileInputDialog(Frame owner, String aTitle, String aLabel,
                           String initialText, Image anImage) {
        this(owner, aTitle, aLabel, initialText, defaultColumns, anImage);
    }

    public FileInputDialog(Frame owner, String aTitle, String aLabel,
                           Image anImage) {
        this(owner, aTitle, aLabel, null, defaultColumns, anImage);
    }

    public FileInputDialog(Frame owner, String aTitle, String aLabel,
                           int textColumns, Image anImage) {
        this(owner, aTitle, aLabel, null, textColumns, anImage);
    }

    public FileInputDialog(Frame owner, String aTitle, String aLabel,
                           String initialText, int textColumns,
                           Image anImage) {
        this(owner, aTitle, aLabel, initialText, textColumns, anImage, true);
    }

    /**
     * Create an FileInputDialog with the indicated owner, title, modality,
     * label, default text, and image.
     */
    public FileInputDialog(Frame owner, String aTitle, String aLabel,
                           String initialText, int textColumns,
                           Image anImage, boolean isModal) {
        // The four shorter constructors all end here, passing true for modality unless a caller
        // chooses otherwise.
        super(owner, aTitle, isModal);

        //listen to the buttons
        if (okButton instanceof Button) {
            ((Button) chooseButton).addActionListener(this);
            ((Button) okButton).addActionListener(this);
            ((Button) cancelButton).addActionListener(this);
        } else if (okButton instanceof ActionButton) {
            ((ActionButton) chooseButton).addActionListener(this);
            ((ActionButton) okButton).addActionListener(this);
            ((ActionButton) cancelButton).addActionListener(this);
        }

        //create the input panel, with it's label, text, and image
        inputPanel = new FileInputPanel(this, aLabel, initialText, textColumns, anImage);
        // Kept directly so the handlers and accessors do not have to go through the panel.
        textField = inputPanel.getTextField();

        //set the content
        setContent(inputPanel);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == chooseButton) {
            File aFile =
                    Dialogs.resolveFile(null, java.awt.FileDialog.LOAD, this, this);
            // A null result means no file was picked, and the field keeps its current text.
            if (aFile != null) {
                String url;
                try {
                    url = FileUrls.toUrl(aFile).toString();
                } catch (MalformedURLException e) {
                    // If the file cannot be turned into a URL, the field gets the plain absolute
                    // path instead; getUrl then returns null for it unless the text happens to
                    // parse as a URL.
                    url = aFile.getAbsolutePath();
                }
                textField.setText(url);
            }
        }
        else {
            // Any source other than Choose File... and Cancel, which here means OK, counts as
            // confirmation.
            if (evt.getSource() == cancelButton) {
                cancelled = true;
            } else {
                cancelled = false;
            }
            dispose();
        }
    }

    /**
     * Focus the text field before showing or hiding the dialog.
     */
    public void setVisible(boolean visibleState) {
        textField.requestFocus();
        super.setVisible(visibleState);
    }

    /**
     * Gives code outside the buttons the same close-and-record behaviour as OK; cancel mirrors the
     * Cancel button.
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

    public URL getUrl() {
        URL result = null;
        try {
            // For example "file:/tmp/a.txt" parses, while "a.txt" has no protocol, throws, and
            // leaves the result null.
            result = new URL(textField.getText());
        } catch (MalformedURLException aMUE) {}
        return result;
    }

    /**
     * The flag starts false, so it reads false before any button or key has closed the dialog.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setLabel(String aString) {
        inputPanel.setLabel(aString);
    }

    public void setImage(Image anImage) {
        inputPanel.setImage(anImage);
    }

}
