/*
 * Combines two basic images into one composite operation image. operate hands the data object to a
 * CompositeRenderer, whose computeImage calls back into applyComposite with the first image
 * already resolved. applyComposite reads the second image and checks that both configurations
 * agree. It then sizes the output from both images' bounds, merges their band semantics, and
 * creates an operation image keyed by the built-in composite kernel. compose is a convenience
 * entry point that fills a fresh data object and casts the result to BasicImage.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.derived.OverlapRegionTransform;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;
import java.util.List;

/**
 * Composition operator that combines two basic images.
 * The composite image configuration is derived from the configurations and bounds of both input images.
 */
public class CompositeOperation extends ImageOperator {

  public static final String COMPOSITE_NAME = "composite";

  /**
   * The property names declared here are looked up again by string on the next lines, so renaming
   * one means changing both places.
   */
  public static final TLcdDataType COMPOSITE_TYPE = createBuilder("com.luciad", COMPOSITE_NAME, TLcdDataObject.class)
      .addProperty("inputImage", BasicImage.defaultDataType)
      .addProperty("secondImage", BasicImage.defaultDataType)
      .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE = COMPOSITE_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty SECOND_IMAGE = COMPOSITE_TYPE.getDeclaredProperty("secondImage");
  /**
   * Identifies the built-in composite kernel when the operation image is created.
   */
  private static final Kernel COMPOSITE_KEY = BuiltInKernel.ofBuiltIn(COMPOSITE_NAME);

  /**
   * Each instance gets its own renderer with a back-reference, so computeImage can reach
   * applyComposite; INPUT_IMAGE is the property handed to the resolver.
   */
  private final DataImageResolver renderer = new CompositeRenderer(this, COMPOSITE_TYPE, INPUT_IMAGE);

  public CompositeOperation() {
    super(COMPOSITE_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return renderer.resolve(this, input);
  }

  /**
   * Package-private so CompositeRenderer can call it; imageData1 arrives as the resolved source
   * and selection is the data object carrying SECOND_IMAGE.
   */
  BasicImage applyComposite(BasicImage imageData1, ILcdDataObject selection) {
    BasicImage imageData2;
    // A second image that is not a BasicImage is reported as IllegalArgumentException instead of
    // ClassCastException; a null value passes the cast.
    try {
      imageData2 = (BasicImage) selection.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be composited", e);
    }
    // Runs before any bounds or size work, so mismatched references or band semantics fail before
    // anything is built.
    checkCompatible(imageData1, imageData2);
    // The output bounds come from the first image only; the second image's bounds are used solely
    // to compute the pixel size.
    final ILcd2DEditableBounds bounds = ImageUtils.createImageBoundsShape(imageData1);
    final ILcd2DEditableBounds secondShapeBounds = ImageUtils.createImageBoundsShape(imageData2);
    //compute the size of the composite image
    Dimension imageSize = OverlapRegionTransform.computeSize(imageData1, imageData2, bounds, secondShapeBounds, null);

    ImageConfiguration2 srcConfig1 = imageData1.configuration();
    ImageConfiguration2 srcConfig2 = imageData2.configuration();

    // join1 replaces the first image's semantics in the output configuration.
    final List<BandSemantics> join1 = ImageUtils.keepSemantics(srcConfig1.getSemantics(), srcConfig2.getSemantics());

    // Starting from the first image's configuration means every setting not overridden here is
    // inherited from it.
    final ImageConfiguration2 dstConfiguration = srcConfig1.toBuilder()
                                                           .bounds(bounds)
                                                           .width(imageSize.width)
                                                           .height(imageSize.height)
                                                           .semantics(join1)
                                                           .build();

    // Both images are passed as kernel arguments, first image then second.
    return DataImageResolver.createOperationImage(this,
                                                  COMPOSITE_KEY,
                                                  dstConfiguration,
                                                  imageData1,
                                                  imageData2
    );
  }

  /**
   * Each check receives the operator name along with the two configurations.
   */
  private static void checkCompatible(BasicImage imageData1, BasicImage imageData2) {
    ImageConfiguration2 srcConfig1 = imageData1.configuration();
    ImageConfiguration2 srcConfig2 = imageData2.configuration();
    ImageUtils.checkReferences(srcConfig1, srcConfig2, COMPOSITE_NAME);
    ImageUtils.checkBandSemantics(srcConfig1, srcConfig2, COMPOSITE_NAME);
  }

  /**
   * Each call creates a new operation and so a new renderer; the cast relies on operate returning
   * a BasicImage.
   */
  public static BasicImage compose(BasicImage input1, BasicImage input2) {
    CompositeOperation compositeOperation = new CompositeOperation();
    ILcdDataObject compositeInstance = compositeOperation.getDataType().newInstance();
    compositeInstance.setValue(INPUT_IMAGE, input1);
    compositeInstance.setValue(SECOND_IMAGE, input2);

    return (BasicImage) compositeOperation.operate(compositeInstance);
  }
}
