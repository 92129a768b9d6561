package com.luciad.internal.samples.common.gui;

import java.awt.image.BufferedImage;

/**
 * Update the preview accessory with the loaded image or hide if loading failed.
 */
class ImagePreviewTask implements Runnable {
  final ImageLoadTask task;
  final BufferedImage image;

  ImagePreviewTask(ImageLoadTask task, BufferedImage image) {
    this.task = task;
    this.image = image;
  }

  @Override
  public void run() {
    if (this.image != null) {
      this.task.chooser.showImagePreview(this.image);
    } else if (this.task.chooser.state != PreviewState.OPEN_DIRECTORY_BUTTON_SHOWING) {
      this.task.chooser.hideAccessory();
    }
  }
}
