package com.luciad.internal.earth.tileset.terrain;

import com.luciad.internal.earth.util.TLinEarthShapeTransformer;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class contains the functionality of a clipping model. This class performs point-in-polygon tests of clipping shapes.
 * It also calculates the bounds of the clipping shapes in a given geographic reference.
 */
public class TLinEarthClippingModel implements ILcdBounded {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthClippingModel.class);

  private final ILcdModel clipShapesModel;
  private TLcd2DBoundsIndexedModel boundsIndexedModel;

  // Geographic reference in which calculations are performed
  private final ILcdGeoReference fGeoReference;
  // Bounds resulting from the clipping process
  private final ILcdBounds fBounds;

  /**
   * Create a model from the given clip shapes model.
   * The clipping model bounds are computed in the given geographic reference.
   *
   * @param aClipShapesModel The model containing the clip shapes.
   * @param aGeoReference    The geographic reference in which calculations are performed.
   */
  public TLinEarthClippingModel(ILcdModel aClipShapesModel, ILcdGeoReference aGeoReference) {
    clipShapesModel = aClipShapesModel;
    fGeoReference = aGeoReference;

    // This reference is used to build and cache the spatial index of clip shapes; the same lookup
    // returns null for some references.
    ILcdXYWorldReference boundsModelAndWorldReference = TLinEarthShapeTransformer.getModelAndXYWorldReference(aGeoReference);

    // initialize bounds to the entire geographic reference
    ILcd2DEditableBounds bounds = TLinEarthTileSetUtil.getBounds(aGeoReference);

    // Possibly, we can make the bounds smaller by looking at the clip model

    // attempt to find the model bounds in the worldreference directly.
    ILcdBounds clipModelBounds = null;
    // Building the index also caches it, so a later isExcluded call in the same world reference
    // does not rebuild it.
    if (boundsModelAndWorldReference != null) {
      TLcd2DBoundsIndexedModel indexedClipModel = getIndexedClipModel(boundsModelAndWorldReference);
      clipModelBounds = indexedClipModel.getBounds();
    }

    // otherwise, try to calculate the bounds of the clip model.
    if (clipModelBounds == null) {
      // This fallback derives bounds by transforming each element's bounds into the reference.
      clipModelBounds = computeClipBounds(clipShapesModel, aGeoReference, bounds);
    }
    // Null means no element could be bounded or transformed, so the full reference bounds are
    // kept.
    if (clipModelBounds != null) {
      bounds.setTo2DIntersection(clipModelBounds);
    }

    fBounds = bounds;
  }

  /**
   * Compute the bounds resulting from the clipping process, calculated in the given reference.
   * Elements that are not bounded are skipped.
   * If one of the transformations fails, the transformation is ignored, i.e. we cannot clip with it.
   *
   * @param aClipModel    The clip model.
   * @param aBoundsReference The geographic reference in which the bounds should be calculated.
   * @return The bounds resulting from the clipping process, in the given reference.
   */
  private static ILcdBounds computeClipBounds(ILcdModel aClipModel, ILcdGeoReference aBoundsReference, ILcdBounds aExampleBounds) {
    ILcd2DEditableBounds ret = null;

    // Precondition: the clip model's reference must be an ILcdGeoReference, or this cast fails.
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference((ILcdGeoReference) aClipModel.getModelReference(), aBoundsReference);

    for (Enumeration en = aClipModel.elements(); en.hasMoreElements();) {
      Object o = en.nextElement();
      if (o instanceof ILcdBounded) {
        ILcdBounds currBounds = ((ILcdBounded) o).getBounds();

        // try to transform the shape to the desired reference
        ILcd3DEditableBounds transformedBounds = aExampleBounds.cloneAs3DEditableBounds();
        try {
          g2g.sourceBounds2destinationSFCT(currBounds, transformedBounds);
        } catch (TLcdNoBoundsException e) {
          // the bounds could not be transformed: we cannot make it smaller.
          continue;
        }

        if (ret == null) {
          ret = transformedBounds.cloneAs2DEditableBounds();
        } else {
          ret.setTo2DUnion(transformedBounds);
        }
      }
    }
    // Null when the model has no bounded element or every transformation failed.
    return ret;
  }

  /**
   * Return whether the given point is excluded from the model.
   *
   * @param aPoint          the point to be tested.
   * @param aPointReference the geographic reference of the point that will be tested.
   * @return true if the given point falls within a hole in the clipping model.
   */
  public boolean isExcluded(ILcdPoint aPoint, ILcdGeoReference aPointReference) {

    // convert this point to XYZ world coordinates if needed

    ILcdXYWorldReference worldReference = TLinEarthShapeTransformer.getModelAndXYWorldReference(aPointReference);

    ILcdPoint worldPoint = aPoint;

    if (worldReference == null) {
      // Points in a reference without a world reference are first transformed to the default world
      // reference.
      TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference(aPointReference, TLinEarthShapeTransformer.getDefaultModelAndXYWorldReference());
      worldReference = (ILcdXYWorldReference) TLinEarthShapeTransformer.getDefaultModelAndXYWorldReference();

      TLcdXYZPoint transformedPoint = new TLcdXYZPoint();
      // do not check return values or IAE's: the transformation may fail when the point will be excluded separately.
      // in that case it will be excluded from the tile rendering anyway
      try {
        g2g.sourcePoint2destinationSFCT(aPoint, transformedPoint);
        worldPoint = transformedPoint;
      } catch (TLcdOutOfBoundsException e) {
        // no problem: the point is good to display: it has no relation to the clipping model when it
        // can not be transformed to XYZ globe here.
        return false;
      }
    }

    // Use the bounds indexed model of the clip shapes for this point.
    TLcd2DBoundsIndexedModel indexedModel = getIndexedClipModel(worldReference);

    // Test for containment.
    PointContainmentCounter function = new PointContainmentCounter(worldPoint);
    indexedModel.applyOnInteract2DBounds(worldPoint.getBounds(), true, function, 0.0, 0.0, 0.0, 0.0, true);
    // Even-odd rule: a count of 0 (outside every shape) or 2 (inside a hole polygon nested in an
    // outer one) excludes the point.
    return (function.getCount() % 2 == 0);
  }

  /**
   * Only one index is cached. A different world reference rebuilds it and replaces it, and the
   * method is synchronized because that replacement happens under concurrent calls.
   */
  private synchronized TLcd2DBoundsIndexedModel getIndexedClipModel(ILcdXYWorldReference aWorldReference) {
    if (boundsIndexedModel != null && aWorldReference.equals(boundsIndexedModel.getModelReference())) {
      return boundsIndexedModel;
    }
    ILcdModelReference modelReference = (ILcdModelReference) aWorldReference;

    boundsIndexedModel = new TLcd2DBoundsIndexedModel();
    boundsIndexedModel.setModelReference(modelReference);

    // try to transform the shape to the new reference and add the transformed shape to the bounds list.
    List<ILcdShape> transformedShapes = new ArrayList<ILcdShape>();

    TLinEarthShapeTransformer shapeTransformer = new ClipShapeTransformer();
    // Shapes are copied as they are when no transformation is needed.
    if (shapeTransformer.needsTransformation(clipShapesModel.getModelReference(), aWorldReference)) {
      for (Enumeration en = clipShapesModel.elements(); en.hasMoreElements();) {
        ILcdShape o = (ILcdShape) en.nextElement();
        transformedShapes.add(shapeTransformer.transform(o, clipShapesModel.getModelReference(), aWorldReference));
      }
    } else {
      for (Enumeration en = clipShapesModel.elements(); en.hasMoreElements();) {
        transformedShapes.add((ILcdShape) en.nextElement());
      }
    }

    for (ILcdShape shape : transformedShapes) {
      // the transformation may render this shape a complex polygon: decompose it
      addShapeToModel(shape, boundsIndexedModel);
    }

    return boundsIndexedModel;
  }

  private void addShapeToModel(ILcdShape aShape, TLcd2DBoundsIndexedModel aModel) {
    // convert complex polygons and shape lists into separate elements in the model.
    if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      // Each sub-polygon is indexed as its own element, so holes add to the containment count used
      // by isExcluded.
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        addShapeToModel(complexPolygon.getPolygon(i), aModel);
      }
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        addShapeToModel(shapeList.getShape(i), aModel);
      }
    } else {
      aModel.addElement(aShape, 2);
    }

  }

  /**
   * Return the geographic reference in which point-in-clipping-polygon calculations are made.
   *
   * @return the geographic reference in which point-in-clipping-polygon calculations are made.
   */
  public ILcdGeoReference getPreferredReference() {
    return fGeoReference;
  }

  // Implementation of ILcdBounded

  /**
   * Returns the bounds computed at model construction.
   */
  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * A shape transformer that logs a warning for unsupported clipping shapes.
   */
  private static class ClipShapeTransformer extends TLinEarthShapeTransformer {
    @Override
    protected void unsupportedShape(ILcdShape aShape) {
      sLogger.warn("Unsupported clipping shape [" + aShape + "] with class [" + aShape.getClass() + "]");
    }
  }

  private static class PointContainmentCounter implements ILcdFunction {
    private final ILcdPoint fPoint;

    // State
    private int fCount;

    // Constructor
    public PointContainmentCounter(ILcdPoint aPoint) {
      fPoint = aPoint;
    }

    // Implementation for ILcdFunction.

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdShape shape = (ILcdShape) aObject;
      if (shape.contains2D(fPoint)) {
        fCount++;
      }
      // Returning true keeps iterating, so every candidate shape is counted.
      return true;
    }

    public int getCount() {
      return fCount;
    }
  }
}
