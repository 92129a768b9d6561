/*
 * Walks model trees and classifies models. wrapModelEncoders descends through child models using
 * getContainedModelCount and getChildModel. For each model whose encoder can be changed, it
 * replaces a wrapped format encoder with the wrapper's encoder at the same index. isElevationModel
 * picks its test by descriptor type: earth tile set coverages, raster descriptor flags or image
 * semantics.
 */
package com.luciad.internal.lucy.model;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.samples.gxy.decoder.raster.multispectral.MultispectralImageUtil;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdFeatureIndexedAnd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelList;

import java.util.Enumeration;

/**
 * Utility methods for ModelTree.
 */
public final class ModelTreeUtil {

  private ModelTreeUtil() {
  }

  public static void wrapModelEncoders(ALcyFormatWrapper aWrapper, ILcdModel aModelSFCT) {
    if (supportsEncoderSwap(aModelSFCT)) {
      ILcdModelEncoder[] wrappedEncoders = aWrapper.getFormat().getModelEncoders();
      for (int i = 0; i < wrappedEncoders.length; i++) {
        // Matches by identity and position: a model using the format's encoder 1 gets the
        // wrapper's encoder 1, and nothing changes if the wrapper has fewer encoders than that
        // index needs.
        if (wrappedEncoders[i] == aModelSFCT.getModelEncoder()) {
          ILcdModelEncoder[] wrappers = aWrapper.getModelEncoders();
          if (wrappers.length > i) {
            setEncoder(aModelSFCT, wrappers[i]);
          }
        }
      }
    }

    // A null child from getChildModel is harmless here: it supports no encoder swap and has no
    // children, so the recursion stops.
    for (int i = 0; i < getContainedModelCount(aModelSFCT); i++) {
      wrapModelEncoders(aWrapper, getChildModel(aModelSFCT, i));
    }
  }

  /**
   * Only these two types expose setModelEncoder, so only they can have their encoder swapped.
   */
  private static boolean supportsEncoderSwap(ILcdModel aModel) {
    return aModel instanceof ALcdModel ||
           aModel instanceof TLcdFeatureIndexedAnd2DBoundsIndexedModel;
  }

  private static void setEncoder(ILcdModel aModelSFCT, ILcdModelEncoder aModelEncoder) {
    if (aModelSFCT instanceof ALcdModel) {
      ((ALcdModel) aModelSFCT).setModelEncoder(aModelEncoder);
    } else if (aModelSFCT instanceof TLcdFeatureIndexedAnd2DBoundsIndexedModel) {
      ((TLcdFeatureIndexedAnd2DBoundsIndexedModel) aModelSFCT).setModelEncoder(aModelEncoder);
    }
  }

  /**
   * Models that are not containers count as having no children, which ends the recursion in
   * wrapModelEncoders.
   */
  public static int getContainedModelCount(ILcdModel aModel) {
    if (aModel instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) aModel;
      return modelContainer.modelCount();
    }
    return 0;
  }

  /**
   * Only TLcdModelList and ILcdModelTreeNode can be indexed; any other container yields null.
   */
  public static ILcdModel getChildModel(ILcdModel aModel, int aModelIndex) {
    if (aModel instanceof TLcdModelList) {
      return ((TLcdModelList) aModel).getModel(aModelIndex);
    }
    if (aModel instanceof ILcdModelTreeNode) {
      return ((ILcdModelTreeNode) aModel).getModel(aModelIndex);
    }
    return null;
  }

  public static boolean isElevationModel(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof ILcdEarthModelDescriptor) {
      return hasOnlyCoverageType(aModel, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
    }
    if (modelDescriptor instanceof TLcdRasterModelDescriptor) {
      return ((TLcdRasterModelDescriptor) modelDescriptor).isElevation();
    }
    if (modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor) {
      return ((TLcdMultilevelRasterModelDescriptor) modelDescriptor).isElevation();
    }
    // The image is taken from the model and judged by its configuration's semantics; a model
    // without an image is not elevation.
    if (modelDescriptor instanceof ILcdImageModelDescriptor) {
      ALcdImage image = MultispectralImageUtil.getImage(aModel);
      return image != null && TLinImageSemanticsUtil.isElevation(image.getConfiguration().getSemantics());
    }
    return false;
  }

  public static boolean isMultispectralModel(ILcdModel aModel) {
    ALcdImage image = MultispectralImageUtil.getImage(aModel);
    return MultispectralImageUtil.isMultispectral(image);
  }

  /**
   * True only if every coverage of every tile set element has the given type, so a model with no
   * elements yields true. Each element is cast to a tile set, so any other element type throws
   * ClassCastException.
   */
  private static boolean hasOnlyCoverageType(ILcdModel aModel, ILcdEarthTileSetCoverage.CoverageType aCoverageType) {
    Enumeration<?> elements = aModel.elements();
    Object element;
    ILcdEarthTileSet tileSet;
    ILcdEarthTileSetCoverage tileSetCoverage;
    int coverages;
    while (elements.hasMoreElements()) {
      element = elements.nextElement();
      tileSet = (ILcdEarthTileSet) element;
      coverages = tileSet.getTileSetCoverageCount();
      for (int i = 0; i < coverages; i++) {
        tileSetCoverage = tileSet.getTileSetCoverage(i);
        if (!aCoverageType.equals(tileSetCoverage.getCoverageType())) {
          return false;
        }
      }

    }
    return true;
  }
}
