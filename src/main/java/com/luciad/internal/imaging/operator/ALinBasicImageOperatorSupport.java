/*
 * Applies an image operator to the image stored under the configured input property. apply first
 * checks that every non-nullable declared parameter has a value. A basic image then goes straight
 * to the subclass's apply. A multilevel image or a mosaic is instead wrapped in a filtered image,
 * together with a one-step operator chain built from a copy of the other parameters.
 * createOutputImage builds the filtered basic image that subclass implementations can return.
 */
package com.luciad.internal.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.operator.ALcdImageOperator;
import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelImage;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelMosaic;

import java.util.List;

/**
 * Class that contains shared functionality for basic image operators.
 */
public abstract class ALinBasicImageOperatorSupport {

  private final TLcdDataProperty inputImageProperty;
  /**
   * The type instantiated to hold the copied parameters when the input is not a basic image.
   */
  private final TLcdDataType dataType;

  public ALinBasicImageOperatorSupport(TLcdDataType aDataType, TLcdDataProperty aInputImageProperty) {
    dataType = aDataType;
    inputImageProperty = aInputImageProperty;
  }

  public final ALcdImage apply(ALcdImageOperator aOperator, ILcdDataObject aParameters)  {
    // Validation runs first, so a missing required value fails with its property name before the
    // input image is read or cast.
    checkRequiredProperties(aParameters);
    ALcdImage input = getInputImage(aParameters);
    if (input instanceof ALcdBasicImage) {
      ALcdBasicImage image = (ALcdBasicImage) input;
      return apply(image, aParameters);
    } else {
      //Create data-object with all properties except input-image property
      ILcdDataObject params = dataType.newInstance();
      TLcdDataType parameterType = aParameters.getDataType();
      for (TLcdDataProperty prop : parameterType.getProperties()) {
        // Leaves out the property named literally "inputImage" rather than inputImageProperty, so
        // the input is dropped from the copy only when both share that name.
        if (!"inputImage".equals(prop.getName())) {
          params.setValue(prop.getName(), aParameters.getValue(prop.getName()));
        }
      }

      //Create operator-chain from the operator-params
      ALcdImageOperatorChain chain = ALcdImageOperatorChain.newBuilder()
                                                           .operator(aOperator, params)
                                                           .build();

      //Wrap in lazy image
      if (input instanceof ALcdMultilevelImage) {
        return new TLinFilteredMultilevelImage((ALcdMultilevelImage) input, chain);
      } else if (input instanceof ALcdImageMosaic) {
        return new TLinFilteredImageMosaic((ALcdImageMosaic) input, chain);
      } else if (input instanceof ALcdMultilevelImageMosaic) {
        return new TLinFilteredMultilevelMosaic((ALcdMultilevelImageMosaic) input, chain);
      }

      // Reached for any image that is not basic, multilevel, mosaic or multilevel mosaic.
      throw new IllegalArgumentException("Unsupported image type [" + input.getClass() + "]");
    }
  }


  /**
   * Called by the public apply only after validation, and only for basic inputs.
   */
  protected abstract ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters);

  public ALcdImage getInputImage(ILcdDataObject aParameters) {
    return (ALcdImage) aParameters.getValue(inputImageProperty);
  }

  public static final ALcdBasicImage createOutputImage(ALcdImageOperator aOperator, ALinImageOperatorKernel aKernel, ALcdBasicImage.Configuration aConfig, Object... aParameters) {
    // The kernel constructor rejects any class outside the filter package's kernel hierarchy, so
    // this cast cannot fail for a non-null kernel.
    return new TLinFilteredImage(aOperator, (com.luciad.internal.imaging.filter.ALinImageOperatorKernel) aKernel, aConfig, aParameters);
  }

  private static void checkRequiredProperties(ILcdDataObject aParameters) {
    List<TLcdDataProperty> declaredProperties = aParameters.getDataType().getDeclaredProperties();
    for (TLcdDataProperty property : declaredProperties) {
      // A null value passes when the property is nullable.
      if (aParameters.getValue(property) == null && !property.isNullable()) {
        throw new IllegalArgumentException(String.format("%s can not be empty", property.getName()));
      }
    }
  }
}
