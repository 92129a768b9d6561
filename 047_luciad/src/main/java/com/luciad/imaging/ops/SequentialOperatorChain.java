/*
 * Runs the stored operators in order, threading one image through them: for each entry it builds a
 * fresh parameter object in which every unset image property holds the previous result, calls
 * operate, and checks the output's image family and georeference presence before passing it on. An
 * empty chain returns its input image unchanged.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImagePyramid;
import com.luciad.band.ImageStack;
import com.luciad.band.MosaicImage;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Default {@link ImageOperatorChain} implementation.
 */
class SequentialOperatorChain extends ImageOperatorChain {
  private List<KeyValuePair<ImageOperator, ILcdDataObject>> entries;

  SequentialOperatorChain(List<KeyValuePair<ImageOperator, ILcdDataObject>> entries) {
    // Copies the list so later changes to the builder's list do not reach this chain.
    this.entries = new ArrayList<KeyValuePair<ImageOperator, ILcdDataObject>>(entries);
  }

  @Override
  public ImageBase apply(ImageBase image) {
    ImageBase previous = image;

    for (KeyValuePair<ImageOperator, ILcdDataObject> entry : entries) {
      // Get the operator
      ImageOperator operator = entry.getKey();

      // Get the input of the operator, and add the previously generated result if necessary
      ILcdDataObject operatorInput = entry.getValue();
      TLcdDataType operatorDataType = operatorInput.getDataType();
      // A fresh instance per run leaves the stored parameters untouched, so the same chain can be
      // applied to many images.
      ILcdDataObject inputData = operatorDataType.newInstance();
      for (TLcdDataProperty property : operatorDataType.getProperties()) {
        // Non-image properties and image properties with a stored value are copied; every other
        // image property, possibly more than one, receives the previous result.
        if ((!ImagingDataModels.IMAGE_TYPE.equals(property.getType()) &&
             !ImagingDataModels.BASIC_IMAGE_TYPE.equals(property.getType()))
            || operatorInput.hasValue(property)) {
          inputData.setValue(property, operatorInput.getValue(property));
        } else {
          inputData.setValue(property, previous);
        }
      }
      ImageBase next = operator.operate(inputData);
      checkConversion(operator, previous, next);
      previous = next;
    }

    return previous;
  }

  private void checkConversion(ImageOperator operator, ImageBase input, ImageBase output) {
    Class<? extends ImageBase> inputImageClass = imageClassOf(input);
    Class<? extends ImageBase> outputImageClass = imageClassOf(output);
    // Compares image families, not exact classes: two different BasicImage implementations pass,
    // while a BasicImage turned into a MosaicImage throws.
    if (!inputImageClass.equals(outputImageClass)) {
      throw new IllegalArgumentException("Operator " + operator.getClass().getName() +
                                         " converted its input image from " + inputImageClass.getSimpleName() +
                                         " to " + outputImageClass.getSimpleName() + ". " +
                                         "This is not currently supported.");
    }
    ILcdModelReference inputModelReference = input.descriptor().getModelReference();
    ILcdModelReference outputModelReference = output.descriptor().getModelReference();
    // Exclusive or: throws only when one side has a model reference and the other has none; two
    // different non-null references are accepted.
    if (inputModelReference == null ^ outputModelReference == null) {
      throw new IllegalArgumentException("Operator " + operator.getClass().getName() +
                                         " changed the georeference of its input image from " + inputModelReference +
                                         " to " + outputModelReference + ". " +
                                         "This is not currently supported.");
    }
  }

  /**
   * Tests the families in a fixed order, so an object matching several is classed by the first
   * match; anything else throws.
   */
  private Class<? extends ImageBase> imageClassOf(ImageBase input) {
    if (input instanceof BasicImage) {
      return BasicImage.class;
    } else if (input instanceof MosaicImage) {
      return MosaicImage.class;
    } else if (input instanceof ImageStack) {
      return ImageStack.class;
    } else if (input instanceof ImagePyramid) {
      return ImagePyramid.class;
    }
    throw new IllegalArgumentException("Unrecognized image type: " + input.getClass());
  }
}
