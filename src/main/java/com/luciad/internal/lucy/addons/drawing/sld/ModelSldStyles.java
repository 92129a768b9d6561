/*
 * Keeps one set of SLD feature type styles per model, one style each for points, text, lines and
 * polygons, and reports every replacement to property change listeners. getForModel returns the
 * shared instance for a model and creates it on the first request, so all callers asking about the
 * same model read and edit the same styles. getStyle chooses one of the four styles by symbolizer
 * type, so drawing code can look up a style without branching on the type itself.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.lucy.addons.drawing.format.TLcyDrawingSymbolizerType;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Container for styles associated to a model.
 */
public class ModelSldStyles implements ILcdPropertyChangeSource {

  /**
   * Keys are held weakly, so a model that is no longer referenced anywhere else can lose its entry
   * together with its styles.
   */
  private static Map styleCache = new WeakHashMap();


  /**
   * Returns the cached model styles for the given model, creates them if not existing.
   *
   * @param aModel the model to return the cached styles for.
   * @return the cached styles for the given model.
   */
  public static synchronized ModelSldStyles getForModel(ILcdModel aModel) {
    // The method is synchronized on the class, so two threads asking for the same new model cannot
    // each create and store their own instance.
    ModelSldStyles result = (ModelSldStyles) styleCache.get(aModel);
    if (result == null) {
      result = new ModelSldStyles();
      styleCache.put(aModel, result);
    }
    return result;
  }

  private TLcdSLDFeatureTypeStyle pointStyle;
  private TLcdSLDFeatureTypeStyle textStyle;
  private TLcdSLDFeatureTypeStyle lineStyle;
  private TLcdSLDFeatureTypeStyle polygonStyle;
  /**
   * Listeners registered here receive the events from the four setters; PropertyChangeSupport
   * fires no event when the old and new styles are equal and non-null.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);


  public TLcdSLDFeatureTypeStyle getPointStyle() {
    return pointStyle;
  }

  public void setPointStyle(TLcdSLDFeatureTypeStyle aNewPointStyle) {
    Object temp = pointStyle;
    pointStyle = aNewPointStyle;
    // The old value is read before the assignment so that the event carries both values. Property
    // names begin with "new", as in "newPointStyle", so listeners must match on those names.
    fPropertyChangeSupport.firePropertyChange("newPointStyle", temp, aNewPointStyle);
  }

  public TLcdSLDFeatureTypeStyle getTextStyle() {
    return textStyle;
  }

  public void setTextStyle(TLcdSLDFeatureTypeStyle aNewTextStyle) {
    Object temp = textStyle;
    textStyle = aNewTextStyle;
    fPropertyChangeSupport.firePropertyChange("newTextStyle", temp, aNewTextStyle);
  }

  public TLcdSLDFeatureTypeStyle getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(TLcdSLDFeatureTypeStyle aNewLineStyle) {
    Object temp = lineStyle;
    lineStyle = aNewLineStyle;
    fPropertyChangeSupport.firePropertyChange("newLineStyle", temp, aNewLineStyle);
  }

  public TLcdSLDFeatureTypeStyle getPolygonStyle() {
    return polygonStyle;
  }

  public void setPolygonStyle(TLcdSLDFeatureTypeStyle aNewPolygonStyle) {
    Object temp = polygonStyle;
    polygonStyle = aNewPolygonStyle;
    fPropertyChangeSupport.firePropertyChange("newPolygonStyle", temp, aNewPolygonStyle);
  }

  /**
   * Returns the style for the given symbolizer type.
   *
   * @param aSymbolizerType the type to return the style for.
   * @return the style for the given symbolizer type.
   */
  public TLcdSLDFeatureTypeStyle getStyle(TLcyDrawingSymbolizerType aSymbolizerType) {
    // NO_STYLE yields null rather than an exception, so callers must handle null. Any other type,
    // including a null argument, throws IllegalArgumentException.
    if (aSymbolizerType == TLcyDrawingSymbolizerType.LINE) return getLineStyle();
    else if (aSymbolizerType == TLcyDrawingSymbolizerType.POLYGON) return getPolygonStyle();
    else if (aSymbolizerType == TLcyDrawingSymbolizerType.POINT) return getPointStyle();
    else if (aSymbolizerType == TLcyDrawingSymbolizerType.TEXT) return getTextStyle();
    else if (aSymbolizerType == TLcyDrawingSymbolizerType.NO_STYLE) return null;
    else
      throw new IllegalArgumentException("Unknown symbolizer type " + aSymbolizerType);
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

}
