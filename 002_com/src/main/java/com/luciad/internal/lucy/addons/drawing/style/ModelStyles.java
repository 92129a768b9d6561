/*
 * Holds one point, text, line and polygon SLD per model and notifies listeners when any of them
 * changes. forModel hands out a single shared instance per model, creating it on the first
 * request. All four styles start null until a setter runs. getStyleFor picks one of them by
 * TransferMode.
 */
package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.lucy.addons.drawing.format.TransferMode;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of SLDs to be used when painting a model.
 */
public class ModelStyles implements ILcdPropertyChangeSource {

  /**
   * WeakHashMap holds its keys weakly, so an entry can be dropped once its model is no longer
   * referenced elsewhere; the value holds no reference back to the model.
   */
  private static Map instances = new WeakHashMap();

  private StyledLayerDescriptor pointStyle;
  private StyledLayerDescriptor textStyle;
  private StyledLayerDescriptor lineStyle;
  private StyledLayerDescriptor polygonStyle;

  /**
   * Synchronized so that two callers asking for the same model at once can't each create and store
   * a different instance.
   */
  public static synchronized ModelStyles forModel( ILcdModel aModelContext ) {
    ModelStyles result = ( ModelStyles ) instances.get( aModelContext );
    if ( result == null ) {
      result = new ModelStyles();
      instances.put( aModelContext, result );
    }
    return result;
  }

  /**
   * Each instance has its own listener list, shared by every caller of forModel with the same
   * model.
   */
  private PropertyChangeSupport support = new PropertyChangeSupport( this );

  public StyledLayerDescriptor getPointStyle() {
    return pointStyle;
  }

  public void setPointStyle( StyledLayerDescriptor aPointStyle ) {
    StyledLayerDescriptor old = pointStyle;
    pointStyle = aPointStyle;
    // Event names differ per style, for example "newPointStyle". PropertyChangeSupport skips
    // firing when the old and new values are equal and non-null.
    support.firePropertyChange( "newPointStyle", old, aPointStyle );
  }

  public StyledLayerDescriptor getTextStyle() {
    return textStyle;
  }

  public void setTextStyle( StyledLayerDescriptor aTextStyle ) {
    StyledLayerDescriptor old = textStyle;
    textStyle = aTextStyle;
    support.firePropertyChange( "newTextStyle", old, aTextStyle );
  }

  public StyledLayerDescriptor getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle( StyledLayerDescriptor aLineStyle ) {
    StyledLayerDescriptor old = lineStyle;
    lineStyle = aLineStyle;
    support.firePropertyChange( "newLineStyle", old, aLineStyle );
  }

  public StyledLayerDescriptor getPolygonStyle() {
    return polygonStyle;
  }

  public void setPolygonStyle( StyledLayerDescriptor aPolygonStyle ) {
    StyledLayerDescriptor old = polygonStyle;
    polygonStyle = aPolygonStyle;
    support.firePropertyChange( "newPolygonStyle", old, aPolygonStyle );
  }


  /**
   * Returns the style currently set for the given symbolizer type.
   *
   * @param aTxType the symbolizer type for which the style needs to be given
   * @return the style currently set for the given symbolizer type.
   */
  public StyledLayerDescriptor getStyleFor( TransferMode aTxType ) {
    if ( aTxType == TransferMode.LINE ) {
      return getLineStyle();
    }
    else if ( aTxType == TransferMode.POLYGON ) {
      return getPolygonStyle();
    }
    else if ( aTxType == TransferMode.POINT ) {
      return getPointStyle();
    }
    else if ( aTxType == TransferMode.TEXT ) {
      return getTextStyle();
    }
    else if ( aTxType == TransferMode.UNSTYLED ) {
      // UNSTYLED maps to null rather than to a style, and any mode not listed here throws
      // IllegalArgumentException.
      return null;
    }
    else {
      throw new IllegalArgumentException( "Unknown symbolizer type " + aTxType );
    }
  }

  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    support.addPropertyChangeListener( aListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    support.removePropertyChangeListener( aListener );
  }
}
