/*
 * Paints one image at its top-left corner and sizes itself to that image. setImage waits for the
 * image to load before reading its size, so the size it sets matches the image, as do the minimum
 * and preferred sizes it reports. With no image, all of these sizes are zero.
 */
package com.luciad.gui.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class ImageComponent extends Component {
  private Image image; 

  public ImageComponent() { }

  public ImageComponent(Image image) {
    setImage(image);
  }
    

  @Override
  public void paint(Graphics graphics) {
    if(image!=null){
      graphics.drawImage(image, 0, 0, this);
    }
  }
  @Override
  public void update(Graphics graphics) {
    // Calls paint directly and skips the default background clear that update would otherwise do
    // first.
    paint(graphics);
  }

  public void setImage(Image image){
    this.image=image;
    if(image!=null){
      // An image reports -1 for width and height until it is loaded, so waiting first keeps
      // setSize from getting -1 values.
      ImageWaiter.waitForImage(this, image);
      setSize(image.getWidth(this), image.getHeight(this));
    }
    else setSize(0, 0);
    
    // Repainting only while showing avoids paint requests for a component that is not on screen.
    if(isShowing())
      repaint();
  }
  
  @Override
  public Dimension minimumSize() {
    if(image!=null)
      return new Dimension(image.getWidth(this), image.getHeight(this));
    else
      return new Dimension(0, 0);
  }
  @Override
  public Dimension getMinimumSize(){
    return minimumSize();
  }
  @Override
  public Dimension preferredSize() {
    return minimumSize();
  }
  @Override
  public Dimension getPreferredSize(){
    return preferredSize();
  }

}
