/*
 * Prepares per-feature symbolization state on an S-57 model in two passes over its elements. The
 * first pass flags parts or rings of single-node features as filled or dashed by object class
 * code, sets stroke widths on code 43 surfaces, and gathers each depth compound's value range into
 * its rings' dash offset and miter limit. A SelectionIndex borrowed from a static pool is then
 * built over the whole model. The second pass uses it, along with bounded spatial queries run
 * through the filter classes, to set offsets, priorities, visibility and index values on features
 * of selected codes.
 */
package com.luciad.format.s57;

import com.luciad.geometry.util.ShapeUtil;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

public class S57SymbolizationUpdater {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(S57SymbolizationUpdater.class.getName());

  /**
   * A static pool created with size 2 and shared by all instances; each call borrows one index and
   * gives it back.
   */
  private static S57ObjectPool<SelectionIndex> shapeCachePool = new ShapeCachePool(2);

  private static final boolean debugEnabled = false;

  public void prepareSymbols(ILcdModel aModel) {
    SelectionIndex index = shapeCachePool.getObject();
    // The pool can hand back null, so a fresh index is created instead.
    if (index == null) {
      index = new SelectionIndex();
    }

    OverlapFilter overlapFilter = new OverlapFilter();
    PointFeatureFilter pointFilter = new PointFeatureFilter();
    MinPriorityFilter minPriorityFilter = new MinPriorityFilter();
    HeightRangeFilter heightRangeFilter = new HeightRangeFilter();
    ContentFilter contentFilter = new ContentFilter();

    FeatureView feature;
    Spatial data;

    int dumpS105 = 0;
    int dumpS104 = 0;
    int dumpCND = 0;

    int filter = 0;
    int EDCfilter = 0;
    int surfaces = 0;

    long ts1 = 0L;

    for (Enumeration enumeration1 = aModel.elements(); enumeration1.hasMoreElements(); ) {
      feature = (FeatureView) enumeration1.nextElement();

      // Only features with exactly one node get fill and dash flags; codes 71 and 154 fill, 122
      // and 17032 dash, and no code sets both.
      if (feature.getNodeCount() == 1) {

        int objectClassCode = feature.getDescriptor().getRowCount();

        boolean filled = false;
        boolean dashed = false;

        if (objectClassCode == 71 || objectClassCode == 154) {
          filled = true;
        }
        if (objectClassCode == 122 || objectClassCode == 17032) {
          dashed = true;
        }

        // Shape type 1 is handled as an S57Surface whose parts array may be null; type 2 as a
        // CompoundPoint whose parts hold rings.
        if (feature.getShapeType() == 1) {
          Vertex[] parts = ((S57Surface) feature).getParts();
          if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
              if (filled) {
                parts[i].setFilled(true);
              }
              if (dashed) {
                parts[i].setDashed(true);
              }
            }
          }
        } else if (feature.getShapeType() == 2) {
          CompoundPoint cp = (CompoundPoint) feature;
          for (int i = 0; i < cp.getPartCount(); i++) {
            ShapePart part = cp.getPart(i);
            for (int j = 0; j < part.getRingCount(); j++) {
              if (filled) {

                part.getRing(j).setFilled(true);
              }
              if (dashed) {
                part.getRing(j).setDashed(true);
              }
            }

          }
        }
      }

      if (feature.getShapeType() == 1) {
        S57Surface surface = (S57Surface) feature;
        Spatial descriptor = surface.getDescriptor();
        // Code 43 surfaces give every part the stroke width from hole 174, or 0 when it is absent.
        if (descriptor.getRowCount() == 43) {
          TextValue stroke = descriptor.getHole(174);
          float strokeWidth = 0;
          if (stroke != null) {
            strokeWidth = stroke.getFloatValue();
          }
          for (int i = 0; i < surface.getParts().length; i++) {
            surface.getParts()[i].setStrokeWidth(strokeWidth);
          }
        }
      }
      if (feature.getShapeType() == 2) {
        CompoundPoint cp = (CompoundPoint) feature;
        data = cp.getDescriptor();
        int v = data.getRowCount();
        if (SymbolUtil.isDepthFeature(feature)) {
          TextValue value = data.getHole(87);
          // An absent value becomes NaN, which fails every comparison below, so such features
          // leave their rings unchanged.
          float drval1 = value == null ? Float.NaN : value.getFloatValue();

          for (int i = 0; i < cp.getPartCount(); i++) {
            ShapePart part = cp.getPart(i);
            for (int j = 0; j < part.getRingCount(); j++) {
              Vertex pnt = part.getRing(j);

              // A value below the range lowers dashOffset and one above it raises miterLimit. Any
              // value sets both when the bounds are NaN. With range [2,5]: 1 gives [1,5], 7 gives
              // [2,7], 3 leaves [2,5].
              if (drval1 < pnt.getDashOffset()) {
                pnt.setDashOffset(drval1);
              } else if (drval1 > pnt.getMiterLimit()) {
                pnt.setMiterLimit(drval1);
              } else if (!Float.isNaN(drval1) &&
                  (Float.isNaN(pnt.getDashOffset()) || Float.isNaN(pnt.getMiterLimit()))) {
                pnt.setDashOffset(drval1);
                pnt.setMiterLimit(drval1);
              }
            }
          }
        }
      }
    }

    // add all features to the index
    index.buildIndex(aModel);

    // Second pass; it must follow buildIndex because the point and compound cases query the index.
    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements(); ) {
      feature = (FeatureView) enumeration.nextElement();

      data = feature.getDescriptor();
      int v = data.getRowCount();

      int featureShapeType = feature.getShapeType();

      switch (v) {
      case 86:
      case 153:
      case 159:
        switch (featureShapeType) {
        // Both offsets start at the hole 179 value, or NaN, and adjustHeightRange then widens them
        // from the compound the index picks at the point.
        case 0: {
          S57Point2 point = (S57Point2) feature;
          TextValue verticaloffset = data.getHole(179);
          point.setHorizontalOffset(verticaloffset == null ? Float.NaN : verticaloffset.getFloatValue());
          point.setVerticalOffset(verticaloffset == null ? Float.NaN : verticaloffset.getFloatValue());
          adjustHeightRange(point, index);
          break;
        }
        case 1: {
          S57Surface surf = (S57Surface) feature;
          TextValue priority = data.getHole(179);
          // Priority float and scale start equal, and HeightRangeFilter widens them from
          // containing depth features.
          surf.setPriorityFloat(priority == null ? Float.NaN : priority.getFloatValue());
          surf.setScale(priority == null ? Float.NaN : priority.getFloatValue());
          heightRangeFilter.setTarget(surf);
          aModel.applyOnInteract2DBounds(feature.getBounds(), true, heightRangeFilter, 0d, 0d, 0d, 0d, true);
          break;
        }
        case 2: {
          CompoundPoint point = (CompoundPoint) feature;
          TextValue verticaloffset = data.getHole(179);
          point.setOffsetX(verticaloffset == null ? Float.NaN : verticaloffset.getFloatValue());
          point.setOffsetY(verticaloffset == null ? Float.NaN : verticaloffset.getFloatValue());

          boolean soundingInside = false;
          // The index lookup uses the focus point when it lies inside the shape, otherwise the
          // shape's first point.
          ILcdPoint pixelInWorld = pickInteriorPoint(point);

          // widen the range with the depth feature found at the interior point
          CompoundPoint sounding = (CompoundPoint) index.getIndexedAt(pixelInWorld);
          if (sounding != null && sounding != point) {
            data = sounding.getDescriptor();
            if (SymbolUtil.isDepthFeature(sounding)) {
              // Counts as inside when the index marks the point selectable or the sounding's shape
              // contains it; only then is the range widened.
              if (sounding != null && (index.isSelectableAt(pixelInWorld) || sounding.contains2D(pixelInWorld))) {
                soundingInside = true;
                TextValue value = data.getHole(87);
                if (value != null) {
                  float drval1 = value.getFloatValue();

                  // Example: offsets [2,5] and value 8 give [2,8]; with both NaN, value 3 gives
                  // [3,3].
                  if (drval1 < point.getOffsetX() || drval1 > point.getOffsetY() || Float.isNaN(point.getOffsetX()) || Float.isNaN(point.getOffsetY())) {
                    if (drval1 < point.getOffsetX() || Float.isNaN(point.getOffsetX())) {
                      point.setOffsetX(drval1);
                    }
                    if (drval1 > point.getOffsetY() || Float.isNaN(point.getOffsetY())) {
                      point.setOffsetY(drval1);
                    }
                  }
                }
              }
            }
          }

          contentFilter.setTarget(point);
          // ContentFilter is told whether no depth feature was found under the interior point.
          contentFilter.setNoSoundingInside(soundingInside == false);
          aModel.applyOnInteract2DBounds(point.getBounds(), true, contentFilter, 0d, 0d, 0d, 0d, true);

          break;
        }
        default: {
          break;
        }
        }
        break;
      case 75: {
        S57Point2 point = (S57Point2) feature;

        // setTarget reloads the target's range before each query, since one filter serves every
        // code 75 feature.
        overlapFilter.setTarget(point);
        aModel.applyOnInteract2DBounds(point.getBounds(), true, overlapFilter, 0d, 0d, 0d, 0d, true);
        break;
      }
      case 144: {
        S57Point2 point = (S57Point2) feature;

        pointFilter.setTarget(point);
        aModel.applyOnInteract2DBounds(point.getBounds(), true, pointFilter, 0d, 0d, 0d, 0d, true);
        break;
      }

      // finish must run right after the query, before setTarget resets the minimum for the next
      // code 17050 point.
      case 17050: {

        S57Point2 point = (S57Point2) feature;

        minPriorityFilter.setTarget(point);
        aModel.applyOnInteract2DBounds(point.getBounds(), true, minPriorityFilter, 0d, 0d, 0d, 0d, true);
        minPriorityFilter.finish();

        break;
      }
      default:
        break;

      }
    }

    // Reset runs before release so the pooled index goes back in its reset state for the next
    // call.
    index.reset();
    shapeCachePool.release(index);
  }

  /**
   * Widens the point's offsets, used as a low and high pair, with the hole 87 value of the
   * compound the index picks at the point. Example: [NaN,NaN] and 4 give [4,4]; [3,6] and 2 give
   * [2,6].
   */
  private void adjustHeightRange(S57Point2 point, SelectionIndex index) {
    CompoundPoint pick = (CompoundPoint) index.pickAt(point);
    if (pick != null) {
      Spatial cpData = pick.getDescriptor();

      TextValue value = cpData.getHole(87);
      if (value != null) {
        float drval1 = value.getFloatValue();
        if (drval1 < point.getHorizontalOffset() || Float.isNaN(point.getHorizontalOffset())) {
          point.setHorizontalOffset(drval1);
        }
        if (drval1 > point.getVerticalOffset() || Float.isNaN(point.getVerticalOffset())) {
          point.setVerticalOffset(drval1);
        }
      }
    }
  }

  /**
   * Returns a copy of the focus point when ShapeUtil accepts it and the shape contains it in 2D.
   */
  private static ILcdPoint pickInteriorPoint(CompoundPoint point) {
    ILcd2DEditablePoint pixelInWorld = point.getFocusPoint().cloneAs2DEditablePoint();
    if (ShapeUtil.isValidPoint(point, pixelInWorld) && point.contains2D(pixelInWorld)) {
      return pixelInWorld;
    }
    // fall back to the first point of the shape
    return point.getPoint(0);
  }

}
