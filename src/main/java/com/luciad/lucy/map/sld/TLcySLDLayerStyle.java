/*
 * Holds a set of SLD feature type styles for a layer and notifies change listeners whenever that
 * set is modified. getStyles creates the set lazily on a listening hash map, so every add or
 * remove fires a change event carrying this style. clone gives the copy its own listener list and
 * its own set of cloned feature type styles.
 */
package com.luciad.lucy.map.sld;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.collections.ILcdMapListener;
import com.luciad.util.collections.TLcdHashMap;
import com.luciad.util.collections.TLcdMapEvent;

import java.util.Collections;
import java.util.Set;

/**
 * The style of a layer derived from an OGC Styled Layer Descriptor (SLD [http://www.opengeospatial.org/standards/sld \"http://www.opengeospatial.org/standards/sld\"]).
 *
 */
public class TLcySLDLayerStyle implements ILcyLayerStyle {

  /**
   * Null until getStyles is first called; getStyle treats null as empty without creating the set.
   */
  private Set<TLcdSLDFeatureTypeStyle> styles; // set of TLcdSLDFeatureTypeStyle
  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  public Set<TLcdSLDFeatureTypeStyle> getStyles() {
    if (styles == null) {
      TLcdHashMap<TLcdSLDFeatureTypeStyle, Boolean> map = new TLcdHashMap<TLcdSLDFeatureTypeStyle, Boolean>();
      styles = Collections.newSetFromMap(map);
      map.addMapListener(new ILcdMapListener<TLcdSLDFeatureTypeStyle, Boolean>() {
        @Override
        public void mapChanged(TLcdMapEvent<TLcdSLDFeatureTypeStyle, Boolean> aMapEvent) {
          changeSupport.fireChangeEvent(new TLcdChangeEvent(TLcySLDLayerStyle.this));
        }
      });
    }
    return styles;
  }

  @Override
  public Object clone() {
    try {
      TLcySLDLayerStyle clone = (TLcySLDLayerStyle) super.clone();
      clone.changeSupport = new TLcdChangeSupport();
      if (styles != null) {
        // super.clone copied the reference, so it is cleared and getStyles builds a fresh set
        // whose events come from the clone.
        clone.styles = null;
        for (TLcdSLDFeatureTypeStyle style : styles) {
          clone.getStyles().add((TLcdSLDFeatureTypeStyle) style.clone());
        }
      }
      return clone;
    }
    catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }

  public TLcdSLDFeatureTypeStyle getStyle(String aFeatureTypeName) {
    if (styles == null) {
      return null;
    }

    for (TLcdSLDFeatureTypeStyle style : styles) {
      // A null name matches a style whose feature type name is null; when several styles match,
      // the first in the hash set's iteration order wins.
      if (aFeatureTypeName == null) {
        if (style.getFeatureTypeName() == null) {
          return style;
        }
      } else {
        if (aFeatureTypeName.equals(style.getFeatureTypeName())) {
          return style;
        }
      }
    }

    return null;
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }
}
