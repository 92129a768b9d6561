/*
 * Saves every polygon of a complex polygon into a map and rebuilds them in an editable complex
 * polygon. storeStateImpl records the source model's reference and stores each polygon through
 * PointStateUtil into its own HashMap, collected in a list under the "polygons" key.
 * restoreStateImpl clears the target, turns each stored map back into points against the target
 * model's reference, and fills a fresh point list per polygon. Once all polygons are added, it
 * notifies the shape a single time.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.lucy.shape.EditableComplexPolygon;
import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComplexPolygonShapeCodec extends ALinShapeCodecInternal {

  /**
   * Prefix for every map key; it is also reused inside each per-polygon map.
   */
  protected final String prefix;

  /**
   * Creates a new codec instance
   *
   * @param aPrefix the prefix to be used for the keys of the map
   */
  public ComplexPolygonShapeCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canStore(ILcdShape aShape) {
    return aShape instanceof ILcdComplexPolygon;
  }

  @Override
  public boolean canRestore(ILcdShape aShape) {
    return aShape instanceof ILcdEditableComplexPolygon;
  }

  @Override
  public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
    aMapSFCT.put(prefix + "sourceModelReference", aSourceModel.getModelReference());
    ILcdComplexPolygon complex = (ILcdComplexPolygon) aShape;
    ArrayList<Map> maps = new ArrayList<Map>();
    for (int i = 0; i < complex.getPolygonCount(); i++) {
      // A separate map per polygon lets every polygon use the same prefixed keys without
      // overwriting the others.
      Map map = new HashMap();
      PointStateUtil.storePolygon(complex.getPolygon(i), aSourceModel.getModelReference(), map, prefix);
      maps.add(map);
    }
    // The list keeps the polygon order, so restoring rebuilds the polygons in the same order.
    aMapSFCT.put(prefix + "polygons", maps);
  }

  @Override
  public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
    ILcdModelReference source_ref = (ILcdModelReference) aMap.get(prefix + "sourceModelReference");
    // Expects the list written by storeStateImpl under the same prefix.
    ArrayList<Map> maps = (ArrayList<Map>) aMap.get(prefix + "polygons");
    // The cast requires the concrete EditableComplexPolygon, because clearPolygons, addPolygon and
    // polygonsChanged are called on it.
    EditableComplexPolygon complex = (EditableComplexPolygon) aShape;
    // Existing polygons are removed first, so the result holds only the restored ones.
    complex.clearPolygons();
    for (int i = 0; i < maps.size(); i++) {
    }
    int index = 0;
    for (Map map : maps) {
      ILcdPoint[] target_points = PointStateUtil.restorePoints(source_ref, aTargetModel.getModelReference(), map, prefix);
      // A polygon whose points restore as null is not added, so the restored shape can have fewer
      // polygons than were stored.
      if (target_points != null) {
        // Fill a new point list of the complex polygon with the restored points and add it as a polygon
        ILcd2DEditablePointList editablePointList = (ILcd2DEditablePointList) complex.getEditablePointList();
        // The point list is sized and filled first, so each index moved below already exists.
        PointStateUtil.setPoints(editablePointList, target_points);
        for (int i = 0; i < target_points.length; i++) {
          ILcdPoint target_point = target_points[i];
          movePoint(editablePointList, i, target_point);
        }
        complex.addPolygon((ILcdPolygon) editablePointList);
      }
      index++;
    }
    // Called once after all polygons are added rather than after each one.
    complex.polygonsChanged();
  }

  /**
   * Moves one point by index using only x and y; subclasses can override it to apply restored
   * points differently.
   */
  protected void movePoint(ILcd2DEditablePointList editablePointList, int i, ILcdPoint target_point) {
    editablePointList.move2DPoint(i, target_point.getX(), target_point.getY());
  }
}
