package com.luciad.internal.format.collada.elements.images;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of {@link Image} elements, together with an id and a name.
 */
public class ImageElement {

  private String id;
  private String name;
  private List<Image> images = new ArrayList<Image>();

  /**
   * Returns the backing list itself, so changes made through it affect this element. The list is
   * never null.
   */
  public List<Image> getImages() {
    return images;
  }

  public void addImage(Image aImage) {
    images.add(aImage);
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }
}
