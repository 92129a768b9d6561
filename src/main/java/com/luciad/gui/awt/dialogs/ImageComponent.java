/*
 * Lightweight component that draws one image at its top-left corner and sizes itself to that
 * image, or to 0 by 0 when the image is null.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A light weight component that displays an image.
 */

class ImageComponent extends Component {
  private Image image;


  public ImageComponent() {
  }

  public ImageComponent(Image image) {
    setImage(image);
  }

  public void paint(Graphics graphics) {
    if (image != null) {
      graphics.drawImage(image, 0, 0, this);
    }
  }

  /**
   * Forwards to paint so repaints draw the image directly.
   */
  public void update(Graphics graphics) {
    paint(graphics);
  }

  public void setImage(Image image) {
    this.image = image;
    if (image != null) {
      ImageTracker.track(this, image);
      setSize(image.getWidth(this), image.getHeight(this));
    } else {
      setSize(0, 0);
    }
    if (isShowing()) {
      repaint();
    }
  }

  public Dimension minimumSize() {
    if (image != null) {
      return new Dimension(image.getWidth(this), image.getHeight(this));
    }
    return new Dimension(0, 0);
  }

  /**
   * Both the old and the newer size getters give the image size, so either layout API sees the
   * same dimensions.
   */
  public Dimension getMinimumSize(){ return minimumSize();}

  public Dimension preferredSize() {
    return minimumSize();
  }

  public Dimension getPreferredSize(){ return preferredSize();}
}
