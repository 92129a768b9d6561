package com.luciad.internal.imaging.derived;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.imaging.ops.ImageOperator;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.kernel.Kernel;

import java.util.Collections;
import java.util.List;

/**
 * Computes the magnitude per pixel of an image with two bands.
 */
public final class MagnitudeOperation extends ImageOperator {

  /**
   * The name of the <code>magnitude</code> operation.
   */
  public static final String MAGNITUDE_NAME = "magnitude";
  /**
   * The property containing the input image to apply the image operation.
   */
  public static final TLcdDataProperty INPUT_IMAGE_PROPERTY3;

  /**
   * The data type of the input of this operation.
   */
  public static final TLcdDataType DATA_TYPE;

  static {
    // The property name "inputImage" must stay identical in three places: here, in the lookup
    // below, and in the name the resolver skips when copying parameters.
    TLcdDataType build = MagnitudeOperation.createBuilder("com.luciad", MAGNITUDE_NAME, TLcdDataObject.class)
        .addProperty("inputImage", BasicImage.defaultDataType)
        .createDataType();
    DATA_TYPE = build;
    // The property is looked up by name, so renaming it in the builder alone would leave this
    // field null.
    INPUT_IMAGE_PROPERTY3 = DATA_TYPE.getDeclaredProperty("inputImage");
  }

  /**
   * A single built-in kernel shared by all instances.
   */
  private final static Kernel MAGNITUDE_OPERATION = Kernel.ofBuiltIn("magnitude");

  /**
   * The resolver keeps a reference to this operator and calls back into magnitudeImage for
   * BasicImage inputs.
   */
  private final DataImageResolver resolver = new MagnitudeImageResolver(this, DATA_TYPE, INPUT_IMAGE_PROPERTY3);

  public MagnitudeOperation() {
    super(DATA_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return resolver.resolve(this, input);
  }

  /**
   * Computes the magnitude pixel values of two image bands.
   *
   * @param inputImage containing 2 bands.
   * @param input the data for the magnitude operation
   *
   * @return an image with only band, containing the magnitude of each pixel.
   */
  BasicImage magnitudeImage(BasicImage inputImage, ILcdDataObject input) {
    List<BandSemantics> bandSemantics = inputImage.configuration().getSemantics();
    // The input must have exactly two bands. Any other count is rejected, including one or three.
    if (bandSemantics.size() != 2) {
      throw new IllegalArgumentException("Image doesn't contain 2 bands");
    }
    // The result has one band, reusing the first input band's semantics. All other configuration
    // values are kept from the input.
    ImageConfiguration2 resultConfiguration = inputImage.configuration().toBuilder()
        .semantics(Collections.singletonList(bandSemantics.get(0))).build();
    // The input image is the only operation parameter.
    return DataImageResolver.createOperationImage(this, MAGNITUDE_OPERATION, resultConfiguration, inputImage);
  }

  /**
   * Convenience method to create a magnitude from a band image that probably contains 2 bands (real + imaginary).
   * @param image input
   * @return the magnitude image
   */
  public static BasicImage createMagnitude(BasicImage image) {
    MagnitudeOperation op = new MagnitudeOperation();
    ILcdDataObject input = op.getDataType().newInstance();
    input.setValue(INPUT_IMAGE_PROPERTY3, image);
    // This cast holds because a BasicImage input goes through computeImage, which returns the
    // BasicImage made by createOperationImage.
    return (BasicImage) op.operate(input);
  }

}
