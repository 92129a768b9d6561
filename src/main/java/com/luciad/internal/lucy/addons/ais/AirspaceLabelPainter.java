/*
 * Turns an ILcdFeatured airspace object into a detailed label image for an OpenGL view. A
 * TLinICAOAirspaceDetailedLabelStamp draws the label, and this class answers the stamp's property
 * queries from the object's features. The setters store feature indices in slotIndices and
 * classIndex. The anonymous property provider reads those indices to fetch type, class, name,
 * agency and the two altitude limits, and formats the limits through formatLimitText. Painting and
 * sizing both first store the object in currentFeature and then call the stamp, which calls the
 * provider back, so the indices should be set before the first paint.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.airspace.type.TLcdAirspaceClass;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.internal.ais.symbology.icao.ILinPropertyProvider;
import com.luciad.internal.ais.symbology.icao.TLinICAOAirspaceDetailedLabelStamp;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ALcdGLImageLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Objects;

public class AirspaceLabelPainter extends ALcdGLImageLabelPainter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdGLImageLabelPainter.class);
  /**
   * Holds the font, colours, fill flag and selection colour. The public style getters and setters
   * of this class delegate to it, and paint and dimensionSFCT are invoked on it.
   */
  private final TLinICAOAirspaceDetailedLabelStamp labelStamp = new TLinICAOAirspaceDetailedLabelStamp();

  /**
   * Length of slotIndices. The nine *_INDEX constants below are positions 0 to 8 in that array,
   * not feature indices.
   */
  private static final int SLOT_COUNT = 9;

  private static final int TYPE_INDEX = 0;
  private static final int NAME_INDEX = 1;
  private static final int AGENCY_INDEX = 2;

  private static final int LOWER_VALUE_INDEX = 3;
  private static final int LOWER_UNIT_INDEX = 4;
  private static final int LOWER_REFERENCE_INDEX = 5;

  private static final int UPPER_VALUE_INDEX = 6;
  private static final int UPPER_UNIT_INDEX = 7;
  private static final int UPPER_REFERENCE_INDEX = 8;

  private static final String UNLIMITED_TEXT = "UNL";
  private static final String EMPTY_STRING = "";
  /**
   * Feature index per slot, where -1 means the slot is not configured. A -1 in a slot that
   * findLabelIndex consults makes the provider return an empty string for that property.
   */
  private int[] slotIndices;
  /**
   * Kept outside slotIndices because only the TYPE case reads it, and only when the type equals
   * TLcdAirspaceType.CLASS.
   */
  private int classIndex;

  /**
   * Shared between the paint and size methods and the provider callback. It is the object whose
   * features the provider reads, and it stays set to the last object painted or measured.
   */
  private ILcdFeatured currentFeature = null;

  public AirspaceLabelPainter() {

    // Every slot starts at -1, so a property whose setter is never called renders as an empty
    // string instead of reading feature 0.
    slotIndices = new int[SLOT_COUNT];
    for (int i = 0; i < SLOT_COUNT; i++) {
      slotIndices[i] = -1;
    }

    classIndex = -1;
    setLabelLocation(6);
    labelStamp.setPropertyProvider(
        new ILinPropertyProvider<TLinICAOAirspaceDetailedLabelStamp.AirspaceLabelProperties>() {
          @Override
          public Object getProperty(TLinICAOAirspaceDetailedLabelStamp.AirspaceLabelProperties aKey, Object aObject) {
            // Before any paint or size call there is no object to read, so the provider answers
            // null.
            if (currentFeature == null) {
              return null;
            }
            // For TYPE, NAME and CONTROLLING_AGENCY this is the feature index read below. For the
            // two limit keys it is the value slot, so an unset value index gives an empty string,
            // while the unit and reference slots are looked up separately.
            int index = findLabelIndex(aKey);
            if (index == -1) {
              return EMPTY_STRING;
            }
            switch (aKey) {
              case CONTROLLING_AGENCY: {
                Object agency = currentFeature.getFeature(index);
                return agency != null ? agency.toString() : EMPTY_STRING;
              }
              case TYPE: {
                TLcdAirspaceType type = (TLcdAirspaceType) currentFeature.getFeature(slotIndices[TYPE_INDEX]);
                // A class airspace shows its class instead of the generic type, provided a class
                // index was set and the class feature is non-null. Otherwise the type's toString
                // is returned.
                if (Objects.equals(type, TLcdAirspaceType.CLASS) && classIndex != -1) {
                  TLcdAirspaceClass airspace_class = (TLcdAirspaceClass) currentFeature.getFeature(classIndex);
                  if (airspace_class != null) {
                    return airspace_class.toString();
                  }
                }
                return type.toString();
              }
              case NAME: {
                Object name = currentFeature.getFeature(index);
                return name != null ? name.toString() : EMPTY_STRING;
              }
              case UPPER_LIMIT_STRING: {
                // Limit text rules: a null value gives "", and an infinite value gives "UNL". Zero
                // with a configured reference index gives "GND" for HEI and "MSL" for ALT. Any
                // other value uses Float.toString; for example, 0.0 with no reference index gives
                // "0.0".
                Float limit_val = (Float) currentFeature.getFeature(slotIndices[UPPER_VALUE_INDEX]);
                String limit = null;
                if (limit_val == null){
                  limit = EMPTY_STRING;
                } else if (limit_val.isInfinite()) {
                  limit = UNLIMITED_TEXT;
                } else if( limit_val.floatValue() == 0.0 && slotIndices[UPPER_REFERENCE_INDEX] != -1 ) {
                  if( TLcdAltitudeReference.HEI.equals( currentFeature.getFeature( slotIndices[UPPER_REFERENCE_INDEX] ))) {
                    limit = "GND";
                  } else if( TLcdAltitudeReference.ALT.equals( currentFeature.getFeature( slotIndices[UPPER_REFERENCE_INDEX] ) ) ) {
                    limit = "MSL";
                  }
                } else {
                  limit = limit_val.toString();
                }

                Object reference = null;
                String uom = EMPTY_STRING;
                // Unit and reference are appended only to a finite, non-zero value. "UNL", "GND",
                // "MSL" and the empty text get an empty unit and no reference.
                if (limit_val != null && !limit_val.isInfinite() && limit_val.floatValue() != 0.0){
                  reference = currentFeature.getFeature(slotIndices[UPPER_REFERENCE_INDEX]);
                  if (currentFeature.getFeature(slotIndices[UPPER_UNIT_INDEX]) != null) {
                    uom = ((TLcdAltitudeUnit) currentFeature.getFeature(slotIndices[UPPER_UNIT_INDEX])).getUnitShortName();
                  }
                }
                // With an empty unit and a null reference, as in the infinite case,
                // formatLimitText yields "UNL " with a trailing space.
                return formatLimitText(limit, uom, reference);
              }
              case LOWER_LIMIT_STRING: {
                // Same rules as the upper limit, applied to the three lower-limit slots.
                Float limit_val = (Float) currentFeature.getFeature(slotIndices[LOWER_VALUE_INDEX]);
                String limit = null;
                if (limit_val == null){
                  limit = EMPTY_STRING;
                } else if (limit_val.isInfinite()) {
                  limit = UNLIMITED_TEXT;
                } else if( limit_val.floatValue() == 0.0 && slotIndices[LOWER_REFERENCE_INDEX] != -1 ) {
                  if( TLcdAltitudeReference.HEI.equals( currentFeature.getFeature( slotIndices[LOWER_REFERENCE_INDEX] ))) {
                    limit = "GND";
                  } else if( TLcdAltitudeReference.ALT.equals( currentFeature.getFeature( slotIndices[LOWER_REFERENCE_INDEX] ) ) ) {
                    limit = "MSL";
                  }
                } else {
                  limit = limit_val.toString();
                }

                Object reference = null;
                String uom = EMPTY_STRING;
                if (limit_val != null && !limit_val.isInfinite() && limit_val.floatValue() != 0.0){
                  reference = currentFeature.getFeature(slotIndices[LOWER_REFERENCE_INDEX]);
                  if (currentFeature.getFeature(slotIndices[LOWER_UNIT_INDEX]) != null) {
                    uom = ((TLcdAltitudeUnit) currentFeature.getFeature(slotIndices[LOWER_UNIT_INDEX])).getUnitShortName();
                  }
                }
                return formatLimitText(limit, uom, reference);
              }
              default:
                return EMPTY_STRING;
            }
          }
        }
    );
  }

  /**
   * For unit "FL" the unit comes before the value; otherwise the value comes first, followed by a
   * space and the unit. A non-null reference is appended after a space using its toString. For
   * example, limit "95.0", unit "FL" and reference null give "FL 95.0", while limit "UNL", unit ""
   * and reference null give "UNL ".
   */
  private static String formatLimitText(String aLimit, String aUom, Object aReference){
    if("FL".equals(aUom)){
      return aUom + " "
          + aLimit
          + (aReference != null ? " " + aReference : "");
    }
    return
        aLimit + " " + aUom + (aReference != null ? " " + aReference : "");
  }

  /**
   * Maps a stamp property to its slot value. TYPE, NAME and CONTROLLING_AGENCY return their own
   * slot, and the limit keys return their value slot. Any other key returns -1, which the provider
   * turns into an empty string.
   */
  private int findLabelIndex(TLinICAOAirspaceDetailedLabelStamp.AirspaceLabelProperties aKey) {
    switch (aKey) {
      case TYPE:
        return slotIndices[TYPE_INDEX];
      case CONTROLLING_AGENCY:
        return slotIndices[AGENCY_INDEX];
      case NAME:
        return slotIndices[NAME_INDEX];
      case UPPER_LIMIT_STRING:
        return slotIndices[UPPER_VALUE_INDEX];
      case LOWER_LIMIT_STRING:
        return slotIndices[LOWER_VALUE_INDEX];
      default:
        return -1;
    }
  }


  private TLinICAOAirspaceDetailedLabelStamp getLabelStamp() {
    return labelStamp;
  }

  public void setTypeIndex(int aIndex) {
    slotIndices[TYPE_INDEX] = aIndex;
  }

  /**
   * Used only for airspaces whose type is CLASS; leaving it at -1 labels those with the type's
   * text.
   */
  public void setClassIndex(int aIndex) {
    classIndex = aIndex;
  }

  public void setNameIndex(int aIndex) {
    slotIndices[NAME_INDEX] = aIndex;
  }

  /**
   * Fills the slot that the CONTROLLING_AGENCY property reads.
   */
  public void setUnitProvidingServiceIndex(int aIndex) {
    slotIndices[AGENCY_INDEX] = aIndex;
  }

  public void setLowerLimitValueIndex(int aIndex) {
    slotIndices[LOWER_VALUE_INDEX] = aIndex;
  }

  public void setLowerLimitUnitIndex(int aIndex) {
    slotIndices[LOWER_UNIT_INDEX] = aIndex;
  }

  public void setLowerLimitReferenceIndex(int aIndex) {
    slotIndices[LOWER_REFERENCE_INDEX] = aIndex;
  }

  public void setUpperLimitValueIndex(int aIndex) {
    slotIndices[UPPER_VALUE_INDEX] = aIndex;
  }

  public void setUpperLimitUnitIndex(int aIndex) {
    slotIndices[UPPER_UNIT_INDEX] = aIndex;
  }

  public void setUpperLimitReferenceIndex(int aIndex) {
    slotIndices[UPPER_REFERENCE_INDEX] = aIndex;
  }

  public void setFont(Font aFont) {
    getLabelStamp().setFont(aFont);
  }

  public Font getFont() {
    return getLabelStamp().getFont();
  }

  public void setForeground(Color aForeground) {
    getLabelStamp().setForeground(aForeground);
  }

  public Color getForeground() {
    return getLabelStamp().getForeground();
  }

  public void setBackground(Color aBackground) {
    getLabelStamp().setBackground(aBackground);
  }

  public Color getBackground() {
    return getLabelStamp().getBackground();
  }

  public void setSelectionColor(Color aSelectionColor) {
    getLabelStamp().setSelectionColor(aSelectionColor);
  }

  public Color getSelectionColor() {
    return getLabelStamp().getSelectionColor();
  }

  public void setFilled(boolean aFilled) {
    getLabelStamp().setFilled(aFilled);
  }

  public boolean isFilled() {
    return getLabelStamp().isFilled();
  }

  protected void paintLabelImage(Graphics aGraphics, Object o, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext) {
    // 32: paint as selected, 16: regular paint
    int mode = aILcdGLPaintMode.isPaintAsSelected() ? 32 : 16;
    // Must be assigned before the stamp paints, because the stamp's property queries are answered
    // from this object; an object that is not ILcdFeatured fails this cast.
    currentFeature = (ILcdFeatured) o;
    getLabelStamp().paint(
        aGraphics,
        o,
        0,
        0,
        mode,
        null,
        0,
        0,
        0.0);
  }


  protected void labelDimensionSFCT(Graphics aGraphics, Object o, ILcdGLPaintMode aILcdGLPaintMode,
                                    ILcdGLContext aILcdGLContext, Dimension aDimension) {
    try {
      currentFeature = (ILcdFeatured) o;
      // 32: paint as selected, 16: regular paint
      int mode = aILcdGLPaintMode.isPaintAsSelected() ? 32 : 16;
      labelStamp.dimensionSFCT(aGraphics, o, 0, 0, mode, null, aDimension);
      // Enlarges the stamp's measured size by 20 horizontally and 10 vertically; for example,
      // 80x30 becomes 100x40.
      aDimension.setSize(aDimension.width + 20, aDimension.height + 10);
    } catch (TLcdNoBoundsException e) {
      // The exception is logged and not rethrown, and no padding is added to aDimension.
      LOGGER.error(e.getMessage(), e);
    }
  }
}
