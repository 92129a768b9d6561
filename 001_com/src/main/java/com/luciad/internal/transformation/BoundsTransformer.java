/*
 * Computes, by sampling, the axis-aligned box onto which a non-linear coordinate transformation
 * maps a given box, in either direction between two geo references. The public entry points reject
 * null or undefined bounds and copy the box unchanged for exact transformations. Otherwise they
 * pick a strategy from the kinds of the two references: corner sampling between XYZ references,
 * edge sampling between lon-lat references, point sequences with longitude tracking between
 * lon-lat and XYZ, and a multi-pass search when a grid reference is involved. The grid searches
 * first walk the box and then, if the mapping reverses, fails or distorts, also walk the boundary
 * arcs and poles of the grid projections through the two sweeper classes. Every accumulating box
 * starts with a NaN width, which includePoint reads as empty.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Utility class to transform bounds objects.
 */
public class BoundsTransformer {
  /**
   * Transforms the given source bounds to the destination reference and stores the result
   * in the given 2D bounds.
   *
   * @param aTransformation           the transformation from the source to the destination reference
   * @param aSourceReference          the source reference of the source bounds
   * @param aDestinationReference     the reference of the destination bounds
   * @param aEqualDatums              {@code true} if source and destination reference use the same datum, {@code false} otherwise
   * @param aDiv                      the number of divisions used to sample the source bounds
   * @param aSourceBounds             the bounds being transformed from the source to the destination reference
   * @param aDestinationBoundsSFCT    the output for storing the resulting bounds
   * @throws TLcdNoBoundsException when the source bounds are undefined or cannot be transformed
   */
  public void transformBounds2D(Transformation2D aTransformation,
                                ILcdGeoReference aSourceReference,
                                ILcdGeoReference aDestinationReference,
                                boolean aEqualDatums,
                                int aDiv,
                                ILcdBounds aSourceBounds,
                                ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {

    // A 3D copy of the output lets the 3D algorithm do all the work; only its x/y location, width
    // and height are copied back afterwards, so the depth it computes is dropped. Some strategies
    // clone the output's location to get working points, so this copy also sets their point type.
    ILcd3DEditableBounds bounds = aDestinationBoundsSFCT.cloneAs3DEditableBounds();
    // The wrapper adapts the 2D transformation to the 3D interface. Only its point methods and
    // isExact forward to the delegate; the bounds methods throw. This works because
    // transformBounds3D and its helpers only ever transform single points.
    DelegatingTransformation transformationWrapper = new DelegatingTransformation();
    transformationWrapper.setDelegate(aTransformation);
    transformBounds3D(transformationWrapper, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aSourceBounds, bounds);
    // move2D takes the x and y of the 3D location; the output's own z, if any, is not touched by
    // this copy.
    aDestinationBoundsSFCT.move2D(bounds.getLocation());
    aDestinationBoundsSFCT.setWidth(bounds.getWidth());
    aDestinationBoundsSFCT.setHeight(bounds.getHeight());
  }

  /**
   * Transforms source bounds into the destination reference and writes the box to the output. The
   * output is written only on success, except that the lon-lat to XYZ path writes it while
   * sampling. Undefined or null input, and any unsupported pair of reference kinds, end in the
   * shared TLcdNoBoundsException. aEqualDatums is passed on only to the grid path.
   */
  public void transformBounds3D(Transformation3D aTransformation,
                                ILcdGeoReference aSourceReference,
                                ILcdGeoReference aDestinationReference,
                                boolean aEqualDatums,
                                int aDiv,
                                ILcdBounds aSourceBounds,
                                ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // A null check comes first so that isDefined is never called on null.
    if ((aSourceBounds == null) || !aSourceBounds.isDefined()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // An exact transformation needs no sampling: the box's numbers are copied as they are, with no
    // transformation call at all.
    if (aTransformation.isExact()) { // Transformations with exact results.

      aDestinationBoundsSFCT.move3D(aSourceBounds.getLocation());
      aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
      aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
      aDestinationBoundsSFCT.setDepth(aSourceBounds.getDepth());

    } else {

      // The grid test comes before the type pairs, so every source kind, grid included, goes to
      // transformBoundsWithGrid when the destination is a grid. The order of the other branches:
      // lon-lat source into XYZ uses point sampling, XYZ into XYZ uses the eight corners, lon-lat
      // into lon-lat uses the edge sampler, and any other pair throws.
      if (aDestinationReference instanceof ILcdGridReference) {

        // Any model to grid model.
        transformBoundsWithGrid(aTransformation, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aSourceBounds, aDestinationBoundsSFCT);

      } else if ((aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference) &&
                 (aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference)) {

        // LonLatHeight model to XYZ model.
        sampleBoundsGrid(aTransformation, aDiv, aSourceBounds, aDestinationBoundsSFCT);

      } else if ((aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference) &&
                 (aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference)) {

        // XYZ model to XYZ model.
        sampleBoundsCorners(aTransformation, true, aSourceBounds, aDestinationBoundsSFCT);

      } else if ((aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference) &&
                 (aDestinationReference instanceof ILcdGeodeticReference || aDestinationReference instanceof ILcdGeoidReference)) {

        // LonLatHeight model to LonLatHeight model.
        sampleBoundsEdges(aTransformation, true, aSourceBounds, aDestinationBoundsSFCT);
      } else {

        // Unsupported.
        throw TLcdNoBoundsException.getSharedInstance();
      }
    }
  }

  /**
   * Adapter that lets a Transformation2D be used where the bounds code expects a Transformation3D.
   * The delegate must be set before any call; until then, every forwarding method fails with a
   * NullPointerException.
   */
  private static class DelegatingTransformation implements Transformation3D {
    /**
     * Set through setDelegate rather than a constructor; clone clears it again.
     */
    private Transformation2D delegate;

    public void setDelegate(Transformation2D aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
      // The 3D output point is handed straight to the 2D transformation, so the z that ends up in
      // it depends on what the delegate writes.
      delegate.sourcePoint2destinationSFCT(aSourcePoint, aDestinationPointSFCT);
    }

    @Override
    public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      delegate.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePointSFCT);
    }

    @Override
    public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
      // Bounds transformation is not offered by this adapter; the bounds code here only uses the
      // point methods.
      throw new UnsupportedOperationException();
    }

    @Override
    public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean isExact() {
      // Exactness is the delegate's, so an exact 2D transformation makes transformBounds3D take
      // its copy branch.
      return delegate.isExact();
    }

    @Override
    public Object clone() {
      try {
        // The clone comes back without a delegate, so callers must call setDelegate on it before
        // it is used.
        DelegatingTransformation clone = (DelegatingTransformation) super.clone();
        clone.delegate = null;
        return clone;
      } catch (CloneNotSupportedException e) {
        // Object.clone throws the checked CloneNotSupportedException when cloning is refused; here
        // it becomes an unchecked exception carrying this object's description.
        throw new RuntimeException("Cloning is not supported for this Object : " + this);
      }
    }
  }

  /**
   * Inverse of transformBounds3D: finds the source-reference box whose image covers the given
   * destination bounds, and writes it to aSourceBoundsSFCT. It has the same null, undefined and
   * exact handling, but a different dispatch. An XYZ destination with a lon-lat source gets its
   * own longitude-range sampler here, and a grid destination with a lon-lat source gets the
   * longitude-aware search in transformBoundsLonLat.
   */
  public void transformBoundsInverse3D(Transformation3D aTransformation,
                                       ILcdGeoReference aSourceReference,
                                       ILcdGeoReference aDestinationReference,
                                       boolean aEqualDatums,
                                       int aDiv,
                                       ILcdBounds aDestinationBounds,
                                       ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
    // The same precondition as the forward method, checked on the destination side.
    if ((aDestinationBounds == null) || !aDestinationBounds.isDefined()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Exact transformations copy the destination box unchanged into the source output.
    if (aTransformation.isExact()) { // Transformations with exact results.

      aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
      aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
      aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
      aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());

    } else {

      // Branch order matters. A grid destination with an XYZ or grid source goes to
      // refineSourceBounds; a grid destination with a geodetic or geoid source goes to
      // transformBoundsLonLat. The remaining pairs are XYZ to XYZ corners, lon-lat to lon-lat
      // edges, and lon-lat source with XYZ destination. Everything else, for example a grid source
      // with a non-grid destination, throws TLcdNoBoundsException.
      if (aDestinationReference instanceof ILcdGridReference  &&
          (aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference || aSourceReference instanceof ILcdGridReference)) {

        // Grid model to XYZ or grid model.
        refineSourceBounds(aTransformation, aSourceReference, aDestinationReference, aDiv, aDestinationBounds, aSourceBoundsSFCT);

      } else if (aDestinationReference instanceof ILcdGridReference && (aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference)) {

        // Grid model to LonLatHeight model.
        transformBoundsLonLat(aTransformation, aSourceReference, aDestinationReference, aEqualDatums, aDiv, aDestinationBounds, aSourceBoundsSFCT);

      } else if ((aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference) &&
                 (aSourceReference instanceof ILcdGeocentricReference || aSourceReference instanceof ILcdTopocentricReference)) {

        // XYZ model to XYZ model.
        sampleBoundsCorners(aTransformation, false, aDestinationBounds, aSourceBoundsSFCT);

      } else if ((aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference) &&
                 (aDestinationReference instanceof ILcdGeodeticReference || aDestinationReference instanceof ILcdGeoidReference)) {

        // LonLatHeight model to LonLatHeight model.
        sampleBoundsEdges(aTransformation, false, aDestinationBounds, aSourceBoundsSFCT);

      } else if ((aDestinationReference instanceof ILcdGeocentricReference || aDestinationReference instanceof ILcdTopocentricReference) &&
                 (aSourceReference instanceof ILcdGeodeticReference || aSourceReference instanceof ILcdGeoidReference)) {

        // XYZ model to LonLatHeight model.
        sampleBoundsLonRange(aTransformation, aDiv, aDestinationBounds, aSourceBoundsSFCT);

      } else {

        // Unsupported.
        throw TLcdNoBoundsException.getSharedInstance();
      }
    }
  }

  // Transform bounds with a grid model as destination reference model:
  // 1. sample the edges of the source bounds, looking for changes in the direction of the mapping or out of bounds points,
  // 2. if such changes are found, additionally sample the boundaries of the grid projections involved,
  // 3. include the poles of the destination projection,
  // 4. sample the resulting destination bounds once more.
  private void transformBoundsWithGrid(Transformation3D aTransformation,
                                       ILcdGeoReference aSourceReference,
                                       ILcdGeoReference aDestinationReference,
                                       boolean aEqualDatums,
                                       int aDiv,
                                       ILcdBounds aSourceBounds,
                                       ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
    // Working point in the source reference. Each sample from the sequence is copied into it
    // before it is transformed, so the transformation always receives a point built from the
    // source bounds' own location type.
    ILcd3DEditablePoint source_point = aSourceBounds.getLocation().cloneAs3DEditablePoint();
    // Receives the raw samples from the point sequence; their x/y also serve as the model
    // coordinates for the direction test below.
    ILcd3DEditablePoint xys_source_point = new TLcdXYZPoint();
    // Accumulates the destination box in grid coordinates. The NaN width set below marks it empty
    // for includePoint.
    ILcd3DEditableBounds xyz_destination_bounds = new TLcdXYZBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    // Set once any sign of a folded, wrapped or partly undefined mapping appears. It triggers the
    // projection-boundary passes.
    boolean refine = false;

    //
    // PASS 1.

    xyz_destination_bounds.setWidth(Double.NaN);

    // Division counts per axis, zero for a flat axis so no duplicate samples are made. x gets
    // twice the divisions of y. Example: aDiv 4 on a 10 by 5 box with depth 0 gives 8, 4 and 0.
    // Depth gets aDiv divisions for a geocentric source and a single division otherwise.
    int x_div = aSourceBounds.getWidth() == 0 ? 0 : 2 * aDiv;
    int y_div = aSourceBounds.getHeight() == 0 ? 0 : aDiv;
    int z_div = aSourceBounds.getDepth() == 0 ? 0 : ((aSourceReference instanceof ILcdGeocentricReference) ? aDiv : 1);

    // Pass 1 walks the edges of the source box with these division counts. The order of its
    // samples feeds the direction test below.
    BoundsPointSequences.PointSequence discretisation = new BoundsPointSequences.BoxEdgePointSequence(x_div, y_div, z_div, aSourceBounds);

    // NaN start values make the first dot product NaN, and NaN < 0 is false, so the first sample
    // can never set refine.
    double previous_model_x = Double.NaN;
    double previous_model_y = Double.NaN;
    double previous_world_x = Double.NaN;
    double previous_world_y = Double.NaN;

    // Each successful sample grows the destination box. A sample that cannot be transformed only
    // sets refine, so pass 1 continues past failures.
    while (discretisation.hasNext()) {
      discretisation.nextPoint(xys_source_point);
      source_point.move3D(xys_source_point);

      try {
        // include projected point in destination bounds
        aTransformation.sourcePoint2destinationSFCT(source_point, xyz_destination_point);
        includePoint(xyz_destination_point, xyz_destination_bounds);

        // observe the transformation behavior between the source bounds and destination bounds to identify sudden changes in trends
        if (!refine) {
          // Model and world coordinates of this sample, compared with the previous one.
          double model_x = xys_source_point.getX();
          double model_y = xys_source_point.getY();
          double world_x = xyz_destination_point.getX();
          double world_y = xyz_destination_point.getY();
          // Dot product of the step in the source with the step in the destination. A negative
          // value means the mapping turned back on itself. Example: a model step of (+1, 0) with a
          // world step of (-3, 0) gives -3 < 0, so refine is set.
          if ((model_x - previous_model_x) * (world_x - previous_world_x) + (model_y - previous_model_y) * (world_y - previous_world_y) < 0) {
            // From here on the direction test is skipped, because refine can only go from false to
            // true.
            refine = true;
          }
          // The previous values are only updated while refine is false, which is enough because
          // the test stops once refine is set.
          previous_model_x = model_x;
          previous_model_y = model_y;
          previous_world_x = world_x;
          previous_world_y = world_y;
        }
      } catch (TLcdOutOfBoundsException ex) {
        // the point cannot be transformed
        refine = true;
      }
    }

    // No reversal or failure was seen on the edges; three more checks may still ask for
    // refinement.
    if (!refine) {
      // The source sizes are also used below to find the center of the source box.
      double model_width = aSourceBounds.getWidth();
      double model_height = aSourceBounds.getHeight();
      double world_width = xyz_destination_bounds.getWidth();
      double world_height = xyz_destination_bounds.getHeight();

      // Refines when the destination aspect ratio is at least five times the source one. Example:
      // a 10 by 10 source (ratio 1) that becomes 100 by 10 (ratio 10, and 10 >= 5) refines. A
      // zero-size side yields an infinite or NaN ratio. A NaN ratio makes the comparison false.
      if (Math.max(world_width / world_height, world_height / world_width) >= 5 * Math.max(model_width / model_height, model_height / model_width)) {
        // the destination bounds are much more eccentric than the source bounds
        refine = true;
      } else if ((aSourceReference instanceof ILcdGeodeticReference) && (aSourceBounds.getMinX() + model_width >= 360.0)) {
        // A geodetic source box whose right edge reaches 360 is refined. For example, minX 10 with
        // width 350 gives exactly 360.
        refine = true;
      } else if (aDiv > 0) {
        try {
          // include midpoint in destination bounds
          source_point.move2D(aSourceBounds.getLocation());
          // Moves to the center of the source box; only x and y are set, so z stays at the last
          // edge sample's value.
          source_point.translate2D(model_width / 2.0, model_height / 2.0);
          aTransformation.sourcePoint2destinationSFCT(source_point, xyz_destination_point);
          // A center that maps outside the box built from the edges shows the edges do not enclose
          // the image, so the center is added and refinement is requested.
          if (!xyz_destination_bounds.contains2D(xyz_destination_point)) {
            includePoint(xyz_destination_point, xyz_destination_bounds);
            refine = true;
          }
        } catch (TLcdOutOfBoundsException ex) {
          // An untransformable center also requests refinement.
          refine = true;
        }
      }
    }

    // Containment tests against the source bounds use 3D for geocentric or topocentric sources and
    // 2D otherwise.
    boolean sourceBound3D = isGeocentricOrTopocentric(aSourceReference);
    // Refinement walks the boundary arcs of the grid projections, keeping only the points whose
    // other side lies inside the box being transformed. The two sweepers and the temporary points
    // are shared by every call below.
    if (refine) {
      GridBoundaryDiscretizer lon2GridDiscretizer = new LongitudeSweeper();
      GridBoundaryDiscretizer lat2GridDiscretizer = new LatitudeSweeper();
      ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
      ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();

      // Points on the destination projection's boundary are projected into destination grid
      // coordinates. A point is kept when its inverse image lies inside the source bounds.
      if (aDestinationReference instanceof ILcdGridReference) {
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        // A lon-lat reference on the destination datum, paired with the source, so lon-lat
        // boundary points can be taken back into the source to test containment.
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference(destination_grid_reference.getGeodeticDatum());
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D(aSourceReference, destinationGeodeticReference);

        // sample the boundary of the destination projection along arcs of constant latitude,
        // including the grid points whose source point lies within the source bounds.

        // if the source is geodetic and uses the destination datum,
        // only the latitude range of the source bounds is sampled.

        boolean refineLonLatRange = (aSourceReference instanceof ILcdGeodeticReference) && aEqualDatums;

        // By default, 19 latitudes from -90 to 90 in 10-degree steps.
        double startLat = -90;
        double deltaLat = 10.0;
        int discretizationLat = 18;
        // A geodetic source on the destination datum only needs the latitude band of its own
        // bounds.
        if (refineLonLatRange){
          // sample the latitude range of the source bounds, slightly inset from its edges
          double delta = (aSourceBounds.getHeight() == 0)? 0 : 1.0e-10;
          startLat = aSourceBounds.getMinY() + delta;
          discretizationLat = Math.max(5, (int) (aSourceBounds.getHeight()/10));
          deltaLat =(aSourceBounds.getHeight()-2*delta)/discretizationLat;
        }

        for (int i = 0; i <= discretizationLat; i++) {
          double lat = startLat + i * deltaLat;
          // Each row of the result is read by the sweeper as a two-element interval: index 0 is
          // the start, index 1 the end.
          double[][] lons = destination_projection.boundaryLons(lat);

          // For each boundary interval, walks in from both ends to the first point that can be
          // taken back into the source, adding its grid image if that image's source point is
          // inside the source bounds.
          includeGridLatBoundary(lat,
              lons,
              lon2GridDiscretizer,
              destination_grid_reference,
              aSourceBounds,
              sourceBound3D,
              source_point,
              transformation,
              xyz_destination_point,
              temp_lonlat_point,
              temp_xyz_point,
              xyz_destination_bounds);
        }

        // sample the boundary of the destination projection along arcs of constant longitude

        double startLon = -180;
        // By default, 37 longitudes from -180 to 180 in 10-degree steps.
        double deltaLon = 10.0;
        int discretizationLon = 36;
        // Same restriction for longitudes. Example: width 360 gives max(5, 36) = 36 divisions of
        // just under 10 degrees.
        if (refineLonLatRange){
          // sample the longitude range of the source bounds, slightly inset from its edges
          double delta = (aSourceBounds.getWidth() == 0)? 0 : 1.0e-10;
          startLon = aSourceBounds.getMinX() + delta;
          discretizationLon = Math.max(5, (int) (aSourceBounds.getWidth()/10));
          deltaLon =(aSourceBounds.getWidth()-2*delta)/discretizationLon;
        }

        for (int i = 0; i <= discretizationLon; i++) {
          double lon = startLon + i * deltaLon;
          // Boundary latitude intervals of the destination projection along this longitude.
          double[][] lats = destination_projection.boundaryLats(lon);

          // The same helper serves the longitude arcs; only the sweeper differs, so it varies
          // latitude along the fixed longitude.
          includeGridLatBoundary(lon,
              lats,
              lat2GridDiscretizer,
              destination_grid_reference,
              aSourceBounds,
              sourceBound3D,
              source_point,
              transformation,
              xyz_destination_point,
              temp_lonlat_point,
              temp_xyz_point,
              xyz_destination_bounds);
        }
      }

      // A grid source can itself have projection boundaries inside the source box. Its boundary
      // points are converted to source grid coordinates, tested against the source bounds, and
      // their geodetic position is transformed into the destination.
      if (aSourceReference instanceof ILcdGridReference) {

        ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
        ILcdProjection source_projection = source_grid_reference.getProjection();
        ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference(source_grid_reference.getGeodeticDatum());
        // Transformation from the source datum's lon-lat reference to the destination, since the
        // boundary points are in lon-lat.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D(sourceGeodeticReference, aDestinationReference);

        // Fixed 10-degree latitude sweep from -90 to 90, 19 lines.
        for (int i = 0; i <= 18; i++) {
          double lat = -90 + i * 10.0;
          double[][] lons = source_projection.boundaryLons(lat);

          // Each interval stops at the first point, from either end, that lies outside the source
          // bounds or transforms into the destination.
          includeGridLonBoundary(lat,
                                 lons,
                                 lon2GridDiscretizer,
                                 source_grid_reference,
                                 aSourceBounds,
                                 sourceBound3D,
                                 source_point,
                                 transformation,
                                 xyz_destination_point,
                                 temp_lonlat_point,
                                 temp_xyz_point,
                                 xyz_destination_bounds);
        }

        // Fixed 10-degree longitude sweep from -180 to 180, 37 lines.
        for (int i = 0; i <= 36; i++) {
          double lon = -180 + i * 10.0;
          double[][] lats = source_projection.boundaryLats(lon);

          includeGridLonBoundary(lon,
                                 lats,
                                 lat2GridDiscretizer,
                                 source_grid_reference,
                                 aSourceBounds,
                                 sourceBound3D,
                                 source_point,
                                 transformation,
                                 xyz_destination_point,
                                 temp_lonlat_point,
                                 temp_xyz_point,
                                 xyz_destination_bounds);
        }
      }
    }

    // Still NaN only if no sample of pass 1 or of refinement was included.
    if (Double.isNaN(xyz_destination_bounds.getWidth())) {
      // failure to transform any edge or axis
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // Projection boundary sweeps at 10-degree steps can miss the poles. Each pole is projected
    // into destination grid coordinates and included when it maps back inside the source bounds.
    if (aDestinationReference instanceof ILcdGridReference) {
      // include the poles of the destination projection, which the edge discretisation may miss.
      ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
      ILcdProjection destination_projection = destination_grid_reference.getProjection();
      ILcdEllipsoid destination_ellipsoid = destination_grid_reference.getGeodeticDatum().getEllipsoid();
      ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference(destination_grid_reference.getGeodeticDatum());
      // Takes the lon-lat pole from the destination datum back into the source for the containment
      // test in transformAndIncludeDest.
      Transformation3D transformation = TLinTransformationUtil.createTransformation3D(aSourceReference, destinationGeodeticReference);
      ILcd2DEditablePoint lonlat_point = new TLcdLonLatPoint();
      try {
        // Longitude 0 is chosen for the pole; any longitude names the same pole.
        lonlat_point.move2D(0, 90);
        // Projection and grid conversion happen in place in xyz_destination_point; if the
        // projection throws, the pole is skipped.
        destination_projection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, destination_ellipsoid, xyz_destination_point);
        worldToGridPoint(xyz_destination_point, destination_grid_reference, xyz_destination_point);
        // The lon-lat pole is used for the inverse transform, while the grid point is what gets
        // included.
        transformAndIncludeDest(lonlat_point, xyz_destination_point, aSourceBounds, sourceBound3D, source_point, transformation, xyz_destination_bounds);
      } catch (TLcdOutOfBoundsException ignore){
        // north pole cannot be projected
      }
      // South pole, handled exactly as the north pole above.
      try {
        lonlat_point.move2D(0, -90);
        destination_projection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, destination_ellipsoid, xyz_destination_point);
        worldToGridPoint(xyz_destination_point, destination_grid_reference, xyz_destination_point);
        transformAndIncludeDest(lonlat_point, xyz_destination_point, aSourceBounds, sourceBound3D, source_point, transformation, xyz_destination_bounds);
      } catch (TLcdOutOfBoundsException ignore){
        // south pole cannot be projected
      }
    }

    //
    // PASS 2.
    BoundsPointSequences.PointSequence world_bounds_discretisation = new BoundsPointSequences.BoundaryProbeSequence(xyz_destination_bounds, aTransformation, aSourceBounds, xyz_destination_point, source_point, sourceBound3D, true);
    while (world_bounds_discretisation.hasNext()) {
      world_bounds_discretisation.nextPoint(xyz_destination_point);
      includePoint(xyz_destination_point, xyz_destination_bounds);
    }
    // A second walk with the flag false is built after the first loop, so it starts from the box
    // as already grown by the flag-true walk.
    world_bounds_discretisation = new BoundsPointSequences.BoundaryProbeSequence(xyz_destination_bounds, aTransformation, aSourceBounds, xyz_destination_point, source_point, sourceBound3D, false);
    while (world_bounds_discretisation.hasNext()) {
      world_bounds_discretisation.nextPoint(xyz_destination_point);
      includePoint(xyz_destination_point, xyz_destination_bounds);
    }
    // The output is written only here, so a TLcdNoBoundsException above leaves it as it was.
    aDestinationBoundsSFCT.move3D(xyz_destination_bounds.getLocation());
    aDestinationBoundsSFCT.setWidth(xyz_destination_bounds.getWidth());
    aDestinationBoundsSFCT.setHeight(xyz_destination_bounds.getHeight());
    aDestinationBoundsSFCT.setDepth(xyz_destination_bounds.getDepth());

  }

  /**
   * Inverse counterpart of transformBoundsWithGrid for a grid destination with an XYZ or grid
   * source. Points of the destination box are taken back into the source. When that fails or
   * folds, the boundary arcs of both grid projections are also used. The result goes to
   * aSourceBoundsSFCT only on success.
   */
  private void refineSourceBounds(Transformation3D aTransformation,
                                  ILcdGeoReference aSourceReference,
                                  ILcdGeoReference aDestinationReference,
                                  int aDiv,
                                  ILcdBounds aDestinationBounds,
                                  ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {

    // Cloned from the output's location so inverse results land in a point of the output's type.
    ILcd3DEditablePoint source_point = aSourceBoundsSFCT.getLocation().cloneAs3DEditablePoint();
    // Source-side accumulator, marked empty by the NaN width set below.
    ILcd3DEditableBounds xyz_source_bounds = new TLcdXYZBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    boolean refine = false;

    //
    // PASS 1.

    xyz_source_bounds.setWidth(Double.NaN);

    // Divisions as in the forward method: 2*aDiv in x, aDiv in y, and at most bottom and top in z,
    // with 0 for any flat axis.
    int x_div = aDestinationBounds.getWidth() == 0 ? 0 : 2 * aDiv;
    int y_div = aDestinationBounds.getHeight() == 0 ? 0 : aDiv;
    int z_div = aDestinationBounds.getDepth() == 0 ? 0 : 1;

    // A geocentric source gets a GridPointSequence over the destination box; other sources get an
    // edge walk.
    BoundsPointSequences.PointSequence discretisation = (aSourceReference instanceof ILcdGeocentricReference) ?
        new BoundsPointSequences.GridPointSequence(x_div, y_div, z_div, aDestinationBounds) :
        new BoundsPointSequences.BoxEdgePointSequence(x_div, y_div, z_div, aDestinationBounds);

    // NaN start values keep the first sample out of the direction test.
    double previous_world_x = Double.NaN;
    double previous_world_y = Double.NaN;
    double previous_model_x = Double.NaN;
    double previous_model_y = Double.NaN;

    // Each destination sample is taken back into the source. A failure sets refine but does not
    // stop the loop.
    while (discretisation.hasNext()) {
      discretisation.nextPoint(xyz_destination_point);

      try {
        // include projected point in source bounds
        aTransformation.destinationPoint2sourceSFCT(xyz_destination_point, source_point);
        includePoint(source_point, xyz_source_bounds);

        // observe the transformation behavior between the source bounds and destination bounds to identify sudden changes in trends
        if (!refine) {
          double world_x = xyz_destination_point.getX();
          double world_y = xyz_destination_point.getY();
          double model_x = source_point.getX();
          double model_y = source_point.getY();
          // The same folding test as in the forward method, with world and model steps compared
          // after the inverse mapping.
          if ((model_x - previous_model_x) * (world_x - previous_world_x) + (model_y - previous_model_y) * (world_y - previous_world_y) < 0) {
            refine = true;
          }
          // These are updated only while refine is still false.
          previous_world_x = world_x;
          previous_world_y = world_y;
          previous_model_x = model_x;
          previous_model_y = model_y;
        }
      } catch (TLcdOutOfBoundsException ex) {
        // the point cannot be transformed
        refine = true;
      }
    }

    // Containment against the destination bounds is in 3D for geocentric or topocentric
    // destinations and in 2D otherwise.
    boolean destinationBounds3D = isGeocentricOrTopocentric(aDestinationReference);
    // Refinement walks the projection boundaries and keeps those boundary points that fall inside
    // the destination bounds.
    if (refine) {
      GridBoundaryDiscretizer lon2GridDiscretizer = new LongitudeSweeper();
      GridBoundaryDiscretizer lat2GridDiscretizer = new LatitudeSweeper();
      ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
      ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();

      // Each destination boundary point is converted to grid coordinates. If it lies in the
      // destination bounds, its lon-lat is taken back into the source.
      if (aDestinationReference instanceof ILcdGridReference) {
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference(destination_grid_reference.getGeodeticDatum());
        // Connects the source to lon-lat on the destination datum, so boundary lon-lat points can
        // be mapped back into the source.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D(aSourceReference, destinationGeodeticReference);

        // 19 latitude lines from -90 to 90.
        for (int i = 0; i <= 18; i++) {
          double lat = -90 + i * 10.0;
          double[][] lon = destination_projection.boundaryLons(lat);

          // For each interval, each end-walk stops at the first grid point outside the destination
          // bounds or at the first point included.
          extendSourceBounds(lat,
                             lon,
                             lon2GridDiscretizer,
                             destination_grid_reference,
                             aDestinationBounds,
                             destinationBounds3D,
                             xyz_destination_point,
                             transformation,
                             source_point,
                             temp_lonlat_point,
                             temp_xyz_point,
                             xyz_source_bounds);
        }

        // 37 longitude lines from -180 to 180.
        for (int i = 0; i <= 36; i++) {
          double lon = -180 + i * 10.0;
          double[][] lat = destination_projection.boundaryLats(lon);

          extendSourceBounds(lon,
                             lat,
                             lat2GridDiscretizer,
                             destination_grid_reference,
                             aDestinationBounds,
                             destinationBounds3D,
                             xyz_destination_point,
                             transformation,
                             source_point,
                             temp_lonlat_point,
                             temp_xyz_point,
                             xyz_source_bounds);
        }
      }

      // Source-grid boundary points are converted to source grid coordinates. They are included
      // when their lon-lat maps into the destination bounds.
      if (aSourceReference instanceof ILcdGridReference) {

        ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
        ILcdProjection source_projection = source_grid_reference.getProjection();
        ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference(source_grid_reference.getGeodeticDatum());
        // Maps lon-lat on the source datum into the destination, for the containment test.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D(sourceGeodeticReference, aDestinationReference);

        // Same 19 latitudes as above, applied to the source projection.
        for (int i = 0; i <= 18; i++) {
          double lat = -90 + i * 10.0;
          double[][] lon = source_projection.boundaryLons(lat);

          // Each end-walk stops at the first boundary point whose forward transform succeeds,
          // whether or not that point was included.
          includeSourceGridBoundary(lat,
                                    lon,
                                    lon2GridDiscretizer,
                                    source_grid_reference,
                                    aDestinationBounds,
                                    destinationBounds3D,
                                    xyz_destination_point,
                                    transformation,
                                    source_point,
                                    temp_lonlat_point,
                                    temp_xyz_point,
                                    xyz_source_bounds);
        }

        // Same 37 longitudes, applied to the source projection.
        for (int i = 0; i <= 36; i++) {
          double lon = -180 + i * 10.0;
          double[][] lats = source_projection.boundaryLats(lon);

          // The latitude sweeper varies latitude along this fixed longitude.
          includeSourceGridBoundary(lon,
                                    lats,
                                    lat2GridDiscretizer,
                                    source_grid_reference,
                                    aDestinationBounds,
                                    destinationBounds3D,
                                    xyz_destination_point,
                                    transformation,
                                    source_point,
                                    temp_lonlat_point,
                                    temp_xyz_point,
                                    xyz_source_bounds);
        }
      }
    }

    // Thrown when no sample, boundary point or earlier step produced a source point.
    if (Double.isNaN(xyz_source_bounds.getWidth())) {
      // failure to transform any edge or axis
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // The poles of the source projection are projected into source grid coordinates. They are
    // included when their lon-lat maps into the destination bounds.
    if (aSourceReference instanceof ILcdGridReference) {
      // include the poles of the source projection, which the edge discretisation may miss.
      ILcdGridReference source_grid_reference = (ILcdGridReference) aSourceReference;
      ILcdProjection source_projection = source_grid_reference.getProjection();
      ILcdEllipsoid source_ellipsoid = source_grid_reference.getGeodeticDatum().getEllipsoid();
      ILcdGeodeticReference sourceGeodeticReference = new TLcdGeodeticReference(source_grid_reference.getGeodeticDatum());
      Transformation3D transformation = TLinTransformationUtil.createTransformation3D(sourceGeodeticReference, aDestinationReference);
      ILcd2DEditablePoint lonlat_point = new TLcdLonLatPoint();
      // A pole the source projection cannot handle throws inside this try and is silently skipped.
      try {
        lonlat_point.move2D(0, 90);
        source_projection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, source_ellipsoid, source_point);
        // Converts in place; source_point now holds the pole in source grid coordinates.
        worldToGridPoint(source_point, source_grid_reference, source_point);
        // The lon-lat pole is transformed, and the grid pole is included if the result lies in the
        // destination bounds.
        transformAndIncludeTarget(lonlat_point, source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, transformation, xyz_source_bounds);
      } catch (TLcdOutOfBoundsException ignore){
        // north pole cannot be projected
      }
      // South pole, handled like the north pole.
      try {
        lonlat_point.move2D(0, -90);
        source_projection.lonlatheight2worldOnEllipsoidSFCT(lonlat_point, source_ellipsoid, source_point);
        worldToGridPoint(source_point, source_grid_reference, source_point);
        transformAndIncludeTarget(lonlat_point, source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, transformation, xyz_source_bounds);
      } catch (TLcdOutOfBoundsException ignore){
        // south pole cannot be projected
      }
    }

    // The result is copied out only after every step has succeeded.
    aSourceBoundsSFCT.move3D(xyz_source_bounds.getLocation());
    aSourceBoundsSFCT.setWidth(xyz_source_bounds.getWidth());
    aSourceBoundsSFCT.setHeight(xyz_source_bounds.getHeight());
    aSourceBoundsSFCT.setDepth(xyz_source_bounds.getDepth());
  }

  /**
   * Transform bounds with a LonLat model as source reference model.
   */
  private void transformBoundsLonLat(Transformation3D aTransformation,
                                     ILcdGeoReference aSourceReference,
                                     ILcdGeoReference aDestinationReference,
                                     boolean aEqualDatums,
                                     int aDiv,
                                     ILcdBounds aDestinationBounds,
                                     ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {

    // Receives inverse results in lon-lat-height form; it is reused for the pole and sweep tests
    // later.
    ILcd3DEditablePoint lonlat_source_point = new TLcdLonLatHeightPoint();
    // A lon-lat-height accumulator, NaN-width empty until the first point.
    ILcd3DEditableBounds lonlat_source_bounds = new TLcdLonLatHeightBounds();
    ILcd3DEditablePoint xyz_destination_point = new TLcdXYZPoint();
    // In this method refine is set only by edge-walk failures; folding is not tested.
    boolean refine = false;

    //
    // PASS 1.

    lonlat_source_bounds.setWidth(Double.NaN);

    // Divisions: 2*aDiv in x, aDiv in y, one step in z, and 0 for any flat axis.
    int x_div = aDestinationBounds.getWidth() == 0 ? 0 : 2 * aDiv;
    int y_div = aDestinationBounds.getHeight() == 0 ? 0 : aDiv;
    int z_div = aDestinationBounds.getDepth() == 0 ? 0 : 1;

    // A first pass over the destination box using a midline sequence. Failures are ignored here,
    // unlike in the edge walk below, which counts them as a reason to refine.
    BoundsPointSequences.PointSequence discretisation = new BoundsPointSequences.MidlinePointSequence(x_div, y_div, z_div, aDestinationBounds);

    while (discretisation.hasNext()) {
      // Transforms each midline sample back into lon-lat and includes it.
      discretisation.nextPoint(xyz_destination_point);

      try {
        // include projected point in source bounds
        aTransformation.destinationPoint2sourceSFCT(xyz_destination_point, lonlat_source_point);
        includePoint(lonlat_source_point, lonlat_source_bounds);

      } catch (TLcdOutOfBoundsException ignore) {
        // Ignore out-of-bounds failures
      }
    }

    // The edge walk is repeated with more x divisions while the largest longitude step between
    // samples stays large. x_div_bounds_edge holds the current count, and refine_x_div_count the
    // number of increases.
    double max_delta_lon = Double.NaN;
    int x_div_bounds_edge = x_div;
    int refine_x_div_count = 0;

    // The body always ends the loop itself. A step under 90 gives a multiplier of at most 1 and
    // breaks, and a second increase also breaks, so there are at most two edge walks.
    while (Double.isNaN(max_delta_lon) || max_delta_lon >= 90) {

      max_delta_lon = Double.NaN;
      double previous_lon = Double.NaN;
      // The walk is rebuilt with the current x divisions on every round.
      discretisation = new BoundsPointSequences.BoxEdgePointSequence(x_div_bounds_edge, y_div, z_div, aDestinationBounds);

      while (discretisation.hasNext()) {
        // The sequence reports the start of a new feature. Resetting the previous longitude then
        // keeps the jump between two separate edges out of the step measurement.
        boolean new_feature = discretisation.nextPoint(xyz_destination_point);

        if (new_feature) {
          previous_lon = Double.NaN;
        }

        try {
          // include projected point in source bounds
          aTransformation.destinationPoint2sourceSFCT(xyz_destination_point, lonlat_source_point);
          // Every successful edge sample grows the source box, on every round.
          includePoint(lonlat_source_point, lonlat_source_bounds);

          // track the largest longitude step between consecutive samples
          double lon = lonlat_source_point.getX();
          if (!Double.isNaN(previous_lon)) {
            double delta_lon = Math.abs(lon - previous_lon);
            // Steps of 180 degrees or more are taken as antimeridian wraps and ignored. For
            // example, 179 to -179 gives 358 and is skipped.
            if ((Double.isNaN(max_delta_lon) || max_delta_lon < delta_lon) && delta_lon < 180) {
              max_delta_lon = delta_lon;
            }
          }
          // After a failed sample the previous longitude is cleared, so the next step is not
          // measured across the gap.
          previous_lon = lon;

        } catch (TLcdOutOfBoundsException ex) {
          // A failed inverse transform on the edge turns on the boundary passes below.
          refine = true;
          previous_lon = Double.NaN;
        }
      }

      // No step was measured, for example because every sample failed. The x divisions are
      // quadrupled and the loop tries again.
      if (Double.isNaN(max_delta_lon)) {
        x_div_bounds_edge *= 4;
        ++refine_x_div_count;
      } else {
        // The multiplier is the number of whole 45-degree steps in the largest step. Example: a
        // step of 135 gives 3, so x divisions triple; a step of 80 gives 1 and the loop stops.
        int multiplier = (int) (max_delta_lon / 45);
        if (multiplier > 1) {
          multiplier = Math.min(4, multiplier);
          x_div_bounds_edge *= multiplier;
          ++refine_x_div_count;
        } else {
          break;
        }
      }

      // A second increase ends the loop whatever the steps measure.
      if (refine_x_div_count > 1) {
        break;
      }
    }

    // If the uncovered longitude gap is narrower than two of the largest sample steps, the samples
    // could have jumped over it. Example: width 350 with a largest step of 8 leaves a gap of 10 <
    // 16, so the box becomes -180 to 180. A NaN step makes the test false.
    if (max_delta_lon < 180 && !Double.isNaN(lonlat_source_bounds.getWidth()) && 360.0 - lonlat_source_bounds.getWidth() < 2 * max_delta_lon) {
      // Snap to the full longitude range when nearly all longitudes are covered.
      lonlat_source_bounds.move3D(-180.0, lonlat_source_bounds.getMinY(), lonlat_source_bounds.getMinZ());
      lonlat_source_bounds.setWidth(360.0);
    }

    boolean destinationBounds3D = isGeocentricOrTopocentric(aDestinationReference);
    if (refine) {

      // Walks the destination projection's boundary in lon-lat. successCount counts the lines with
      // a non-empty boundary, and extendedCountLat and extendedCountLon count the lines that added
      // a source point.
      if (aDestinationReference instanceof ILcdGridReference) { // grid reference
        GridBoundaryDiscretizer lon2GridDiscretizer = new LongitudeSweeper();
        GridBoundaryDiscretizer lat2GridDiscretizer = new LatitudeSweeper();
        ILcdGridReference destination_grid_reference = (ILcdGridReference) aDestinationReference;
        ILcdProjection destination_projection = destination_grid_reference.getProjection();
        ILcd3DEditablePoint temp_xyz_point = new TLcdXYZPoint();
        ILcd3DEditablePoint temp_lonlat_point = new TLcdLonLatHeightPoint();
        ILcdGeodeticReference destinationGeodeticReference = new TLcdGeodeticReference(destination_grid_reference.getGeodeticDatum());
        // Takes lon-lat boundary points on the destination datum back into the source.
        Transformation3D transformation = TLinTransformationUtil.createTransformation3D(aSourceReference, destinationGeodeticReference);

        int successCount = 0;
        int extendedCountLat = 0;
        // 19 latitude lines from -90 to 90.
        for (int i = 0; i <= 18; i++) {
          double lat = -90 + i * 10.0;
          double[][] lons = destination_projection.boundaryLons(lat);
          // Counts lines for which the projection reported at least one boundary interval.
          successCount += (lons != null && lons.length > 0) ? 1 : 0;
          boolean extended = extendSourceBounds(lat,
                                                lons,
                                                lon2GridDiscretizer,
                                                destination_grid_reference,
                                                aDestinationBounds,
                                                destinationBounds3D,
                                                xyz_destination_point,
                                                transformation,
                                                lonlat_source_point,
                                                temp_lonlat_point,
                                                temp_xyz_point,
                                                lonlat_source_bounds);
          // The return value tells whether any point of this line was added to the source box.
          extendedCountLat += extended ? 1 : 0;
        }
        int extendedCountLon = 0;
        // 37 longitude lines from -180 to 180.
        for (int i = 0; i <= 36; i++) {
          double lon = -180 + i * 10.0;
          double[][] lats = destination_projection.boundaryLats(lon);
          successCount += (lats != null && lats.length > 0) ? 1 : 0;
          boolean extended = extendSourceBounds(lon,
                                                lats,
                                                lat2GridDiscretizer,
                                                destination_grid_reference,
                                                aDestinationBounds,
                                                destinationBounds3D,
                                                xyz_destination_point,
                                                transformation,
                                                lonlat_source_point,
                                                temp_lonlat_point,
                                                temp_xyz_point,
                                                lonlat_source_bounds);
          // Counts longitude lines that extended the box.
          extendedCountLon += extended ? 1 : 0;
        }

        // If no fixed latitude line added anything and the datums match, the two latitude edges of
        // the current box are swept, each inset by 1e-10. A divisor of 1 gives exactly minY +
        // delta and maxY - delta.
        if (extendedCountLat == 0 && aEqualDatums){
          double delta = (lonlat_source_bounds.getHeight() == 0)? 0 : 1.0e-10;
          double startLat = lonlat_source_bounds.getMinY() + delta;
          int discretizationLat = 1;
          double deltaLat =(lonlat_source_bounds.getHeight()-2*delta)/discretizationLat;
          for (int i = 0; i <= discretizationLat; i++) {
            double lat = startLat + i * deltaLat;
            double[][] lons = destination_projection.boundaryLons(lat);
            successCount += (lons != null && lons.length > 0) ? 1 : 0;
            extendSourceBounds(lat,
                               lons,
                               lon2GridDiscretizer,
                               destination_grid_reference,
                               aDestinationBounds,
                               destinationBounds3D,
                               xyz_destination_point,
                               transformation,
                               lonlat_source_point,
                               temp_lonlat_point,
                               temp_xyz_point,
                               lonlat_source_bounds);
          }
        }

        // Likewise for longitude, when no longitude line added anything and the datums match. The
        // sweep starts just inside the current western edge of the box and steps by its width.
        if (extendedCountLon == 0 && aEqualDatums){
          double delta = (lonlat_source_bounds.getWidth() == 0)? 0 : 1.0e-10;
          double startLon = lonlat_source_bounds.getMinX() + delta;
          int discretizationLon = 1;
          double deltaLon =(lonlat_source_bounds.getWidth()-delta)/discretizationLon;
          for (int i = 0; i <= 36; i++) {
            double lon = startLon + i * deltaLon;
            double[][] lats = destination_projection.boundaryLats(lon);
            successCount += (lats != null && lats.length > 0) ? 1 : 0;
            extendSourceBounds(lon,
                               lats,
                               lat2GridDiscretizer,
                               destination_grid_reference,
                               aDestinationBounds,
                               destinationBounds3D,
                               xyz_destination_point,
                               transformation,
                               lonlat_source_point,
                               temp_lonlat_point,
                               temp_xyz_point,
                               lonlat_source_bounds);
          }
        }

        // When two or fewer boundary lines had intervals, the projection's world extent, clipped
        // to the destination bounds, is sampled at twice the x and y divisions.
        if (successCount <= 2){
          accumulateGridExtent(aTransformation,
                               aDestinationBounds,
                               lonlat_source_point,
                               lonlat_source_bounds,
                               xyz_destination_point,
                               x_div*2,
                               y_div*2,
                               z_div,
                               destination_grid_reference,
                               destination_projection);
        }
      }

      // The whole globe is sampled on a 72 by 18 edge sequence. Each lon-lat point whose forward
      // image lies inside the destination bounds is included directly in the source box.
      if ((aSourceReference instanceof ILcdGeodeticReference) || (aSourceReference instanceof ILcdGeoidReference)) {

        // Sample the whole lon-lat domain and include the points that map into the destination bounds
        BoundsPointSequences.PointSequence geodetic_discretisation = new BoundsPointSequences.BoxEdgePointSequence(72, 18, 0, new TLcdLonLatBounds(-180, -90, 360, 180));
        // The width before this sweep decides how wide a gap may still be snapped below.
        double previous_width = lonlat_source_bounds.getWidth();
        while (geodetic_discretisation.hasNext()) {
          geodetic_discretisation.nextPoint(lonlat_source_point);
          // The same lon-lat point serves both as transformation input and as the point to
          // include.
          transformAndIncludeTarget(lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds);
        }
        double current_width = lonlat_source_bounds.getWidth();


        // The snap tolerance is 10 degrees, or 20 if the globe sweep did not change the width.
        // Example: width 345 leaves a gap of 15, which snaps only when the width was unchanged (15
        // < 20, but not 15 < 10).
        double delta = 10.0;
        if (current_width == previous_width) {
          delta = 20.0;
        }


        // NaN width means the box is still empty, so no snap is made.
        if (!Double.isNaN(lonlat_source_bounds.getWidth()) && (360 - lonlat_source_bounds.getWidth()) < delta) {
          // Snap to the full longitude range when nearly all longitudes are covered.
          lonlat_source_bounds.move3D(-180.0, lonlat_source_bounds.getMinY(), lonlat_source_bounds.getMinZ());
          lonlat_source_bounds.setWidth(360.0);
        }
      }
    }

    // Empty after all passes, so no source point could be found.
    if (Double.isNaN(lonlat_source_bounds.getWidth())) {
      // no point could be transformed
      throw TLcdNoBoundsException.getSharedInstance();
    }

    // bounds starting at the antimeridian are moved to start at -180
    if (Math.abs(lonlat_source_bounds.getMinX() - 180) < 1e-6 && lonlat_source_bounds.getWidth() > 5e-6) {
      // A box starting within 1e-6 of 180 and wider than 5e-6 is moved to start at -180, keeping
      // its width. For example, minX 180 with width 20 becomes -180 to -160.
      lonlat_source_bounds.move3D(-180.0, lonlat_source_bounds.getMinY(), lonlat_source_bounds.getMinZ());
    }

    // The poles are tested at the middle longitude of the box, or at 0 when the width is negative.
    double lon = (lonlat_source_bounds.getWidth() < 0) ? 0 : (lonlat_source_bounds.getMinX() + lonlat_source_bounds.getWidth() / 2);

    // include the poles if they map into the destination bounds
    lonlat_source_point.move3D(lon, 90, lonlat_source_bounds.getMinZ());
    // A pole is added only if its forward image lies in the destination bounds; a failed transform
    // is ignored.
    transformAndIncludeTarget(lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds);
    lonlat_source_point.move3D(lon, -90, lonlat_source_bounds.getMinZ());
    // South pole at the same longitude and height.
    transformAndIncludeTarget(lonlat_source_point, lonlat_source_point, aDestinationBounds, destinationBounds3D, xyz_destination_point, aTransformation, lonlat_source_bounds);

    // Copies the result out only after the NaN check above.
    aSourceBoundsSFCT.move3D(lonlat_source_bounds.getLocation());
    aSourceBoundsSFCT.setWidth(lonlat_source_bounds.getWidth());
    aSourceBoundsSFCT.setHeight(lonlat_source_bounds.getHeight());
    aSourceBoundsSFCT.setDepth(lonlat_source_bounds.getDepth());
  }

  /**
   * Samples the part of the destination projection's world bounds that lies within the destination bounds,
   * and includes the transformed points in the source bounds.
   */
  private void accumulateGridExtent(Transformation3D aTransformation,
                                    ILcdBounds aDestinationBounds,
                                    ILcd3DEditablePoint aSourcePoint,
                                    ILcd3DEditableBounds aSourceBounds,
                                    ILcd3DEditablePoint aDestinationPoint,
                                    int aXDiv, int aYDiv, int aZDiv,
                                    ILcdGridReference aDestinationGridReference,
                                    ILcdProjection aDestinationProjection) {

    // The projection's world extent on the destination ellipsoid gives the area where inverse
    // samples can succeed.
    ILcdEllipsoid ellipsoid = aDestinationGridReference.getGeodeticDatum().getEllipsoid();

    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    // worldBounds is reused below to hold the clipped grid-space box that is then sampled.
    aDestinationProjection.world2DEditableBoundsOnEllipsoidSFCT(ellipsoid, worldBounds);

    // Recompute the world bounds in the destination grid space:
    double x = worldBounds.getMinX();
    double y = worldBounds.getMinY();
    // Corner (minX, minY) seeds the min and max.
    double xx = ((x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    double yy = ((-x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    double minX = xx;
    double maxX = xx;
    double minY = yy;
    double maxY = yy;

    // Corner (maxX, minY).
    x += worldBounds.getWidth();
    xx = ((x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ((-x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min(minX, xx);
    maxX = Math.max(maxX, xx);
    minY = Math.min(minY, yy);
    maxY = Math.max(maxY, yy);

    // Corner (maxX, maxY).
    y += worldBounds.getHeight();
    xx = ((x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ((-x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min(minX, xx);
    maxX = Math.max(maxX, xx);
    minY = Math.min(minY, yy);
    maxY = Math.max(maxY, yy);

    // Corner (minX, maxY); with rotation, all four corners are needed to bound the rotated box.
    x -= worldBounds.getWidth();
    xx = ((x * aDestinationGridReference.getCosRotation() + y * aDestinationGridReference.getSinRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseEasting();
    yy = ((-x * aDestinationGridReference.getSinRotation() + y * aDestinationGridReference.getCosRotation()) * aDestinationGridReference.getScale()) * 1.0 / aDestinationGridReference.getUnitOfMeasure() + aDestinationGridReference.getFalseNorthing();
    minX = Math.min(minX, xx);
    maxX = Math.max(maxX, xx);
    minY = Math.min(minY, yy);
    maxY = Math.max(maxY, yy);

    // Clips the grid extent to the destination bounds, so only the part inside both is sampled.
    minX = Math.max(minX, aDestinationBounds.getMinX());
    maxX = Math.min(maxX, aDestinationBounds.getMaxX());
    minY = Math.max(minY, aDestinationBounds.getMinY());
    maxY = Math.min(maxY, aDestinationBounds.getMaxY());

    // Depth and z come from the destination bounds, since the world extent is 2D.
    worldBounds.move3D(minX, minY, aDestinationBounds.getMinZ());
    worldBounds.setWidth(maxX - minX);
    worldBounds.setHeight(maxY - minY);
    worldBounds.setDepth(aDestinationBounds.getDepth());

    // Samples the clipped box; a point that cannot be taken back into the source is skipped.
    BoundsPointSequences.PointSequence testDiscretisation = new BoundsPointSequences.GridPointSequence(aXDiv, aYDiv, aZDiv, worldBounds);
    while (testDiscretisation.hasNext()) {
      testDiscretisation.nextPoint(aDestinationPoint);
      try {
        aTransformation.destinationPoint2sourceSFCT(aDestinationPoint, aSourcePoint);
        includePoint(aSourcePoint, aSourceBounds);
      } catch (TLcdOutOfBoundsException ignore) {
        // Ignore out-of-bounds failures
      }
    }
  }

  /**
   * Transforms the corners of a box in the direction given by the flag, and writes the box that
   * covers their images. Any failing corner aborts with TLcdNoBoundsException before the output is
   * touched.
   */
  private void sampleBoundsCorners(Transformation3D aTransformation,
                                   boolean aSource2Destination,
                                   ILcdBounds aBounds,
                                   ILcd3DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    // temp_point1 walks the corners; temp_point2 receives each transformed corner. Both are cloned
    // from the input location.
    ILcd3DEditablePoint temp_point1 = aBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditablePoint temp_point2 = aBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditableBounds temp_bounds = new TLcdXYZBounds();
    // NaN width marks the accumulator empty for includePoint.
    temp_bounds.setWidth(Double.NaN);

    try {
      // transform the (up to 8) corners of the bounds:
      temp_point1.move3D(aBounds.getLocation());
      transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
      includePoint(temp_point2, temp_bounds);

      // The steps trace min, +w, +h, -w, then +d, +w, -h, -w, which reaches all eight corners when
      // every size is positive. Each move along a zero-sized axis is skipped, so a flat box (depth
      // 0) gives only its four corners, with no duplicates.
      if (aBounds.getWidth() > 0) {
        temp_point1.translate3D(aBounds.getWidth(), 0, 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      if (aBounds.getHeight() > 0) {
        temp_point1.translate3D(0, aBounds.getHeight(), 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      if (aBounds.getWidth() > 0) {
        temp_point1.translate3D(-aBounds.getWidth(), 0, 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      // From here on, the walk visits the top face at z + depth.
      if (aBounds.getDepth() > 0) {
        temp_point1.translate3D(0, 0, aBounds.getDepth());
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      if (aBounds.getWidth() > 0) {
        temp_point1.translate3D(aBounds.getWidth(), 0, 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      if (aBounds.getHeight() > 0) {
        temp_point1.translate3D(0, -aBounds.getHeight(), 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

      if (aBounds.getWidth() > 0) {
        temp_point1.translate3D(-aBounds.getWidth(), 0, 0);
        transformPoint(aTransformation, aSource2Destination, temp_point1, temp_point2);
        includePoint(temp_point2, temp_bounds);
      }

    } catch (TLcdOutOfBoundsException e) {

      // out of bounds
      throw (TLcdNoBoundsException) new TLcdNoBoundsException().initCause(e);
    }

    // The output is written only after every corner has succeeded.
    aBoundsSFCT.move3D(temp_bounds.getLocation());
    aBoundsSFCT.setWidth(temp_bounds.getWidth());
    aBoundsSFCT.setHeight(temp_bounds.getHeight());
    aBoundsSFCT.setDepth(temp_bounds.getDepth());
  }

  /**
   * Transforms a lon-lat box by splitting it into up to three columns, and into two rows when it
   * spans pole to pole. Every corner of each cell is transformed, and the output is grown by the
   * box spanned by each pair of neighbouring corners. The output's previous content is discarded
   * at the first pair, and the output is written cell by cell as it goes.
   */
  private void sampleBoundsEdges(Transformation3D aTransformation,
                                 boolean aSource2Destination,
                                 ILcdBounds aFrom,
                                 ILcd3DEditableBounds aToSFCT) throws TLcdNoBoundsException {
    // Declared outside the try, though it is only used inside it.
    int horizontal_split_count;

    try {
      // from_point carries input positions. Points A to D hold transformed corners as points of
      // the output's own type.
      ILcd3DEditablePoint from_point = aFrom.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint point_A = aToSFCT.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint point_B = aToSFCT.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint point_C = aToSFCT.getLocation().cloneAs3DEditablePoint();
      ILcd3DEditablePoint point_D = aToSFCT.getLocation().cloneAs3DEditablePoint();
      // E and F hold the top row's corners and exist only when the box is split vertically.
      ILcd3DEditablePoint point_E = null;
      ILcd3DEditablePoint point_F = null;
      // Scratch box for each pair of corners; it is unioned into the output after each pair.
      ILcd3DEditableBounds temp_bounds = aToSFCT.cloneAs3DEditableBounds();

      horizontal_split_count = 1;
      boolean split_vertical = false;
      // Wider than about half the globe gives two columns, and the full globe gives three.
      // Example: width 360 gives three columns of 120.
      if (aFrom.getWidth() > 179.95) {
        horizontal_split_count = 2;
      }

      if (aFrom.getWidth() > 359.95) {
        horizontal_split_count = 3;
      }

      double POLE_EPSILON = 0.01;
      // A box touching either pole, within 0.01 degrees, gets at least two columns.
      if (Math.abs(aFrom.getMinY() + 90) < POLE_EPSILON || Math.abs(aFrom.getMaxY() - 90) < POLE_EPSILON) {
        horizontal_split_count = Math.max(2, horizontal_split_count);
      }
      // A box touching both poles is also split into two rows, with E and F for the upper corners.
      if (Math.abs(aFrom.getMinY() + 90) < POLE_EPSILON && Math.abs(aFrom.getMaxY() - 90) < POLE_EPSILON) {
        split_vertical = true;
        point_E = aToSFCT.getLocation().cloneAs3DEditablePoint();
        point_F = aToSFCT.getLocation().cloneAs3DEditablePoint();
      }

      // Flat boxes use only the bottom level; otherwise bottom and top are both processed.
      int depth_divisions = 1;
      if (aFrom.getDepth() == 0) {
        depth_divisions = 0;
      }

      // w is the column width and h the row height, halved when split vertically.
      double w = aFrom.getWidth() / horizontal_split_count;
      double y = aFrom.getMinY();
      double h = split_vertical ? aFrom.getHeight() * .5 : aFrom.getHeight();
      for (int depth_point_index = 0; depth_point_index <= depth_divisions; depth_point_index++) {
        double z = aFrom.getMinZ() + depth_point_index * aFrom.getDepth();

        for (int i = 0; i < horizontal_split_count; i++) {
          double x = aFrom.getMinX() + i * w;

          // The first column transforms its left corners into A and C, and E if split.
          if (i == 0) {
            from_point.move3D(x, y, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_A);
            from_point.move3D(x, y + h, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_C);
            if (split_vertical) {
              from_point.move3D(x, y + 2 * h, z);
              transformPoint(aTransformation, aSource2Destination, from_point, point_E);
            }
          }

          // Columns alternate which pair holds the right edge, so each column's left corners are
          // the previous column's right ones, reused without transforming again. Column 0 has A/C
          // on the left and B/D on the right. Column 1 writes its right edge into A/C, and column
          // 2 writes it into B/D again.
          if (i % 2 == 1) {
            //  Sample corners of each distinct sub-bounds:

            from_point.move3D(x + w, y, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_A);
            from_point.move3D(x + w, y + h, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_C);
            if (split_vertical) {
              from_point.move3D(x + w, y + 2 * h, z);
              transformPoint(aTransformation, aSource2Destination, from_point, point_E);
            }
          } else if (i % 2 == 0) {
            from_point.move3D(x + w, y, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_B);
            from_point.move3D(x + w, y + h, z);
            transformPoint(aTransformation, aSource2Destination, from_point, point_D);
            if (split_vertical) {
              from_point.move3D(x + w, y + 2 * h, z);
              transformPoint(aTransformation, aSource2Destination, from_point, point_F);
            }
          }

          // Update destination bounds object as each individual edge and corner is completed:

          if (depth_point_index == 0 && i == 0) {

            // The very first pair resets the output to the A-B box; every later pair is unioned
            // onto it.
            includePointPair(point_A, point_B, aToSFCT);

          } else {

            // At later cells and levels the pair goes through the scratch box, so the output only
            // grows.
            includePointPair(point_A, point_B, temp_bounds);
            aToSFCT.setTo3DUnion(temp_bounds);
          }

          // Right edge of the cell.
          includePointPair(point_B, point_D, temp_bounds);
          aToSFCT.setTo3DUnion(temp_bounds);

          // Top edge of the lower row.
          includePointPair(point_C, point_D, temp_bounds);
          aToSFCT.setTo3DUnion(temp_bounds);

          // Left edge of the cell.
          includePointPair(point_C, point_A, temp_bounds);
          aToSFCT.setTo3DUnion(temp_bounds);

          // For a vertical split, the upper row's right, top and left edges are also added.
          if (split_vertical) {

            includePointPair(point_D, point_F, temp_bounds);
            aToSFCT.setTo3DUnion(temp_bounds);

            includePointPair(point_E, point_F, temp_bounds);
            aToSFCT.setTo3DUnion(temp_bounds);

            includePointPair(point_C, point_E, temp_bounds);
            aToSFCT.setTo3DUnion(temp_bounds);
          }
        }
      }

    } catch (TLcdOutOfBoundsException e) {

      // Any corner that cannot be transformed fails the whole box, with the cause attached. The
      // output may already hold a partial result.
      throw new TLcdNoBoundsException("Could not transform bounds", e);
    }
  }

  /**
   * Forward-transforms samples of the box and grows the output with each one. Samples that fail
   * are skipped. If none succeeds, the output is left with NaN width instead of throwing.
   */
  private void sampleBoundsGrid(Transformation3D aTransformation,
                                int aDiv,
                                ILcdBounds aBounds,
                                ILcd3DEditableBounds aBoundsSFCT) {
    // sample the given source bounds and include the transformed points:

    ILcd3DEditablePoint temp_point_1 = new TLcdXYZPoint();
    ILcd3DEditablePoint temp_point_2 = new TLcdXYZPoint();

    // NaN width empties the output; its old location is overwritten by the first point included.
    aBoundsSFCT.setWidth(Double.NaN);

    // Divisions: 2*aDiv in x, aDiv in y, a single step in z, and 0 on any flat axis.
    int x_div = (aBounds.getWidth() == 0) ? 0 : 2 * aDiv;
    int y_div = (aBounds.getHeight() == 0) ? 0 : aDiv;
    int z_div = (aBounds.getDepth() == 0) ? 0 : 1;

    // A grid sequence over the whole box, not only its edges.
    BoundsPointSequences.PointSequence discretisation = new BoundsPointSequences.GridPointSequence(x_div, y_div, z_div, aBounds);
    while (discretisation.hasNext()) {
      discretisation.nextPoint(temp_point_1);
      try {
        // include projected point in destination bounds
        aTransformation.sourcePoint2destinationSFCT(temp_point_1, temp_point_2);
        // Grows the output with each transformed point.
        includePoint(temp_point_2, aBoundsSFCT);
      } catch (TLcdOutOfBoundsException ex) {
        // out of bounds
      }
    }
  }

  // XYZ model to LonLatHeight model.
  private void sampleBoundsLonRange(Transformation3D aTransformation,
                                    int aDiv,
                                    ILcdBounds aDestinationBounds,
                                    ILcd3DEditableBounds aSourceBoundsSFCT) {
    // sample the given destination bounds, tracking the largest longitude step between consecutive samples

    ILcd3DEditablePoint tempDestinationPoint = aDestinationBounds.getLocation().cloneAs3DEditablePoint();
    // Working points are cloned from the input and output locations, so they have those boxes'
    // point types.
    ILcd3DEditablePoint tempSourcePoint = aSourceBoundsSFCT.getLocation().cloneAs3DEditablePoint();
    // NaN width marks the output empty.
    aSourceBoundsSFCT.setWidth(Double.NaN);

    double previous_lon = Double.NaN;
    // Starting at 0 rather than NaN means the snap test below stays false until a step is
    // measured.
    double max_delta_lon = 0;

    int x_div = (aDestinationBounds.getWidth() == 0) ? 0 : 2 * aDiv;
    int y_div = (aDestinationBounds.getHeight() == 0) ? 0 : aDiv;
    int z_div = (aDestinationBounds.getDepth() == 0) ? 0 : 1;

    // Samples the destination box on a grid and takes each sample back into lon-lat.
    BoundsPointSequences.PointSequence discretisation = new BoundsPointSequences.GridPointSequence(x_div, y_div, z_div, aDestinationBounds);

    while (discretisation.hasNext()) {
      discretisation.nextPoint(tempDestinationPoint);
      try {
        // include projected point in source bounds
        aTransformation.destinationPoint2sourceSFCT(tempDestinationPoint, tempSourcePoint);
        // The output grows as it goes, so a pole test below can extend it.
        includePoint(tempSourcePoint, aSourceBoundsSFCT);

        // track the largest longitude step between consecutive samples
        double lon = tempSourcePoint.getX();
        if (!Double.isNaN(previous_lon)) {
          // Steps are measured between consecutive samples of the whole sequence, with no reset
          // between rows. Steps of 180 degrees or more are ignored as antimeridian wraps.
          double delta_lon = Math.abs(lon - previous_lon);
          if (max_delta_lon < delta_lon && delta_lon < 180) {
            max_delta_lon = delta_lon;
          }
        }
        // A failed sample leaves previous_lon unchanged, so the next step is measured from the
        // last success.
        previous_lon = lon;

      } catch (TLcdOutOfBoundsException ex) {
        // out of bounds
      }
    }

    // include the poles at the middle longitude if they map into the destination bounds
    double lon = (aSourceBoundsSFCT.getWidth() < 0) ? 0 : aSourceBoundsSFCT.getMinX() + aSourceBoundsSFCT.getWidth() / 2;

    // move2D keeps the working point's z from the last sample. The pole is kept if it maps into
    // the destination bounds, which are tested in 3D.
    tempSourcePoint.move2D(lon, 90);
    transformAndIncludeTarget(tempSourcePoint, tempSourcePoint, aDestinationBounds, true, tempDestinationPoint, aTransformation, aSourceBoundsSFCT);

    // South pole at the same longitude.
    tempSourcePoint.move2D(lon, -90);
    transformAndIncludeTarget(tempSourcePoint, tempSourcePoint, aDestinationBounds, true, tempDestinationPoint, aTransformation, aSourceBoundsSFCT);

    // The same snap rule as in transformBoundsLonLat. Example: width 352 with a largest step of 5
    // leaves a gap of 8 < 10, so the box becomes -180 to 180.
    if (!Double.isNaN(aSourceBoundsSFCT.getWidth()) && (360.0 - aSourceBoundsSFCT.getWidth()) < 2 * max_delta_lon) {
      // Snap to the full longitude range when nearly all longitudes are covered.
      aSourceBoundsSFCT.move3D(-180.0, aSourceBoundsSFCT.getMinY(), aSourceBoundsSFCT.getMinZ());
      aSourceBoundsSFCT.setWidth(360.0);
    }
  }

  /**
   * Resets the given box to the degenerate box at the first point, then grows it to include the
   * second. Whatever the box held before is discarded.
   */
  private void includePointPair(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcd3DEditableBounds aBoundsSFCT) {
    aBoundsSFCT.move3D(aPoint1.getX(), aPoint1.getY(), aPoint1.getZ());
    aBoundsSFCT.setWidth(0);
    aBoundsSFCT.setHeight(0);
    aBoundsSFCT.setDepth(0);
    aBoundsSFCT.setToIncludePoint3D(aPoint2);
  }

  /**
   * Picks the forward or the inverse transformation, so the corner and edge samplers can run in
   * either direction.
   */
  private void transformPoint(Transformation3D aTransformation,
                              boolean aSource2Destination,
                              ILcdPoint aPoint,
                              ILcd3DEditablePoint aPointSFCT) throws TLcdOutOfBoundsException {
    if (aSource2Destination) {
      aTransformation.sourcePoint2destinationSFCT(aPoint, aPointSFCT);
    } else {
      aTransformation.destinationPoint2sourceSFCT(aPoint, aPointSFCT);
    }
  }

  /**
   * XYZ-style references, whose bounds are compared in 3D.
   */
  private static boolean isGeocentricOrTopocentric(ILcdGeoReference aReference) {
    return aReference instanceof ILcdGeocentricReference ||
           aReference instanceof ILcdTopocentricReference;
  }

  /**
   * Walks one boundary interval, given by setLine, from both ends toward the middle. Each call
   * moves the given point to the next sample and returns false when that direction is done. The
   * two walks share their state, so a forward walk cut short leaves more samples for the backward
   * one.
   */
  private interface GridBoundaryDiscretizer {

    void setLine(double aLonLat, double[] aLatLons);

    boolean nextForward(ILcd3DEditablePoint aPoint);

    boolean nextBackward(ILcd3DEditablePoint aPoint);
  }

  /**
   * Varies longitude along a fixed latitude over 2*30 + 1 steps. An interval whose end is less
   * than its start is taken to cross the antimeridian.
   */
  private static class LongitudeSweeper implements GridBoundaryDiscretizer {

    /**
     * count is half the number of steps; the indices run from 0 to 2*count. forwardIndex is the
     * next index going up, and backwardIndex the next index going down.
     */
    private int count;
    private double step;
    private double start;
    private double fixedLat;
    private int forwardIndex;
    private int backwardIndex;

    @Override
    public void setLine(double aLat, double[] aLon) {
      // 30 forward samples plus the midpoint, and up to 30 backward.
      init(aLat, aLon, 30);
    }

    private void init(double aLat, double[] aLon, int aCount) {
      count = aCount;
      start = aLon[0];
      fixedLat = aLat;
      // Example: the interval {170, -170} has width -340, which becomes 20. The step is then 20 /
      // 60 = 1/3 degree: forward runs 170 up to 180, and backward starts at 190 before
      // normalization.
      double width = (aLon[1] - aLon[0]);
      if (width < 0) {
        width = width + 360;
      }
      step = 0.5 * width / count;
      forwardIndex = 0;
      // The backward walk starts at the interval's end.
      backwardIndex = 2 * count;
    }

    @Override
    public boolean nextForward(ILcd3DEditablePoint aPoint) {
      if (forwardIndex <= count) {
        // Normalized because an antimeridian-crossing interval yields values above 180.
        double lon = TLcdLonLatCoord.normalizeLon(start + forwardIndex * step);
        forwardIndex++;
        aPoint.move2D(lon, fixedLat);
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean nextBackward(ILcd3DEditablePoint aPoint) {
      // The backward walk stops before reaching forwardIndex, so it never yields a point the
      // forward walk already yielded.
      if (backwardIndex >= 0 && backwardIndex > forwardIndex) {
        double lon = TLcdLonLatCoord.normalizeLon(start + backwardIndex * step);
        backwardIndex--;
        aPoint.move2D(lon, fixedLat);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Varies latitude along a fixed longitude over 2*30 + 1 steps. Latitude intervals are used as
   * given, with no wrap or normalization.
   */
  private static class LatitudeSweeper implements GridBoundaryDiscretizer {

    /**
     * Same meaning as in LongitudeSweeper: half step count, fixed coordinate, start, step and the
     * two walk positions.
     */
    private int count;
    private double fixedLon;
    private double startLat;
    private double step;
    private int forwardIndex;
    private int backwardIndex;

    @Override
    public void setLine(double aLon, double[] aLat) {
      init(aLon, aLat, 30);
    }

    private void init(double aLon, double[] aLat, int aCount) {
      count = aCount;
      fixedLon = aLon;
      startLat = aLat[0];
      // A reversed interval gives a negative step, so the walk then runs downward.
      double width = aLat[1] - aLat[0];
      step = 0.5 * width / count;
      forwardIndex = 0;
      backwardIndex = 2 * count;
    }

    @Override
    public boolean nextForward(ILcd3DEditablePoint aPoint) {
      if (forwardIndex <= count) {
        // Forward yields indices 0 to count, ending at the midpoint of the interval.
        double lat = startLat + forwardIndex * step;
        forwardIndex++;
        aPoint.move2D(fixedLon, lat);
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean nextBackward(ILcd3DEditablePoint aPoint) {
      // Backward runs from 2*count down, stopping before forwardIndex.
      if (backwardIndex >= 0 && backwardIndex > forwardIndex) {
        double lat = startLat + backwardIndex * step;
        backwardIndex--;
        aPoint.move2D(fixedLon, lat);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * For each boundary interval of the destination projection, walks in from both ends. The points
   * are projected into destination grid coordinates, and each lon-lat point is taken back into the
   * source. The grid point is included when that source point lies in the source bounds. Each
   * end-walk stops at the first point whose inverse transform succeeds, whether or not it was
   * included. Used for both latitude and longitude lines.
   */
  private static void includeGridLatBoundary(double aLonLat,
                                             double[][] aLatLons,
                                             GridBoundaryDiscretizer aLonLat2GridDiscretizer,
                                             ILcdGridReference aDestinationReference,
                                             ILcdBounds aSourceBounds,
                                             boolean aSourceBounds3D,
                                             ILcd3DEditablePoint aTempSourcePoint,
                                             Transformation3D aTransformation,
                                             ILcd3DEditablePoint aTempDestinationPoint,
                                             ILcd3DEditablePoint aTempGeodeticPoint,
                                             ILcd3DEditablePoint aTempXYZPoint,
                                             ILcd3DEditableBounds aDestinationBoundsSFCT) {

    // The min z of the growing box is used as the start value of each projection output.
    double z = aDestinationBoundsSFCT.getMinZ();
    for (double[] aLatLon : aLatLons) {
      // Restarts the shared sweeper on this interval.
      aLonLat2GridDiscretizer.setLine(aLonLat, aLatLon);
      while (aLonLat2GridDiscretizer.nextForward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        // Points the projection cannot handle are skipped and the walk continues.
        if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)) {
          if (transformAndIncludeDest(aTempGeodeticPoint, aTempDestinationPoint, aSourceBounds, aSourceBounds3D, aTempSourcePoint, aTransformation, aDestinationBoundsSFCT)) {
            break;
          }
        }
      }
      // The backward walk covers what the forward walk did not reach.
      while (aLonLat2GridDiscretizer.nextBackward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)) {
          if (transformAndIncludeDest(aTempGeodeticPoint, aTempDestinationPoint, aSourceBounds, aSourceBounds3D, aTempSourcePoint, aTransformation, aDestinationBoundsSFCT)) {
            break;
          }
        }
      }
    }
  }

  /**
   * Counterpart for a source grid. Boundary points are projected into source grid coordinates and
   * tested against the source bounds. Their lon-lat is transformed into the destination and
   * included there. Each end-walk stops at the first point that is outside the source bounds or
   * transforms.
   */
  private static void includeGridLonBoundary(double aLonLat,
                                             double[][] aLatLons,
                                             GridBoundaryDiscretizer aLonLat2GridDiscretizer,
                                             ILcdGridReference aSourceReference,
                                             ILcdBounds aSourceBounds,
                                             boolean aSourceBounds3D,
                                             ILcd3DEditablePoint aTempSourcePoint,
                                             Transformation3D aTransformation,
                                             ILcd3DEditablePoint aTempDestinationPoint,
                                             ILcd3DEditablePoint aTempGeodeticPoint,
                                             ILcd3DEditablePoint aTempXYZPoint,
                                             ILcd3DEditableBounds aDestinationBoundsSFCT) {

    // Starting z for each projection output, from the growing destination box.
    double z = aDestinationBoundsSFCT.getMinZ();
    for (double[] aLatLon : aLatLons) {
      aLonLat2GridDiscretizer.setLine(aLonLat, aLatLon);
      while (aLonLat2GridDiscretizer.nextForward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        // Here the grid point is written into the source-side temporary, since it is tested
        // against the source bounds.
        if (geodeticToGridPoint(aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint)) {
          if (transformAndIncludeSourceChecked(aTempSourcePoint, aTempGeodeticPoint, aSourceBounds, aSourceBounds3D, aTransformation, aTempDestinationPoint, aDestinationBoundsSFCT)) {
            break;
          }
        }
      }
      while (aLonLat2GridDiscretizer.nextBackward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint)) {
          if (transformAndIncludeSourceChecked(aTempSourcePoint, aTempGeodeticPoint, aSourceBounds, aSourceBounds3D, aTransformation, aTempDestinationPoint, aDestinationBoundsSFCT)) {
            break;
          }
        }
      }
    }
  }

  /**
   * Projects a lon-lat point on the grid's ellipsoid and converts it to grid coordinates. Returns
   * false when the projection cannot handle the point, in which case the output is not converted.
   */
  private static boolean geodeticToGridPoint(ILcdPoint aGeodeticPoint,
                                             ILcdGridReference aGridReference,
                                             ILcd3DEditablePoint aTempXYZPoint,
                                             ILcd3DEditablePoint aPointSFCT) {
    try {
      ILcdProjection projection = aGridReference.getProjection();
      ILcdEllipsoid ellipsoid = aGridReference.getGeodeticDatum().getEllipsoid();
      // aTempXYZPoint receives the projected world point before the grid conversion.
      projection.lonlatheight2worldOnEllipsoidSFCT(aGeodeticPoint, ellipsoid, aTempXYZPoint);
      worldToGridPoint(aTempXYZPoint, aGridReference, aPointSFCT);
      return true;
    } catch (TLcdOutOfBoundsException ignore) {
      return false;
    }
  }

  /**
   * Scales by scale / unit of measure, rotates, then adds the false origin; z is kept. Example
   * with no rotation (cos 1, sin 0), scale 1, unit 1 and false easting 500000: x = 1000 gives
   * 501000.
   */
  private static void worldToGridPoint(ILcdPoint aZeroRefPoint, ILcdGridReference aGridReference, ILcd3DEditablePoint aGridPointSFCT){
    double east  = aZeroRefPoint.getX() * aGridReference.getScale() / aGridReference.getUnitOfMeasure();
    double north = aZeroRefPoint.getY() * aGridReference.getScale() / aGridReference.getUnitOfMeasure();
    double x = east  *   aGridReference.getCosRotation() + north * aGridReference.getSinRotation();
    double y =-east  *   aGridReference.getSinRotation() + north * aGridReference.getCosRotation();
    x += aGridReference.getFalseEasting();
    y += aGridReference.getFalseNorthing();
    aGridPointSFCT.move3D(x, y, aZeroRefPoint.getZ());
  }

  /**
   * Returns true when the point is outside the source bounds (nothing is done) or when its
   * transform succeeds and is included. It returns false only when the transform fails, so callers
   * can stop a walk at the first decided point.
   */
  private static boolean transformAndIncludeSourceChecked(ILcdPoint aSourcePointForContainsCheck, ILcdPoint aSourcePoint, ILcdBounds aSourceBounds, boolean aSourceBounds3D, Transformation3D aTransformation, ILcd3DEditablePoint aTempDestinationPoint, ILcd3DEditableBounds aDestinationBoundsSFCT) {
    boolean contains = aSourceBounds3D? aSourceBounds.contains3D(aSourcePointForContainsCheck) :
                       aSourceBounds.contains2D(aSourcePointForContainsCheck);
    if (contains) {
      try {
        aTransformation.sourcePoint2destinationSFCT(aSourcePoint, aTempDestinationPoint);
        includePoint(aTempDestinationPoint, aDestinationBoundsSFCT);
      } catch (TLcdOutOfBoundsException ignore) {
        return false;
      }
    }
    return true;
  }

  /**
   * Inverse-side counterpart for a source grid. Boundary points are converted to source grid
   * coordinates, their lon-lat is transformed into the destination, and the grid point is added to
   * the source box when the image lies in the destination bounds. Each end-walk stops at the first
   * successful transform.
   */
  private void includeSourceGridBoundary(double aLonLat,
                                         double[][] aLatLons,
                                         GridBoundaryDiscretizer aLonLat2GridDiscretizer,
                                         ILcdGridReference aSourceReference,
                                         ILcdBounds aDestinationBounds,
                                         boolean aDestinationBounds3D,
                                         ILcd3DEditablePoint aTempDestinationPoint,
                                         Transformation3D aTransformation,
                                         ILcd3DEditablePoint aTempSourcePoint,
                                         ILcd3DEditablePoint aTempGeodeticPoint,
                                         ILcd3DEditablePoint aTempXYZPoint,
                                         ILcd3DEditableBounds aSourceBoundsSFCT) {

    // Starting z for each projection output, from the growing source box.
    double z = aSourceBoundsSFCT.getMinZ();

    for (double[] aLatLon : aLatLons) {
      aLonLat2GridDiscretizer.setLine(aLonLat, aLatLon);
      while (aLonLat2GridDiscretizer.nextForward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint)) {
          if (transformAndIncludeTarget(aTempGeodeticPoint, aTempSourcePoint, aDestinationBounds, aDestinationBounds3D, aTempDestinationPoint, aTransformation, aSourceBoundsSFCT)) {
            break;
          }
        }
      }
      while (aLonLat2GridDiscretizer.nextBackward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aSourceReference, aTempXYZPoint, aTempSourcePoint)) {
          if (transformAndIncludeTarget(aTempGeodeticPoint, aTempSourcePoint, aDestinationBounds, aDestinationBounds3D, aTempDestinationPoint, aTransformation, aSourceBoundsSFCT)) {
            break;
          }
        }
      }
    }
  }

  /**
   * Walks each destination boundary interval from both ends. A walk stops at the first grid point
   * outside the destination bounds, or at the first inside point whose lon-lat can be taken back
   * into the source and added. Points that fail to project, or inside points that fail the
   * inverse, let the walk continue. Returns true if any point was added.
   */
  private static boolean extendSourceBounds(double aLonLat,
                                            double[][] aLatLons,
                                            GridBoundaryDiscretizer aLonLat2GridDiscretizer,
                                            ILcdGridReference aDestinationReference,
                                            ILcdBounds aDestinationBounds,
                                            boolean aDestinationBounds3D,
                                            ILcd3DEditablePoint aTempDestinationPoint,
                                            Transformation3D aTransformation,
                                            ILcd3DEditablePoint aTempSourcePoint,
                                            ILcd3DEditablePoint aTempGeodeticPoint,
                                            ILcd3DEditablePoint aTempXYZPoint,
                                            ILcd3DEditableBounds aSourceBoundsSFCT) {

    // Stays false when every walk stopped outside the bounds or ran out of samples.
    boolean extended=false;
    // Starting z for each projection output, from the growing source box.
    double z = aSourceBoundsSFCT.getMinZ();
    for (double[] aLatLon : aLatLons) {
      aLonLat2GridDiscretizer.setLine(aLonLat, aLatLon);
      while (aLonLat2GridDiscretizer.nextForward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)) {
          // Containment is tested in 3D or 2D depending on the destination kind.
          boolean contains = aDestinationBounds3D? aDestinationBounds.contains3D(aTempDestinationPoint) : aDestinationBounds.contains2D(aTempDestinationPoint);
          if (contains){
            // An inside point whose inverse fails does not stop the walk; the next sample is
            // tried.
            if (transformAndIncludeSource(aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT)) {
              extended = true;
              break;
            }
          } else {
            // boundary point lies outside the destination bounds
            break;
          }
        }
      }

      // The backward walk stops before the index the forward walk reached.
      while (aLonLat2GridDiscretizer.nextBackward(aTempGeodeticPoint)) {
        aTempXYZPoint.move3D(0, 0, z);
        if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)){
          boolean contains = aDestinationBounds3D? aDestinationBounds.contains3D(aTempDestinationPoint) :  aDestinationBounds.contains2D(aTempDestinationPoint);
          if (contains){
            if (transformAndIncludeSource(aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT)) {
              extended = true;
              break;
            }
          } else {
            // boundary point lies outside the destination bounds
            break;
          }
        }
      }

      // for intervals of at least half a circle, continue with the remaining samples
      double interval_width = aLatLon[1] - aLatLon[0];
      // A negative width is taken to cross the antimeridian, as in LongitudeSweeper. Example:
      // {170, -170} gives 20.
      if (interval_width < 0) {
        interval_width = interval_width + 360;
      }
      // For intervals of 180 degrees or more, both walks resume from where the earlier breaks
      // stopped them. Here the temporary projection point is not reset to the start z.
      if (interval_width >= 180) {
        while (aLonLat2GridDiscretizer.nextForward(aTempGeodeticPoint)) {
          if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)){
            boolean contains = aDestinationBounds3D?aDestinationBounds.contains3D(aTempDestinationPoint):aDestinationBounds.contains2D(aTempDestinationPoint);
            if (contains){
              if (transformAndIncludeSource(aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT)) {
                extended = true;
                break;
              }
            } else {
              // boundary point lies outside the destination bounds
              break;
            }
          }
        }

        while (aLonLat2GridDiscretizer.nextBackward(aTempGeodeticPoint)) {
          if (geodeticToGridPoint(aTempGeodeticPoint, aDestinationReference, aTempXYZPoint, aTempDestinationPoint)) {
            boolean contains = aDestinationBounds3D?aDestinationBounds.contains3D(aTempDestinationPoint):aDestinationBounds.contains2D(aTempDestinationPoint);
            if (contains){
              if (transformAndIncludeSource(aTempGeodeticPoint, aTransformation, aTempSourcePoint, aSourceBoundsSFCT)) {
                extended = true;
                break;
              }
            } else {
              // boundary point lies outside the destination bounds
              break;
            }
          }
        }
      }
    }
    // True as soon as any interval added a point.
    return extended;
  }

  /**
   * Takes a destination lon-lat point back into the source and includes the matching destination
   * point when the result lies in the source bounds. Returns true whenever the inverse succeeds,
   * even if nothing was included.
   */
  private static boolean transformAndIncludeDest(ILcdPoint aDestinationPointForTransformation, ILcdPoint aDestinationPoint, ILcdBounds aSourceBounds, boolean aSourceBounds3D, ILcd3DEditablePoint aTempSourcePoint, Transformation3D aTransformation, ILcd3DEditableBounds aDestinationBoundsSFCT) {
    try{
      aTransformation.destinationPoint2sourceSFCT(aDestinationPointForTransformation, aTempSourcePoint);
      boolean contains = aSourceBounds3D? aSourceBounds.contains3D(aTempSourcePoint) :
                         aSourceBounds.contains2D(aTempSourcePoint);
      if (contains) {
        includePoint(aDestinationPoint, aDestinationBoundsSFCT);
      }
      return true;
    } catch (TLcdOutOfBoundsException ignore){
      return false;
    }
  }

  /**
   * Returns true, and includes the source point, only when the inverse succeeds.
   */
  private static boolean transformAndIncludeSource(ILcdPoint aDestinationPoint, Transformation3D aTransformation, ILcd3DEditablePoint aTempSourcePoint, ILcd3DEditableBounds aSourceBoundsSFCT) {
    try{
      aTransformation.destinationPoint2sourceSFCT(aDestinationPoint, aTempSourcePoint);
      includePoint(aTempSourcePoint, aSourceBoundsSFCT);
      return true;
    } catch (TLcdOutOfBoundsException ignore){
      return false;
    }
  }

  /**
   * Forward-transforms the first point, and includes the second in the source box when the image
   * lies in the destination bounds. Returns true whenever the transform succeeds, even if nothing
   * was included. Both arguments may be the same point.
   */
  private boolean transformAndIncludeTarget(ILcdPoint aSourcePointForTransformation, ILcdPoint aSourcePoint, ILcdBounds aDestinationBounds, boolean aDestinationBounds3D, ILcd3DEditablePoint aTempDestinationPoint, Transformation3D aTransformation, ILcd3DEditableBounds aSourceBoundsSFCT) {
    try {
      aTransformation.sourcePoint2destinationSFCT(aSourcePointForTransformation, aTempDestinationPoint);
      boolean contains = aDestinationBounds3D? aDestinationBounds.contains3D(aTempDestinationPoint) :
                         aDestinationBounds.contains2D(aTempDestinationPoint);
      if (contains) {
        includePoint(aSourcePoint, aSourceBoundsSFCT);
      }
      return true;
    } catch (TLcdOutOfBoundsException ignore) {
      return false;
    }
  }

  /**
   * NaN width is the empty marker used by every accumulator here. The first point makes a
   * zero-size box at that point, and later points grow it. Without this, the first point would be
   * unioned with a stale location.
   */
  private static void includePoint(ILcdPoint aPoint, ILcd3DEditableBounds aBoundsSFCT) {
    if (Double.isNaN(aBoundsSFCT.getWidth())) {
      aBoundsSFCT.move3D(aPoint);
      aBoundsSFCT.setWidth(0.0);
      aBoundsSFCT.setHeight(0.0);
      aBoundsSFCT.setDepth(0.0);
    } else {
      aBoundsSFCT.setToIncludePoint3D(aPoint);
    }
  }
}
