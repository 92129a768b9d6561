/*
 * Copies selected PIM tracks or point-list shapes into layers whose model is a PimTrackModel2 or
 * PIMWayPointModel. A track is copied by reprojecting each waypoint into the target model
 * reference, keeping its default speed. Any other point list becomes a new PIMTrack with a fixed
 * speed. Both paths refuse non-geodetic targets, report problems to the log listener and return
 * null instead of throwing. One geo-reference transformer is reused for every point conversion.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.datatransfer.ALcyDefaultLayerSelectionTransferHandler;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;

class PimTransferHandler extends ALcyDefaultLayerSelectionTransferHandler {

  /**
   * Shared by convertPoints and convertTrack, which set its source and destination references
   * again before each point.
   */
  private final TLcdGeoReference2GeoReference referenceTransformer = new TLcdGeoReference2GeoReference();
  private static final MessageFormat IMPORT_FORMAT = new MessageFormat(TLcyLang.getString("Import {0}"));

  public PimTransferHandler() {
    super(
        // A filter to select valid target layers
        new ILcdFilter<ILcdLayer>() {
          @Override
          public boolean accept(ILcdLayer aLayer) {
            // A null layer, or a layer whose model is of any other type, is not a valid drop
            // target.
            if (aLayer != null) {
              ILcdModel model = aLayer.getModel();
              return model instanceof PimTrackModel2 || model instanceof PIMWayPointModel;
            } else {
              return false;
            }
          }
        }
    );
  }

  /**
   * If any waypoint falls out of bounds during reprojection, the whole copy fails and null is
   * returned without a log message.
   */
  protected PIMTrack copyDomainObject(PIMTrack aDomainObject, ILcdModel aSource, ILcdModel aTarget) {
    try {
      return convertTrack(aDomainObject, aSource, aTarget);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  protected PIMTrack createDomainObjectFromShape(ILcdShape aShape, ILcdModel aSource, ILcdModel aTarget) {
    if (aShape instanceof ILcdPointList) {
      // The check runs before any conversion, so no point is transformed for a non-geodetic
      // target.
      if (!TLinReferenceUtil.isGeodeticReference(aTarget.getModelReference())) {
        getLogListener().fail(TLcyLang.getString("Cannot copy to a non-geodetic layer"));
        return null;
      }

      // Reference transformation
      try {
        ILcd3DEditablePoint[] point_list = convertPoints((ILcdPointList) aShape, aSource, aTarget);
        // The fixed speed 300.f*1000f/3600f evaluates to about 83.33, which is 300 scaled by
        // 1000/3600.
        return new PIMTrack(point_list, 300.f*1000f/3600f);
      } catch (TLcdOutOfBoundsException e) {
        getLogListener().fail(TLcyLang.getString("Could not copy shape from source to target reference"));
        return null;
      }
    } else {
      // Shapes that are not point lists cannot become tracks; the failure is logged and null is
      // returned.
      getLogListener().fail(TLcyLang.getString("Source shape not supported. Only point lists are supported."));
      return null;
    }
  }

  @Override
  protected ILcdShape createShapeCopy(ILcdShape aShape, ILcdModel aSource) {
    try {
      // The source model is passed as both source and target, so the copied points stay in the
      // source reference. The cast assumes a point list, and an out-of-bounds point is rethrown
      // unchecked.
      return new TLcdLonLatHeightPolyline(new TLcd3DEditablePointList(convertPoints((ILcdPointList) aShape, aSource, aSource), false));
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Creates one target-reference point per input point by cloning the target's model point and
   * filling it through the transformer. The first failing point throws and discards the partial
   * array.
   */
  private ILcd3DEditablePoint[] convertPoints(ILcdPointList aPointList, ILcdModel aSource, ILcdModel aTarget) throws TLcdOutOfBoundsException {
    ILcd3DEditablePoint[] point_list = new ILcd3DEditablePoint[aPointList.getPointCount()];
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      // Make new point in target reference
      ILcd3DEditablePoint editable_point = aTarget.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

      // Transformation source -> destination
      ILcdPoint point = aPointList.getPoint(i);
      referenceTransformer.setSourceReference(aSource.getModelReference());
      referenceTransformer.setDestinationReference(aTarget.getModelReference());
      referenceTransformer.sourcePoint2destinationSFCT(point, editable_point);

      point_list[i] = editable_point;
    }
    return point_list;
  }

  private PIMTrack convertTrack(PIMTrack aPim, ILcdModel aSource, ILcdModel aTarget) throws TLcdOutOfBoundsException {
    if (!TLinReferenceUtil.isGeodeticReference(aTarget.getModelReference())) {
      getLogListener().fail(TLcyLang.getString("Cannot copy to a non-geodetic layer"));
      return null;
    }

    // Reference transformation
    ILcd3DEditablePoint[] point_list = new ILcd3DEditablePoint[aPim.getPointCount()];
    for (int j = 0; j < aPim.getPointCount(); j++) {
      ILcdPoint point = aPim.getPoint(j);

      // Make new point in target reference
      ILcd3DEditablePoint editable_point = aTarget.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

      // Transformation source -> destination
      referenceTransformer.setSourceReference(aSource.getModelReference());
      referenceTransformer.setDestinationReference(aTarget.getModelReference());
      referenceTransformer.sourcePoint2destinationSFCT(point, editable_point);

      point_list[j] = editable_point;
    }
    // The new track keeps the original default speed and passes true as the third constructor
    // argument.
    return new PIMTrack(point_list, aPim.getDefaultSpeed(), true);
  }

  @Override
  protected Object createDomainObjectForShape(ILcdShape aShape, ILcdModel aSource, ILcdModel aDestination) {
    // Delegates to the typed helper, so failures surface as null after being logged.
    return createDomainObjectFromShape(aShape, aSource, aDestination);
  }

  @Override
  protected Object createDomainObjectCopy(Object aDomainObject, ILcdModel aSource, ILcdModel aDestination) {
    // The cast assumes the transferred domain object is a PIMTrack.
    return copyDomainObject((PIMTrack) aDomainObject, aSource, aDestination);
  }

}
