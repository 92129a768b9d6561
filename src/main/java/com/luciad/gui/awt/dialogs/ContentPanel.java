/*
 * Lays out an optional icon followed by a replaceable content panel. The image component is added
 * first, then a container that holds at most one content panel.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Panel that shows a content panel with an optional icon image.
 */

class ContentPanel
    extends Panel {

  private Panel contentPanel;
  private Panel contentContainer = new Panel();
  private ImageComponent imageComponent = new ImageComponent();

  public ContentPanel(Image image, Panel panel) {
    if (image != null) {
      setImage(image);
    }
    if (panel != null) {
      setContent(panel);
    }

    setLayout(new DialogLayout());
    add(imageComponent);
    add(contentContainer);
  }

  public Panel getContent() {
    // The container holds either nothing or the one panel passed to setContent, so any other count
    // yields null.
    if (contentContainer.getComponentCount() == 1) {
      return (Panel) contentContainer.getComponent(0);
    }
    return null;
  }

  public void setImage(Image image) {
    imageComponent.setImage(image);
    invalidate();
    validate();
  }

  public void setContent(Panel panel) {
    if (contentContainer.getComponentCount() == 1) {
      contentContainer.remove(contentContainer.getComponent(0));
    }
    contentPanel = panel;
    contentContainer.add(panel);
  }

  /**
   * Fixed 10-pixel margin on every side.
   */
  public Insets getInsets() {
    return new Insets(10, 10, 10, 10);
  }

}
