/*
 * Wizard page made of a single label that starts with placeholder text. getComponent returns that
 * same label every time, so setText also updates a page already shown.
 */
package com.luciad.internal.lucy.wizard.dialog;

import com.luciad.internal.lucy.luciadx.gui.swing.wizard.wizard.WizardPage;

import java.awt.Component;

import javax.swing.JLabel;

public class DefaultTextPage
        extends WizardPage {
    private JLabel label = new JLabel("Some Default text.");

    public DefaultTextPage() {
        super();
    }

    public void setText(String aText) {
        label.setText(aText);
    }

    public String getText() {
        return label.getText();
    }

    @Override
    public Component getComponent() {
        return label;
    }
}
