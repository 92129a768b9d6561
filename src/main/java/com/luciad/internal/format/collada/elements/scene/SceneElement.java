/*
 * Holds the single visual-scene instance reference of a scene, stored as an ImageInfo and null
 * until set.
 */
package com.luciad.internal.format.collada.elements.scene;

import com.luciad.internal.format.collada.elements.general.ImageInfo;

/**
 * Represents a &lt;scene&gt;-element in a collada document.
 */
public class SceneElement {
  private ImageInfo visualSceneInstance;

  public ImageInfo getVisualSceneInstance() {
    return visualSceneInstance;
  }

  public void setVisualSceneInstance(ImageInfo aVisualSceneInstance) {
    visualSceneInstance = aVisualSceneInstance;
  }
}
