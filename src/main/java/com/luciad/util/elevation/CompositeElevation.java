package com.luciad.util.elevation;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class makes it possible to combine multiple heights using one height provider. Heights will
 * be returned from the first height provider that can give the requested height.
 */
public class CompositeElevation implements ElevationModel {

  /**
   * Heights are asked of these elements in array order; the first non-NaN answer wins.
   */
  private ElevationModel[] elements;
  private ILcdBounds fBounds;

  /**
   * Creates a new {@link CompositeElevation} for the passed in {@code ElevationModel}s.
   *
   * @param aElements The {@code ElevationModel}s to combine. These are in order of querying the heights.
   */
  public CompositeElevation(ElevationModel[] aElements) {
    // The array itself is kept, not a copy, so later changes to it affect this composite.
    setElements(aElements);
  }

  /**
   * Creates a new {@link CompositeElevation} for the passed in {@code ElevationModel}s.
   *
   * @param aElements The {@code ElevationModel}s to combine. These are in order of querying the heights.
   */
  public CompositeElevation(List<? extends ElevationModel> aElements) {
    ElevationModel[] array = new ElevationModel[aElements.size()];
    aElements.toArray(array);
    setElements(array);
  }

  private void setElements(ElevationModel[] aElements) {
    elements = aElements;
    if (elements.length > 0) {
      // Bounds are the 2D union of all element bounds. Including element 0 again in the loop
      // leaves the union unchanged.
      ILcd2DEditableBounds bounds = aElements[0].getBounds().cloneAs2DEditableBounds();
      for (ElevationModel f : aElements) {
        bounds.setTo2DUnion(f.getBounds());
      }
      // With no elements, fBounds stays unset.
      fBounds = bounds;
    }
  }

  /**
   * Returns a copy of the {@code ElevationModel}s used to ask for elevation.
   *
   * @return A copy of the {@code ElevationModel}s used to ask for elevation.
   */
  public List<ElevationModel> getElements() {
    // A new list on every call, so callers can modify it without affecting the composite.
    List<ElevationModel> models = new ArrayList<ElevationModel>(elements.length);
    models.addAll(Arrays.asList(elements));
    return models;
  }

  /**
   * Creates either a {@link CompositeElevation} for the different elements, or the single model if
   * there's only one model present.
   * @param aHeightData the models to combine in the returned model. This is a list to allow an easy copy.
   *
   * @return If the list is empty then this will return {@code null}. If there's one element then
   * the result will be exactly the same element as passed in. In all other cases this will return a
   * {@link CompositeElevation}
   */
  public static ElevationModel of(List<? extends ElevationModel> aHeightData) {
    // An empty list gives null, not an empty composite.
    if (aHeightData.size() == 0) {
      return null;
    } else if (aHeightData.size() == 1) {
      // A single element is returned as is, without a wrapper.
      return aHeightData.get(0);
    } else {
      ElevationModel[] models = new ElevationModel[aHeightData.size()];
      aHeightData.toArray(models);
      return new CompositeElevation(models);
    }
  }

  /**
   * Array counterpart of of(List); when there are two or more elements, the given array is kept
   * without copying.
   */
  public static ElevationModel fromArray(ElevationModel[] aHeightData) {
    if (aHeightData.length == 0) {
      return null;
    } else if (aHeightData.length == 1) {
      return aHeightData[0];
    } else {
      return new CompositeElevation(aHeightData);
    }
  }

  @Override
  public double heightAt(ILcdPoint aPoint) {
    // Points outside the union of all bounds return NaN before any element is queried.
    if (!fBounds.contains2D(aPoint)) {
      return Double.NaN;
    }

    for (ElevationModel f : elements) {
      double result = f.heightAt(aPoint);
      if (!Double.isNaN(result)) {
        return result;
      }
    }
    return Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }
}
