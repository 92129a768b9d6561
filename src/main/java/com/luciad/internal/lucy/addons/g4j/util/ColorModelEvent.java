package com.luciad.internal.lucy.addons.g4j.util;

import java.util.EventObject;

/**
 * An event that refers to a color model. This type of event
 * is not fired within the color model class itself.
 */
public class ColorModelEvent extends EventObject {
  /**
   * The model is what the event is about; the source may be a different object, since ColorModel2
   * never fires this event itself.
   */
  private ColorModel2 colorModel;

  /**
   * Constructs an object with the specified source.
   *
   * @param source the source of the event
   */
  public ColorModelEvent( Object source, ColorModel2 aColorModel ) {
    super( source );
    colorModel = aColorModel;
  }

  /**
   * Returns the color model for which this event occurred.
   *
   * @return the color model of this event.
   */
  public ColorModel2 getColorModel()   {
    return colorModel;
  }
}
