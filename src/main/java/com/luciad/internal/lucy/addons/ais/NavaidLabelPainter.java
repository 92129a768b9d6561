package com.luciad.internal.lucy.addons.ais;

import com.luciad.internal.ais.symbology.icao.ILinPropertyProvider;
import com.luciad.internal.ais.symbology.icao.TLinICAONavaidLabelStamp;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.painter.ALcdGLImageLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Special painter to display AIS navaid labels.
 * The painter extends {@link com.luciad.view.opengl.painter.ALcdGLImageLabelPainter} and makes use
 * of the {@link TLinICAONavaidLabelStamp} to format NavaidLabels.
 */
public class NavaidLabelPainter extends ALcdGLImageLabelPainter {
  /**
   * The logger is obtained for the superclass, so entries from this painter appear under that
   * class's name.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdGLImageLabelPainter.class);
  private final TLinICAONavaidLabelStamp labelStamp = new TLinICAONavaidLabelStamp();

  private static final int NAME_INDEX = 0;
  private static final int TYPE_INDEX = 1;
  private static final int FREQUENCY_INDEX = 2;
  private static final int IDENTIFIER_INDEX = 3;
  private static final int MORSE_CODE_INDEX = 4;
  private static final int LONGITUDE_INDEX = 5;
  private static final int LATITUDE_INDEX = 6;

  private static final int LONGITUDE_SLOT = LONGITUDE_INDEX;

  private int[] labelIndices;
  private TLcdLonLatFormatter lonLatFormatter;
  private ILcdFeatured featuredObject = null;

  public NavaidLabelPainter() {
    lonLatFormatter = new TLcdLonLatFormatter();
    lonLatFormatter.setPattern("dd\u00B0mm'ss\",ddd\u00B0mm'ss\"");

    // Only five slots are allocated, so indices 0 to 4 are valid here. Slots 5 and 6 (longitude
    // and latitude) would be out of range.
    labelIndices = new int[5];
    for (int i = 0; i < labelIndices.length; i++) {
      // A value of -1 means no feature is mapped, and the provider then returns an empty string
      // for that property.
      labelIndices[i] = -1;
    }

    labelStamp.setPropertyProvider(
        new ILinPropertyProvider<TLcdPair<Integer, TLinICAONavaidLabelStamp.NavaidLabelProperties>>() {
          @Override
          public Object getProperty(TLcdPair<Integer, TLinICAONavaidLabelStamp.NavaidLabelProperties> key, Object userObject) {

            // The stamp resolves properties through this provider. The provider reads the object
            // stored by the last paint or dimension call, so that call must happen first.
            if (featuredObject == null) {
              return "";
            }

            // Coordinates are handled before the switch. They come from the point itself rather
            // than from a feature index, so the LONGITUDE and LATITUDE cases below are not reached
            // from here.
            if (TLinICAONavaidLabelStamp.NavaidLabelProperties.LONGITUDE == key.getValue()) {
              // The object must also be an ILcdPoint; otherwise this cast throws
              // ClassCastException.
              return lonLatFormatter.formatLon(((ILcdPoint) featuredObject).getX());
            } else if (TLinICAONavaidLabelStamp.NavaidLabelProperties.LATITUDE == key.getValue()) {
              return lonLatFormatter.formatLat(((ILcdPoint) featuredObject).getY());
            }

            int index;
            switch (key.getValue()) {
              case FREQUENCY:
                index = labelIndices[FREQUENCY_INDEX];
                break;
              case IDENTIFIER:
                index = labelIndices[IDENTIFIER_INDEX];
                break;
              case LATITUDE:
                index = labelIndices[LATITUDE_INDEX];
                break;
              case LONGITUDE:
                index = labelIndices[LONGITUDE_INDEX];
                break;
              case MORSE_CODE:
                index = labelIndices[MORSE_CODE_INDEX];
                break;
              case NAME:
                index = labelIndices[NAME_INDEX];
                break;
              case TYPE:
                index = labelIndices[TYPE_INDEX];
                break;
              default:
                index = -1;
                break;
            }

            if (index == -1) {
              return "";
            }

            // The index is only set by the setters, and nothing checks it against the object's
            // feature count.
            Object value = featuredObject.getFeature(index);
            if (value == null) {
              return "";
            }
            // A feature that is present but null is shown as an empty label part rather than the
            // text "null".
            return value.toString();
          }
        }
    );
  }

  public void setNameIndex(int nameIndex) {
    labelIndices[NAME_INDEX] = nameIndex;
  }

  public void setIdentifierIndex(int identifierIndex) {
    labelIndices[IDENTIFIER_INDEX] = identifierIndex;
  }

  public void setTypeIndex(int typeIndex) {
    labelIndices[TYPE_INDEX] = typeIndex;
  }

  public void setMorseCodeIndex(int morseCodeIndex) {
    labelIndices[MORSE_CODE_INDEX] = morseCodeIndex;
  }

  public void setFrequencyIndex(int frequencyIndex) {
    labelIndices[FREQUENCY_INDEX] = frequencyIndex;
  }

  /**
   * Indicates whether the coordinates of the navaid points need to be painted.
   *
   * @param paintCoordinates <code>true</code> if the coordinates of the navaid points need to be
   *                         painted, <code>false</code> otherwise.
   */
  public void setPaintCoordinates(boolean paintCoordinates) {
    labelStamp.setPaintCoordinates(paintCoordinates);
  }

  /**
   * Indicates whether the coordinates of the navaid points need to be painted.
   *
   * @return <code>true</code> if the coordinates of the navaid points need to be painted,
   * <code>false</code> otherwise.
   */
  public boolean isPaintCoordinates() {
    return labelStamp.isPaintCoordinates();
  }

  /**
   * Sets the font used by the label stamp.
   *
   * @param font The label stamps font.
   */
  public void setFont(Font font) {
    labelStamp.setFont(font);
  }

  /**
   * Returns the font used by the label stamp.
   *
   * @return The label stamps font.
   */
  public Font getFont() {
    return labelStamp.getFont();
  }

  /**
   * Sets the foreground color.
   *
   * @param color The painting foreground color.
   */
  public void setForeground(Color color) {
    labelStamp.setForeground(color);
  }

  /**
   * Returns the foreground color.
   *
   * @return The painting foreground color.
   */
  public Color getForeground() {
    return labelStamp.getForeground();
  }

  /**
   * Sets the background color.
   *
   * @param color The painting background color.
   */
  public void setBackground(Color color) {
    labelStamp.setBackground(color);
  }

  /**
   * Returns the background color.
   *
   * @return The painting background color.
   */
  public Color getBackground() {
    return labelStamp.getBackground();
  }

  /**
   * Indicates whether the label background needs to be filled.
   *
   * @param filled <code>true</code> if the background area of the label needs to be filled,
   *               <code>false</code> if only the outline of the label is to be painted.
   */
  public void setFilled(boolean filled) {
    labelStamp.setFilled(filled);
  }

  /**
   * Indicates whether the background area of the label needs to be filled.
   *
   * @return <code>true</code> if the background area of the label is to be filled, <code>false</code>
   * if only the outline of the label is to be painted.
   */
  public boolean isFilled() {
    return labelStamp.isFilled();
  }

  /**
   * Sets the selection color
   *
   * @param color The selection color.
   */
  public void setSelectionColor(Color color) {
    labelStamp.setSelectionColor(color);
  }

  /**
   * Returns the selection color
   *
   * @return The selection color.
   */
  public Color getSelectionColor() {
    return labelStamp.getSelectionColor();
  }

  @Override
  protected void paintLabelImage(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext) {
    // These are the stamp's mode flags for selected and unselected painting. The same mapping must
    // be kept in labelDimensionSFCT so the measured size matches the painted label.
    int mode = aGLPaintMode.isPaintAsSelected() ? 32 : 16;
    // This field is set before painting because the property provider reads it while the stamp
    // formats the text. A non-ILcdFeatured object fails here with ClassCastException.
    featuredObject = (ILcdFeatured) aObject;
    labelStamp.paint(aGraphics, aObject, 0, 0, mode, null, 0, 0, 0.0);
  }

  protected void labelDimensionSFCT(Graphics aGraphics, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, Dimension aDimSFCT) {
    try {
      int mode = aGLPaintMode.isPaintAsSelected() ? 32 : 16;
      featuredObject = (ILcdFeatured) aObject;
      // The stamp writes the measured size into aDimSFCT. A margin of 5 is added to each
      // dimension, for example 40x12 becomes 45x17.
      labelStamp.dimensionSFCT(aGraphics, aObject, 0, 0, mode, null, aDimSFCT);
      // Leave a small margin around the label.
      aDimSFCT.setSize(aDimSFCT.width + 5, aDimSFCT.height + 5);
    } catch (TLcdNoBoundsException e) {
      // When no bounds can be computed, the error is logged and aDimSFCT keeps whatever size it
      // had before.
      LOGGER.error(e.getMessage(), e);
    }
  }
}
