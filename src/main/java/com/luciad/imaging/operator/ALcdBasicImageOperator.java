package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelImage;
import com.luciad.internal.imaging.image.TLinFilteredMultilevelMosaic;
import com.luciad.internal.imaging.operator.ALinImageOperatorKernel;

import java.util.List;

/**
 * Base implementation of {@link ALcdImageOperator} which works on basic images ({@link ALcdBasicImage}s).
 * Convenience methods are provided to handle the general functionality.
 */
abstract class ALcdBasicImageOperator extends ALcdImageOperator {

  /**
   * Property name that apply() skips when copying parameters for wrapped non-basic images, so the
   * wrapped chain is configured without the original input image.
   */
  public static final String INPUT_IMAGE_NAME = "inputImage";

  private TLcdDataProperty inputImageProperty;

  protected ALcdBasicImageOperator( TLcdDataType aDataType, TLcdDataProperty aInputImageProperty ) {
    super( aDataType );
    this.inputImageProperty = aInputImageProperty;
  }

  /**
   * Checks only the declared properties of the parameter type, not inherited ones. A null value is
   * rejected only for properties that are not nullable.
   */
  private static void validateParameters(ILcdDataObject aParameters) {
    List<TLcdDataProperty> declaredProperties = aParameters.getDataType().getDeclaredProperties();
    for ( TLcdDataProperty property : declaredProperties ) {
      if ( aParameters.getValue( property ) == null && !property.isNullable() ) {
        throw new IllegalArgumentException( String.format( "%s can not be empty", property.getName() ) );
      }
    }
  }

  /**
   * This {@link ALcdImageOperator} applies to a single input image ({@link ALcdBasicImage}).
   * Other image types are wrapped so that the operator is applied to each of their basic images.
   */
  @Override
  public final ALcdImage apply( ILcdDataObject aParameters ) {
    validateParameters( aParameters );

    // The image is read through the property given to the constructor, not through
    // INPUT_IMAGE_NAME. The cast fails with ClassCastException if the value is not an ALcdImage.
    ALcdImage input = getInputImage( aParameters );
    if ( input instanceof ALcdBasicImage ) {
      ALcdBasicImage image = (ALcdBasicImage) input;
      return applyToBasicImage( image, aParameters );
    } else {
      // Copy all properties except the input image, and use these to configure the operator.
      ILcdDataObject params = getParameterDataType().newInstance();
      TLcdDataType dataType = aParameters.getDataType();
      for (TLcdDataProperty prop : dataType.getProperties() ) {
        if (! INPUT_IMAGE_NAME.equals( prop.getName() ) ) {
          params.setValue( prop.getName(), aParameters.getValue( prop.getName() ) );
        }
      }
      // The chain applies this operator with the copied parameters to each basic image inside the
      // wrapped multilevel image or mosaic.
      ALcdImageOperatorChain chain = ALcdImageOperatorChain.newBuilder().operator( this, params ).build();
      // Any other ALcdImage subtype is rejected by the final else with IllegalArgumentException.
      if ( input instanceof ALcdMultilevelImage ) {
        return new TLinFilteredMultilevelImage((ALcdMultilevelImage) input, chain);
      } else if ( input instanceof ALcdImageMosaic ) {
        return new TLinFilteredImageMosaic((ALcdImageMosaic) input, chain);
      } else if ( input instanceof ALcdMultilevelImageMosaic ) {
        return new TLinFilteredMultilevelMosaic((ALcdMultilevelImageMosaic) input, chain);
      } else {
        throw new IllegalArgumentException( "Unsupported image type [" + input.getClass() + "]" );
      }
    }
  }

  ALcdImage getInputImage( ILcdDataObject aParameters ) {
    return (ALcdImage) aParameters.getValue( inputImageProperty );
  }

  /**
   * Applies the {@link ALcdImageOperator} to the specified image.
   *
   * @param aImage      The input image
   * @param aParameters The parameters for the operator
   * @return an image after applying the properties of this operator to the input image
   */
  abstract ALcdBasicImage applyToBasicImage( ALcdBasicImage aImage, ILcdDataObject aParameters );

  /**
   * Two operators are equal exactly when they have the same concrete class; instance state,
   * including the input property, is ignored. hashCode below follows the same rule.
   */
  @Override
  public boolean equals( Object o ) {
    return this == o || ( o != null && getClass().equals( o.getClass() ) );
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  static final ALcdBasicImage createFilteredImage(
      ALcdImageOperator aOperator,
      ALinImageOperatorKernel aKernel,
      ALcdBasicImage.Configuration aConfig,
      Object... aParameters) {
      // The kernel is cast to the ALinImageOperatorKernel type from the filter package. A kernel
      // that is not an instance of that type fails with ClassCastException.
      return new TLinFilteredImage(
          aOperator,
          (com.luciad.internal.imaging.filter.ALinImageOperatorKernel) aKernel,
          aConfig,
          aParameters);
    }
}
