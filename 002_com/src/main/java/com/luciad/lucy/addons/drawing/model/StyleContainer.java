package com.luciad.lucy.addons.drawing.model;

import com.luciad.internal.lucy.util.f;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Container for styles.</p>
 *
 * The container can be used for management of styles and contains listener management for the changes of the styles
 * managed by the container.
 */
public class StyleContainer {

  private final List<Object> styles;
  /**
   * Created lazily on the first addListener, so it stays null while nobody listens.
   */
  private List<StyleListener> listeners;

  /**
   * Creates a new StyleContainer
   */
  public StyleContainer() {
    styles = new ArrayList<>();
  }

  /**
   * Add style listener to this container.
   * @param aListener the listener.
   */
  public void addListener(StyleListener aListener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    // The same listener can be added twice and is then notified twice.
    listeners.add(aListener);
  }

  /**
   * Remove style listener from this container.
   * @param aListener the listener.
   */
  public void removeListener(StyleListener aListener) {
    if (listeners != null) {
      listeners.remove(aListener);
    }
  }

  private void fireEvent(Object aStyle,
                         int aType) {
    if (listeners != null) {
      StyleEvent event = new StyleEvent(aType, aStyle, this);
      // Iterates the live list, so a listener adding or removing listeners during styleChanged can
      // make iteration fail.
      for (StyleListener listener : listeners) {
        listener.styleChanged(event);
      }
    }
  }

  /**
   * Adds a style to this container.
   * @param aStyle the style
   */
  public void addStyle(Object aStyle) {
    // Null styles are rejected, so every stored style is non-null.
    f.x(aStyle, "Style must not be null");
    styles.add(aStyle);
    fireEvent(aStyle, StyleEvent.ADDED);
  }

  /**
   * Removes a style from this container.
   * @param aStyle the style
   * @return {@code true} if successfully removed
   */
  public boolean removeStyle(Object aStyle) {
    boolean result = styles.remove(aStyle);
    // Fired even when the style was not present, so listeners may get REMOVED for a style never
    // added.
    fireEvent(aStyle, StyleEvent.REMOVED);
    return result;
  }

  /**
   * Notifies the listeners that the given style has changed.
   * @param aStyle to refresh.
   */
  public void refreshStyle(Object aStyle) {
    // Only notifies; the style need not be in this container.
    fireEvent(aStyle, StyleEvent.CHANGED);
  }

  /**
   * The number of styles contained by this container.
   * @return the count
   */
  public int getStyleCount() {
    return styles.size();
  }

  /**
   * The style at index aIndex
   * @param aIndex the index
   * @return the style
   */
  public Object getStyle(int aIndex) {
    return styles.get(aIndex);
  }

}
