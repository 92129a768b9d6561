package com.luciad.internal.geosym;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;

/**
 * Painter provider for the GeoSym layer.
 *
 * Point features are painted with icons, edge and area features with a point list painter and
 * text features with a text painter, all styled by a {@link GeoSymStyleFactory}.
 */
public class GeoSymPainterProvider implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider {

  private GeoSymStyleFactory styleFactory;

  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();
  private TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter();

  private TLcdGXYShapeListPainter iconShapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYShapeListPainter lineShapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYShapeListPainter textShapeListPainter = new TLcdGXYShapeListPainter();

  private TLcdGXYDataObjectPolylineLabelPainter polylineLabelPainter = new TLcdGXYDataObjectPolylineLabelPainter();
  private TLcdGXYDataObjectLabelPainter dataObjectLabelPainter = new TLcdGXYDataObjectLabelPainter();

  private TLinGeoSymProvider geoSymProvider;

  public GeoSymPainterProvider() {
    // Each shape list painter delegates to one of the shared single-shape painters, so styling
    // that painter in getGXYPainter also styles every element of a shape list.
    iconShapeListPainter.setShapeGXYPainterProvider(iconPainter);
    lineShapeListPainter.setShapeGXYPainterProvider(pointListPainter);
    textShapeListPainter.setShapeGXYPainterProvider(textPainter);
  }

  /**
   * Call this before any painter is requested, because the style factory used by getGXYPainter is
   * only created here and is replaced on each call.
   */
  public void setGeoSymProvider(TLinGeoSymProvider aGeoSymProvider) {
    geoSymProvider = aGeoSymProvider;
    styleFactory = new GeoSymStyleFactory(geoSymProvider);
  }

  public TLinGeoSymProvider getGeoSymProvider() {
    return geoSymProvider;
  }

  /**
   * Sets whether the point list painter uses a paint cache.
   */
  public void setUsePaintCache(boolean aUsePaintCache) {
    pointListPainter.setPaintCache(aUsePaintCache);
  }

  public boolean isUsePaintCache() {
    return pointListPainter.getPaintCache();
  }

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Only VPF FACC features are accepted; any other object fails this cast with a
    // ClassCastException.
    ILcdVPFFACCFeature feature = (ILcdVPFFACCFeature) aObject;
    TLcdVPFFeatureClass fc = ((ILcdVPFFeature) feature).getVPFFeatureClass();
    //Decide which painter to use based on the type of feature class.
    switch (fc.getFeatureClassType()) {
      // One instance of each painter serves every object: each call restyles it and points it at
      // the new object. The returned painter is only valid until the next call.
      case 0:
        //Acquire the icon for this feature.
        iconPainter.setIcon(styleFactory.getPointIcon(feature));
        // The selection icon is the same for every point feature; only the regular icon varies per
        // feature.
        iconPainter.setSelectionIcon(GeoSymStyleFactory.DEFAULT_POINT_ICON);
        //Then figure out if this feature is present once or multiple times in the data object.
        if (aObject instanceof ILcdShapeList) {
          iconShapeListPainter.setObject(aObject);
          return iconShapeListPainter;
        } else {
          iconPainter.setObject(aObject);
          return iconPainter;
        }
      case 1:
      case 2:
        //Edges and areas are both drawn by the point list painter.
        if (fc.getFeatureClassType() == 1) {
          pointListPainter.setLineStyle(styleFactory.getLineStyle(feature));
          pointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
        } else {
          pointListPainter.setLineStyle(styleFactory.getAreaBorderStyle(feature));
          ILcdGXYPainterStyle fillStyle = styleFactory.getAreaFillStyle(feature);
          pointListPainter.setFillStyle(fillStyle);
          // The mode depends on whether the factory returned a fill style, so areas without one
          // get a different mode from filled areas.
          pointListPainter.setMode(fillStyle == null ? 0 : 2);
        }
        //Then figure out if this feature is present once or multiple times in the data object.
        if (aObject instanceof ILcdShapeList) {
          lineShapeListPainter.setObject(aObject);
          return lineShapeListPainter;
        } else {
          pointListPainter.setObject(aObject);
          return pointListPainter;
        }
      case 3:
        // Every text feature gets the same black font style; nothing here depends on the feature.
        textPainter.setFontStyle(new TextFontStyle(Color.BLACK, Color.BLACK, GeoSymStyleFactory.DEFAULT_FONT, null));
        //Then figure out if this feature is present once or multiple times in the data object.
        if (aObject instanceof ILcdShapeList) {
          textShapeListPainter.setObject(aObject);
          return textShapeListPainter;
        } else {
          textPainter.setObject(aObject);
          return textPainter;
        }
    }
    // Feature class types other than 0 to 3 get no painter.
    return null;
  }

  @Override
  public Object clone() {
    try {
      // The copy shares the painters, the style factory and the provider with this instance, so
      // restyling one also affects the other.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      //Can't happen
    }
    return null;
  }

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdVPFFeature feature = (ILcdVPFFeature) aObject;
    TLcdVPFFeatureClass fc = feature.getVPFFeatureClass();

    //Find expressions for this feature class.
    int[] properties = getPropertyIndices(fc);
    // Indices come from getPropertyIndices, which currently yields an empty array, so the label
    // painters get no expressions.
    String[] expressions;
    if (properties != null) {
      expressions = new String[properties.length];
      for (int i = 0; i < expressions.length; i++) {
        // A negative index leaves a null entry in the expressions array.
        if (properties[i] >= 0) {
          // An index is a position in the data type's property list, and the expression is that
          // property's name.
          expressions[i] = (((ILcdDataObject) aObject).getDataType().getProperties().get(properties[i])).getName();
        }
      }
    } else {
      expressions = new String[0];
    }
    switch (fc.getFeatureClassType()) {
      case 1:
        //Use polyline labeling.
        polylineLabelPainter.setObject(aObject);
        polylineLabelPainter.setExpressions(expressions);
        return polylineLabelPainter;
      // Text features return null here, so no label painter is used for them.
      case 3:
        //Text features get no label painter.
        return null;
      default:
        //Use regular labeling.
        dataObjectLabelPainter.setObject(aObject);
        dataObjectLabelPainter.setExpressions(expressions);
        return dataObjectLabelPainter;
    }
  }

  //Indices of the properties used as labels; none are used.
  private int[] getPropertyIndices(TLcdVPFFeatureClass aFC) {
    return new int[0];
  }


}
