/*
 * Creates GXYPen instances for a model reference with a shared hot point icon and can tune them
 * from properties. A property key is the caller's prefix followed directly by a fixed suffix, and
 * each setting falls back to the pen's current value when its key is absent.
 * createConfiguredController chains createController with the default pen type and then
 * applySettings.
 */
package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.IGXYPen;
import com.luciad.view.map.MapLinePen;
import com.luciad.view.map.MapPen;

public class PenFactory {

  /**
   * One icon instance is shared by every pen this class creates.
   */
  public static final ILcdIcon HOT_POINT_ICON = new TLcdImageIcon("images/hotpoint.gif");

  /**
   * Suffixes are appended with no separator, so the prefix must carry its own: a prefix of "pen."
   * gives keys such as "pen.straightLineMode".
   */
  private static final String STRAIGHT_LINE_MODE_KEY = "straightLineMode";
  private static final String MIN_RECURSION_DEPTH_KEY = "minimumRecursionDepth";
  private static final String MAX_RECURSION_DEPTH_KEY = "maximumRecursionDepth";
  private static final String ANGLE_THRESHOLD_KEY = "angleThreshold";
  private static final String VIEW_DISTANCE_THRESHOLD_KEY = "viewDistanceThreshold";
  private static final String WORLD_DISTANCE_THRESHOLD_KEY = "worldDistanceThreshold";

  public static IGXYPen createConfiguredController(ILcdModelReference aModelReference, ALcyProperties aProperties, String aPropertyPrefix) {
    GXYPen controller = createController(aModelReference, GXYPenType.DEFAULT);
    applySettings(controller, aProperties, aPropertyPrefix);
    return controller;
  }


  public static GXYPen createController(ILcdModelReference aModelReference, GXYPenType aType) {
    GXYPen controller = GXYPen.create(aModelReference, aType);
    controller.setHotPointIcon(HOT_POINT_ICON);
    return controller;
  }

  public static void applySettings(GXYPen aPen, ALcyProperties aProperties, String aPropertyPrefix) {
    // Straight-line mode is applied only to MapPen and MapLinePen. The casts through Object keep
    // the compiler from rejecting these instanceof tests and casts on type grounds.
    if ((Object) aPen instanceof MapPen) {
      ((MapPen) (Object) aPen).setStraightLineMode(aProperties.getBoolean(aPropertyPrefix + STRAIGHT_LINE_MODE_KEY, ((MapPen) (Object) aPen).isStraightLineMode()));
    } else if ((Object) aPen instanceof MapLinePen) {
      ((MapLinePen) (Object) aPen).setStraightLineMode(aProperties.getBoolean(aPropertyPrefix + STRAIGHT_LINE_MODE_KEY, ((MapLinePen) (Object) aPen).isStraightLineMode()));
    }
    // Each default is the pen's current value, so a missing key leaves that setting unchanged.
    aPen.setMinimumRecursionDepth(aProperties.getInt(aPropertyPrefix + MIN_RECURSION_DEPTH_KEY, aPen.getMinimumRecursionDepth()));
    aPen.setMaximumRecursionDepth(aProperties.getInt(aPropertyPrefix + MAX_RECURSION_DEPTH_KEY, aPen.getMaximumRecursionDepth()));
    aPen.setAngleThreshold(aProperties.getDouble(aPropertyPrefix + ANGLE_THRESHOLD_KEY, aPen.getAngleThreshold()));
    aPen.setViewDistanceThreshold(aProperties.getDouble(aPropertyPrefix + VIEW_DISTANCE_THRESHOLD_KEY, aPen.getViewDistanceThreshold()));
    aPen.setWorldDistanceThreshold(aProperties.getDouble(aPropertyPrefix + WORLD_DISTANCE_THRESHOLD_KEY, aPen.getWorldDistanceThreshold()));
  }
}
