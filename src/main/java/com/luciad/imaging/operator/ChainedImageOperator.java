/*
 * Applies a fixed list of operators one after another, with each result standing in for the next
 * step's unset image parameters. Each step copies its stored parameter object, so the stored
 * template is never modified. After each step the operator's result is checked: it must keep the
 * same kind of image, and it must not gain or lose a georeference. Any mismatch ends the whole
 * chain with an IllegalArgumentException.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

class ChainedImageOperator

  extends ALcdImageOperatorChain

{

  /**
   * Each pair holds an operator and the parameter template used for it, and the list order is the
   * order of application.
   */
  private List<TLcdPair<ALcdImageOperator, ILcdDataObject>> operators;

  ChainedImageOperator(List<TLcdPair<ALcdImageOperator, ILcdDataObject>> aChain) {
    // The list is copied, so later changes to the caller's list do not alter this chain.
    operators = new ArrayList<TLcdPair<ALcdImageOperator, ILcdDataObject>>(aChain);
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    ALcdImage image = aInput;
    for (TLcdPair<ALcdImageOperator, ILcdDataObject> pair : operators) {
      ALcdImageOperator op = pair.getKey();
      ILcdDataObject params = pair.getValue();

      // Copy the parameters, filling unset image properties with the current image
      TLcdDataType dataType = params.getDataType();
      ILcdDataObject copy = dataType.newInstance();
      for (TLcdDataProperty prop : dataType.getProperties()) {
        if (TLinImagingDataModel.IMAGE_TYPE.equals(prop.getType()) ||
            TLinImagingDataModel.BASIC_IMAGE_TYPE.equals(prop.getType())) {
          // Only image properties left unset receive the current image, which is aInput in the
          // first step and the previous step's output after that. An image that was set explicitly
          // in the template is kept.
          if (!params.hasValue(prop)) {
            copy.setValue(prop, image);
            continue;
          }
        }
        copy.setValue(prop, params.getValue(prop));
      }
      ALcdImage after = op.apply(copy);
      // Compares the images just before and after this step, not the chain's original input with
      // its final output.
      checkCompatibility(op, image, after);
      image = after;
    }
    return image;
  }

  private void checkCompatibility(ALcdImageOperator aOperator, ALcdImage aBefore, ALcdImage aAfter) {
    Class<? extends ALcdImage> before = getImageClass(aBefore);
    Class<? extends ALcdImage> after = getImageClass(aAfter);
    if (!before.equals(after)) {
      throw new IllegalArgumentException(
          "Operator " +
          aOperator.getClass().getName() +
          " converted its input image from " +
          before.getSimpleName() +
          " to " +
          after.getSimpleName() +
          ". This is not currently supported."
      );
    }
    ILcdModelReference before1 = aBefore.getConfiguration().getImageReference();
    ILcdModelReference after1 = aAfter.getConfiguration().getImageReference();
    // The check fails only when one image has a reference and the other has none, so two different
    // non-null references pass.
    if ((before1 == null) ^ (after1 == null)) {
      throw new IllegalArgumentException(
          "Operator " +
          aOperator.getClass().getName() +
          " changed the georeference of its input image from " +
          before1 +
          " to " +
          after1 +
          ". This is not currently supported."
      );
    }
  }

  /**
   * Maps an image to one of four base classes, so two different subclasses of ALcdBasicImage, for
   * example, count as compatible.
   */
  private Class<? extends ALcdImage> getImageClass(ALcdImage aImage) {
    if (aImage instanceof ALcdBasicImage) {
      return ALcdBasicImage.class;
    } else if (aImage instanceof ALcdImageMosaic) {
      return ALcdImageMosaic.class;
    } else if (aImage instanceof ALcdMultilevelImage) {
      return ALcdMultilevelImage.class;
    } else if (aImage instanceof ALcdMultilevelImageMosaic) {
      return ALcdMultilevelImageMosaic.class;
    } else {
      throw new IllegalArgumentException("Unrecognized image type: " +
                                         aImage.getClass());
    }
  }

}
