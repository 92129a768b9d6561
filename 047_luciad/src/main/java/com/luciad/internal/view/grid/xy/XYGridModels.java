/*
 * Builds and queries XY grid models. createNamed accepts only an ILcdXYWorldReference and builds a
 * non-geodetic model whose single XYGridLineElement covers the reference's bounds, or a default
 * extent when none are available. createGeodetic builds a geodetic model over a 360 by 180 box on
 * a new geodetic reference. getReference and resolveBounds use the model's geodetic flag to take
 * the reference and bounds either from an element or from the model. createLabelLayers wraps one
 * XYGridLabeler.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.adaptivegrid.AdaptiveGridSource;
import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.view.ILcdXYWorldReference;

import java.util.Collection;
import java.util.Collections;

/**
 * Utility methods for XY lattices.
 */
public final class XYGridModels {

  private static final String DEFAULT_NAME = "XY Grid";
  private static final String DEFAULT_TITLE = "XY Grid";

  public static final double HALF = 0.5;

  private XYGridModels() {
  }

  public static XYGridModel createXY(ILcdModelReference modelReference) {
    return createNamed(DEFAULT_NAME, modelReference);
  }

  public static XYGridModel createNamed(String modelName, ILcdModelReference modelReference) {
    // The reference check comes first, so any other reference fails before a model is created.
    if (!(modelReference instanceof ILcdXYWorldReference)) {
      throw new IllegalArgumentException("World reference should be an ILcdXYWorldReference");
    }
    DisplayNames modelDescriptor = createDescriptor(modelName);

    XYGridModel model = new XYGridModel(false);
    model.setModelDescriptor(modelDescriptor);
    model.setModelReference(modelReference);
    ILcdBounds gridBounds = getGridBounds((ILcdXYWorldReference) modelReference);
    model.addElement(new XYGridLineElement(gridBounds), 0);
    return model;
  }

  private static ILcdBounds getGridBounds(ILcdXYWorldReference world) {
    // Bounds that the world reference declares take precedence. Without them, geodetic references
    // get the 360 by 180 box from -180, -90 and others get the largest symmetric planar bounds.
    if (world.isBoundsAvailable()) {
      return world.get2DEditableBounds();
    } else {
      // Choose a convenient lattice size depending on whether it is geographic or not
      boolean geographic = TLinReferenceUtil.isGeodeticReference(world);
      if (geographic) {
        return new GeoBox2D(-180, -90, 360, 180);
      } else {
        // Starting at -MAX/2 with width and height MAX spans -MAX/2 to +MAX/2 around the origin,
        // so the far edge stays finite.
        double v = Double.MAX_VALUE;
        double bigV = v * HALF;
        return new TLcdXYBounds(-bigV, -bigV, v, v);
      }
    }
  }

  public static XYGridModel createDefaultGeodetic() {
    return createGeodetic(DEFAULT_NAME);
  }

  public static XYGridModel createGeodetic(String name) {
    DisplayNames modelDescriptor = createDescriptor(name);

    XYGridModel model = new XYGridModel(true);
    model.setModelDescriptor(modelDescriptor);
    model.setModelReference(new TLcdGeodeticReference());
    model.addElement(new XYGridLineElement(new GeoBox2D(-180, -90, 360, 180)), 0);
    return model;
  }

  private static DisplayNames createDescriptor(String modelName) {
    return new DisplayNames(modelName, DEFAULT_TITLE, modelName);
  }

  public static boolean isGrid(ILcdModel model) {
    return model instanceof XYGridModel;
  }

  public static ILcdModelReference getReference(XYGridModel gridModel, Object element) {
    // For a geodetic model, the element itself must be both an ILcdXYWorldReference and an
    // ILcdModelReference to serve as reference; anything else yields null. Non-geodetic models
    // ignore the element.
    if (gridModel.isGeodetic()) {
      if (element instanceof ILcdXYWorldReference && element instanceof ILcdModelReference) {
        return ((ILcdModelReference) element);
      } else {
        return null;
      }
    } else {
      return gridModel.getModelReference();
    }
  }

  public static ILcdBounds resolveBounds(XYGridModel gridModel, Object element) {
    if (gridModel.isGeodetic()) {
      if (element instanceof ILcdXYWorldReference && element instanceof ILcdModelReference) {
        // Bounds are resolved as for a new model and returned as an editable clone; null passes
        // through when the reference yields none.
        ILcdBounds bounds = getGridBounds((ILcdXYWorldReference) element);
        return bounds == null ? null : bounds.cloneAs2DEditableBounds();
      } else {
        return null;
      }
    } else {
      return gridModel.getBounds();
    }
  }

  public static Collection<AdaptiveGridSource> createLabelLayers(ILcdModelReference modelReference, ILcdBounds gridBounds, ScaleRangeMap<XYGridStyleTarget, ?> sMap, XYGridTickTable table, ILcdPoint ref, ILcdBounds visibleRegion, boolean ascending) {
    // visibleRegion becomes the labeler's clip and ref its origin; a null for either falls back to
    // the labeler's defaults.
    return Collections.<AdaptiveGridSource>singletonList(new XYGridLabeler(sMap, table, modelReference, gridBounds, ref, visibleRegion, ascending));
  }
}
