package com.luciad.internal.format.s52;

import com.luciad.format.s52.CompositeIcon;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.VerticalPlacement;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.sector.FeatureUtils;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class SymbolUtil {

  /**
   * Entry i belongs to scale level i + 1, and both tables have ten entries.
   */
  public static final int[] MIN_SCALE_BY_LEVEL = {
      5000000,  // level   1
      1500000,  // level   2
      600000,   // level   3
      150000,   // level   4
      50000,    // level   5
      5000,     // level   6
      5000,     // level   7
      5000,     // level   8
      5000,     // level   9
      5000      // level  10
  };
  public static final int[] MAX_SCALE_BY_LEVEL = {
      100000000,  // level   1
      25000000,   // level   2
      5000000,    // level   3
      1000000,    // level   4
      250000,     // level   5
      50000,      // level   6
      10000,      // level   7
      2500,       // level   8
      1600,       // level   9
      100000000   // level  10
  };

  /**
   * Returns the scale denominator for the given scale level
   */
  public static double getScaleLevelValue(DisplaySettings aDisplaySettings, int aScaleLevel) {
    // Levels 1..10 map to index 0..9, and any other level falls back to level 10.
    // getScaleDenominators must therefore hold at least ten values.
    int lScaleLevel = aScaleLevel - 1; // Scale index
    if (lScaleLevel < 0 || lScaleLevel > 9) {
      lScaleLevel = 9;
    }
    double[] lScaleDenominators = aDisplaySettings.getScaleDenominators();
    return lScaleDenominators[lScaleLevel];
  }

  // Cannot be constructed.
  private SymbolUtil() {
  }

  private static int getObjectCode(FeatureView aFeature) {
    return aFeature.getGeometry().getObjectCode();
  }

  /**
   * @param aFeature the feature to check
   * @return true if the feature's object code is 42, 17003 or 46
   */
  public static boolean isDepthFeature(FeatureView aFeature) {
    return getObjectCode(aFeature) == 42 || getObjectCode(aFeature) == 17003 || getObjectCode(aFeature) == 46;
  }

  /**
   * Checks if the feature is a depth feature within the 'safety depth' range of the given vertex.
   *
   * @param aFeature         the feature to be rendered.
   * @param aVertex          the vertex where the feature is located.
   * @param aDisplaySettings the display settings to apply.
   *
   * @return true if the feature is a depth feature and the vertex depth lies in range of the third threshold.
   */
  public static boolean isVisibleForDepth(FeatureView aFeature, Vertex aVertex, DisplaySettings aDisplaySettings) {
    return isDepthFeature(aFeature) && isDepthInRange(aDisplaySettings, aVertex);
  }

  /**
   * True when the vertex depth equals the third threshold exactly, or when the first and second
   * depths fall on opposite sides of it (below versus at-or-above). With threshold 10, depths 5
   * and 12 give true, while 5 and 8 give false. A NaN depth counts as below only if hasDepthInfo
   * is true; otherwise it is ignored.
   */
  public static boolean isDepthInRange(DisplaySettings aDisplaySettings, Vertex aVertex) {
    boolean inDepthBounds = false;

    boolean positiveBound = false;
    boolean negativeBound = false;

    double threshold = aDisplaySettings.getThirdThreshold();
    if (aVertex.getDepthValue() == threshold) {
      inDepthBounds = true;
    } else {
      if (aVertex.getFirstDepth() < threshold) {
        positiveBound = true;
      } else if (aVertex.getFirstDepth() >= threshold) {
        negativeBound = true;
      } else {
        // depth not comparable (NaN)
        if (aVertex.hasDepthInfo()) {
          positiveBound = true;
        }
      }
      if (aVertex.getSecondDepth() < threshold) {
        positiveBound = true;
      } else if (aVertex.getSecondDepth() >= threshold) {
        negativeBound = true;
      } else {
        // depth not comparable (NaN)
        if (aVertex.hasDepthInfo()) {
          positiveBound = true;
        }
      }
      if (positiveBound && negativeBound) {
        inDepthBounds = true;
      }
    }
    return inDepthBounds;
  }

  /**
   * Returns the SAFCON symbol names for the given depth, or null if the depth is out of range.
   */
  public static List getSafetyContourCodes(double aDepthValue) {
    // Depths below 0 or above 99999 give null. Each digit becomes one symbol name, with the prefix
    // digit marking its position. 4.5 gives SAFCON04, SAFCON65; 23.5 gives SAFCON22, SAFCON13,
    // SAFCON55; 345 gives SAFCON83, SAFCON04, SAFCON95. Only the first fraction digit is kept, and
    // fractions are dropped from 31 upward.
    ArrayList lCodes = new ArrayList();
    String prefix = "SAFCON";
    if (aDepthValue < 0 || aDepthValue > 99999) {
      return null;
    } else if ((aDepthValue < 10) && (((int) aDepthValue) != aDepthValue)) {
      int lValue = (int) Math.abs(aDepthValue);
      lCodes.add(prefix + "0" + lValue);
      lCodes.add(prefix + "6" + (int) ((Math.abs(aDepthValue) - lValue) * 10));
    } else if (aDepthValue < 10) {
      lCodes.add(prefix + "0" + (int) aDepthValue);
    } else if ((aDepthValue < 31) && (((int) aDepthValue) != aDepthValue)) {  // otherwise the .1 is lost
      lCodes.add(prefix + "2" + (int) aDepthValue / 10);
      lCodes.add(prefix + "1" + (int) aDepthValue % 10);
      lCodes.add(prefix + "5" + (int) ((aDepthValue - (int) aDepthValue) * 10));
    } else if (aDepthValue < 100) {
      lCodes.add(prefix + "2" + (int) aDepthValue / 10);
      lCodes.add(prefix + "1" + (int) aDepthValue % 10);
    } else if (aDepthValue < 1000) {
      lCodes.add(prefix + "8" + (int) aDepthValue / 100);
      lCodes.add(prefix + "0" + ((int) aDepthValue % 100) / 10);
      lCodes.add(prefix + "9" + ((int) aDepthValue) % 10);
    } else if (aDepthValue < 10000) {
      lCodes.add(prefix + "3" + (int) aDepthValue / 1000);
      lCodes.add(prefix + "2" + ((int) aDepthValue % 1000) / 100);
      lCodes.add(prefix + "1" + ((int) aDepthValue % 100) / 10);
      lCodes.add(prefix + "7" + ((int) aDepthValue % 10));
    } else {
      lCodes.add(prefix + "4" + (int) aDepthValue / 10000);
      lCodes.add(prefix + "3" + ((int) aDepthValue % 10000) / 1000);
      lCodes.add(prefix + "2" + ((int) aDepthValue % 1000) / 100);
      lCodes.add(prefix + "1" + ((int) aDepthValue % 100) / 10);
      lCodes.add(prefix + "7" + ((int) aDepthValue % 10));
    }
    return lCodes;
  }

  /**
   * Get all the feature objects from the model.
   *
   * @return list of feature objects
   */
  public static List<CompoundPoint> getFeatureObjects(ILcdModel model) {
    // Keeps only CompoundPoints with object code 302 whose attribute 18 has an int value of 1, in
    // enumeration order.
    List<Object> lFeatureObjects = new ArrayList<Object>();
    for (Enumeration lEnum = model.elements(); lEnum.hasMoreElements(); ) {
      Object lObject = lEnum.nextElement();
      if (lObject instanceof CompoundPoint) {
        CompoundPoint feature = (CompoundPoint) lObject;
        // Select only the features with object code 302 whose attribute 18 equals 1.
        if (FeatureUtils.hasSoundingFlag(feature)) {
          lFeatureObjects.add(feature);
        }
      }
    }
    List<CompoundPoint> lFeatures = new ArrayList<CompoundPoint>(lFeatureObjects.size());
    for (Object lFeature : lFeatureObjects) {
      lFeatures.add((CompoundPoint) lFeature);
    }
    return lFeatures;
  }

  /**
   * Builds one icon per code, in code order; slots whose lookup gives null stay null inside the
   * composite. Returns null when the depth is out of range.
   */
  public static ILcdIcon buildSafetyContourSymbol(SymbolContext aSymbolContext, Vertex aVertex) {
    List lImageNames = SymbolUtil.getSafetyContourCodes(aVertex.getDepthValue());
    if (lImageNames != null) {
      final ILcdIcon[] lIcons = new ILcdIcon[lImageNames.size()];
      for (int i = 0; i < lIcons.length; i++) {
        String imageName = lImageNames.get(i).toString();
        if (imageName != null) {
          lIcons[i] = aSymbolContext.getIcon(imageName);
        }
      }
      return new CompositeIcon(lIcons);
    }
    return null;
  }

  /**
   * Check depending on draw order setting and regarding hidden or over-zoom state.
   *
   * @param aSymbolDescriptor A SymbolDescriptor instance
   * @return boolean flag
   */
  public static boolean isDrawingOrderAllowed(SymbolDescriptor aSymbolDescriptor, DisplaySettings aDisplaySettings) {
    // Hidden symbols are refused when the radar category is UNDER, and visible ones when it is
    // OVER. Any other category allows both.
    return (!aSymbolDescriptor.isHidden() || aDisplaySettings.getRadarCategory() != VerticalPlacement.UNDER) &&
           (aSymbolDescriptor.isHidden() || aDisplaySettings.getRadarCategory() != VerticalPlacement.OVER);
  }
}
