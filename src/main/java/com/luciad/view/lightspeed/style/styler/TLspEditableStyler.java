package com.luciad.view.lightspeed.style.styler;

import com.luciad.model.ILcdModel;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This {@link ILspStyler} implementation provides a default style applied to all objects, together
 * with a set of object specific styles. Changing the style for a given object causes only that
 * object to be restyled.
 * <p>
 * A {@code null} style signals that the object should be made invisible.
 * <p>
 * The object specific styles are kept in a weak identity map. {@link #clearStyles()} removes all of them
 * as soon as they are no longer needed.
 */
public class TLspEditableStyler extends ALspStyler {

  private List<ALspStyle> defaultStyle;
  /**
   * Weak identity keys: entries are matched by reference, not equals(), and vanish once the object
   * is otherwise unreachable. The synchronized wrapper makes single calls atomic; iteration must
   * lock on this map.
   */
  private final Map<Object, List<ALspStyle>> objectStyles = Collections.synchronizedMap(new TLcdWeakIdentityHashMap<Object, List<ALspStyle>>());

  /**
   * Creates a new editable styler with no default style set, meaning that objects for which no
   * style is set explicitly are not styled.
   */
  public TLspEditableStyler() {
    this(null);
  }

  /**
   * Creates a new editable styler with the given default style which is used for all objects
   * for which no style is set explicitly.
   * @param aDefaultStyle the default style that is used when no style is set, may be {@code null}
   */
  public TLspEditableStyler(List<? extends ALspStyle> aDefaultStyle) {
    // The list is stored by reference, not copied, so later changes to the caller's list alter the
    // default style.
    defaultStyle = (List<ALspStyle>) aDefaultStyle;
  }

  /**
   * Returns the default style to be used when no style is set for an object.
   * @return the default style
   */
  public List<ALspStyle> getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * Sets a new default style to be used when no style is set for an object. If the default style
   * was previously {@code null}, all objects without explicitly set styles will become visible.
   * @param aDefaultStyle the default style to apply to objects for which no style has been set, may be {@code null}
   */
  public void setDefaultStyle(List<? extends ALspStyle> aDefaultStyle) {
    this.defaultStyle = (List<ALspStyle>) aDefaultStyle;
    fireStyleChangeEvent();
  }

  /**
   * Sets a new style for the given object and fires a {@link TLspStyleChangeEvent}.
   * @param aModel the model the object belongs to
   * @param aObject the object to set the style for
   * @param aStyle the style to set for this object, a {@code null} value hides the object
   * @see TLspEditableStyler#removeStyle(ILcdModel, Object)
   */
  public void setStyle(ILcdModel aModel, Object aObject, List<? extends ALspStyle> aStyle) {
    // Storing null is different from removing the entry: a null value hides the object, while no
    // entry falls back to the default style.
    objectStyles.put(aObject, (List<ALspStyle>) aStyle);

    // Only this object is restyled, so other objects keep their cached styles.
    fireStyleChangeEvent(aModel, Collections.singleton(aObject), null);
  }

  /**
   * Removes the style for the given object. Calling this method will revert to the default style for
   * the object, if the default style is not {@code null}.
   * @param aModel the model the object belongs to
   * @param aObject the object to remove the style from
   * @see TLspEditableStyler#setStyle(ILcdModel, Object, List)
   */
  public void removeStyle(ILcdModel aModel, Object aObject) {
    objectStyles.remove(aObject);

    fireStyleChangeEvent(aModel, Collections.singleton(aObject), null);
  }

  /**
   * Clears all object styles that have been set, leaving only the default style
   * to be used when an object is lacking its own specific style. This also
   * clears object references.
   */
  public void clearStyles() {
    // Keys are copied before clear() so the event can still name every object that lost its
    // specific style.
    Set<Object> objectSet;
    synchronized (objectStyles) {
      objectSet = new TLcdIdentityHashSet<Object>(objectStyles.keySet());
      objectStyles.clear();
    }

    // A null model is passed because the cleared objects may belong to several models.
    fireStyleChangeEvent(null, objectSet, null);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Locks the synchronized map so keySet() and entrySet() iteration below cannot race with
    // setStyle or removeStyle.
    synchronized (objectStyles) {
      // Copy, because removeAll would otherwise modify the caller's collection. removeAll uses
      // equals(), unlike the identity keys of the map.
      ArrayList<Object> defaultObjects = new ArrayList<Object>(aObjects);
      defaultObjects.removeAll(objectStyles.keySet());
      // With a null default style, unstyled objects are never submitted and therefore not drawn.
      if (getDefaultStyle() != null && !defaultObjects.isEmpty()) {
        aStyleCollector.objects(defaultObjects).styles(getDefaultStyle()).submit();
      }

      for (Map.Entry<Object, List<ALspStyle>> entry : objectStyles.entrySet()) {
        // Loops over all stored styles instead of over aObjects. The cost grows with the number of
        // styled objects, even when only a few objects are passed in.
        if (aObjects.contains(entry.getKey())) {
          if (entry.getValue() == null) {
            aStyleCollector.object(entry.getKey()).hide().submit();
          } else {
            aStyleCollector.object(entry.getKey()).styles(entry.getValue()).submit();
          }
        }
      }
    }
  }
}
