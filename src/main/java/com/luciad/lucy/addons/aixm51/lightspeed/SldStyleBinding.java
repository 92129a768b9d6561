/*
 * Keeps a set of SLD feature type styles and a StylerWithSupport in step, and exposes that set
 * through a TLcySLDLayerStyle. A change can start on either side. setSLDFeatureTypeStyle updates
 * the styler first and then the set, while adding to or removing from the set from outside calls
 * back into setSLDFeatureTypeStyle. The updating flag, shared by the binding and its set, stops
 * these callbacks from looping when the binding edits the set itself.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.map.sld.TLcySLDLayerStyle;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class SldStyleBinding {

  private final StylerWithSupport delegate;

  private final TLcdDataModel dataModel;
  private final ILcdFilter<TLcdSLDFeatureTypeStyle> styleFilter;
  /**
   * Maps a style to the data type it styles. It is used when a style arrives through the set
   * rather than through setSLDFeatureTypeStyle.
   */
  private final ILcdMorphingFunction<TLcdSLDFeatureTypeStyle, TLcdDataType> typeMorphing;

  private final BoundLayerStyle layerStyle = new BoundLayerStyle();
  private final Set<TLcdSLDFeatureTypeStyle> styles = new StyleSet();

  /**
   * True only while setSLDFeatureTypeStyle edits the set, so that StyleSet skips its own styler
   * callbacks.
   */
  private boolean updating = false;

  public SldStyleBinding(StylerWithSupport aDelegate,
                         TLcdDataModel aDataModel,
                         ILcdFilter<TLcdSLDFeatureTypeStyle> aFeatureTypeStyleFilter,
                         ILcdMorphingFunction<TLcdSLDFeatureTypeStyle, TLcdDataType> aFeatureTypeStyleToDataTypeMorphingFunction) {
    delegate = aDelegate;
    dataModel = aDataModel;
    styleFilter = aFeatureTypeStyleFilter;
    typeMorphing = aFeatureTypeStyleToDataTypeMorphingFunction;

    delegate.setSupport( this );
  }

  public TLcySLDLayerStyle getLayerStyle() {
    return layerStyle;
  }

  public ILcdFilter<TLcdSLDFeatureTypeStyle> getStyleFilter() {
    return styleFilter;
  }

  /**
   * A null style clears the feature type: the previous style is dropped from the set, and an event
   * fires only if that style was present. A non-null style replaces the previous one and always
   * fires an event, even when the set already held it.
   */
  public void setSLDFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aFeatureStyle) {
    // The old style must be read before setBaseFeatureTypeStyle replaces it, because after that
    // the set entry to drop could no longer be found.
    TLcdSLDFeatureTypeStyle oldStyle = delegate.getSLDFeatureTypeStyle( aFeatureType );
    delegate.setBaseFeatureTypeStyle( aFeatureType, aFeatureStyle );

    if ( aFeatureStyle == null ) {
      updating = true;
      boolean remove = styles.remove( oldStyle );
      updating = false;
      if ( remove ) {
        layerStyle.fireChangeEvent();
      }
    } else {
      updating = true;
      styles.remove( oldStyle );
      styles.add( aFeatureStyle );
      updating = false;
      layerStyle.fireChangeEvent();
    }
  }

  private class BoundLayerStyle extends TLcySLDLayerStyle {

    private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

    @Override
    public Set<TLcdSLDFeatureTypeStyle> getStyles() {
      return styles;
    }

    /**
     * Resolves the name to a declared type and asks the styler for its style. That style is
     * returned only while the set still holds it; otherwise the result is null, which also covers
     * unknown names.
     */
    @Override
    public TLcdSLDFeatureTypeStyle getStyle(String aFeatureTypeName) {
      TLcdDataType dataType = dataModel.getDeclaredType( aFeatureTypeName );
      if ( dataType == null ) {
        return null;
      }
      TLcdSLDFeatureTypeStyle featureTypeStyle = delegate.getSLDFeatureTypeStyle( dataType );
      return styles.contains( featureTypeStyle ) ? featureTypeStyle : null;
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener( aListener );
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener( aListener );
    }

    public void fireChangeEvent() {
      changeSupport.fireChangeEvent( new TLcdChangeEvent( this ) );
    }
  }

  /**
   * A raw HashSet, so that add and remove can be overridden with Object parameters. Styles
   * rejected by the filter are never stored.
   */
  private class StyleSet extends HashSet {

    public boolean addStyle(TLcdSLDFeatureTypeStyle aStyle) {
      if ( !styleFilter.accept( aStyle ) ) {
        return false;
      }

      boolean result = super.add( aStyle );

      // For an add from outside, the styler receives the new style for the type given by the
      // morphing function. updating is set inside that call, so it does not call back into this
      // set again.
      if ( result && !updating ) {
        setSLDFeatureTypeStyle( typeMorphing.morph( aStyle ), aStyle );
      }

      return result;
    }

    @Override
    public boolean remove(Object o) {
      boolean result = super.remove( o );

      // A removal from outside clears the style's declared type in the styler and fires an event.
      // A style whose feature type name is not declared in the data model is only dropped from the
      // set.
      if ( result && ( o instanceof TLcdSLDFeatureTypeStyle ) && !updating ) {
        TLcdDataType declaredType = dataModel.getDeclaredType( ( ( TLcdSLDFeatureTypeStyle ) o ).getFeatureTypeName() );
        if ( declaredType != null ) {
          setSLDFeatureTypeStyle( declaredType, null );
          layerStyle.fireChangeEvent();
        }
      }
      return result;
    }

    @Override
    public Iterator<TLcdSLDFeatureTypeStyle> iterator() {
      final Iterator<TLcdSLDFeatureTypeStyle> iterator = super.iterator();

      // Wraps the HashSet iterator and refuses removal through it, so every removal goes through
      // remove and its styler update.
      return new Iterator() {
        @Override
        public boolean hasNext() {
          return iterator.hasNext();
        }

        public TLcdSLDFeatureTypeStyle nextStyle() {
          return iterator.next();
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException( "Removing through the iterator is not supported" );
        }

        @Override
        public Object next() // Satisfy Java
        {
          return nextStyle();
        }
      };
    }

    /**
     * Casts every added object, so adding anything other than a TLcdSLDFeatureTypeStyle throws
     * ClassCastException.
     */
    @Override
    public boolean add(Object o) // Satisfy Java
    {
      return addStyle( ( TLcdSLDFeatureTypeStyle ) o );
    }
  }
}
