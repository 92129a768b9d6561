package com.luciad.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * A base Dialog class with a content panel in the center and a button
 * bar at the bottom.
 */
class ButtonDialog extends BaseDialog {

    private ButtonPanel buttonBar;
    private Panel content;

    /**
     * Construct an ButtonDialog with the indicated owner and title.
     */
    public ButtonDialog(Frame anOwner, String aTitle) {
        // By default the button bar is centred and the dialog is not modal.
        this(anOwner, aTitle, null, Placement.CENTER, false);
    }

    /**
     * Construct an ButtonDialog with the indicated owner, title and modality.
     */
    public ButtonDialog(Frame anOwner, String aTitle, boolean isModal) {
        this(anOwner, aTitle, null, Placement.CENTER, isModal);
    }

    /**
     * Construct an ButtonDialog with the indicated owner, title, and
     * placement of the button bar.
     */
    public ButtonDialog(Frame anOwner, String aTitle,
                        Placement buttonPlacement, boolean isModal) {
        this(anOwner, aTitle, null, buttonPlacement, isModal);
    }

    /**
     * Construct an ButtonDialog with the indicated owner, title and
     * content.
     */
    public ButtonDialog(Frame anOwner, String aTitle, Panel theContent,
                        Placement buttonPlacement, boolean isModal) {
        super(anOwner, aTitle, isModal);

        setBackground(SystemColor.control);

        content = theContent;
        // The 2-pixel vertical gap separates the content from the button bar.
        setLayout(new BorderLayout(0, 2));

        if (content != null) {
            add(content, BorderLayout.CENTER);
        }

        // The button bar is created last. Subclasses may call createButton only after this
        // constructor returns, as their field initializers do.
        add(BorderLayout.SOUTH, buttonBar = new ButtonPanel(buttonPlacement));
    }

    /**
     * Set the dialog's content to be the component provided.
     */
    public void setContent(Panel aContent) {
        // Only one content panel stays in the dialog. Without this, the old panel would remain a
        // child after being replaced in CENTER.
        if (content != null) {
            remove(content);
        }
        content = aContent;
        add(aContent, BorderLayout.CENTER);
        // Revalidated only while showing; before that, layout happens when the dialog is first
        // shown.
        if (isShowing()) {
            validate();
        }
    }

    /**
     * Creates a button with the supplied name in the button bar at the
     * bottom of the Dialog.
     */
    public Component createButton(String buttonName) {
        return buttonBar.addTextButton(buttonName);
    }

    /**
     * Adds the indicated button to the button bar at the bottom of the
     * Dialog.
     */
    public void addButton(Button aButton) {
        buttonBar.addButton(aButton);
    }
}
