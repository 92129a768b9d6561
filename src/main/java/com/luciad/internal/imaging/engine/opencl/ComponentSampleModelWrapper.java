/*
 * Converts non-interleaved ComponentSampleModels before and after a JAI band select in
 * ImageRenderer. A model that uses only bank zero becomes a PixelInterleavedSampleModel; otherwise
 * it becomes a ComponentSampleModel subclass that keeps its type when resized or subset.
 * toComponentSampleModel turns that subclass back into a plain model with the same layout.
 */
package com.luciad.internal.imaging.engine.opencl;

import java.awt.image.ComponentSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

class ComponentSampleModelWrapper extends ComponentSampleModel {

  public static boolean isNonInterleaved(SampleModel sampleModel) {
    // BandedSampleModel is a ComponentSampleModel, so banded layouts also count as
    // non-interleaved.
    return sampleModel instanceof ComponentSampleModel && !(sampleModel instanceof PixelInterleavedSampleModel);
  }

  public static SampleModel toInterleaved(SampleModel sampleModel) {
    ComponentSampleModel componentSampleModel = (ComponentSampleModel) sampleModel;
    // allZero receives the bank indices here, so the interleaved model is chosen only when every
    // band lives in bank 0.
    if (allZero(componentSampleModel.getBankIndices())) {
      return new PixelInterleavedSampleModel(componentSampleModel.getDataType(), componentSampleModel.getWidth(), componentSampleModel.getHeight(), componentSampleModel.getPixelStride(), componentSampleModel.getScanlineStride(), componentSampleModel.getBandOffsets());
    } else {
      return new ComponentSampleModelWrapper(componentSampleModel);
    }
  }

  private static boolean allZero(int[] bandOffsets) {
    for (int bandOffset : bandOffsets) {
      if (bandOffset != 0) {
        return false;
      }
    }
    return true;
  }

  private ComponentSampleModelWrapper(ComponentSampleModel sampleModel) {
    this(sampleModel, sampleModel.getPixelStride());
  }

  private ComponentSampleModelWrapper(ComponentSampleModel sampleModel, int pixelStride) {
    super(sampleModel.getDataType(), sampleModel.getWidth(), sampleModel.getHeight(), pixelStride, sampleModel.getScanlineStride(), sampleModel.getBankIndices(), sampleModel.getBandOffsets());
  }

  @Override
  public SampleModel createCompatibleSampleModel(int w, int h) {
    return new ComponentSampleModelWrapper((ComponentSampleModel) super.createCompatibleSampleModel(w, h), getPixelStride());
  }

  @Override
  public SampleModel createSubsetSampleModel(int[] bands) {
    // Band subsets stay wrappers too, taking the stride the subset model reports.
    return new ComponentSampleModelWrapper((ComponentSampleModel) super.createSubsetSampleModel(bands));
  }

  public SampleModel toComponentSampleModel() {
    return new ComponentSampleModel(getDataType(), getWidth(), getHeight(), getPixelStride(), getScanlineStride(), getBankIndices(), getBandOffsets());
  }
}
