package com.luciad.lucy.addons.drawing.model;

import java.util.EventObject;

/**
 * <code>EventObject</code> describing a change in the <code>TLcyDrawingStyleRepository</code>.
 * A <code>TLcyDrawingStyleRepositoryChangedEvent</code> specifies which style was changed in
 * which <code>drawingStyleRepository</code>, and what change happened.
 */
public class TLcyDrawingStyleRepositoryChangedEvent extends EventObject {

  /**Id indicating a new style was added to the repository. */
  public static final int STYLE_ADDED = 0;
  /**Id indicating a style was removed from the repository. */
  public static final int STYLE_REMOVED = 1;
  /**Id indicating a style in the repository has changed. */
  public static final int STYLE_CHANGED = 2;

  /**
   * One of STYLE_ADDED, STYLE_REMOVED or STYLE_CHANGED when the repository creates the event; the
   * constructor does not check the value.
   */
  private int id;
  private TLcyDrawingStyleRepository drawingStyleRepository;
  private Object style;

  /**
   * Constructs a TLcyDrawingStyleRepositoryChangedEvent.
   * @param aID the id of the event.
   * @param aStyle the style that has changed.
   * @param aDrawingStyleRepository the repository in which the style belongs.
   */
  public TLcyDrawingStyleRepositoryChangedEvent(int aID, Object aStyle, TLcyDrawingStyleRepository aDrawingStyleRepository) {
    // The repository is the event source, so getSource and getDrawingStyleRepository return the
    // same object.
    super(aDrawingStyleRepository);
    this.id = aID;
    // For STYLE_REMOVED this can be a style that was never in the repository.
    this.style = aStyle;
    this.drawingStyleRepository = aDrawingStyleRepository;
  }

  /**
   * Returns the repository that was changed.
   * @return the repository that was changed.
   */
  public TLcyDrawingStyleRepository getDrawingStyleRepository() {
    return drawingStyleRepository;
  }

  /**
   * Returns the style that was changed.
   * @return the style that was changed.
   */
  public Object getStyle() {
    return style;
  }

  /**
   * Returns the id of the event.
   * @return the id of the event.
   */
  public int getID() {
    return id;
  }
}
