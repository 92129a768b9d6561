package com.luciad.format.s57;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Enumeration;

/**
 * <p>Class responsible for retrieving some S-57 related properties that are defined in relation to
 * other S-57 objects.</p>
 */
public class TLcdS57Preprocessor {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS57Preprocessor.class.getName());

  /**
   * Keeps up to 2 IntersectionUtil instances for reuse across preprocess calls.
   */
  private static ObjectPool<IntersectionUtil> intersectionUtilPool = new ObjectPool(2) {
    protected IntersectionUtil createIntersectionUtil() {
      return new IntersectionUtil();
    }

    protected Object newInstance() {
      return this.createIntersectionUtil();
    }
  };

  private static final boolean DEBUG = false;

  /**
   * Constructs a s57 preprocessor.
   */
  public TLcdS57Preprocessor() {
  }

  /**
   * <p>Check model and do preprocessing on the model elements.</p>
   *
   * <p>This method will check if some objects overlap and need special handling for rendering.
   * For example if objects and depth areas (DEPARE or DRGARE) overlap then the objects will
   * get their minimum and maximum depth from these areas.<br>
   * Another example are lights that overlap. If this is not taken into account in the rendering it
   * may look like mistakes or lack of objects in the visual representation.<br>
   * To avoid this problem the intersection util is used at preprocessing to determine
   * the overlapping properties and then these properties are used for the visualisation.</p>
   * @param aModel an {@link com.luciad.model.ILcd2DBoundsIndexedModel}
   * @see IntersectionUtil
   */
  public void preprocess(ILcd2DBoundsIndexedModel aModel) {
    // The pool may hand out nothing, in which case a fresh instance is made; it is still released
    // to the pool at the end.
    IntersectionUtil intersectionUtil = intersectionUtilPool.getObject();
    if (intersectionUtil == null) {
      intersectionUtil = new IntersectionUtil();
    }

    LightFunction light_function = new LightFunction();
    TopMarkFunction top_mark_function = new TopMarkFunction();
    LineFunction line_function = new LineFunction();
    AreaFunction area_function = new AreaFunction();

    int light_count = 0;
    int topmark_count = 0;
    int point_count = 0;
    int line_count = 0;
    int area_count = 0;
    int depth_line_count = 0;
    long time = 0;

    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements(); ) {
      ILcdS57Object object = (ILcdS57Object) enumeration.nextElement();

      // First pass: mark edges shared by group 1 land or shoreline objects and store depth values
      // on edges, before any intersection work.
      if (object.getGroup() == 1) {
        int object_class = object.getIdentifier().getS57ObjectClass();

        // Determine if object is LNDARE, UNSARE or SLCONS.
        boolean group_1_lndare_or_unsare = false;
        boolean shared_by_slcons = false;

        // Class codes 71 and 154 are taken as LNDARE and UNSARE, 122 as SLCONS.
        if (object_class == 71 ||
            object_class == 154) {
          group_1_lndare_or_unsare = true;
        }

        if (object_class == 122) {
          shared_by_slcons = true;
        }

        if (object.getShape() == 1) {
          TLcdS57Edge[] edges = ((TLcdS57Line) object).getEdges();
          if (edges != null) {
            for (int i = 0; i < edges.length; i++) {
              if (group_1_lndare_or_unsare) {
                edges[i].setSharedByGroup1LndareOrUnsareObject(true);
              }

              if (shared_by_slcons) {
                edges[i].setSharedBySlcons(true);
              }
            }
          }
        } else if (object.getShape() == 2) {
          TLcdS57Area area = (TLcdS57Area) object;
          for (int i = 0; i < area.getFaceCount(); i++) {
            TLcdS57Face face = area.getFace(i);
            for (int edgeIndex = 0; edgeIndex < face.getEdgeCount(); edgeIndex++) {
              if (group_1_lndare_or_unsare) {
                face.getEdge(edgeIndex).setSharedByGroup1LndareOrUnsareObject(true);
              }

              if (shared_by_slcons) {
                face.getEdge(edgeIndex).setSharedBySlcons(true);
              }
            }
          }
        }
      }

      if (object.getShape() == 1) {
        TLcdS57Line line = (TLcdS57Line) object;
        ILcdS57Identifier identifier = line.getIdentifier();
        int object_class = identifier.getS57ObjectClass();

        // depth contour: copy VALDCO onto its edges
        if (object_class == 43) {
          // Attribute code 174 is VALDCO; a contour without it gets depth 0 on its edges.
          ILcdS57Attribute attribute = identifier.getS57AttributeForCode(174);
          float valdco = 0;
          if (attribute != null) {
            valdco = attribute.getFloatValue();
          }

          for (int i = 0; i < line.getEdges().length; i++) {
            line.getEdges()[i].setValueOfDepthContour(valdco);
          }
        }
      }

      if (object.getShape() == 2) {
        TLcdS57Area area = (TLcdS57Area) object;
        ILcdS57Identifier identifier = area.getIdentifier();
        int object_class = identifier.getS57ObjectClass();

        // DEPARE or DRGARE
        if (object_class == 42 ||
            object_class == 46) {

          // Attribute code 87 is DRVAL1; missing gives NaN, and every comparison with NaN is
          // false, so only the final branch guards against writing it.
          ILcdS57Attribute attribute = identifier.getS57AttributeForCode(87);
          float min_depth;
          if (attribute == null) {
            min_depth = Float.NaN;
          }
          else {
            min_depth = attribute.getFloatValue();
          }
          for (int i = 0; i < area.getFaceCount(); i++) {
            TLcdS57Face face = area.getFace(i);

            for (int edgeIndex = 0; edgeIndex < face.getEdgeCount(); edgeIndex++) {
              TLcdS57Edge edge = face.getEdge(edgeIndex);

              // Widens the edge's adjacent depth range; when the range is not yet set, both ends
              // take min_depth. Example: range [5,20], depth 10 leaves [5,20].
              if (min_depth < edge.getMinimumAdjacentDepth()) {
                edge.setMinimumAdjacentDepth(min_depth);
              }
              else if (min_depth > edge.getMaximumAdjacentDepth()) {
                edge.setMaximumAdjacentDepth(min_depth);
              }
              else if (!Float.isNaN(min_depth) &&
                  (Float.isNaN(edge.getMinimumAdjacentDepth()) || Float.isNaN(edge.getMaximumAdjacentDepth()))) {
                edge.setMinimumAdjacentDepth(min_depth);
                edge.setMaximumAdjacentDepth(min_depth);
              }
            }
          }
        }
      }
    }

    // Must run after the first pass and before the second, which queries the areas it indexes.
    intersectionUtil.buildIndex(aModel);

    for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements(); ) {
      ILcdS57Object object = (ILcdS57Object) enumeration.nextElement();

      ILcdS57Identifier identifier = object.getIdentifier();
      int object_class = identifier.getS57ObjectClass();
      int shape = object.getShape();

      switch (object_class) {
        // 75 is LIGHTS: compare with every object at the light's position, the light included.
        case 75:
          TLcdS57Point light = (TLcdS57Point) object;
          light_function.setLight(light);

          // all objects that intersects with the light, including the light itself.
          aModel.applyOnInteract2DBounds(light.getBounds(), true, light_function, 0, 0, 0, 0, true);
          break;

        // 144 is TOPMAR: decide from co-located objects whether it sits on a floating platform.
        case 144:
          TLcdS57Point top_mark = (TLcdS57Point) object;
          top_mark_function.setPoint(top_mark);

          // all objects that intersects with the topmark, including the topmark itself.
          aModel.applyOnInteract2DBounds(top_mark.getBounds(), true, top_mark_function, 0, 0, 0, 0, true);
          break;

        case 86:
        case 153:
        case 159:
          switch (shape) {
            case 0: // point
              TLcdS57Point point = (TLcdS57Point) object;

              // Attribute code 179 is VALSOU; a point takes both minimum and maximum depth from it.
              ILcdS57Attribute attribute = identifier.getS57AttributeForCode(179);
              point.setMinimumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());
              point.setMaximumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());

              applyDepthFromArea(point, intersectionUtil);
              break;

            case 1: // line
              TLcdS57Line line = (TLcdS57Line) object;

              attribute = identifier.getS57AttributeForCode(179);
              line.setMinimumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());
              line.setMaximumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());

              line_function.setLine(line);

              // all objects that interact with the line, including the line itself.
              aModel.applyOnInteract2DBounds(object.getBounds(), true, line_function, 0, 0, 0, 0, true);

              break;

            case 2: // area
              TLcdS57Area area = (TLcdS57Area) object;

              attribute = identifier.getS57AttributeForCode(179);
              area.setMinimumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());
              area.setMaximumDepth(attribute == null ? Float.NaN : attribute.getFloatValue());

              boolean area_found = false;

              // Only the first vertex is tested against the underlying area, so an area straddling
              // two depth areas takes the depth of the one holding that vertex.
              ILcdPoint area_point = area.getPoint(0);
              TLcdS57Area underlying_area = (TLcdS57Area) intersectionUtil.getPickObjectAt(area_point);

              if (underlying_area != null && underlying_area != area) {
                ILcdS57Identifier under_id = underlying_area.getIdentifier();

                // determine if the point (depth) is contained in DEPARE or DRGARE
                if (under_id.getS57ObjectClass() == 42 ||
                    under_id.getS57ObjectClass() == 46) {

                  // validate correct type of underlying area
                  if (underlying_area != null && (intersectionUtil.hasOutlineAt(area_point) || underlying_area.contains2D(area_point))) {
                    area_found = true;

                    // if so get attribute
                    ILcdS57Attribute under_attribute = under_id.getS57AttributeForCode(87);
                    if (under_attribute != null) {
                      float drval = under_attribute.getFloatValue();

                      // Example: VALSOU 12 with DRVAL1 10 gives range [10,12]; a NaN end is
                      // replaced by DRVAL1 outright.
                      if (drval < area.getMinimumDepth() || drval > area.getMaximumDepth() ||
                          Float.isNaN(area.getMinimumDepth()) || Float.isNaN(area.getMaximumDepth())) {

                        if (drval < area.getMinimumDepth() || Float.isNaN(area.getMinimumDepth())) {
                          area.setMinimumDepth(drval);
                        }

                        if (drval > area.getMaximumDepth() || Float.isNaN(area.getMaximumDepth())) {
                          area.setMaximumDepth(drval);
                        }
                      }
                    }
                  }
                }
              }

              area_function.setArea(area);
              // When the underlying depth area was already applied, areas are skipped in the scan
              // so it is not applied twice; non-area objects are still checked.
              area_function.setCheckAreas(!area_found);

              // all objects that interact with the area, including the area itself.
              aModel.applyOnInteract2DBounds(area.getBounds(), true, area_function, 0, 0, 0, 0, true);

              break;
          }
          break;
      }
    }

    // Reset before releasing so the next user of the pool does not see this model's state.
    intersectionUtil.reset();
    intersectionUtilPool.release(intersectionUtil);
  }

  /**
   * Called once per object near one light; setLight must run before each scan to load that light's
   * sector limits.
   */
  private static class LightFunction implements ILcdFunction {
    private TLcdS57Point light;

    private boolean hasSectors = false;
    private float sector1, sector2;

    public void setLight(TLcdS57Point aPoint) {
      this.light = aPoint;
      hasSectors = false;

      // Codes 136 and 137 are SECTR1 and SECTR2; the light counts as sectored only if both exist.
      ILcdS57Attribute sector_1_attr = light.getIdentifier().getS57AttributeForCode(136);
      ILcdS57Attribute sector_2_attr = light.getIdentifier().getS57AttributeForCode(137);

      if (sector_1_attr != null && sector_2_attr != null) {
        sector1 = sector_1_attr.getFloatValue();
        sector2 = sector_2_attr.getFloatValue();
        hasSectors = true;
      }
    }

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdS57Object object = (ILcdS57Object) aObject;

      if (object != light) {
        // First verify if its a light (well, only LIGHTS objects).
        if (object.getIdentifier().getS57ObjectClass() == 75) {
          light.setOtherLightsAtSameLocation(true);

          // Check if there is a light with no sector at the same location.
          if (object.getIdentifier().getS57AttributeForCode(136) == null ||
              object.getIdentifier().getS57AttributeForCode(137) == null) {
            light.setAnyNoSectorLightsAtSameLocation(true);
          }

          // Check is a light with a larger (overlapping) sector is at the same location.
          if (!hasSectors) {
            // Returning false ends the scan early; with no own sectors there is no overlap to
            // test.
            return false;
          }

          ILcdS57Attribute sector_1_attr = object.getIdentifier().getS57AttributeForCode(136);
          ILcdS57Attribute sector_2_attr = object.getIdentifier().getS57AttributeForCode(137);

          // Continue if either sector is null, this means that they do not overlap i.e. one is directional and
          // the other non-directional.
          if (sector_1_attr == null || sector_2_attr == null) {
            return true;
          }

          float sector_1 = sector_1_attr.getFloatValue();
          float sector_2 = sector_2_attr.getFloatValue();

          // Verify if the current light and the object's sector intersect.
          if ((sector1 < sector_1 && sector_1 < sector2) ||
              (sector1 < sector_2 && sector_2 < sector2) ||
              (sector_1 < sector1 && sector1 < sector_2) ||
              (sector_1 < sector2 && sector2 < sector_2)) {

            // Both intersect now verify if the sector of the other light is the largest.
            if (sector_2 - sector_1 > sector2 - sector1) {
              light.setLargerOverlappingLightSectorsAtSameLocation(true);
              return false;
            }
          }
        }
      }
      return true;
    }
  }

  private static class TopMarkFunction implements ILcdFunction {
    private TLcdS57Point point;

    public void setPoint(TLcdS57Point aPoint) {
      this.point = aPoint;
    }

    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdS57Object object = (ILcdS57Object) aObject;

      // The first beacon or floating object found at the topmark's position decides and ends the
      // scan; other objects are passed over.
      if (object.getShape() == 0) {
        switch (object.getIdentifier().getS57ObjectClass()) {
          // beacons: fixed platform
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
            return false;

          // buoys, light floats and light vessels: floating platform
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 76:
          case 77:
            point.setOnFloatingPlatform(true);
            return false;
        }
      }
      return true;
    }
  }

  private void applyDepthFromArea(TLcdS57Point point, IntersectionUtil aIntersectionUtil) {
    // Only the area IntersectionUtil reports as containing the point is used, not all overlapping
    // depth areas.
    TLcdS57Area area = (TLcdS57Area) aIntersectionUtil.getAreaAt(point);
    if (area != null) {
      ILcdS57Identifier identifier = area.getIdentifier();
      ILcdS57Attribute attribute = identifier.getS57AttributeForCode(87);

      if (attribute != null) {
        float drval = attribute.getFloatValue();

        // Widens the range to include DRVAL1; NaN ends are replaced. Example: min 0 default and
        // DRVAL1 5 leaves min 0, max becomes 5.
        if (drval < point.getMinimumDepth() || Float.isNaN(point.getMinimumDepth())) {
          point.setMinimumDepth(drval);
        }

        if (drval > point.getMaximumDepth() || Float.isNaN(point.getMaximumDepth())) {
          point.setMaximumDepth(drval);
        }
      }
    }
  }

  private static class LineFunction implements ILcdFunction {
    private TLcdS57Line line;

    public void setLine(TLcdS57Line aLine) {
      this.line = aLine;
    }

    public boolean applyOn(Object aObject) {
      ILcdS57Object object = (ILcdS57Object) aObject;

      ILcdS57Identifier identifier = object.getIdentifier();
      int object_class = identifier.getS57ObjectClass();

      // DEPARE or DRGARE
      if ((object_class == 42 ||
           object_class == 46) &&
          !object.equals(line)) {

        // if the area includes the line, see if it can widen the depth range
        if (object.getBounds().contains2D(line.getBounds())) {

          // get attribute.
          ILcdS57Attribute attribute = identifier.getS57AttributeForCode(87);

          // only for areas with a depth value
          if (attribute != null) {
            // get the depth value and compare it with what we have already.
            float drval = attribute.getFloatValue();

            if (drval < line.getMinimumDepth() || Float.isNaN(line.getMinimumDepth())) {
              line.setMinimumDepth(drval);
            }
            if (drval > line.getMaximumDepth() || Float.isNaN(line.getMaximumDepth())) {
              line.setMaximumDepth(drval);
            }
          }
        }
      }
      return true;
    }
  }

  private static class AreaFunction implements ILcdFunction {
    private TLcdS57Area area;
    private ILcdPoint fPoint;
    private boolean checkAreas = true;

    public void setArea(TLcdS57Area aArea) {
      this.area = aArea;
      this.fPoint = area.getPoint(0);
    }

    public void setCheckAreas(boolean aCheckAreas) {
      this.checkAreas = aCheckAreas;
    }

    public boolean applyOn(Object aObject) {
      ILcdS57Object object = (ILcdS57Object) aObject;

      ILcdS57Identifier identifier = object.getIdentifier();
      int object_class = identifier.getS57ObjectClass();

      // DEPARE or DRGARE
      if ((object_class == 42 ||
           object_class == 46) &&
          !object.equals(area)) {

        // skip areas when they should not be checked.
        if (!(object instanceof TLcdS57Area) || checkAreas) {

          // if the object includes our point, see if it can widen the depth range.
          if (object.contains2D(fPoint)) {

            // get attribute.
            ILcdS57Attribute attribute = identifier.getS57AttributeForCode(87);

            // only for areas with a depth value
            if (attribute != null) {
              // get the depth value and compare it with what we have already.
              float drval = attribute.getFloatValue();

              if (drval < area.getMinimumDepth() || Float.isNaN(area.getMinimumDepth())) {
                area.setMinimumDepth(drval);
              }
              if (drval > area.getMaximumDepth() || Float.isNaN(area.getMaximumDepth())) {
                area.setMaximumDepth(drval);
              }
            }
          }
        }
      }
      return true;
    }
  }

}
