package com.luciad.internal.lucy.addons.g4j.util;

import java.awt.Color;
import java.util.EventObject;

/**
 * An event that describes a change in a color model.
 */
public class ColorEvent extends EventObject {
  /**
   * Both values are fixed at construction; the color is the value after the change, not the
   * previous one.
   */
  private String key;
  private Color color;

  /**
   * Constructs an object with the specified source.
   * Most likely this should be the color model.
   *
   * @param source  the source of the event
   */
  public ColorEvent( Object source,  String aKey, Color aColor ) {
    super( source );
    key = aKey;
    color = aColor;
  }

  /**
   * Returns the color model KEY for which this event occurred.
   * @return the KEY of the modified color.
   */
  public String getKey()   {
    return key;
  }

  /**
   * Returns the modified value.
   * @return the modified value.
   */
  public Color getColor()   {
    return color;
  }
}
