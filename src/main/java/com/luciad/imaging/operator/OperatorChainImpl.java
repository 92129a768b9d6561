/*
 * Runs a fixed list of operators one after another, each taking the previous one's output image.
 * For each step it copies that operator's stored parameters and puts the current image into any
 * image property left unset. It then applies the operator and checks that the result is the same
 * kind of image as its input. It also checks that the result did not gain or lose a georeference.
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

class OperatorChainImpl extends ALcdImageOperatorChain {

  private List<TLcdPair<ALcdImageOperator, ILcdDataObject>> operations;

  OperatorChainImpl(List<TLcdPair<ALcdImageOperator, ILcdDataObject>> aChain) {
    // The list is copied, so later changes to the caller's list do not alter this chain.
    this.operations = new ArrayList<>(aChain);
  }

  @Override
  public ALcdImage apply(ALcdImage aInput) {
    ALcdImage image = aInput;

    // With an empty list the loop is skipped and the input itself is returned.
    for (TLcdPair<ALcdImageOperator, ILcdDataObject> pair : operations) {
      ALcdImageOperator op = pair.getKey();
      ILcdDataObject params = pair.getValue();
      TLcdDataType dataType = params.getDataType();

      // A fresh copy per step keeps the stored parameters untouched, so the same chain can be
      // applied to other inputs.
      ILcdDataObject copy = dataType.newInstance();
      for (TLcdDataProperty prop : dataType.getProperties()) {
        // The type test uses equals, so only properties declared exactly as image or basic image
        // receive the running image. An image that was set explicitly is passed through unchanged.
        if ((TLinImagingDataModel.IMAGE_TYPE.equals(prop.getType()) || TLinImagingDataModel.BASIC_IMAGE_TYPE.equals(prop.getType()))
            && !params.hasValue(prop)) {
          copy.setValue(prop, image);
        } else {
          copy.setValue(prop, params.getValue(prop));
        }
      }

      ALcdImage after = op.apply(copy);
      validateOperatorResult(op, image, after);
      image = after;
    }

    return image;
  }

  private void validateOperatorResult(ALcdImageOperator aOperator, ALcdImage aBefore, ALcdImage aAfter) {
    Class<? extends ALcdImage> before = getImageType(aBefore);
    Class<? extends ALcdImage> after = getImageType(aAfter);
    if (!before.equals(after)) {
      throw new IllegalArgumentException("Operator " + aOperator.getClass().getName() + " converted its input image from " +
                                         before.getSimpleName() + " to " + after.getSimpleName() + ". This is not currently supported.");
    }

    ILcdModelReference before1 = aBefore.getConfiguration().getImageReference();
    ILcdModelReference after1 = aAfter.getConfiguration().getImageReference();
    // The XOR fails only when exactly one reference is null; two different non-null references
    // still pass.
    if ((before1 == null) ^ (after1 == null)) {
      throw new IllegalArgumentException("Operator " + aOperator.getClass().getName() + " changed the georeference of its input image from " +
                                         before1 + " to " + after1 + ". This is not currently supported.");
    }
  }

  /**
   * Any image outside these four kinds is rejected, which stops the chain with an exception.
   */
  private Class<? extends ALcdImage> getImageType(ALcdImage aImage) {
    if (aImage instanceof ALcdBasicImage) {
      return ALcdBasicImage.class;
    } else if (aImage instanceof ALcdImageMosaic) {
      return ALcdImageMosaic.class;
    } else if (aImage instanceof ALcdMultilevelImage) {
      return ALcdMultilevelImage.class;
    } else if (aImage instanceof ALcdMultilevelImageMosaic) {
      return ALcdMultilevelImageMosaic.class;
    } else {
      throw new IllegalArgumentException("Unrecognized image type: " + aImage.getClass());
    }
  }
}
