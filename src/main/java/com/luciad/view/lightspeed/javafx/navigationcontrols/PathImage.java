package com.luciad.view.lightspeed.javafx.navigationcontrols;

import javafx.scene.image.Image;

/**
 * An image class that keeps track of its path.
 */
class PathImage extends Image {

  private final String path;

  public PathImage(String aPath) {
    super(aPath);
    // The path is kept so hit tests can reload this image's pixels.
    path = aPath;
  }

  public String getPath() {
    return path;
  }

}
