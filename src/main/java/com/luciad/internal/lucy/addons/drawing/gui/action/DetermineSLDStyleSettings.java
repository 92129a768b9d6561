package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.SelectionUtil;
import com.luciad.internal.lucy.addons.drawing.sld.FontSpec;
import com.luciad.internal.lucy.addons.drawing.sld.LineStyle;
import com.luciad.internal.lucy.addons.drawing.sld.MarkerPairStyle;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.format.DomainObjectUtil;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDLineSymbolizer;
import com.luciad.ogc.sld.model.TLcdSLDStroke;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdAssoc;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;

import java.awt.Color;
import java.util.Iterator;

/**
 * Utility class for determining the common SLD style settings of the selected domain objects in drawing layers,
 * falling back to the styles of the active layer.
 */
public class DetermineSLDStyleSettings {

  private final FillColorRetriever fillRetriever = new FillColorRetriever();
  private final StrokeColorRetriever strokeRetriever = new StrokeColorRetriever();
  private final ExternalGraphicRetriever externalGraphicRetriever = new ExternalGraphicRetriever();
  private final StrokeWidthRetriever strokeWidthRetriever = new StrokeWidthRetriever();
  private final SimpleLineStyleRetriever simpleLineStyleRetriever = new SimpleLineStyleRetriever();
  private final MarkerStyleRetriever markerStyleRetriever = new MarkerStyleRetriever();
  private final FontRetriever fontRetriever = new FontRetriever();
  /**
   * Limits style lookups to selected objects in layers whose model is of the drawing format.
   */
  private final ILcdFilter<ILcdLayer> layerFilter;

  public DetermineSLDStyleSettings(final TLcyDrawingAddOn aDrawingAddOn) {
    layerFilter = new ILcdFilter<ILcdLayer>() {
      @Override
      public boolean accept(ILcdLayer aObject) {
        // A null layer is rejected before its model is read.
        return aObject != null && aDrawingAddOn.getDrawingFormat().isModelOfFormat(aObject.getModel());
      }
    };
  }

  /**
   * Returns info about the common fill color of all selected domain objects.
   * <p>
   * If no fill color is found on the selected domain objects, the returned info is mutable and is set to the color of the
   * active layer's polygon style (or <code>null</code> if no polygon style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<Color> getFillColorInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    Color defaultColor = getDefaultFillColor(aFormatBar);
    SettingInfo<Object> objectInfo = retrieveValue(aView, fillRetriever, defaultColor);
    return toTypedInfo(objectInfo, Color.class);
  }

  /**
   * Returns the fill color from the active layer's polygon SLD style,
   * or <code>null</code> if there is no active layer or the active layer model does not contain a polygon SLD style.
   *
   * @param aFormatBar the format bar
   */
  public Color getDefaultFillColor(ALcyFormatBar aFormatBar) {
    // Stays null when there is no active layer or its styles have no polygon style.
    Color defaultColor = null;
    ILcdLayer layer = aFormatBar.getLayer();

    TLcdSLDFeatureTypeStyle newPolygonStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel())
        .getPolygonStyle();
    if (newPolygonStyle != null) {
      defaultColor = TLinSLDStyleUtil.getFill(newPolygonStyle);
    }
    return defaultColor;
  }

  /**
   * Returns info about the common stroke color of all selected domain objects.
   * <p>
   * If no stroke color is found on the selected domain objects, the returned info is mutable and is set to the color of the
   * active layer's line style (or <code>null</code> if no line style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<Color> getStrokeColorInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    Color defaultColor = getDefaultStrokeColor(aFormatBar);
    SettingInfo<Object> objectInfo = retrieveValue(aView, strokeRetriever, defaultColor);
    return toTypedInfo(objectInfo, Color.class);
  }

  /**
   * Returns the stroke color from the active layer's line SLD style,
   * or <code>null</code> if there is no active layer or the active layer model does not contain a line SLD style.
   *
   * @param aFormatBar the format bar
   */
  public Color getDefaultStrokeColor(ALcyFormatBar aFormatBar) {
    // Stays null when there is no active layer or its styles have no line style.
    Color defaultColor = null;
    ILcdLayer layer = aFormatBar.getLayer();

    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel())
        .getLineStyle();
    if (newLineStyle != null) {
      defaultColor = TLinSLDStyleUtil.getStroke(newLineStyle);
    }
    return defaultColor;
  }

  /**
   * Returns info about the common external graphic of all selected domain objects.
   * <p>
   * If no external graphic is found on the selected domain objects, the returned info is mutable and is set to the
   * external graphic of the active layer's point style (or <code>null</code> if no point style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<String> getExternalGraphicInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newPointStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getPointStyle();
    String defaultHref = null;
    if (newPointStyle != null) {
      defaultHref = TLinSLDStyleUtil.getHrefExternalGraphic(newPointStyle);
    }
    SettingInfo<Object> objectInfo = retrieveValue(aView, externalGraphicRetriever, defaultHref);
    return toTypedInfo(objectInfo, String.class);
  }

  /**
   * Returns info about the common stroke width of all selected domain objects.
   * <p>
   * If no stroke width is found on the selected domain objects, the returned info is mutable and is set to the
   * stroke width of the active layer's line style (or <code>null</code> if no line style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<Float> getStrokeWidthInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    Float defaultLineSize = null;
    if (newLineStyle != null) {
      defaultLineSize = TLinSLDStyleUtil.getStrokeWidth(newLineStyle);
    }
    SettingInfo<Object> objectInfo = retrieveValue(aView, strokeWidthRetriever, defaultLineSize);
    return toTypedInfo(objectInfo, Float.class);
  }

  /**
   * Returns info about the common line style (of type {@link LineStyle}) of all selected domain objects.
   * <p>
   * If no line style is found on the selected domain objects, the returned info is mutable and is set to the line style of the
   * active layer's line style (or <code>null</code> if no line style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<LineStyle> getSimpleLineStyleInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    LineStyle defaultSimpleLineStyle = null;
    if (newLineStyle != null) {
      defaultSimpleLineStyle = TLinSLDStyleUtil.getSimpleLineStyle(newLineStyle);
    }
    SettingInfo<Object> objectInfo = retrieveValue(aView, simpleLineStyleRetriever, defaultSimpleLineStyle);
    return toTypedInfo(objectInfo, LineStyle.class);
  }

  /**
   * Returns info about the common marker pair style of all selected domain objects. If none is
   * found, the returned info is mutable and holds the marker style of the active layer's line
   * style, or null when there is no line style.
   */
  public SettingInfo<MarkerPairStyle> getMarkerStyleInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newLineStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getLineStyle();
    MarkerPairStyle defaultMarkerStyle = null;
    if (newLineStyle != null) {
      defaultMarkerStyle = TLinSLDStyleUtil.getMarkerStyle(newLineStyle);
    }
    SettingInfo<Object> objectInfo = retrieveValue(aView, markerStyleRetriever, defaultMarkerStyle);
    return toTypedInfo(objectInfo, MarkerPairStyle.class);
  }

  /**
   * Returns info about the common font of all selected domain objects.
   * <p>
   * If no font is found on the selected domain objects, the returned info is mutable and is set to the font of the
   * active layer's text style (or <code>null</code> if no text style is found).
   * </p>
   *
   * @param aFormatBar the format bar
   * @param aView      the view containing the selected domain objects
   */
  public SettingInfo<FontSpec> getFontInfo(ALcyFormatBar aFormatBar, ILcdTreeLayered aView) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newTextStyle = layer == null ? null : ModelSldStyles.getForModel(layer.getModel()).getTextStyle();
    FontSpec defaultFontAll = null;
    if (newTextStyle != null) {
      defaultFontAll = TLinSLDStyleUtil.getFontAll(newTextStyle);
    }
    SettingInfo<Object> objectInfo = retrieveValue(aView, fontRetriever, defaultFontAll);
    return toTypedInfo(objectInfo, FontSpec.class);
  }

  /**
   * Feeds each selected object in a drawing layer to the retriever, stopping early once accept2
   * returns false. A value found on the selection is mutable only when the retriever reports it as
   * required. Otherwise the default is returned and is always mutable. The retrievers are shared
   * fields reset before and after each run, so calls on one instance must not overlap.
   */
  public SettingInfo<Object> retrieveValue(ILcdTreeLayered aView, DrawingUtil.PropertyTrackingFilter aRetrieverFunction, Object aDefaultObject) {
    aRetrieverFunction.reset();

    Iterator<TLcdAssoc> it = SelectionUtil.getSelectedObjects(aView, true, layerFilter);
    boolean cont = true;
    while (it.hasNext() && cont) {
      TLcdAssoc next = it.next();
      ILcdLayer layer = SelectionUtil.getLayer(next);
      Object domainObject = SelectionUtil.getObject(next);
      cont = aRetrieverFunction.accept2(domainObject, layer);
    }

    // A new instance is built each time, so callers may modify the result without affecting later
    // calls.
    SettingInfo<Object> found = new SettingInfo<Object>();
    if (aRetrieverFunction.hasValue()) {
      found.set(aRetrieverFunction.getValue());
      found.setMutable(aRetrieverFunction.isValueRequired());
    } else {
      found.set(aDefaultObject);
      found.setMutable(true);
    }
    aRetrieverFunction.reset();

    return found;
  }

  /**
   * A value of the wrong type gives null instead of an info object. A null value always passes and
   * keeps its mutability.
   */
  private static <T> SettingInfo<T> toTypedInfo(SettingInfo<Object> objectInfo, Class<T> aClass) {
    Object object = objectInfo.get();
    if (object == null || aClass.isInstance(object)) {
      return new SettingInfo<T>((T) object, objectInfo.isMutable());
    }

    return null;
  }
  
  /**
   * Objects other than TLcySLDDomainObject yield null. For SLD objects, the value and mutability
   * come directly from getPolygonFill.
   */
  private static class FillColorRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        return TLinSLDStyleUtil.getPolygonFill(shape.getStyle());
      }
      return null;
    }
  }

  private static class StrokeColorRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        Color stroke = TLinSLDStyleUtil.getStroke(shape.getStyle());
        // Mutable only when the object actually has a stroke color. The same rule applies to
        // stroke width, line style and font.
        return new SettingInfo<Color>(stroke, stroke != null);
      }
      return null;
    }
  }

  private static class ExternalGraphicRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        if (DomainObjectUtil.hasDelegateShape(shape)) {
          String externalGraphic = TLinSLDStyleUtil.getHrefExternalGraphic(shape.getStyle());
          // the external graphic of shapes with a delegate shape is reported as non-mutable
            return new SettingInfo<String>(externalGraphic, false);
        }
        // Without a delegate shape, the graphic is mutable only when the style has one.
        String externalGraphic = TLinSLDStyleUtil.getHrefExternalGraphic(shape.getStyle());
        return new SettingInfo<String>(externalGraphic, externalGraphic != null);
      }
      return null;
    }
  }

  private static class StrokeWidthRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        Float strokeWidth = TLinSLDStyleUtil.getStrokeWidth(shape.getStyle());
        return new SettingInfo<Float>(strokeWidth, strokeWidth != null);
      }
      return null;
    }
  }

  private static class SimpleLineStyleRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        LineStyle simpleLineStyle = TLinSLDStyleUtil.getSimpleLineStyle(shape.getStyle());
        return new SettingInfo<LineStyle>(simpleLineStyle, simpleLineStyle != null);
      }
      return null;
    }
  }

  private static class MarkerStyleRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo<MarkerPairStyle> getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        MarkerPairStyle markerStyle = TLinSLDStyleUtil.getMarkerStyle(shape.getStyle());
        // Markers are mutable only for a line symbolizer whose stroke exists and has no graphic
        // stroke. Any other symbolizer, or a missing stroke, reports them as non-mutable.
        boolean mutableObject = false;
        ALcdSLDSymbolizer symbolizer = TLinSLDStyleUtil.getSLDSymbolizer(shape.getStyle());
        if (symbolizer instanceof TLcdSLDLineSymbolizer) {
          TLcdSLDStroke stroke = ((TLcdSLDLineSymbolizer) symbolizer).getStroke();
          if (stroke != null) {
            mutableObject = stroke.getGraphicStroke() == null;
          }
        }
        return new SettingInfo<MarkerPairStyle>(markerStyle, mutableObject);
      }
      return null;
    }
  }

  private static class FontRetriever extends DrawingUtil.PropertyTrackingFilter {

    @Override
    protected SettingInfo getPropertyInfo(Object aObject, ILcdLayer aLayer) {
      if (aObject instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject shape = (TLcySLDDomainObject) aObject;
        FontSpec font = TLinSLDStyleUtil.getFontAll(shape.getStyle());
        return new SettingInfo<FontSpec>(font, font != null);
      }
      return null;
    }
  }

  /**
   * A utility class for transferring setting information about a property: its value and whether it is mutable.
   *
   * @param <T> the type of the property
   */
  public static class SettingInfo<T> {

    private T value;
    private boolean mutable;

    public SettingInfo() {}

    public SettingInfo(T aObject, boolean aIsMutable) {
      this.value = aObject;
      this.mutable = aIsMutable;
    }

    public T get() {
      return value;
    }

    public void set(T aObject) {
      value = aObject;
    }

    public boolean isMutable() {
      return mutable;
    }

    public void setMutable(boolean aIsMutable) {
      this.mutable = aIsMutable;
    }
  }
}
