package com.luciad.lucy.map.style;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.ogc.sld.b.U;
import com.luciad.util.a.y;
import com.luciad.util.an;
import com.luciad.util.ILcdChangeListener;

import java.util.Collections;
import java.util.Set;

/**
 * A collection of SLD styles. Changes to the collection are forwarded to the change listeners.
 */
public class StyleRepository
    implements ILcyLayerStyle {
  /**
   * Created lazily by getStyles; a null value means no style was ever requested or added.
   */
  private Set<U> styles;

  an changeSupport = new an();

  /**
   * Returns a set containing the sld styles
   *
   * @return a set containing the sld styles
   */
  public Set<U> getStyles() {
    // The set is backed by the observable map, so each addition or removal reaches the change
    // listeners through the forwarder.
    if (styles == null) {
      y map = new y();
      styles = Collections.newSetFromMap(map);
      map.a(new StyleChangeForwarder(this));
    }
    return styles;
  }

  @Override
  public Object clone() {
    try {
      StyleRepository repository = (StyleRepository) super.clone();
      if (styles != null) {
        // Cleared so the clone builds its own backed set and forwarder instead of sharing this
        // repository's set.
        repository.styles = null;
        for (U style : styles) {
          //noinspection unchecked
          repository.getStyles().add((U) style.clone());
        }
      }
      // The clone gets fresh change support, so listeners of the original are not notified of the
      // clone's changes.
      repository.changeSupport = new an();
      return repository;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the style with the given name.
   *
   * @param aStyleName the style name
   *
   * @return the style, null if the style cannot be found
   */
  public U getStyleByName(String aStyleName) {
    // Returns null without creating the set, so a lookup never allocates it.
    if (styles == null) {
      return null;
    }
    for (U style : styles) {
      // A null name matches the first style whose name is also null.
      if (aStyleName == null) {
        if (style.edA() == null) {
          return style;
        }
      }
      else {
        if (aStyleName.equals(style.edA())) {
          return style;
        }
      }
    }
    return null;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

}
