/*
 * Holds a model of clipping shapes and answers two questions about it: which 2D area it limits a
 * reference to, and whether a point is clipped. The constructor trims the reference's editable
 * bounds with the clip shapes' bounds. It takes them from the indexed clip model when the
 * reference has a view range, and otherwise from the union of the transformed element bounds.
 * isClipped counts the leaf shapes that contain the point, using a bounds-indexed copy of the
 * shapes in a view reference range. That copy is cached and rebuilt under a lock whenever a
 * different range is asked for.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.geometry.ShapeTransformer;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape3D.ModelShape;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ViewReferenceRange;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClipModelBounds implements Bounded {

  /**
   * Package-visible so LoggingClipHandler can report unsupported clip shapes through it.
   */
  static final Logger logger = LoggerFactory.getLogger(ClipModelBounds.class);

  private final ILcdBounds bounds;
  private final ILcdGeoReference reference;
  private final ILcdModel model;

  /**
   * Index of the flattened clip shapes for the last range asked for; only read and replaced inside
   * the synchronized getClipModel.
   */
  private BoundsIndexedModel cachedModel;

  public ClipModelBounds(ILcdModel model, ILcdGeoReference reference) {
    this.model = model;
    this.reference = reference;

    // Null when the reference has no view range; the bounds then come from computeBounds instead
    // of the indexed clip model.
    ViewReferenceRange viewRef = ShapeTransformer.getViewReference(reference);
    ViewGeometry editableBounds = CoverageLookup.getEditableBounds(reference);
    ILcdBounds explicit = null;

    if (viewRef != null) {
      explicit = getClipModel(viewRef).getBounds();
    }

    // The indexed model can report null bounds too, so this fallback also runs when a view range
    // exists.
    if (explicit == null) {
      explicit = computeBounds(this.model, reference, editableBounds);
    }

    // With no clip bounds at all, the editable bounds from CoverageLookup are kept unchanged.
    if (explicit != null) {
      editableBounds.setTo2DIntersection(explicit);
    }

    this.bounds = editableBounds;
  }

  /**
   * Transforms the bounds of every Bounded element from the model reference into the target
   * reference and unions them in 2D. Elements that are not Bounded are ignored, and those whose
   * transform throws ViewException are skipped. Returns null when no element contributed;
   * dummyBounds only serves as the template for each per-element target.
   */
  private static ILcdBounds computeBounds(ILcdModel model, ILcdGeoReference reference, ILcdBounds dummyBounds) {
    ViewGeometry result = null;
    // The cast requires the model reference to be an ILcdGeoReference.
    ReferenceTransformation transformation = new ReferenceTransformation((ILcdGeoReference) model.getModelReference(), reference);
    Enumeration allElements = model.elements();
    while (allElements.hasMoreElements()) {
      final Object element = allElements.nextElement();
      if (element instanceof Bounded) {
        final ILcdBounds shapeBounds = ((Bounded) element).getBounds();
        // A fresh target per element, since transformBounds writes its result into it.
        ModelShape shape = dummyBounds.cloneAs3DEditableBounds();
        try {
          transformation.transformBounds(shapeBounds, shape);
        } catch (ViewException e) {
          continue;
        }
        // The first transformed bounds seed the result; later ones widen it.
        if (result == null) {
          result = shape.cloneAs2DEditableBounds();
        } else {
          result.setTo2DUnion(shape);
        }
      }
    }
    return result;
  }

  /**
   * @param viewCoord is the point to test
   * @param viewRef   is the reference of the point
   *
   * @return true if the given viewCoord lies outside the clipping model (an even number of enclosing shapes), false if not.
   */
  public boolean isClipped(
      ILcdPoint viewCoord,
      ILcdGeoReference viewRef
  ) {
    // When viewRef has no view range, the point is moved into the default reference and that
    // reference's range is used for the lookup.
    ViewReferenceRange range = ShapeTransformer.getViewReference(viewRef);
    ILcdPoint interactCoord = viewCoord;
    if (range == null) {
      ReferenceTransformation transformer = new ReferenceTransformation(viewRef, ShapeTransformer.getDefaultReference());
      // The cast requires the default reference to be a ViewReferenceRange.
      range = (ViewReferenceRange) ShapeTransformer.getDefaultReference();

      final Point3D modelPoint = new Point3D();
      try {
        transformer.transformPoint(viewCoord, modelPoint);
      } catch (TransformException e) {
        // Not possible to transform coordinate; thus, regard it as not clipped
        return false;
      }
      interactCoord = modelPoint;
    }

    // The counter is fed every indexed shape whose bounds interact with the point's bounds and
    // counts those that contain it.
    final BoundsIndexedModel model = getClipModel(range);
    ContainmentCounter counter = new ContainmentCounter(interactCoord);
    model.applyOnInteract2DBounds(
        interactCoord.getBounds(),
        true,
        counter,
        0, 0, 0, 0,
        true
    );
    // Even-odd rule: a point inside one shape gives count 1 and is not clipped, while a point
    // inside two nested shapes, or inside none, gives an even count and is clipped.
    return counter.getCount() % 2 == 0;
  }

  private synchronized BoundsIndexedModel getClipModel(ViewReferenceRange range) {

    // A request for a different range replaces the cache, so alternating between two ranges
    // rebuilds it every time.
    if (cachedModel == null || !range.equals(cachedModel.getModelReference())) {
      final ILcdModelReference modelReference = (ILcdModelReference) range;
      cachedModel = new BoundsIndexedModel();
      cachedModel.setModelReference(modelReference);
      final List<ILcdShape> shapes = new ArrayList<ILcdShape>();

      ShapeTransformer transformer = new LoggingClipHandler();

      // When the shapes cannot be transformed into the range, they are indexed as they are, in the
      // model's own reference.
      if (transformer.canTransform(model.getModelReference(), range)) {
        Enumeration allShapes = model.elements();
        while (allShapes.hasMoreElements()) {
          // The cast requires every model element to be an ILcdShape.
          final ILcdShape nextShape = (ILcdShape) allShapes.nextElement();
          shapes.add(transformer.transform(nextShape, model.getModelReference(), range));
        }
      } else {
        Enumeration allShapes = model.elements();
        while (allShapes.hasMoreElements()) {
          shapes.add((ILcdShape) allShapes.nextElement());
        }
      }

      for (ILcdShape shape : shapes) {
        addShape(shape, cachedModel);
      }
    }
    return cachedModel;
  }

  /**
   * Flattens shape lists and composite shapes depth-first so that each leaf is indexed and counted
   * on its own by isClipped.
   */
  private void addShape(ILcdShape shape, BoundsIndexedModel model) {
    if (shape instanceof ILcdShapeList) {
      final ILcdShapeList set = (ILcdShapeList) shape;
      for (int i = 0; i < set.getShapeCount(); i++) {
        addShape(set.getShape(i), model);
      }
    } else if (shape instanceof CompositeShape) {
      final CompositeShape set = (CompositeShape) shape;
      for (int i = 0; i < set.getPartCount(); i++) {
        addShape(set.getPart(i), model);
      }
    } else {
      model.addElement(shape, 2);
    }
  }

  public ILcdGeoReference getGeoReference() {
    return reference;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
