/*
 * Draws each axis segment of a variable geo buffer as a polygon spanning its width at both ends,
 * as a visual aid that takes no part in editing. The provider recomputes segment azimuths and
 * offsets from the current buffer each time it is asked. Events always yield a no-op result, and
 * the handle never reports itself active.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * This is a handle that shows the segments of a variable geo buffer visually, but does not allow interaction.
 * </p>
 *
 */
public class LinVisualAidHandle extends ALspEditHandle {
  /**
   * Built once in the constructor and returned only for the visual aid line geometry.
   */
  private final ALspStyleTargetProvider styleTargetProvider;

  public LinVisualAidHandle(final ILcdVariableGeoBuffer geoBuffer, final ILcdEllipsoid ellipsoid) {
    super(geoBuffer);

    styleTargetProvider = new ALspStyleTargetProvider() {
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aStyleTargetsSFCT) {
        ILcdPointList axis = geoBuffer.getBaseShape();
        // One azimuth pair per segment, so an axis of n points yields n - 1 entries; an empty axis
        // has no segments and yields no style targets.
        if (axis.getPointCount() == 0) {
          return;
        }
        double[] forwardAzimuths = new double[axis.getPointCount() - 1];
        double[] backwardAzimuths = new double[axis.getPointCount() - 1];
        // Fills both arrays with one entry per segment; forwardAzimuths is used at each segment's
        // start and backwardAzimuths at its end.
        TLinVariableGeoBufferUtil.calculateSegmentAzimuths(axis, ellipsoid, forwardAzimuths, backwardAzimuths);

        // Make a polygon around every segment in the base shape
        boolean toggle = true;
        for (int i = 0; i < axis.getPointCount() - 1; i++) {
          toggle = !toggle;
          // Each end uses its own point's width, so the polygon tapers when the two widths differ.
          double widthAtStart = geoBuffer.getWidth(i);
          double widthAtEnd = geoBuffer.getWidth(i + 1);

          ILcd3DEditablePoint start3D = axis.getPoint(i).cloneAs3DEditablePoint();
          // Height is set to 0 before the point serves both as a polygon vertex and as the origin
          // of the offsets.
          start3D.move3D(start3D.getX(), start3D.getY(), 0);

          ILcd2DEditablePoint startLeft2D = start3D.cloneAs2DEditablePoint();
          // Offsets go 90 degrees either side of the azimuth at a distance equal to the width,
          // giving one vertex on each side of the start point.
          ellipsoid.geodesicPointSFCT(start3D, widthAtStart, forwardAzimuths[i] - 90, startLeft2D);

          ILcd2DEditablePoint startRight2D = start3D.cloneAs2DEditablePoint();
          ellipsoid.geodesicPointSFCT(start3D, widthAtStart, forwardAzimuths[i] + 90, startRight2D);

          ILcd3DEditablePoint end3D = axis.getPoint(i + 1).cloneAs3DEditablePoint();
          end3D.move3D(end3D.getX(), end3D.getY(), 0);

          ILcd2DEditablePoint endLeft2D = end3D.cloneAs2DEditablePoint();
          // The end point gets the same plus and minus 90 degree offsets, but from the backward
          // azimuth.
          ellipsoid.geodesicPointSFCT(end3D, widthAtEnd, backwardAzimuths[i] - 90, endLeft2D);

          ILcd2DEditablePoint endRight2D = end3D.cloneAs2DEditablePoint();
          ellipsoid.geodesicPointSFCT(end3D, widthAtEnd, backwardAzimuths[i] + 90, endRight2D);

          // Six vertices per segment: both start offsets around the start point, then both end
          // offsets around the end point; each segment adds one polygon.
          aStyleTargetsSFCT.add(new TLcdLonLatPolygon(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
                  startLeft2D,
                  start3D,
                  startRight2D,
                  endLeft2D,
                  end3D,
                  endRight2D
          }, false), ellipsoid));
        }
      }
    };
  }

  @Override
  public TLspEditHandleResult handleAWTEvent(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    // Every event is answered with a no-op result marked in progress, so the handle never produces
    // an edit.
    return TLinHandleUtil.createNoOpResult(aAWTEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
    if (aGeometryType == TLspHandleGeometryType.VISUAL_AID_LINE && getGeometry() != null) {
      return Collections.singletonList(styleTargetProvider);
    } else {
      return Collections.emptyList();
    }
  }
}
