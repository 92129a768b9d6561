package com.luciad.lucy.addons.drawing.model;

import java.util.EventObject;

/**
 * Event that indicates a change of state in the {@link com.luciad.lucy.addons.drawing.model.StyleContainer}
 */
public class StyleEvent extends EventObject {

  /**
   * Style added event type
   */
  public static final int ADDED = 0;
  /**
   * Style removed event type
   */
  public static final int REMOVED = 1;
  /**
   * Style changed event type
   */
  public static final int CHANGED = 2;


  private int type;
  private StyleContainer styleContainer;
  private Object style;

  /**
   * Constructs a new style event
   * @param aType the event type
   * @param aStyle the style that changed
   * @param aStyleContainer the container of the style
   */
  public StyleEvent(int aType,
                    Object aStyle,
                    StyleContainer aStyleContainer) {
    // The container is also the event source.
    super(aStyleContainer);
    type = aType;
    style = aStyle;
    styleContainer = aStyleContainer;
  }

  /**
   * Gets the style container
   * @return the style container
   */
  public StyleContainer getStyleContainer() {
    return styleContainer;
  }

  /**
   * Gets the style that has changed
   * @return Gets the style that has changed
   */
  public Object getStyle() {
    return style;
  }

  /**
   * Gets the type of the event;
   * {@link #ADDED} or {@link #REMOVED} or {@link #CHANGED}
   * @return {@link #ADDED} or {@link #REMOVED} or {@link #CHANGED}
   */
  public int getID() {
    // Returns ADDED, REMOVED or CHANGED as passed in; the value is not checked.
    return type;
  }
}
