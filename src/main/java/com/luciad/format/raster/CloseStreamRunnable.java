/*
 * Closes an image input stream when run and swallows any IOException, so it can serve as a cleanup
 * callback without passing I/O failures on.
 */
package com.luciad.format.raster;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class CloseStreamRunnable implements Runnable {

  private final ImageInputStream stream;

  public CloseStreamRunnable(ImageInputStream aStream) {
    stream = aStream;
  }

  @Override
  public void run() {
    try {
      stream.close();
    } catch (IOException e) {
      // Ignored.
    }
  }
}
