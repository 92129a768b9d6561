/*
 * Collects a resource provider and a model through chained setters. Build then wraps a plain KML
 * document in a dynamic model and a renderable model, or takes a renderable model as it is, and
 * builds a selectable shape layer. Two stylers are attached: one resolves the normal style for
 * regular painting and the other the highlight style for selected objects. Each styler passes
 * itself as listener when it asks for styles, icons and overlay images. It fires a style change
 * when any of them arrives or fails, so objects are styled again with whatever is then cached.
 */
package com.luciad.format.kml22.view.lightspeed;

import com.luciad.format.kml22.model.ELcdKML22ContentType;
import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.model.feature.TLcdKML22Placemark;
import com.luciad.format.kml22.model.geometry.TLcdKML22AbstractGeometry;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.model.util.ELcdKML22AltitudeMode;
import com.luciad.format.kml22.util.ILcdKML22ResourceListener;
import com.luciad.format.kml22.util.TLcdKML22ResourceDescriptor;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.TLspContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a Lightspeed layer for a KML document (or a renderable KML model): it paints the placemarks
 * and ground overlays the document shows with their KML styles (normal; highlight when selected).
 */
public final class TLspKML22LayerBuilder {

  /**
   * Both fields stay null until set. A null resource provider is allowed, but a model that is
   * neither kind makes build throw.
   */
  private TLcdKML22ResourceProvider fResourceProvider;
  private ILcdModel fModel;

  private TLspKML22LayerBuilder() {
  }

  public static TLspKML22LayerBuilder newBuilder() {
    return new TLspKML22LayerBuilder();
  }

  /**
   * @param aResourceProvider the resource provider of the decoder of the model, or null (then only
   *                          inline styles are used, and icons are not read)
   */
  public TLspKML22LayerBuilder resourceProvider(TLcdKML22ResourceProvider aResourceProvider) {
    fResourceProvider = aResourceProvider;
    return this;
  }

  /**
   * @param aModel a decoded KML document (a TLcdKML22Kml) or a renderable KML model
   */
  public TLspKML22LayerBuilder model(ILcdModel aModel) {
    fModel = aModel;
    return this;
  }

  public ILspLayer build() {
    TLcdKML22RenderableModel model;
    if (fModel instanceof TLcdKML22RenderableModel) {
      model = (TLcdKML22RenderableModel) fModel;
    } else if (fModel instanceof TLcdKML22Kml) {
      // The builder's resource provider is handed to the dynamic model as well, so it and the
      // stylers go through the same caches.
      model = new TLcdKML22RenderableModel(new TLcdKML22DynamicModel((TLcdKML22Kml) fModel, fResourceProvider, null, null));
    } else {
      // This is also thrown when no model was set, since null passes neither instanceof test.
      throw new IllegalArgumentException("Not a KML model: " + fModel);
    }
    return TLspShapeLayerBuilder.newBuilder()
                                .model(model)
                                .label(model.getModelDescriptor().getDisplayName())
                                .selectable(true)
                                .bodyStyler(TLspPaintState.REGULAR, new KMLStyler(ELcdKML22StyleState.NORMAL))
                                .bodyStyler(TLspPaintState.SELECTED, new KMLStyler(ELcdKML22StyleState.HIGHLIGHT))
                                .build();
  }

  /**
   * Styles placemarks by their KML style in one style state, and ground overlays by their image; it
   * styles again once an icon or image read in the background is available.
   */
  private final class KMLStyler extends ALspStyler implements ILcdKML22ResourceListener {

    private final ELcdKML22StyleState fState;

    KMLStyler(ELcdKML22StyleState aState) {
      fState = aState;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      for (Object object : aObjects) {
        if (object instanceof TLcdKML22PaintableGroundOverlay) {
          TLcdKML22PaintableGroundOverlay overlay = (TLcdKML22PaintableGroundOverlay) object;
          // The overlay is draped on terrain with its KML color. Once its image is cached, the
          // image is added as a fill texture; until then only the plain color fill is submitted.
          ILcdIcon image = fResourceProvider == null ? null : fResourceProvider.getIconProvider().retrieveIcon(overlay.getGroundOverlay().getIconHref(), this);
          TLspFillStyle.Builder<?> fill = TLspFillStyle.newBuilder().color(overlay.getGroundOverlay().getColor()).elevationMode(ElevationMode.ON_TERRAIN);
          aStyleCollector.object(object).geometry(new TLcdLonLatBounds(overlay.getBounds()))
                         .style(image == null ? fill.build() : fill.textureIcon(image).build()).submit();
        } else if (object instanceof TLcdKML22Placemark && ((TLcdKML22Placemark) object).getAbstractGeometryGroup() != null) {
          TLcdKML22AbstractGeometry geometry = ((TLcdKML22Placemark) object).getAbstractGeometryGroup();
          aStyleCollector.object(object).geometry(geometry).styles(styles((TLcdKML22AbstractFeature) object, geometry)).submit();
        }
      }
    }

    private List<ALspStyle> styles(TLcdKML22AbstractFeature aFeature, TLcdKML22AbstractGeometry aGeometry) {
      TLcdKML22Style style = fResourceProvider == null ? aFeature.getInlineStyle() :
                             fResourceProvider.getStyleProvider().retrieveStyle(aFeature, fState, this);
      // ABSOLUTE maps to above the ellipsoid, RELATIVE_TO_GROUND to above terrain, and any other
      // mode, a null one included, to on terrain.
      ElevationMode elevation = aGeometry.getAltitudeMode() == ELcdKML22AltitudeMode.ABSOLUTE ? ElevationMode.ABOVE_ELLIPSOID :
                                aGeometry.getAltitudeMode() == ELcdKML22AltitudeMode.RELATIVE_TO_GROUND ? ElevationMode.ABOVE_TERRAIN : ElevationMode.ON_TERRAIN;
      // In the selected state, highlight yellow replaces the line color and the placeholder dot
      // color; it does not change a real icon or the fill color.
      Color highlight = fState == ELcdKML22StyleState.HIGHLIGHT ? Color.yellow : null;
      List<ALspStyle> styles = new ArrayList<>();
      ELcdKML22ContentType type = ELcdKML22ContentType.of(aFeature);
      // Points get only an icon style and return here; other content types get line and fill
      // styles below.
      if (type == ELcdKML22ContentType.POINT) {
        ILcdIcon icon = style == null || style.getIconStyle() == null || fResourceProvider == null ? null :
                        fResourceProvider.getIconProvider().retrieveIcon(style.getIconStyle(), this);
        Color color = style == null || style.getIconStyle() == null ? Color.yellow : style.getIconStyle().getColor();
        // A real icon is used when there is one; otherwise an 8-pixel filled circle in the icon
        // color, or yellow. The KML icon scale is passed on whichever icon is used, and it is 1
        // when there is no icon style.
        styles.add(TLspIconStyle.newBuilder().icon(icon != null ? icon : new TLcdSymbol(TLcdSymbol.FILLED_CIRCLE, 8, highlight != null ? highlight : color))
                                .scale(style == null || style.getIconStyle() == null ? 1 : style.getIconStyle().getScale())
                                .elevationMode(elevation).build());
        return styles;
      }
      Color line = highlight != null ? highlight : style == null || style.getLineStyle() == null ? Color.white : style.getLineStyle().getColor();
      double width = style == null || style.getLineStyle() == null ? 1 : style.getLineStyle().getWidth();
      boolean area = type == ELcdKML22ContentType.POLYGON;
      // Lines always get a line style. Polygons get an outline unless their poly style turns it
      // off and a fill unless it turns that off, so a polygon with both off yields an empty style
      // list.
      if (!area || style == null || style.getPolyStyle() == null || style.getPolyStyle().getOutline()) {
        styles.add(TLspLineStyle.newBuilder().color(line).width(width).elevationMode(elevation).build());
      }
      if (area && (style == null || style.getPolyStyle() == null || style.getPolyStyle().getFill())) {
        styles.add(TLspFillStyle.newBuilder().color(style == null || style.getPolyStyle() == null ? Color.white : style.getPolyStyle().getColor())
                                .elevationMode(elevation).build());
      }
      return styles;
    }

    @Override
    public void resourceAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, Object aNewResource) {
      // Both outcomes fire a style change, so the layer styles its objects again and uses the
      // resource if it is now cached, or the same fallback otherwise.
      fireStyleChangeEvent();
    }

    @Override
    public void resourceNotAvailable(TLcdKML22ResourceDescriptor aResourceDescriptor, String aReason, Exception aException) {
      fireStyleChangeEvent();
    }
  }
}
