package com.luciad.view.lightspeed.style.styler;

import com.luciad.internal.view.lightspeed.style.EventCollector;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.EventObject;

/**
 * <p>
 * Event fired when the style exposed by an {@link ILspStyler} changes.
 * </p>
 *
 */
public class TLspStyleChangeEvent extends EventObject {

  private ILspStyler styler;
  private ILcdModel affectedModel;
  private Collection<Object> affectedObjects;
  private Collection<ALspStyle> affectedStyles;

  /**
   * Create a new style change event
   * @param aSource the styler that has changed
   * @param aAffectedModel the model which has affected objects. May be {@code null}.
   * @param aAffectedObjects the objects of which the style may have changed, or {@code null} to
   * indicate that every object's style should be checked for a change.
   * @param aAffectedStyles the styles which have changed. May be {@code null}.
   */
  public TLspStyleChangeEvent(ILspStyler aSource, ILcdModel aAffectedModel, Collection<Object> aAffectedObjects,
                              Collection<ALspStyle> aAffectedStyles) {
    // EventObject does not accept a null source, so a substitute source is used then
    super(aSource == null ? EventCollector.getDefaultSource() : aSource);
    // Holds the real source, which may be null. getSource() instead returns the substitute in that
    // case.
    styler = aSource;
    affectedModel = aAffectedModel;
    // Stored by reference. null means every object must be rechecked, which is different from an
    // empty collection meaning none.
    affectedObjects = aAffectedObjects;
    affectedStyles = aAffectedStyles;
  }

  /**
   * Returns the styler that is the source of the event, or {@code null} if none was given.
   * @return the styler which has changed
   */
  public ILspStyler getStyler() {
    return styler;
  }

  /**
   * Returns the model which has affected objects.
   * @return the model which has affected objects
   */
  public ILcdModel getAffectedModel() {
    return affectedModel;
  }

  /**
   * Returns the objects of which the style may have changed, or {@code null} to indicate that every object's style should
   * be checked for a change.
   *
   * @return the objects of which the style may have changed, or {@code null} to indicate that every object's style should
   * be checked for a change.
   */
  public Collection<Object> getAffectedObjects() {
    return affectedObjects;
  }

  /**
   * Returns the styles which have changed.
   * @return the styles which have changed.
   */
  public Collection<ALspStyle> getAffectedStyles() {
    return affectedStyles;
  }
}
