package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.map.LabelPriorityProviderFactory;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ArcBand;
import com.luciad.shape.Area;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.Text;
import com.luciad.shape.buffer.BufferOutline;
import com.luciad.shape.buffer.GeoBuffer;
import com.luciad.shape.buffer.VariableGeoBuffer;
import com.luciad.shape.shape2D.RhumbPolyline;
import com.luciad.view.LabelPosition;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.labeling.algorithm.GXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.impl.DefaultLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.impl.LabelingPathProvider;
import com.luciad.view.gxy.labeling.algorithm.impl.LinePathLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.impl.PointPathLabelingAlgorithm;
import com.luciad.view.gxy.painter.LabelPositionPainter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class is used to determine the labeling algorithm for labels for a specific domain
 * object. The way this is done is:
 * <ul>
 * <li><code>initPainterFlags()</code> checks for every supplier whether the painter of its shapes
 * is a <code>LabelPositionPainter</code>.</li>
 * <li>In <code>getLabelingAlgorithm()</code>, the type of the shape selects the line or the point
 * path algorithm. That algorithm is only used if the painter of the domain object (or of its
 * supplier) is a <code>LabelPositionPainter</code>; otherwise the default algorithm is returned.</li>
 * </ul>
 */
class LabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<GXYLabelingAlgorithm> {
  final TLcyDrawingLayerFactory factory;
  // Use for shapes not labeled with the path algorithm
  private final DefaultLabelingAlgorithm defaultAlgorithm;

  // path algorithm for (multisegment) lines
  private final LinePathLabelingAlgorithm lineAlgorithm;

  // path algorithm for points
  private final PointPathLabelingAlgorithm pointAlgorithm;

  // Contains info about the painter of a supplier of the layer factory's drawing format.
  // The painter of a supplier is only checked once.
  private final Map<DomainObjectFormat, Boolean> supplierPainterFlags;

  // Contains info about a domain object created with a supplier
  private final Map<Object, Boolean> domainObjectPainterFlags;

  /**
   * Each algorithm gets its own priority provider created from the same layer. The line and point
   * path algorithms share the single path provider passed in.
   */
  public LabelingAlgorithmProvider(TLcyDrawingLayerFactory aFactory,
                                   ILcdGXYLayer aLayer,
                                   LabelingPathProvider aPathProvider) {
    factory = aFactory;
    defaultAlgorithm = new DefaultLabelingAlgorithm();

    // custom algorithms
    lineAlgorithm = new LinePathLabelingAlgorithm(null, false);
    pointAlgorithm = new PointPathLabelingAlgorithm(null);

    // maps filled with painter interface info
    supplierPainterFlags = new WeakHashMap<DomainObjectFormat, Boolean>();
    // Both caches are weak-keyed, so an entry disappears once its supplier or domain object is no
    // longer referenced elsewhere. Domain objects are matched by equals and hashCode.
    domainObjectPainterFlags = new WeakHashMap<Object, Boolean>();

    // Both path algorithms use the same labeling path provider.
    lineAlgorithm.setLabelingPathProvider(aPathProvider);
    pointAlgorithm.setLabelingPathProvider(aPathProvider);

    // set the label priority providers
    defaultAlgorithm.setLabelPriorityProvider(LabelPriorityProviderFactory.createPriorityProvider(aLayer));
    lineAlgorithm.setLabelPriorityProvider(LabelPriorityProviderFactory.createPriorityProvider(aLayer));
    pointAlgorithm.setLabelPriorityProvider(LabelPriorityProviderFactory.createPriorityProvider(aLayer));
  }

  /**
   * For every supplier that can create domain objects for the given layer, the painter of a newly
   * created domain object is checked whether it is a <code>LabelPositionPainter</code>. The result
   * is stored for that supplier.
   *
   * @see #supplierPainterFlags
   * @see #domainObjectPainterFlags
   */
  public void initPainterFlags(ILcdGXYLayer aLayer) {
    // Suppliers that cannot create a domain object for the layer's model get no flag, and neither
    // do suppliers that are neither GroupFormat nor SldDomainObjectSupplier. For their objects
    // isCustomPainter falls back to the layer's painter.
    for (int i = 0; i < factory.drawingType.getDomainObjectSuppliers().size(); i++) {
      DomainObjectFormat supplier = (DomainObjectFormat) factory.drawingType.getDomainObjectSuppliers().get(i);
      if (!supplier.canCreateDomainObject(aLayer.getModel())) {
        continue;
      } // this supplier cannot create domain objects for the layer
      ILcdShape shape = supplier.createDomainObject(aLayer.getModel());

      // Groups never use the path algorithms.
      if (supplier instanceof GroupFormat) {
        supplierPainterFlags.put(supplier, false);
      } else if (supplier instanceof SldDomainObjectSupplier) {
        // For SLD suppliers the created domain object must be an SldDomainObject. The painter is
        // chosen for its inner shape.
        shape = ((SldDomainObject) shape).getShape();
        SldDomainObjectSupplier s = (SldDomainObjectSupplier) supplier;
        ILcdGXYPainter painter = factory.getShapePainter(s, shape);

        // A missing painter counts the same as a painter that is not a LabelPositionPainter.
        if (painter != null) {
          if (painter instanceof LabelPositionPainter) {
            supplierPainterFlags.put(supplier, true);
          } else {
            supplierPainterFlags.put(supplier, false);
          }
        } else {
          supplierPainterFlags.put(supplier, false); // no painter -> no interface
        }
      }
    }
  }

  @Override
  public GXYLabelingAlgorithm getLabelingAlgorithm(LabelPosition aLabelPosition) {
    // SLD domain objects are classified by their wrapped shape and bare shapes by themselves.
    // Anything else always gets the default algorithm.
    Object domain_object = aLabelPosition.getDomainObject();
    if (domain_object instanceof SldDomainObject) {
      SldDomainObject sld_domain_object = (SldDomainObject) domain_object;

      return selectAlgorithm(aLabelPosition, sld_domain_object.getShape());
    } else if (domain_object instanceof ILcdShape) {
      ILcdShape shape = (ILcdShape) domain_object;

      return selectAlgorithm(aLabelPosition, shape);
    } else {
      return defaultAlgorithm;
    }
  }

  /**
   * The shape type picks the path algorithm: the line algorithm for outline-like shapes, the point
   * algorithm for compact ones. That algorithm is only returned when isCustomPainter confirms a
   * LabelPositionPainter; otherwise, and for unlisted types, the default algorithm is returned.
   * The checks run in sequence, so an object matching several types gets the first listed branch,
   * and reordering the branches changes the result.
   */
  public GXYLabelingAlgorithm selectAlgorithm(LabelPosition aLabelPosition, ILcdShape aShape) {
    if (aShape instanceof ILcdPolyline) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdPoint) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdCircle) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdPolygon) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof Ellipse) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdArc) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ArcBand) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdCircularArc) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof GeoBuffer) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof VariableGeoBuffer) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdBounds) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof Text) {
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof RhumbPolyline) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof BufferOutline) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof CompositeCurve) {
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdShapeList && aShape instanceof Area) {
      // This has to be here before the ILcdShapeList check, otherwise it will
      // always return the algorithm for ILcdShapeList, even though the point
      // algorithm might have to be used.
      return isCustomPainter(aLabelPosition) ? pointAlgorithm : defaultAlgorithm;
    } else if (aShape instanceof ILcdShapeList) {
      // A ILcdShapeList that is not an Area is labeled along its path.
      return isCustomPainter(aLabelPosition) ? lineAlgorithm : defaultAlgorithm;
    } else {
      return defaultAlgorithm;
    }
  }

  /**
   * The result is resolved once per domain object and cached. First the flag of the first supplier
   * whose canHandle accepts the object is used. If no supplier handles it, or that supplier has no
   * flag, the layer's painter for the object decides. A later painter change for a cached object
   * is not picked up.
   */
  private boolean isCustomPainter(LabelPosition aLabelPosition) {
    Object domain_object = aLabelPosition.getDomainObject();
    Boolean has_label_position = domainObjectPainterFlags.get(domain_object);

    if (has_label_position == null) {
      // use the flag of the supplier that handles the domain object.
      for (int i = 0; i < factory.drawingType.getDomainObjectSuppliers().size(); i++) {
        DomainObjectFormat supplier = (DomainObjectFormat) factory.drawingType.getDomainObjectSuppliers().get(i);
        if (supplier.canHandle(domain_object)) {
          has_label_position = supplierPainterFlags.get(supplier);
          break;
        }
      }

      if (has_label_position == null) {
        // use the painter of the domain object. Its supplier didn't indicate whether
        // it supports label placement.
        ILcdGXYPainter painter = ((ILcdGXYLayer) aLabelPosition.getLayer()).getGXYPainter(domain_object);
        // A null painter yields false here.
        has_label_position = painter instanceof LabelPositionPainter;
      }

      // cache the result
      domainObjectPainterFlags.put(domain_object, has_label_position);
    }

    return has_label_position.booleanValue();
  }
}
