package com.luciad.internal.format.bufrview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.bufr.style.AirframeIcingDegree;
import com.luciad.format.bufr.style.CloudDistribution;
import com.luciad.format.bufr.style.CloudTurbulenceDegree;
import com.luciad.format.bufr.style.CloudType;
import com.luciad.gui.aD;
import com.luciad.gui.av;
import com.luciad.gui.u;
import com.luciad.internal.i.a;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.aZ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for creating the icons used in the Sigwx view.
 */
public class SigwxIcons {

  private static final String ICON_PATH_PREFIX = "com/luciad/sigwx/icons/";

  private static final String JET_STREAM_CHANGE_BARS_FILE = "jet_stream_change_bars.svg";

  private static final String JET_STREAM_FLECH_5KNOTS_FILE = "jet_stream_flech_5knots.svg";
  private static final String JET_STREAM_FLECH_10KNOTS_FILE = "jet_stream_flech_10knots.svg";
  private static final String JET_STREAM_FLECH_50KNOTS_FILE = "jet_stream_flech_50knots.svg";

  private static final String JET_STREAM_FLECH_5KNOTS_SOUTH_FILE = "jet_stream_flech_5knots_south.svg";
  private static final String JET_STREAM_FLECH_10KNOTS_SOUTH_FILE = "jet_stream_flech_10knots_south.svg";
  private static final String JET_STREAM_FLECH_50KNOTS_SOUTH_FILE = "jet_stream_flech_50knots_south.svg";

  private static final String TURBULENCE_MODERATE_FILE = "turbulence_moderate.svg";
  private static final String TURBULENCE_SEVERE_FILE = "turbulence_severe.svg";

  private static final String ICING_MODERATE_FILE = "icing_moderate.svg";
  private static final String ICING_SEVERE_FILE = "icing_severe.svg";

  private static final String TROPICAL_STORM_NORTH_FILE = "tropical_storm_north.svg";
  private static final String TROPICAL_STORM_SOUTH_FILE = "tropical_storm_south.svg";
  private static final String SAND_OR_DUST_STORM_FILE = "sand_or_dust_storm.svg";

  private static final String RADIATION_FILE = "radiation.svg";
  private static final String VOLCANO_FILE = "volcano.svg";

  private static final String PIN_ARROW_FILE = "pin_arrow.svg";

  /**
   * Keyed by file name, then by the (color, size) pair. Each combination is loaded once and the
   * same instance goes to every caller, so callers must not recolor or resize it.
   */
  private static final Map<String, Map<aZ<Color, Integer>, av>> iconCache = new ConcurrentHashMap<>();

  /**
   * A scale of 12 keeps the file's own size, so no resize happens.
   */
  private static av loadIcon(String iconName, Color color) {
    return loadScaledIcon(iconName, color, 12);
  }

  /**
   * Callers pass a font size as scale, so the icon's size follows the text size.
   */
  private static av loadScaledIcon(String iconName, Color color, int scale) {
    return iconCache.computeIfAbsent(iconName, aClass -> new ConcurrentHashMap<>())
                    .computeIfAbsent(new aZ<>(color, scale), icon -> {
                      av svg = new av(ICON_PATH_PREFIX + iconName);
                      svg.setColor(color);
                      //scale the svg from the default size of 12x12 to the width passed in
                      if (scale != 12) {
                        double iconScale = scale / 12.0;
                        int originalWidth = svg.getIconWidth();
                        int originalHeight = svg.getIconHeight();
                        svg.setSize(Math.toIntExact(Math.round(originalWidth * iconScale)), Math.toIntExact(Math.round(originalHeight * iconScale)));
                      }
                      return svg;
                    });
  }

  /**
   * Creates an icon depicting a cloud.
   * When the cloud type is known, this is a label of the distribution, type and heights;
   * otherwise the turbulence and icing icons are stacked with their height labels.
   *
   * @param textColor    color of the text
   * @param font         font of the text
   * @return an icon to represent a cloud
   */
  public static com.luciad.gui.ILcdIcon createCloudIcon(ILcdDataObject cloud, Color textColor, Font font) {
    // Any other data type is rejected before any value is read.
    if (cloud.getDataType() != com.luciad.format.bufr.style.SigwxDataModel.cloudType) {
      throw new IllegalArgumentException("object is not a cloud");
    }

    // When cloudTypeProperty is set, the result is a text label only, and the turbulence and icing fields are
    // ignored.
    if (cloud.hasValue(com.luciad.format.bufr.style.SigwxDataModel.cloudTypeProperty)) {
      List<String> labelParts = new ArrayList<>();
      if (cloud.hasValue(com.luciad.format.bufr.style.SigwxDataModel.cloudDistributionProperty)) {
        // The cloudDistributionProperty text is split on "/" into separate rows placed before the cloudTypeProperty row, so "a/b"
        // becomes two rows.
        labelParts.addAll(Arrays.asList(((CloudDistribution) cloud.getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudDistributionProperty)).getCode().split("/")));
      }
      labelParts.add(((CloudType) cloud.getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudTypeProperty)).getCode());
      labelParts.add(com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudTopHeightProperty));
      labelParts.add(com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudBaseHeightProperty));
      return SigwxIcons.createLabel(labelParts, font, textColor);
    } else {
      // The stack stays empty when neither cloudTurbulenceDegreeProperty nor cloudAirframeIcingDegreeProperty is set.
      StackedIcon cloudIcon = new StackedIcon(SigwxIconConstants.TEXT_OFFSET, -1, SigwxIconConstants.ICON_GAP);
      if (cloud.hasValue(com.luciad.format.bufr.style.SigwxDataModel.cloudTurbulenceDegreeProperty)) {
        com.luciad.gui.ILcdIcon cloudTurbulenceIcon = createTurbulenceIcon((CloudTurbulenceDegree) cloud.getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudTurbulenceDegreeProperty), textColor, font.getSize());
        String[] labelLines = new String[]{
            com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudTurbulenceTopHeightProperty),
            com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudTurbulenceBaseHeightProperty)
        };
        // Turbulence is added before icing, which fixes their order in the stack.
        cloudIcon.addIcon(new LabeledIcon(cloudTurbulenceIcon, labelLines, font, textColor));
      }
      if (cloud.hasValue(com.luciad.format.bufr.style.SigwxDataModel.cloudAirframeIcingDegreeProperty)) {
        com.luciad.gui.ILcdIcon cloudIcingIcon = createIcingIcon((AirframeIcingDegree) cloud.getValue(com.luciad.format.bufr.style.SigwxDataModel.cloudAirframeIcingDegreeProperty), textColor, font.getSize());
        String[] labelLines = new String[]{
            com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudAirframeIcingTopHeightProperty),
            com.luciad.internal.format.g.b.m.d(cloud, com.luciad.format.bufr.style.SigwxDataModel.cloudAirframeIcingBaseHeightProperty)
        };
        cloudIcon.addIcon(new LabeledIcon(cloudIcingIcon, labelLines, font, textColor));
      }
      return cloudIcon;
    }
  }

  /**
   * Uses the same builder settings as the speed label in WindBarbIcon, which builds its own copy;
   * keep the two in step.
   */
  static aD createLabel(List<String> rows, Font font, Color textColor) {
    return aD.bmI().aB(textColor).s(font).b(SigwxIconConstants.DEFAULT_ALIGNMENT).eT(true).sg(SigwxIconConstants.TEXT_OFFSET).ax(rows).bmK();
  }

  /**
   * Creates an icon depicting the degree of cloud turbulence.
   *
   * @param turbulenceDegree enum depicting the degree of turbulence
   * @param textColor        color of the text
   * @param fontSize         size of the font
   * @return an icon that represents the degree of cloud turbulence
   */
  public static com.luciad.gui.ILcdIcon createTurbulenceIcon(CloudTurbulenceDegree turbulenceDegree, Color textColor, int fontSize) {
    // Every degree other than MODERATE gets the severe icon. createIcingIcon follows the same rule
    // for MODERATE_ICING.
    return turbulenceDegree.equals(CloudTurbulenceDegree.MODERATE)
        ? turbulenceModerateIcon(textColor, fontSize)
        : turbulenceSevereIcon(textColor, fontSize);
  }

  static com.luciad.gui.ILcdIcon turbulenceModerateIcon(Color textColor, int fontSize) {
    return loadScaledIcon(TURBULENCE_MODERATE_FILE, textColor, fontSize);
  }

  static com.luciad.gui.ILcdIcon turbulenceSevereIcon(Color textColor, int fontSize) {
    return loadScaledIcon(TURBULENCE_SEVERE_FILE, textColor, fontSize);
  }

  /**
   * Creates an icon depicting the degree of airframe icing for a cloud.
   *
   * @param icingDegree enum depicting the degree of icing
   * @param textColor   color of the text
   * @param fontSize    size of the font
   * @return an icon that represents the degree of airframe icing for a cloud
   */
  public static com.luciad.gui.ILcdIcon createIcingIcon(AirframeIcingDegree icingDegree, Color textColor, int fontSize) {
    String file = icingDegree.equals(AirframeIcingDegree.MODERATE_ICING)
        ? ICING_MODERATE_FILE
        : ICING_SEVERE_FILE;
    return loadScaledIcon(file, textColor, fontSize);
  }

  /**
   * Creates an icon depicting the type of a storm.
   *
   * @param sourceDataObject the properties specific to the storm type in ILcdDataObject format
   * @param textColor        color of the text comprising the icon
   * @return An icon depicting the type of reported storm.
   */
  public static com.luciad.gui.ILcdIcon createStormIcon(Object sourceDataObject, Color textColor) {
    // Determine which type of storm was specified
    if (sourceDataObject instanceof ILcdDataObject) {
      ILcdDataObject stormData = (ILcdDataObject) sourceDataObject;

      //Make sure the object is a storm and has a value set for the storm type
      if (stormData.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.stormType) && stormData.hasValue(com.luciad.format.bufr.style.SigwxDataModel.stormTypePropertyProperty)) {
        com.luciad.format.bufr.style.StormType stormType = (com.luciad.format.bufr.style.StormType) stormData.getValue(com.luciad.format.bufr.style.SigwxDataModel.stormTypePropertyProperty);
        switch (stormType) {
          case TROPICAL_STORM:
            //Get the coordinates and determine if a northern or a southern hemisphere variant should be used
            ILcdPoint stormLocation = (ILcdPoint) stormData.getValue(com.luciad.format.bufr.style.SigwxDataModel.stormLocationProperty);
            double latitude = stormLocation.getY();
            // A latitude of exactly 0 uses the northern variant.
            return latitude >= 0 ? tropicalStormNorthIcon(textColor) : tropicalStormSouthIcon(textColor);
          case DUST_OR_SANDSTORM:
            return dustOrSandStormIcon(textColor);
          default:
            break;
        }
      }
    }

    // Reached for input that is not an ILcdDataObject, another data type, a missing stormTypePropertyProperty, or a
    // storm type the switch does not handle.
    throw new IllegalArgumentException("The supplied object is not a storm or is of an unknown storm type " + sourceDataObject.toString());
  }

  /**
   * Creates an icon depicting a tropopause level and its height.
   *
   * @param tropLevel  the type of tropopause.
   * @param tropHeight height of the tropopause.
   * @param style      the style providing the colors and font of the icon.
   * @return An icon depicting the tropopause.
   */
  public static com.luciad.gui.ILcdIcon createSigwxIcon(com.luciad.format.bufr.style.TropopauseType tropLevel, Integer tropHeight, com.luciad.format.bufr.style.BufrStyle style) {
    return a.C(new com.luciad.internal.format.g.b.o(tropLevel, com.luciad.internal.format.g.b.m.m(tropHeight, false), style.getSelectedFillColor(), style.getSelectedBackgroundColor(), style.getSelectedOutlineColor(), style.getSelectedTitleFont()));
  }

  /**
   * Creates a northern hemisphere variant of a tropical storm icon.
   *
   * @param textColor The color of the fill of the icon
   * @return An icon depicting a northern hemisphere tropical storm.
   */
  private static com.luciad.gui.ILcdIcon tropicalStormNorthIcon(Color textColor) {
    return loadIcon(TROPICAL_STORM_NORTH_FILE, textColor);
  }

  /**
   * Creates a southern hemisphere variant of a tropical storm icon.
   *
   * @param textColor The color of the fill of the icon
   * @return An icon depicting a southern hemisphere tropical storm.
   */
  private static com.luciad.gui.ILcdIcon tropicalStormSouthIcon(Color textColor) {
    return loadIcon(TROPICAL_STORM_SOUTH_FILE, textColor);
  }

  /**
   * Creates an dust or sand storm icon.
   *
   * @param textColor The color of the fill of the icon
   * @return An icon depicting a dust or sand storm.
   */
  private static com.luciad.gui.ILcdIcon dustOrSandStormIcon(Color textColor) {
    return loadIcon(SAND_OR_DUST_STORM_FILE, textColor);
  }

  /**
   * Creates a volcano icon anchored at its horizontal center, near its bottom.
   *
   * @param textColor The color of the fill of the icon
   * @return An icon depicting a volcano.
   */
  public static com.luciad.gui.ILcdIcon volcanoIcon(Color textColor) {
    com.luciad.gui.ILcdIcon icon = loadIcon(VOLCANO_FILE, textColor);
    // For a 12x12 icon the anchor is (6, 10), because 10.8 is truncated.
    return new u(icon, new Point(icon.getIconWidth() / 2, (int) ((double) icon.getIconHeight() * 0.9)));
  }

  /**
   * Creates an radiation icon.
   *
   * @param textColor the color of the fill of the icon
   * @return the radiation icon.
   */
  public static com.luciad.gui.ILcdIcon radiationIcon(Color textColor) {
    return loadIcon(RADIATION_FILE, textColor);
  }

  /**
   * Creates a pin arrow icon.
   *
   * @param textColor the color of the fill of the icon
   * @return the pin arrow icon.
   */
  public static com.luciad.gui.ILcdIcon pinArrowIcon(Color textColor) {
    return loadIcon(PIN_ARROW_FILE, textColor);
  }

  /**
   * Creates a 50 knot flech icon. Either northern or southern hemisphere variant returned.
   *
   * @param southernHemisphere boolean used to determine if the southern or the northern hemisphere version
   *                           should be drawn.
   * @param textColor          the color of the fill of the icon
   * @return A 50 knot flech icon.
   */
  public static com.luciad.gui.ILcdIcon jetStreamFlech50KnotsIcon(boolean southernHemisphere, Color textColor) {
    // Each hemisphere uses its own SVG file; nothing is mirrored at runtime.
    return loadIcon(southernHemisphere ? JET_STREAM_FLECH_50KNOTS_SOUTH_FILE : JET_STREAM_FLECH_50KNOTS_FILE, textColor);
  }

  /**
   * Creates a 10 knot flech icon. Either northern or southern hemisphere variant returned.
   *
   * @param southernHemisphere boolean used to determine if the southern or the northern hemisphere version
   *                           should be drawn.
   * @param textColor          the color of the fill of the icon
   * @return A 10 knot flech icon.
   */
  public static com.luciad.gui.ILcdIcon jetStreamFlech10KnotsIcon(boolean southernHemisphere, Color textColor) {
    return loadIcon(southernHemisphere ? JET_STREAM_FLECH_10KNOTS_SOUTH_FILE : JET_STREAM_FLECH_10KNOTS_FILE, textColor);
  }

  /**
   * Creates a 5 knot flech icon. Either northern or southern hemisphere variant returned.
   *
   * @param southernHemisphere boolean used to determine if the southern or the northern hemisphere version
   *                           should be drawn.
   * @param textColor          the color of the fill of the icon
   * @return A 5 knot flech icon.
   */
  public static com.luciad.gui.ILcdIcon jetStreamFlech5KnotsIcon(boolean southernHemisphere, Color textColor) {
    return loadIcon(southernHemisphere ? JET_STREAM_FLECH_5KNOTS_SOUTH_FILE : JET_STREAM_FLECH_5KNOTS_FILE, textColor);
  }

  /**
   * Creates a jet stream change bars icon.
   *
   * @return the jet stream change bars icon.
   */
  public static com.luciad.gui.ILcdIcon jetStreamChangeBarsIcon(Color textColor) {
    return loadIcon(JET_STREAM_CHANGE_BARS_FILE, textColor);
  }
}
