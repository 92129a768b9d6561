package com.luciad.gui.dialog;

import com.luciad.gui.action.ActionButton;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

class ConfirmDialog extends ButtonDialog {

    /**
     * Package-private so ConfirmListener can compare the event source with it.
     */
    Component yesButton;
    private Component noButton;
    /**
     * Stays false unless Yes is pressed, so any other way of closing reads as "no".
     */
    boolean answeredYes = false;
    private ButtonPanel buttonBar = new ButtonPanel();
    private MessagePanel messagePanel;

    /**
     * Create a modal ConfirmDialog with the indicated owner, title label
     * and image.
     */
    public ConfirmDialog(Frame owner, String aTitle, String aLabel,
                         Image anImage) {
        this(owner, aTitle, aLabel, anImage, true);
    }

    /**
     * Create an ConfirmDialog with the indicated owner, title, modality,
     * label, and image.
     */
    public ConfirmDialog(Frame owner, String aTitle, String aLabel,
                         Image anImage, boolean isModal) {
        // The superclass builds the button bar that createButton below adds to.
        super(owner, aTitle, isModal);

        //one listener shared by both buttons
        ConfirmListener buttonListeners = new ConfirmListener(this);

        //create buttons and listen to them
        yesButton = createButton("Yes");
        noButton = createButton("No");
        if (yesButton instanceof Button) {
            ((Button) yesButton).addActionListener(buttonListeners);
            ((Button) noButton).addActionListener(buttonListeners);
        } else if (yesButton instanceof ActionButton) {
            ((ActionButton) yesButton).addActionListener(buttonListeners);
            ((ActionButton) noButton).addActionListener(buttonListeners);
        }

        //create the message panel, with it's label and image
        messagePanel = new MessagePanel(anImage, aLabel);

        //set the content
        setContent(messagePanel);

        //set the image
        if (anImage != null) {
            setImage(anImage);
        }
    }

    /**
     * Gives Yes the focus every time the dialog is laid out, including when it first appears.
     */
    public void layout() {
        //focus the 'yes' button
        yesButton.requestFocus();
        super.layout();
    }

    /**
     * Container.layout does not call back into doLayout, so routing through the focusing override
     * cannot recurse.
     */
    public void doLayout() {
        layout();
    }

    public void setYesLabel(String aString) {
        // Both button kinds are checked; a component of any other type keeps its label.
        if (yesButton instanceof Button) {
            ((Button) yesButton).setLabel(aString);
        }
        if (yesButton instanceof ActionButton) {
            ((ActionButton) yesButton).setLabel(aString);
        }
    }

    public void setNoLabel(String aString) {
        if (noButton instanceof Button) {
            ((Button) noButton).setLabel(aString);
        }
        if (noButton instanceof ActionButton) {
            ((ActionButton) noButton).setLabel(aString);
        }
    }

    /**
     * True only once Yes has been pressed.
     */
    public boolean isYes() {
        return answeredYes;
    }

    public void setMessage(String aMessage) {
        messagePanel.setMessage(aMessage);
    }

    public void setImage(Image anImage) {
        messagePanel.setImage(anImage);
    }
}
