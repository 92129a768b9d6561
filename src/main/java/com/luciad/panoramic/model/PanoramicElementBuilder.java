/*
 * Collects the parts of one PanoramicElement. Because the constructor is package-private, a
 * builder is obtained from PanoramicElements.newBuilder.
 */
package com.luciad.panoramic.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Collects the images, the describing data object and the location of one panoramic element.
 */
public final class PanoramicElementBuilder {

  /**
   * Images are kept in the order they were added. build copies this list, so the builder can add
   * more and build again without changing earlier elements.
   */
  private final List<Supplier<PanoramicImage>> images = new ArrayList<>();
  private ILcdDataObject dataObject;
  private ILcdPoint location;

  PanoramicElementBuilder() {
  }

  public PanoramicElementBuilder addImage(Supplier<PanoramicImage> aImage) {
    images.add(aImage);
    return this;
  }

  public PanoramicElementBuilder setDataObject(ILcdDataObject aDataObject) {
    dataObject = aDataObject;
    return this;
  }

  public PanoramicElementBuilder setLocation(ILcdPoint aLocation) {
    location = aLocation;
    return this;
  }

  public PanoramicElement build() {
    // Nothing is checked: a missing data object or location goes into the element as null.
    return new PanoramicElement(dataObject, location, images);
  }
}
