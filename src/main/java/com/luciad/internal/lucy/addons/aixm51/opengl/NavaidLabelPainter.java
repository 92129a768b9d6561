/*
 * Paints image labels for AIXM 5.1 navaid time slices. paintLabel draws one label per piece of
 * navaid equipment, shifting the label location for each one, and falls back to labelling the time
 * slice itself. Before painting, it stores the time slice in a shared field. The inner property
 * provider reads that field while the ICAO navaid label stamp asks for label values. This means
 * stamp lookups only give meaningful values while paintLabel is running. paintLabelImage and
 * labelDimensionSFCT drive the same stamp, so the measured size matches the drawn image.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51DMETimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NDBTimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NavaidComponent;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51NavaidTimeSlice;
import com.luciad.format.aixm51.model.features.navaidspoints.navaids.TLcdAIXM51VORTimeSlice;
import com.luciad.internal.ais.symbology.icao.ILinPropertyProvider;
import com.luciad.internal.ais.symbology.icao.TLinICAONavaidLabelStamp;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ALcdGLImageLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

class NavaidLabelPainter extends ALcdGLImageLabelPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(NavaidLabelPainter.class.getName());

  private TLinICAONavaidLabelStamp labelStamp;
  private int componentIndex;
  /**
   * Holds the time slice currently being labelled and is read by the property provider. Both
   * fields are overwritten on every paintLabel call, so they carry no state between objects.
   */
  private Object navaidTimeSlice;

  public NavaidLabelPainter() {
    componentIndex = -1;
    navaidTimeSlice = null;

    labelStamp = new TLinICAONavaidLabelStamp();
    labelStamp.setPropertyProvider(new NavaidLabelPropertyProvider());
    setLabelLocation(6);
    setVerticalOffset(5); // pixels
  }

  @Override
  public void paintLabel(ILcdGLDrawable aILcdGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext) {
    // aObject must be a TLcdAIXM51NavaidTimeSlice; the cast has no fallback.
    List<?> componentList = ((TLcdAIXM51NavaidTimeSlice) aObject).getNavaidEquipment();
    boolean paintedLabel = false;
    navaidTimeSlice = aObject;
    if (!componentList.isEmpty()) {
      int oldLocation = getLabelLocation();
      // Each component with equipment is painted as its own label using the equipment object.
      // Components without equipment are skipped, but they still advance the location.
      for (int i = 0; i < componentList.size(); i++) {
        componentIndex = i;
        Object navaidComponent = componentList.get(componentIndex);
        Object equipment = ((TLcdAIXM51NavaidComponent) navaidComponent).getTheNavaidEquipment();
        if (equipment != null) {
          super.paintLabel(aILcdGLDrawable, equipment, aILcdGLPaintMode, aILcdGLContext);
          paintedLabel = true;
        }
        // Moves the next label four positions on, wrapping modulo 9. Starting at 6, the sequence
        // is 1, then 5, then 0. The original location is restored after the loop, so the next
        // object starts from the same place.
        setLabelLocation((getLabelLocation() + 4) % 9); //possible values are 0, 1, 2, ..., 8
      }
      setLabelLocation(oldLocation);
    }
    if (!paintedLabel) {
      // couldn't paint an equipment label, so paint a timeslice label instead.
      super.paintLabel(aILcdGLDrawable, aObject, aILcdGLPaintMode, aILcdGLContext);
    }
  }

  protected void paintLabelImage(Graphics aGraphics, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext) {
    // Selection picks between two stamp modes. labelDimensionSFCT uses the same choice, so the
    // measured size fits the painted image.
    int mode = aILcdGLPaintMode.isPaintAsSelected() ? 32 : 16;
    labelStamp.paint(aGraphics, aObject, 0, 0, mode, null, 0, 0, 0.0);
  }

  protected void labelDimensionSFCT(Graphics aGraphics, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aILcdGLContext, Dimension aDimension) {
    try {
      int mode = aILcdGLPaintMode.isPaintAsSelected() ? 32 : 16;
      labelStamp.dimensionSFCT(aGraphics, aObject, 0, 0, mode, null, aDimension);
      // Pads the stamp's size by 5 pixels in width and in height.
      aDimension.setSize(aDimension.width + 5, aDimension.height + 5);
    } catch (TLcdNoBoundsException e) {
      // If the stamp cannot measure the object, the failure is only logged. aDimension keeps
      // whatever the stamp left in it.
      sLogger.trace("Exception", aObject, e);
    }
  }

  private class NavaidLabelPropertyProvider implements ILinPropertyProvider<TLcdPair<Integer, TLinICAONavaidLabelStamp.NavaidLabelProperties>> {

    private TLcdLonLatFormatter lonLatFormatter;

    public NavaidLabelPropertyProvider() {
      lonLatFormatter = new TLcdLonLatFormatter();
      lonLatFormatter.setPattern("dd°mm'ss\",ddd°mm'ss\"");
    }

    public Object getLabelValue(TLcdPair<Integer, TLinICAONavaidLabelStamp.NavaidLabelProperties> aNavaidLabelProperties, Object aObject) {
      // Only the property part of the pair is used; the integer is ignored. The time slice comes
      // from the painter's shared field, not from the arguments.
      return formatLabelValue(aNavaidLabelProperties.getValue(), aObject, navaidTimeSlice, lonLatFormatter);
    }

    private String formatLabelValue(TLinICAONavaidLabelStamp.NavaidLabelProperties aNavaidLabelProperties, Object aObject, Object aTimeslice, TLcdLonLatFormatter aLonLatFormatter) {
      // Returns null when no navaid time slice is being painted, for example if the stamp is used
      // outside paintLabel.
      if (!(aTimeslice instanceof TLcdAIXM51NavaidTimeSlice)) {
        return null;
      }
      TLcdAIXM51NavaidTimeSlice timeslice = (TLcdAIXM51NavaidTimeSlice) aTimeslice;
      ILcdPoint coordinate = timeslice.getLocation();
      TLcdAIXM51AbstractAIXMFeature equipment = null;
      // equipment stays null when aObject is not an AIXM feature. Frequency then gives "" and type
      // falls back to the time slice's own type code.
      if (aObject instanceof TLcdAIXM51AbstractAIXMFeature) {
        equipment = (TLcdAIXM51AbstractAIXMFeature) aObject;
      }

      switch (aNavaidLabelProperties) {
      // Only the equipment's first time slice is read. A missing value anywhere in the chain gives
      // "" instead of an error. Equipment that is not DME, VOR or NDB, such as TACAN, also gives
      // "".
      case FREQUENCY:
        if (equipment != null) {
          if (TLcdAIXM51DataTypes.DMEType.isAssignableFrom(equipment.getDataType())) {
            try {
              return ((TLcdAIXM51DMETimeSlice) equipment.getTimeSlices().get(0)).getGhostFrequency().getValueObject().toString();
            } catch (NullPointerException e) {
              return "";
            }
          }
          if (TLcdAIXM51DataTypes.VORType.isAssignableFrom(equipment.getDataType())) {
            try {
              return ((TLcdAIXM51VORTimeSlice) equipment.getTimeSlices().get(0)).getFrequency().getValueObject().toString();
            } catch (NullPointerException e) {
              return "";
            }
          }
          if (TLcdAIXM51DataTypes.NDBType.isAssignableFrom(equipment.getDataType())) {
            try {
              return ((TLcdAIXM51NDBTimeSlice) equipment.getTimeSlices().get(0)).getFrequency().getValueObject().toString();
            } catch (NullPointerException e) {
              return "";
            }
          }
        }
        return "";

      case IDENTIFIER:
        return timeslice.getDesignator() != null ? timeslice.getDesignator() : "NVD";

      case LATITUDE:
        return coordinate != null ? aLonLatFormatter.formatLat(coordinate.getY()) : "";

      case LONGITUDE:
        return coordinate != null ? aLonLatFormatter.formatLon(coordinate.getX()) : "";

      case MORSE_CODE:
        return timeslice.getDesignator() != null ? timeslice.getDesignator() : "";

      case NAME:
        return timeslice.getNavaidName() != null ? timeslice.getNavaidName() : "NAVAID"; // default name if the name is not set

      // Checks run in the order DME, VOR, NDB, TACAN, and the first matching type wins.
      case TYPE:
        if (equipment != null) {
          if (TLcdAIXM51DataTypes.DMEType.isAssignableFrom(equipment.getDataType())) {
            return "DME";
          }
          if (TLcdAIXM51DataTypes.VORType.isAssignableFrom(equipment.getDataType())) {
            return "VOR";
          }
          if (TLcdAIXM51DataTypes.NDBType.isAssignableFrom(equipment.getDataType())) {
            return "NDB";
          }
          if (TLcdAIXM51DataTypes.TACANType.isAssignableFrom(equipment.getDataType())) {
            return "TACAN";
          }
        }
        return timeslice.getType() != null ? timeslice.getType().getCode() : "";

      default:
        return null;
      }
    }

    @Override
    public Object getProperty(TLcdPair<Integer, TLinICAONavaidLabelStamp.NavaidLabelProperties> anObject, Object aPropertyName) {
      // The property name is handed to getLabelValue as the labelled object, which is then the
      // equipment or time slice being painted.
      return getLabelValue(anObject, aPropertyName);
    }
  }
}
