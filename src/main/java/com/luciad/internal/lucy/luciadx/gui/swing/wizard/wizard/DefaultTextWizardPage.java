package com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * A default {@link WizardPage} implementation that simply displays some text. This
 * can be helpful in some simple situations.
 * 
 */
public class DefaultTextWizardPage extends WizardPage {
    private JLabel label;

    /**
     * Create a new instance of this class and set the default text in the JLabel to be displayed
     */
    public DefaultTextWizardPage() {
        // The label is built once here; setText and getText act on this same label.
        label = new JLabel("Some Default text.");
    }

    /**
     * @param aText The text String to be displayed
     */
    public void setText(String aText) {
        label.setText(aText);
    }

    /**
     * @return String The text to be displayed
     */
    public String getText() {
        return label.getText();
    }

    /**
     * @return Component The JLabel of this wizard page
     */
    public Component getComponent() {
        // Always returns the same label instance, so text changes show up without replacing the
        // component.
        return label;
    }
}
