/*
 * A create-layer tool whose create method builds a new, empty Pol feature of the kind fixed at
 * construction. FEATURE_TYPE_B calls createFeatureB and FEATURE_TYPE_A calls createFeatureA, with
 * the same arguments: empty strings, the default style, zero altitudes and an empty point list.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.PolDefaults;
import com.luciad.format.pol.PolFeatures;
import com.luciad.lucy.map.tool.AbstractCreateLayerTool;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.view.gxy.GXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Create tool for Pol objects.
 */
class PolFeatureFactory
        extends AbstractCreateLayerTool {
  public static final int FEATURE_TYPE_B = 1;
  public static final int FEATURE_TYPE_A = 2;

  /**
   * aType is expected to be FEATURE_TYPE_A or FEATURE_TYPE_B; any other value makes create return
   * null.
   */
  public PolFeatureFactory(int aType) {
    fFeatureType = aType;
  }

  public Object create(final int aX, final Graphics aGraphics,
                       final MouseEvent aMouseEvent,
                       final ILcdGXYView aGXYView,
                       final GXYLayerList aGXYLayerList) {
    Object lObject = null;

    switch (fFeatureType) {
      case FEATURE_TYPE_B:
        lObject = PolFeatures.createFeatureB(
                "",
                "",
                false,
                1,
                PolDefaults.defaultStyle(),
                0.0,
                0.0,
                new PointList2D());
        break;
      case FEATURE_TYPE_A:
        lObject = PolFeatures.createFeatureA(
                "",
                "",
                false,
                1,
                PolDefaults.defaultStyle(),
                0.0,
                0.0,
                new PointList2D());
        break;
      // Unrecognised feature types fall through here, so lObject stays null.
      default:
        break;
    }

    return lObject;
  }

  private int fFeatureType;
}
