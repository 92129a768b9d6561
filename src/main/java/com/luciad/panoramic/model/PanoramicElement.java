/*
 * Immutable record of one panoramic capture place, made by PanoramicElementBuilder. It holds a
 * data object, the camera location and image suppliers. The bounds are those of the location
 * point, so spatial lookups treat the element as that point.
 */
package com.luciad.panoramic.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * A place where panoramic images were taken: the images, the data object that describes them and
 * the camera location, which is also the element's bounds.
 */
public final class PanoramicElement implements ILcdBounded {

  private final ILcdDataObject dataObject;
  private final ILcdPoint location;
  private final List<Supplier<PanoramicImage>> images;

  PanoramicElement(ILcdDataObject aDataObject, ILcdPoint aLocation, List<Supplier<PanoramicImage>> aImages) {
    dataObject = aDataObject;
    location = aLocation;
    // The list is copied before it is wrapped, so later additions to the builder do not change
    // this element. The suppliers are not called here; images load only when a caller asks for
    // them.
    images = Collections.unmodifiableList(new ArrayList<>(aImages));
  }

  public ILcdDataObject getDataObject() {
    return dataObject;
  }

  public ILcdPoint getLocation() {
    return location;
  }

  public List<Supplier<PanoramicImage>> getImages() {
    return images;
  }

  @Override
  public ILcdBounds getBounds() {
    // The builder does not check the location, so an element built without one throws
    // NullPointerException here.
    return location.getBounds();
  }
}
