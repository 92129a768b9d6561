package com.luciad.lucy.addons.drawing.model;

import com.luciad.internal.lucy.util.TLinCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an object containing a number of styles that are used by
 * a model.
 */
public class TLcyDrawingStyleRepository {

  private final List<Object> styles = new ArrayList<>();

  /**
   * Created lazily when the first listener is added; it stays null while no listener was ever
   * added.
   */
  private List<ILcyDrawingStyleRepositoryListener> listeners;

  /**
   * Add a listener to the repository. This listener will be
   * notified when the repository changes.
   *
   * @param aListener the listener to add
   */
  public void addDrawingStyleRepositoryListener(ILcyDrawingStyleRepositoryListener aListener) {
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(aListener);
  }

  /**
   * Removes the listener from this repository.
   *
   * @param aListener the listener to remove.
   */
  public void removeDrawingStyleRepositoryListener(ILcyDrawingStyleRepositoryListener aListener) {
    if (listeners != null) {
      listeners.remove(aListener);
    }
  }

  private void notifyListeners(Object aStyle, int aEventType) {
    if (listeners != null) {
      TLcyDrawingStyleRepositoryChangedEvent event = new TLcyDrawingStyleRepositoryChangedEvent(aEventType, aStyle, this);
      // Listeners run in the order they were added, on the calling thread; adding or removing a
      // listener from inside a callback fails the iteration.
      for (ILcyDrawingStyleRepositoryListener changeListener : listeners) {
        changeListener.repositoryChanged(event);
      }
    }
  }

  /**
   * Adds a style to the repository.
   *
   * @param aStyle the style to add
   */
  public void addStyle(Object aStyle) {
    // A null style is rejected before the list or any listener is touched.
    TLinCheck.checkNotNull(aStyle, "Style must not be null");
    styles.add(aStyle);
    notifyListeners(aStyle, TLcyDrawingStyleRepositoryChangedEvent.STYLE_ADDED);
  }

  /**
   * Remove a style from the repository.
   *
   * @param aStyle the style to remove
   * @return true on success
   */
  public boolean removeStyle(Object aStyle) {
    // Removes only the first equal occurrence; duplicates may remain.
    boolean result = styles.remove(aStyle);
    // Listeners are told STYLE_REMOVED even when the style was not present; check the return value
    // to tell the cases apart.
    notifyListeners(aStyle, TLcyDrawingStyleRepositoryChangedEvent.STYLE_REMOVED);
    return result;
  }

  /**
   * Notify the repository that objectStyle has changed.
   *
   * @param aStyle the changed style
   */
  public void styleChanged(Object aStyle) {
    // The repository is not checked for the style; the event is sent in any case.
    notifyListeners(aStyle, TLcyDrawingStyleRepositoryChangedEvent.STYLE_CHANGED);
  }

  /**
   * Get the number of styles in the repository.
   *
   * @return the number of styles in the repository
   */
  public int getStyleCount() {
    return styles.size();
  }

  /**
   * Get the style at the given position.
   *
   * @param aIndex the given position in the collection of styles
   * @return the style at the given position
   */
  public Object getStyle(int aIndex) {
    return styles.get(aIndex);
  }

}
