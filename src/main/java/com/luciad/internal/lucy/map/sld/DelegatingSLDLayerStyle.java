/*
 * Presents the SLD feature type styles kept inside another properties-backed layer style as a
 * layer style of its own. Each style sits in the delegate's properties under "layer.SLD." followed
 * by its feature type name. getStyle and getStyles read that subset, and the FeatureTypeStyleSet
 * returned by getStyles writes additions and removals back into it. A forwarder registered on the
 * delegate at construction re-fires every delegate change to this style's own listeners, with this
 * style as the source. Cloning copies the delegate and gives the copy its own forwarder, listener
 * list and cloned styles.
 */
package com.luciad.internal.lucy.map.sld;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A style that is backed up by another {@link PropertiesLayerStyle layer style}. Custom properties
 * can be accessed by calling {@link #getProperties()}. The feature type styles are stored in those
 * properties under the prefix {@code "layer."} followed by {@link #PREFIX}.
 */
public class DelegatingSLDLayerStyle extends TLcySLDLayerStyle implements PropertiesLayerStyle {

  /**
   * Keeps a reference to its owning style, so the clone must build a new forwarder; a copied one
   * would keep reporting to the original.
   */
  private static final class StyleChangeForwarder implements ILcdChangeListener {

    private DelegatingSLDLayerStyle owner;

    public StyleChangeForwarder(DelegatingSLDLayerStyle parent) {
      owner = parent;
    }

    public void stateChanged(TLcdChangeEvent aSource) {
      // A new event is built each time so listeners see this style, not the delegate, as the
      // source.
      owner.changeSupport.fireChangeEvent(new TLcdChangeEvent(owner));
    }

  }

  private PropertiesLayerStyle delegate;
  /**
   * Separate from the delegate's listeners; clone gives the copy a new instance so listeners of
   * one style are not told of the other's changes.
   */
  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  private StyleChangeForwarder changeForwarder;

  /**
   * The prefix for properties specific to this style.
   */
  public static final String PREFIX = "SLD.";

  public DelegatingSLDLayerStyle(PropertiesLayerStyle aDelegate) {
    delegate = aDelegate;
    this.changeForwarder = new StyleChangeForwarder(this);
    // From here on every change on the delegate reaches this style's listeners.
    delegate.addChangeListener(changeForwarder);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public ALcyProperties getProperties() {
    return delegate.getProperties();
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  @Override
  public TLcdSLDFeatureTypeStyle getStyle(String aFeatureTypeName) {
    // A missing name gives null, and so does any entry that is not a style, such as the "default"
    // marker left by a removal.
    Object object = getSldProperties().get(aFeatureTypeName, null);
    return (object instanceof TLcdSLDFeatureTypeStyle) ? (TLcdSLDFeatureTypeStyle) object : null;
  }

  @Override
  public Set<TLcdSLDFeatureTypeStyle> getStyles() {
    // Each call wraps a freshly taken subset; add and remove on the set write into the delegate's
    // properties.
    return new FeatureTypeStyleSet(getSldProperties());
  }

  public Object clone() {
    DelegatingSLDLayerStyle clone = null;
    try {
      clone = (DelegatingSLDLayerStyle) super.clone();
      clone.changeForwarder = new StyleChangeForwarder(clone);
      // The delegate is copied first so the loop below stores the cloned styles in the copy's
      // properties, not in this style's.
      clone.delegate = (PropertiesLayerStyle) this.delegate.clone();
      clone.changeSupport = new TLcdChangeSupport();
      clone.delegate.addChangeListener(clone.changeForwarder);
      // Each style is cloned and put under its feature type name, replacing whatever the copied
      // delegate held there, so the two styles share no style objects; null entries are skipped.
      for (TLcdSLDFeatureTypeStyle ftStyle : getStyles()) {
        if (ftStyle != null) {
          clone.getStyles().add((TLcdSLDFeatureTypeStyle) ftStyle.clone());
        }
      }
    } catch (Throwable aThrowable) {
      // Any throwable, CloneNotSupportedException included, propagates unchanged without clone
      // having to declare it.
      throw rethrow(aThrowable);
    }

    return clone;
  }

  private ALcyProperties getSldProperties() {
    // Example: a style for feature type "roads" sits at key "layer.SLD.roads" in the delegate's
    // properties.
    return delegate.getProperties().subset("layer." + PREFIX);
  }

  /**
   * Rethrows the given throwable unchanged, without having to declare it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrowable) throws T {
    // The cast to T is erased at runtime, so no ClassCastException occurs and the original
    // throwable is thrown as is.
    throw (T) aThrowable;
  }

  /**
   * Set view on the feature type styles stored in the properties. Removed styles are marked
   * with the {@link #DEFAULT} value instead of being deleted from the properties.
   */
  private static class FeatureTypeStyleSet extends AbstractSet {

    /**
     * Marker value; a key holding it, or a missing key, counts as having no style.
     */
    private static final String DEFAULT = "default";
    private ALcyProperties properties;

    private FeatureTypeStyleSet(ALcyProperties aProperties) {
      properties = aProperties;
    }

    public int size() {
      Iterator<String> fKeysIterator = properties.keys();
      int size = 0;

      while (fKeysIterator.hasNext()) {
        // Example: keys a holding a style and b holding "default" give a size of 1.
        if (!DEFAULT.equals(properties.get(fKeysIterator.next(), DEFAULT))) {
          size++;
        }
      }

      return size;
    }

    public boolean contains(Object o) {
      if (o instanceof TLcdSLDFeatureTypeStyle) {
        TLcdSLDFeatureTypeStyle tLcdSLDFeatureTypeStyle = (TLcdSLDFeatureTypeStyle) o;
        // Compared by reference, unlike size; any other value under that name counts as present,
        // even a different style object.
        return properties.get(tLcdSLDFeatureTypeStyle.getFeatureTypeName(), DEFAULT) != DEFAULT;
      } else {
        return false;
      }
    }

    public Iterator<TLcdSLDFeatureTypeStyle> iterator() {
      return new Iterator() {

        private Iterator<String> keys = properties.keys();
        private TLcdSLDFeatureTypeStyle currentStyle = null;
        private boolean hasNextCalled = false;

        public boolean hasNext() {
          hasNextCalled = true;

          while (keys.hasNext()) {
            // Each hasNext call consumes keys until it finds a style, so callers must alternate
            // hasNext and next.
            Object next = properties.get(keys.next(), DEFAULT);
            if (!DEFAULT.equals(next)) {
              currentStyle = (TLcdSLDFeatureTypeStyle) next;
              return true;
            }
          }

          return false;
        }

        public TLcdSLDFeatureTypeStyle nextStyle() {
          if (!hasNextCalled) {
            hasNext();
          }
          hasNextCalled = false;
          return currentStyle;
        }

        public void remove() {
          // Marks the entry with the default value instead of deleting the key.
          properties.put(currentStyle.getFeatureTypeName(), DEFAULT);
        }

        @Override
        public Object next() {
          return nextStyle();
        }
      };
    }

    /**
     * Overwrites any earlier style with that name.
     */
    public void putStyle(TLcdSLDFeatureTypeStyle e) {
      properties.put(e.getFeatureTypeName(), e);
    }

    public boolean remove(Object o) {
      if (o instanceof TLcdSLDFeatureTypeStyle) {
        String featureTypeName = ((TLcdSLDFeatureTypeStyle) o).getFeatureTypeName();
        // Returns true whether or not a style was stored under that name.
        properties.put(featureTypeName, DEFAULT);
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean add(Object o) {
      // Checked before the put so the result says whether the name was new: adding over an
      // existing style returns false but still replaces it.
      boolean present = contains(o);
      putStyle((TLcdSLDFeatureTypeStyle) o);
      return !present;
    }
  }
}
