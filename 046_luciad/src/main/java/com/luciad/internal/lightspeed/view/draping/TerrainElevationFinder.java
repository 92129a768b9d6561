package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.Ellipsoids;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.CollectionDiff;
import com.luciad.internal.util.CollectionDiffs;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.mesh.MeshShape;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import static java.lang.Double.NaN;
import static java.lang.Double.POSITIVE_INFINITY;

/**
 * A class which finds elevations on the terrain, given a set of {@link MeshShape} objects
 * per layer to define the terrain surface.
 */
class TerrainElevationFinder {

  /**
   * Keyed weakly, so a layer dropped elsewhere can be collected along with its shapes. Reads and
   * updates of the map happen under lock.
   */
  final Map<ILspLayer, Set<MeshShape>> layerModels;
  private final Object lock;
  final TerrainDrapingManager renderer;

  TerrainElevationFinder(TerrainDrapingManager aRenderer) {
    renderer = aRenderer;
    layerModels = new WeakHashMap<>();
    lock = new Object();
  }

  /**
   * Layers with no current views are ignored. Only MeshShape instances from aLayerModels are kept,
   * and listeners are attached only the first time a layer is seen.
   */
  public void updateLayerModels(ILspLayer aViewLayer, Set<Object> aLayerModels) {
    if (aViewLayer.getCurrentViews().isEmpty()) {
      return;
    }
    CollectionDiff<MeshShape> _changes;
    synchronized (lock) {
      Set<MeshShape> _shapes = aLayerModels.stream()
                                           .filter(object -> MeshShape.class.isAssignableFrom(object.getClass()))
                                           .map(MeshShape.class::cast)
                                           .collect(Collectors.toSet());

      if (!layerModels.containsKey(aViewLayer)) {
        // Fires a terrain change when the layer's visibility toggles or when its current views are
        // set to null.
        aViewLayer.addPropertyChangeListener(aEvent -> {
          if (aEvent.getPropertyName()
                    .equals("visible") ||
              (aEvent.getPropertyName()
                     .equals("currentViews") && null == aEvent.getNewValue())) {
            renderer.fireTerrainChanged();
          }
        });

        aViewLayer.addPropertyChangeListener(new LayerViewRemovalListener(this));
      }

      // The stored set is brought in line with _shapes in place, so the map keeps the same set
      // instance.
      Set<MeshShape> _oldShapes = layerModels.computeIfAbsent(aViewLayer, k -> new HashSet<>());
      _changes = CollectionDiffs.diff(_shapes, _oldShapes);
      _changes.getAdded()
              .forEach(_oldShapes::add);
      // Removed shapes are copied first, in case the diff's stream is backed by _oldShapes and
      // would be disturbed by removing while walking it.
      Set<MeshShape> _removed = new HashSet<>();
      _changes.getRemoved()
              .forEach(_removed::add);
      _removed.forEach(_oldShapes::remove);
    }
    // The event fires outside the lock, and only when the shapes actually changed.
    if (_changes.getAdded()
                .count() != 0 || _changes.getRemoved()
                                         .count() != 0) {
      renderer.fireTerrainChanged();
    }
  }

  /**
   * Computes the distance between the origin of the ray defined by the given point
   * and direction, and the terrain surface.  When successful, the given out point
   * will be set to the intersection point of the ray with the terrain model.
   * @param aPointRef the reference of the point specified in {@code aOrigin}.
   * @param aOrigin the Point to check the elevation
   * @param aDirection the direction in which to check the elevation, or {@code null} to use the down-direction.
   * @param aOutPoint an out parameter for the intersection point on the terrain.
   * @return the distance between the given point and the terrain
   *         along the direction, or NaN if the direction
   *         doesn't intersect with the terrain at all.
   */
  public double intersectDistance(com.luciad.reference.CoordinateReference aPointRef, ILcdPoint aOrigin, ILcdPoint aDirection, ILcd3DEditablePoint aOutPoint) {
    // A copy, because the origin is transformed and moved in place below.
    Point3D _origin = new Point3D(aOrigin);
    Point3D _direction = null;

    double _bestIntersectDistance = POSITIVE_INFINITY;
    com.luciad.transformation.ModelTransformation _shapeRefToOrigRef = null;

    synchronized (lock) {
      if (layerModels.isEmpty()) {
        return NaN;
      }

      double[] _distanceBuf = new double[1];
      for (ILspLayer viewLayer : layerModels.keySet()) {
        if (viewLayer.isVisible()) {
          for (MeshShape _shape : layerModels.get(viewLayer)) {
            // Transformation and ray are set up once, from the first shape visited. Every later
            // shape is intersected in that shape's reference.
            if (_shapeRefToOrigRef == null) {
              ILcdModelReference _shapeRef = (ILcdModelReference) _shape.getView();
              _shapeRefToOrigRef = new com.luciad.transformation.ModelTransformation((ILcdModelReference) aPointRef, _shapeRef);
              try {
                _shapeRefToOrigRef.sourceToDestination(_origin, _origin);
                if (aDirection == null) {
                  // The ellipsoid x²/a² + y²/a² + z²/b² has gradient (2x/a², 2y/a², 2z/b²), which
                  // is the outward normal. The ray starts 10000 units out along it and points back
                  // down, so terrain above the input point is still hit.
                  if (_shapeRef instanceof TLcdGeocentricReference) {
                    // Use the ellipsoid surface normal at the origin as the up-direction
                    double _a = Ellipsoids.DEFAULT_ELLIPSOID.getA();
                    double _b = Ellipsoids.DEFAULT_ELLIPSOID.getB();

                    _direction = new Point3D(2.0 / (_a * _a), 2.0 / (_a * _a), 2.0 / (_b * _b));
                    _direction.multiplyComponentWise(new Point3D(_origin));
                    _direction.normalize();
                    _direction.scale(10000);

                    _origin.add(_direction);
                    _direction.scale(-1);
                  } else {
                    // Non-geocentric references: cast straight down along -Z from 10000 above the
                    // point.
                    _direction = new Point3D(0, 0, -1);
                    _origin.move3D(_origin.getX(), _origin.getY(), _origin.getZ() + 10000.0);
                  }
                } else {
                  _direction = new Point3D(aDirection);
                }
              } catch (TLcdOutOfBoundsException aE) {
                return NaN;
              }
            }
            // A cheap bounds test runs before the exact mesh intersection. _distanceBuf only
            // receives the bounds distance.
            if (ViewMath.isWithinBounds(_origin, _direction, _shape.getBounds(), _distanceBuf)) {
              TLcdXYZPoint _intersectPoint = new TLcdXYZPoint();
              double _distance = _shape.intersectDistance(_origin, _direction, _intersectPoint);
              // The nearest hit wins. aOutPoint is converted back into aPointRef.
              if (!Double.isNaN(_distance) && _distance < _bestIntersectDistance) {
                try {
                  aOutPoint.move3D(_intersectPoint);
                  _shapeRefToOrigRef.destinationToSource(aOutPoint, aOutPoint);
                  _bestIntersectDistance = _distance;
                } catch (TLcdOutOfBoundsException aE) {
                  continue;
                }
              }
            }
          }
        }
      }
      // Infinity means no shape was hit, which is reported as NaN.
      return _bestIntersectDistance == POSITIVE_INFINITY ? NaN : _bestIntersectDistance;
    }
  }

  /**
   * Casts downward and returns the geodetic height of the hit. Returns NaN when nothing is hit or
   * the conversion fails.
   */
  public double getHeight(com.luciad.reference.CoordinateReference aReference, ILcdPoint aPoint2) {
    TLcdXYZPoint _movablePoint = new TLcdXYZPoint();
    if (!Double.isNaN(intersectDistance(aReference, aPoint2, null, _movablePoint))) {
      com.luciad.transformation.ILcdModelXYZWorldTransformation _boundsToGeodeticTransformation = null;
      try {
        _boundsToGeodeticTransformation = new com.luciad.transformation.ModelTransformation((ILcdModelReference) aReference, new TLcdGeodeticReference());
        _boundsToGeodeticTransformation.sourceToDestination(_movablePoint, _movablePoint);
        return _movablePoint.getZ();
      } catch (TLcdOutOfBoundsException aE) {
        return NaN;
      }
    }
    return NaN;
  }
}
