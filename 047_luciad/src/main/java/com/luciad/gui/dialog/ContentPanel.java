/*
 * Holds an image view and a content holder panel, both added once in the constructor and arranged
 * by ContentLayout. Swapping content only replaces the holder's single child, so the image and
 * layout stay in place. The ten-pixel insets give a fixed border on every side.
 */
package com.luciad.gui.dialog;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A reusable panel component for displaying a custom component and a
 * supplied image in a dialog box.
 */
class ContentPanel extends Panel {

    private Panel content;
    private Panel contentHolder = new Panel();
    private ImageComponent imageView = new ImageComponent();

    public ContentPanel(Image anImage, Panel aContentPanel) {
        if (anImage != null) {
            setImage(anImage);
        }

        if (aContentPanel != null) {
            setContent(aContentPanel);
        }

        setLayout(new ContentLayout());
        add(imageView);
        add(contentHolder);
    }

    public Panel getContent() {
        // The holder only ever gets Panels through setContent, so the cast is sound; it returns
        // null if no content was supplied.
        if (contentHolder.getComponentCount() == 1) {
            return (Panel) contentHolder.getComponent(0);
        } else {
            return null;
        }
    }

    public void setImage(Image anImage) {
        imageView.setImage(anImage);
        invalidate();
        validate();
    }

    public void setContent(Panel aPanel) {
        if (contentHolder.getComponentCount() == 1) {
            // Removing the old child first keeps the holder at no more than one component, which
            // getContent relies on.
            contentHolder.remove(contentHolder.getComponent(0));
        }
        content = aPanel;
        contentHolder.add(content);
    }

    public Insets getInsets() {
        return new Insets(10, 10, 10, 10);
    }
}
