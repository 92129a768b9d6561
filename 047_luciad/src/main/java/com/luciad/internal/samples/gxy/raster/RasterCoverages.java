/*
 * Finds the first element of a model whose descriptor is of type z when j.cg gives it an image,
 * hands a coverage and an operator chain to a layer, builds band-selection chains, and tests for
 * multi-band images. applyCoverage branches on the layer type: a b_2 layer receives a
 * CoverageAction through c, and that action later calls applyCoverage again with the layer and the
 * stored data and settings; an aS layer has the painter for the coverage updated directly.
 */
package com.luciad.internal.samples.gxy.raster;

import com.luciad.imaging.ops.d;
import com.luciad.band.j;
import com.luciad.band.z;
import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.c;
import com.luciad.view.graphics.A;
import com.luciad.view.gxy.asynchronous.b_2;
import com.luciad.view.graphics.aS;
import com.luciad.view.gxy.editor.au;
import com.luciad.view.ILcdLayer;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.util.Enumeration;
import java.util.List;

/**
 * Utility methods related to {@link j} coverages.
 */
public final class RasterCoverages {

  private RasterCoverages() {
  }

  public static j getDataFromView(ILcdLayer layer) {
    // A null layer yields null, and so does a layer whose model yields no element.
    return layer != null ? getDataFromModel(layer.getModel()) : null;
  }

  public static j getDataFromModel(ILcdModel model) {
    Object element = getFirstElement(model);
    return element != null ? j.cg(element) : null;
  }

  public static Object getFirstElement(ILcdModel model) {
    if (model == null || !(model.getModelDescriptor() instanceof z)) {
      return null;
    }
    // Only the first element is inspected: if j.cg gives no image for it, null is returned even
    // when later elements would qualify.
    try (c ignored = com.luciad.util.b.b.ne(model)) {
      Enumeration<?> enumeration = model.elements();
      if (!enumeration.hasMoreElements()) {
        return null;
      }
      Object element = enumeration.nextElement();
      j image = j.cg(element);
      if (image == null) {
        return null;
      }
      return element;
    }
  }

  public static void applyCoverage(A layer, j coverage, com.luciad.d.a.c chain) {
    // Layers of neither type, and aS layers whose painter for the coverage is not an au, are left
    // unchanged without any error.
    if (layer instanceof b_2) {
      ((b_2) layer).c(new CoverageAction(coverage, chain));
    } else if (layer instanceof aS) {
      aS modelGXYLayer = (aS) layer;
      Object painter = modelGXYLayer.getGXYPainterProvider().getGXYPainter(coverage);
      if (painter instanceof au) {
        au rasterGXYPainter = (au) painter;
        rasterGXYPainter.a(chain);
        // invalidate is called only after a(chain) has been given the new chain, so it runs once
        // the painter holds that chain.
        modelGXYLayer.invalidate();
      }
    }
  }

  /**
   * Creates band filters for a given band index array. Uses grayscale for one band, and interprets three bands as RGB.
   */
  public static com.luciad.d.a.c createBandSettings(int[] bandIndexArray) {
    d builder = com.luciad.d.a.c.newBuilder();
    builder.z(bandIndexArray);

    List<com.luciad.d.d> descriptors;
    // One index selects an opaque 8-bit gray color model and three select an opaque 8-bit sRGB
    // one, with no alpha in either case; any other count, for example 2 or 4, throws after z has
    // already been called on the builder, which is then discarded.
    if (bandIndexArray.length == 1) {
      descriptors = com.luciad.band.A.brM().e(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE)).brO();
    } else if (bandIndexArray.length == 3) {
      descriptors = com.luciad.band.A.brM().e(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE)).brO();
    } else {
      throw new IllegalArgumentException("Unsupported number of bands: " + bandIndexArray.length);
    }

    builder.a(descriptors.toArray(new com.luciad.d.d[descriptors.size()]));
    return builder.brZ();
  }

  public static boolean isMultiBandCoverage(j imageBase) {
    if (imageBase == null) {
      return false;
    }
    List<com.luciad.d.d> bandSemantics = imageBase.MH().XN();
    // At least three bands are needed, all of type com.luciad.d.c: two bands give false, and so do
    // three bands where one is of another type.
    if (bandSemantics.size() <= 2) {
      return false;
    } else {
      for (com.luciad.d.d semantics : bandSemantics) {
        if (!(semantics instanceof com.luciad.d.c)) {
          return false;
        }
      }
    }
    return true;
  }
}
