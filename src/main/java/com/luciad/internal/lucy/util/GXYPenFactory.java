package com.luciad.internal.lucy.util;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

/**
 * Class for creating ILcdGXYPen instances.
 *
 */
public class GXYPenFactory {

  /**
   * <p><b> FOR INTERNAL USE ONLY.</b></p>
   *
   * Icon used to indicate the hot point of a pen.
   */
  public static final ILcdIcon hotPointIcon = new TLcdImageIcon("images/hotpoint.gif");

  /**
   * Each key is appended to the caller's prefix, so a prefix of "pen." reads
   * "pen.straightLineMode"; the prefix needs its own trailing separator.
   */
  private static final String straightLineModeKey = "straightLineMode";
  private static final String minimumRecursionDepthKey = "minimumRecursionDepth";
  private static final String maximumRecursionDepthKey = "maximumRecursionDepth";
  private static final String angleThresholdKey = "angleThreshold";
  private static final String viewDistanceThresholdKey = "viewDistanceThreshold";
  private static final String worldDistanceThresholdKey = "worldDistanceThreshold";

  /**
   * <p><b> FOR INTERNAL USE ONLY.</b></p>
   *
   * Creates a pen for the given model reference and apply the properties found in <code>aProperties</code>.
   * The default values of the properties are taken from the created pen.
   * @param aModelReference the model reference
   * @param aProperties the source for retrieving the properties
   * @param aPrefix a prefix for each property
   * @return a pen with its properties set
   */
  public static ILcdGXYPen createConfiguredPen( ILcdModelReference aModelReference, ALcyProperties aProperties, String aPrefix ) {
    // Always starts from FASTEST quality; properties below can only override the thresholds and
    // depths, never the quality itself.
    ALcdGXYPen pen = createPen(
        aModelReference,
        ALcdGXYPen.Quality.FASTEST
    );
    // Applied after creation so every missing property falls back to the pen's own current value,
    // leaving defaults untouched.
    applyProperties(
        pen,
        aProperties,
        aPrefix
    );
    return pen;
  }

  /**
   * <p><b> FOR INTERNAL USE ONLY.</b></p>
   *
   * Creates a pen with the given model reference and quality.
   * Apart from default settings, it sets the hot point icon.
   *
   * @param aModelReference the model reference
   * @param aQuality the quality of the pen
   * @return a pen
   */
  public static ALcdGXYPen createPen( ILcdModelReference aModelReference, ALcdGXYPen.Quality aQuality ) {
    // The concrete pen type depends on the model reference; applyProperties relies on this to
    // decide whether straight-line mode exists.
    ALcdGXYPen pen = ALcdGXYPen.create(
        aModelReference,
        aQuality
    );
    // All pens built here share one static icon instance.
    pen.setHotPointIcon(hotPointIcon);
    return pen;
  }

  /**
   * <p><b> FOR INTERNAL USE ONLY.</b></p>
   *
   * Applies the properties  found in <code>aProperties</code> to the given pen.
   * All the properties and their default values are taken from the pen.
   *
   * @param aPen a pen
   * @param aProperties the source for retrieving the properties
   * @param aPrefix a prefix for each property
   */
  public static void applyProperties( ALcdGXYPen aPen, ALcyProperties aProperties, String aPrefix ) {
    // Straight-line mode is only read for geodetic and grid pens; for any other pen type the
    // property is ignored even if present.
    if ( aPen instanceof TLcdGeodeticPen ) {
      ( (TLcdGeodeticPen) aPen ).setStraightLineMode(
          aProperties.getBoolean(
              aPrefix + straightLineModeKey,
              ( (TLcdGeodeticPen) aPen ).isStraightLineMode()
          )
      );
    }
    else if ( aPen instanceof TLcdGridPen ) {
      ( (TLcdGridPen) aPen ).setStraightLineMode(
          aProperties.getBoolean(
              aPrefix + straightLineModeKey,
              ( (TLcdGridPen) aPen ).isStraightLineMode()
          )
      );
    }
    // Each getter supplies the default, so an absent key writes back the same value. Min depth is
    // set before max; a configured min above the current max is passed through unchecked.
    aPen.setMinRecursionDepth(
        aProperties.getInt(
            aPrefix + minimumRecursionDepthKey,
            aPen.getMinRecursionDepth()
        )
    );
    aPen.setMaxRecursionDepth(
        aProperties.getInt(
            aPrefix + maximumRecursionDepthKey,
            aPen.getMaxRecursionDepth()
        )
    );
    // The three thresholds are independent: any subset may be configured, the rest keep the pen's
    // values.
    aPen.setAngleThreshold(
        aProperties.getDouble(
            aPrefix + angleThresholdKey,
            aPen.getAngleThreshold()
        )
    );
    aPen.setViewDistanceThreshold(
        aProperties.getDouble(
            aPrefix + viewDistanceThresholdKey,
            aPen.getViewDistanceThreshold()
        )
    );
    aPen.setWorldDistanceThreshold(
        aProperties.getDouble(
            aPrefix + worldDistanceThresholdKey,
            aPen.getWorldDistanceThreshold()
        )
    );
  }

}
