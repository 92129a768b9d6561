package com.luciad.internal.view.label.adapter;

import com.luciad.internal.samples.lightspeed.labels.geometry.LabelGeometryFactory;
import com.luciad.internal.view.render.layout.placement.LabelAnchors;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.internal.view.render.transform.PlacementUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Utility class that computes the geometry related properties of a label (dimension, anchors, paint-in-view flag)
 * and stores them in the label's property map.
 * It also positions labels at given anchor coordinates using a label shape builder.
 */
public class RepresentationQuery {

  /**
   * Keys into the per-label property map. The first five are written together by
   * collectLabelProperties; the parent and elevation mode keys are written by LabelIterator.
   */
  public static final String DIMENSIONS_KEY = "dimensionsKey";
  public static final String OBJECT_ANCHOR_KEY = "objectAnchorKey";
  public static final String WORLD_OBJECT_ANCHOR_KEY = "worldObjectAnchorKey";
  public static final String ANCHOR_OFFSET_KEY = "anchorOffsetKey";
  public static final String PAINT_IN_VIEW_KEY = "paintInViewKey";
  public static final String PARENT_IDENTIFIER_KEY = "parentIdentifierKey";
  public static final String ELEVATION_MODE_KEY = "elevationModeKey";

  /**
   * Calculates the geometry related properties of the given label and stores them in its property map,
   * unless they are already present.
   *
   * @param label    label to compute the properties for
   * @param params   placement parameters of the view
   * @param ctx      placement context
   * @param view     view in which the label is placed
   * @param gContext placement handle for the label
   *
   * @return the label's property map, or null if the label's geometry could not be computed
   */
  public static Map<String, Object> collectLabelProperties(TLspLabelID label, ALspLabelLocations params,
                                                          PlacementContext ctx, ILspView view, LabelPlacementHandle gContext) {
    Map<String, Object> properties = ctx.getLabelProperties(label);
    // DIMENSIONS_KEY marks the whole group as computed, because all five values are stored
    // together only after every step succeeded. A later call returns the stored values without
    // recomputing them.
    if (!properties.containsKey(DIMENSIONS_KEY)) {
      LabelGeometry labelGeometry = LabelGeometryFactory.getGeometry(label);
      TLspContext vr = ctx.getViewReference(label.getLayer(), view);
      TLspPaintState labelStyle = ctx.getLabelStyle(label, view);

      try {
        Dimension dimensions = new Dimension();
        // Dimensions are filled first because the anchor offset calculation takes them as input.
        labelGeometry.computeDimension(label, labelStyle, vr, dimensions);
        ILcdPoint anchorOffset = LabelAnchors.getLabelAnchorOffset(label, labelGeometry, dimensions, labelStyle, vr, true, gContext);
        boolean paintInView = LabelAnchors.hasNoModelReference(LabelAnchors.getCachedLabelObject(label, labelGeometry, labelStyle, vr, false, gContext), vr);
        ILcdPoint objectAnchor = LabelAnchors.getCachedLabelPosition(label, labelGeometry, params, labelStyle, vr, false, false, gContext);
        TLcdXYZPoint worldObjectAnchor = new TLcdXYZPoint();
        LabelAnchors.computeWorldAnchor(label, labelGeometry, labelStyle, vr, worldObjectAnchor, false);

        // Values are put only after every computation has finished, so a failure halfway leaves
        // the map without any of them.
        properties.put(DIMENSIONS_KEY, dimensions);
        properties.put(OBJECT_ANCHOR_KEY, objectAnchor);
        properties.put(ANCHOR_OFFSET_KEY, anchorOffset);
        properties.put(WORLD_OBJECT_ANCHOR_KEY, worldObjectAnchor);
        properties.put(PAINT_IN_VIEW_KEY, paintInView);
      } catch (TLcdNoBoundsException e) {
        // Nothing was stored, so a later call for this label tries the whole computation again.
        return null;
      }
    }
    return properties;
  }

  /**
   * Positions the label at the given anchor coordinates using the label shape builder.
   *
   * @param center            coordinates of the label anchor
   * @param centerOffset      coordinates of the label center
   * @param objectPosition    coordinates of the object position
   * @param anchorOffset      offset of the anchor
   * @param perceivedBBox     bounding box of the label
   * @param angle             angle at which the label is rotated
   * @param elevationMode     elevation mode of the label
   * @param paintInView       property indicating if label is used in view or model space
   * @param vr                view reference
   * @param labelShapeBuilder label shape builder instance that receives the result
   *
   * @return false if the anchor could not be converted to world coordinates
   */
  public static boolean paintLabelWithAnchors(ILcdPoint center, ILcdPoint centerOffset,
                                              ILcdPoint objectPosition, ILcdPoint anchorOffset,
                                              Rectangle2D perceivedBBox, double angle, ElevationMode elevationMode, boolean paintInView,
                                              TLspContext vr, LabelShapeBuilder labelShapeBuilder) {
    // Only ON_TERRAIN projects the anchors onto the terrain. Every other mode uses a plain world
    // conversion, which prepareShape always reports as successful.
    final boolean onTerrain = isOnTerrain(elevationMode);
    TLcdXYZPoint worldCenter = new TLcdXYZPoint();
    // If the center cannot be converted, false is returned before the shape builder receives
    // anything.
    try {
      if (!(prepareShape(center, worldCenter, onTerrain, paintInView, vr))) {
        return false;
      }
      PlacementSupport.adjustWorldPoint(worldCenter, true, paintInView, vr);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    TLcdXYZPoint worldCenterOffset = new TLcdXYZPoint();
    // When the center offset cannot be placed on the terrain, the label is rotated about the
    // center alone instead of failing.
    if (prepareShape(centerOffset, worldCenterOffset, onTerrain, paintInView, vr)) {
      // Only the x and y of perceivedBBox are used; its width and height are ignored.
      PlacementUtils.applyRotationWithPivot(objectPosition, anchorOffset, worldCenter, worldCenterOffset,
                                            perceivedBBox.getX(), perceivedBBox.getY(), angle,
                                            paintInView, vr, labelShapeBuilder);
    } else {
      PlacementUtils.applyRotatedLabel(objectPosition, anchorOffset, worldCenter,
                                       perceivedBBox.getX(), perceivedBBox.getY(), angle,
                                       paintInView, vr, labelShapeBuilder);
    }

    return true;
  }

  /**
   * Positions the label at the given anchor coordinates using the label shape builder.
   *
   * @param anchor            coordinates of the label anchor
   * @param objectPosition    coordinates of the object position
   * @param anchorOffset      offset of the anchor
   * @param perceivedBBox     bounding box of the label
   * @param angle             angle at which the label is rotated
   * @param elevationMode     elevation mode of the label
   * @param paintInView       property indicating if label is used in view or model space
   * @param vr                view reference
   * @param labelShapeBuilder label shape builder instance that receives the result
   *
   * @return false if the anchor could not be converted to world coordinates
   */
  public static boolean paintLabelWithAnchor(ILcdPoint anchor, ILcdPoint objectPosition, ILcdPoint anchorOffset,
                                             Rectangle2D perceivedBBox, double angle, ElevationMode elevationMode, boolean paintInView,
                                             TLspContext vr, LabelShapeBuilder labelShapeBuilder) {
    final boolean onTerrain = isOnTerrain(elevationMode);
    TLcdXYZPoint worldAnchor = new TLcdXYZPoint();
    try {
      // A failed terrain placement of the anchor returns false, and the shape builder is left
      // untouched.
      if (!(prepareShape(anchor, worldAnchor, onTerrain, paintInView, vr))) {
        return false;
      }
      PlacementSupport.adjustWorldPoint(worldAnchor, true, paintInView, vr);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    PlacementUtils.applyRotatedLabel(objectPosition, anchorOffset, worldAnchor,
                                     perceivedBBox.getX(), perceivedBBox.getY(), angle,
                                     paintInView, vr, labelShapeBuilder);
    return true;
  }

  /**
   * Writes the world position of anchor into worldAnchor. Returns false only when terrain
   * placement is requested and fails.
   */
  private static boolean prepareShape(ILcdPoint anchor, ILcd3DEditablePoint worldAnchor,
                                      boolean onTerrain, boolean paintInView, TLspContext vr) {
    if (onTerrain) {
      return PlacementSupport.toWorldOnTerrain(anchor, vr, paintInView, worldAnchor);
    } else {
      PlacementSupport.toWorld(anchor, vr, paintInView, worldAnchor);
      return true;
    }
  }

  private static boolean isOnTerrain(ElevationMode elevationMode) {
    return elevationMode == ElevationMode.ON_TERRAIN;
  }
}
