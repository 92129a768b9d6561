/*
 * Loads the preview image for a selected file, then queues a later task that shows the image, or
 * hides the accessory if the result is null.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.gui.GraphicsUtil;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Task to load the selected image.
 */
class ImageLoadTask implements Runnable {
  final FileChooserAccessory chooser;
  final File imageFile;

  ImageLoadTask(FileChooserAccessory chooser, File imageFile) {
    this.chooser = chooser;
    this.imageFile = imageFile;
  }

  @Override
  public void run() {
    BufferedImage img = FileChooserAccessory.loadPreviewImage(this.imageFile);
    GraphicsUtil.runLater(new ImagePreviewTask(this, img));
  }
}
