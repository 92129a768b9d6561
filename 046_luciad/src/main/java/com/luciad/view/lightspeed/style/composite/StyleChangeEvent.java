package com.luciad.view.lightspeed.style.composite;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.EventObject;

/**
 * An event describing changes to a given {@link Style}.
 *
 */
public class StyleChangeEvent extends EventObject {

  /**
   * The model to which this event is applicable.
   */
  private ILcdModel model;
  /**
   * The view to which the event is applicable. Can be <code>null</code>.
   */
  private PaintRequest view;

  /**
   * A collection of objects whose appearance may have changed.
   */
  private Collection<Object> objects;

  /**
   * The styles to which the event applies.
   */
  private Collection<ALspStyle> styles;

  /**
   * Creates a <code>StyleChangeEvent</code>.
   *  @param view
   *          The view for which the style change is applicable.
   * @param model
   *          The model for which the style change is applicable.
   * @param objects
   *          The objects whose appearance may have changed.
   * @param styles
   *          The styles to which the event applies.
   */
  public StyleChangeEvent(PaintRequest view, ILcdModel model, Collection<Object> objects, Collection<ALspStyle> styles) {
    // EventObject does not accept a null source
    super(view == null ? com.luciad.internal.view.common.style.StyleSources.defaultSource() : view);
    // The raw view is kept separately so getView() still returns null when the event source had to
    // be substituted.
    this.view = view;
    this.model = model;
    this.objects = objects;
    this.styles = styles;
  }

  /**
   * May be null even though getSource() never is; callers needing the view must use this, not
   * getSource().
   */
  public PaintRequest getView() {
    return view;
  }

  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returned as given, without a copy; changes to the caller's collection show through.
   */
  public Collection<Object> getObjects() {
    return objects;
  }

  public Collection<ALspStyle> getStyles() {
    return styles;
  }
}
