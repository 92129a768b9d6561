/*
 * Turns VPF features into Lightspeed styles by asking a geo-symbology style provider, built from
 * the product ID, for point, line, outline and fill styles, and by drawing text features as
 * multiline label icons. Objects that are neither FACC features nor data objects are skipped, and
 * data objects are wrapped so their f_code can be read. The constructor resolves one target
 * provider per style target type from the given set, and a type whose provider is null is never
 * styled. For VPF features, the feature class type picks which geometries to style; for other
 * objects, every geometry kind is tried.
 */
package com.luciad.format.vpf.lightspeed;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.ILcdVPFLayerFactoryModel;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLayerFactoryModel;
import com.luciad.internal.geosym.TLinGeoSymProvider;
import com.luciad.internal.geosym.TLinGeoSymSettings;
import com.luciad.internal.geosym.TLinGeoSymStyleProvider;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdText;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides geo-symbology-based styling for VPF data. The TLinGeoSymProvider is leveraged.
 */
public class TLspVPFGeoSymStyler extends ALspStyler {

  /**
   * The font family comes from the system property when it is set, otherwise from the fixed
   * fallback name.
   */
  private static final String fontName = System.getProperty("luciad.testfont") != null ? System.getProperty("luciad.testfont") : "Serial";
  private static final Font DEFAULT_FONT = new Font(fontName, Font.PLAIN, 10);
  /**
   * Used for labels of objects that are not VPF features; those get no feature-class color or
   * font.
   */
  private static final TLspTextStyle defaultTextStyle = TLspTextStyle.newBuilder().font(DEFAULT_FONT).haloThickness(0).build();
  /**
   * A 1x1 offscreen graphics used only to measure label text; every label icon this styler creates
   * shares it.
   */
  private final Graphics2D graphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics();
  private final TLinGeoSymStyleProvider styleProvider;

  /**
   * Each of these is null when no given provider serves its type, and the matching style step then
   * does nothing.
   */
  ALspStyleTargetProvider pointTargetProvider;
  ALspStyleTargetProvider lineTargetProvider;
  ALspStyleTargetProvider areaOutlineTargetProvider;
  ALspStyleTargetProvider areaFillTargetProvider;
  private ALspStyleTargetProvider textTargetProvider;
  /**
   * Supplies the text color and font per feature class for labels of VPF features.
   */
  private ILcdVPFLayerFactoryModel layerFactoryModel = new TLcdVPFLayerFactoryModel();

  /**
   * Passes the object itself through as its own target, but only when it is a point; otherwise it
   * adds nothing.
   */
  private static final ALspStyleTargetProvider POINT = new ALspStyleTargetProvider() {
    public Set<StyleTargetType> getStyleTargetTypes() {
      return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.POINT));
    }

    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      if (aObject instanceof ILcdPoint) {
        aResultSFCT.add(aObject);
      }
    }
  };

  private static final ALspStyleTargetProvider LINE = new ALspStyleTargetProvider() {
    public Set<StyleTargetType> getStyleTargetTypes() {
      return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.LINE));
    }

    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      if (aObject instanceof ILcdPolyline) {
        aResultSFCT.add(aObject);
      }
    }
  };

  /**
   * Area outline and area fill both match complex polygons, so a polygon is targeted once for each
   * of them.
   */
  private static final ALspStyleTargetProvider AREA_OUTLINE = new ALspStyleTargetProvider() {
    public Set<StyleTargetType> getStyleTargetTypes() {
      return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.AREA_OUTLINE));
    }

    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      if (aObject instanceof ILcdComplexPolygon) {
        aResultSFCT.add(aObject);
      }
    }
  };

  private static final ALspStyleTargetProvider AREA_FILL = new ALspStyleTargetProvider() {
    public Set<StyleTargetType> getStyleTargetTypes() {
      return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.AREA_FILL));
    }

    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      if (aObject instanceof ILcdComplexPolygon) {
        aResultSFCT.add(aObject);
      }
    }
  };

  private static final ALspStyleTargetProvider TEXT = new ALspStyleTargetProvider() {
    public Set<StyleTargetType> getStyleTargetTypes() {
      return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.TEXT));
    }

    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      if (aObject instanceof ILcdText) {
        aResultSFCT.add(aObject);
      }
    }
  };
  /**
   * Holds exactly one provider per type, so createForType returns that provider itself rather than
   * a composite.
   */
  private static final Set<ALspStyleTargetProvider> defaultStyleTargetProviders;

  static {
    defaultStyleTargetProviders = new HashSet<ALspStyleTargetProvider>();
    defaultStyleTargetProviders.add(POINT);
    defaultStyleTargetProviders.add(LINE);
    defaultStyleTargetProviders.add(AREA_OUTLINE);
    defaultStyleTargetProviders.add(AREA_FILL);
    defaultStyleTargetProviders.add(TEXT);
  }

  /**
   * Initializes a new geo-symbology-based styler with the given VPF product ID.
   *
   * @param aVPFProductId
   *      VPF product id
   */
  public TLspVPFGeoSymStyler(String aVPFProductId) {
    this(aVPFProductId, defaultStyleTargetProviders);
  }

  /**
   * Initializes a new geo-symbology-based styler with the given VPF product ID and style target providers.
   *
   * @param aVPFProductId  The VPF product ID.
   * @param aStyleTargetProviders  Style target providers for the points, lines, area outlines, area fills, and texts in the
   *                               VPF data model.
   */
  public TLspVPFGeoSymStyler(String aVPFProductId, Set<ALspStyleTargetProvider> aStyleTargetProviders) {
    // Styles texts too, so the text target provider is resolved like the others.
    this(aVPFProductId, aStyleTargetProviders, true);
  }

  /**
   * Initializes a new geo-symbology-based styler with the given VPF product ID and style target providers.
   *
   * @param aVPFProductId  The VPF product ID.
   * @param aStyleTargetProviders  Style target providers for the points, lines, area outlines, area fills, and texts in the
   *                               VPF data model.
   * @param aStyleTexts  whether this styler also styles the text features; false leaves them to a label styler
   *                     such as {@link TLspVPFGeoSymLabelStyler}.
   */
  public TLspVPFGeoSymStyler(String aVPFProductId, Set<ALspStyleTargetProvider> aStyleTargetProviders, boolean aStyleTexts) {
    // createForType returns null when no provider serves the type, the provider itself when
    // exactly one does, and otherwise a composite that calls them in list order.
    this.pointTargetProvider = CompositeStyleTargetProvider.createForType(aStyleTargetProviders, StyleTargetType.POINT);
    this.lineTargetProvider = CompositeStyleTargetProvider.createForType(aStyleTargetProviders, StyleTargetType.LINE);
    this.areaOutlineTargetProvider = CompositeStyleTargetProvider.createForType(aStyleTargetProviders, StyleTargetType.AREA_OUTLINE);
    this.areaFillTargetProvider = CompositeStyleTargetProvider.createForType(aStyleTargetProviders, StyleTargetType.AREA_FILL);
    // With aStyleTexts false, the text provider stays null, so styleTexts never submits anything.
    this.textTargetProvider = aStyleTexts ? CompositeStyleTargetProvider.createForType(aStyleTargetProviders, StyleTargetType.TEXT) : null;

    // An unknown product ID yields null here, and the exception then aborts construction even
    // though the target providers are already set.
    TLinGeoSymProvider geoSymProvider = TLinGeoSymProvider.getInstance(aVPFProductId, new TLinGeoSymSettings());
    if (geoSymProvider == null) {
      throw new IllegalArgumentException("Unknown VPF product id: " + aVPFProductId);
    }
    this.styleProvider = new TLinGeoSymStyleProvider(geoSymProvider);
  }

  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Object object : aObjects) {
      ILcdVPFFACCFeature faccFeature;

      if (object instanceof ILcdVPFFACCFeature) {
        faccFeature = (ILcdVPFFACCFeature) object;
      } else if (object instanceof ILcdDataObject) {
        // The wrapper is not an ILcdVPFFeature, so data objects always take the branch that tries
        // every geometry kind.
        faccFeature = new DataObjectFeature((ILcdDataObject) object);
      } else {
        continue;
      }

      if (faccFeature instanceof ILcdVPFFeature) {
        // Only draw the primary geometry that corresponds to its feature class
        TLcdVPFFeatureClass featureClass = ((ILcdVPFFeature) faccFeature).getVPFFeatureClass();
        // Value 0 styles points, 1 lines, 2 both lines and areas, and 3 texts; any other value
        // styles nothing for this object.
        switch (featureClass.getFeatureClassType()) {
        case 0:
          stylePoints(aStyleCollector, object, faccFeature);
          break;
        case 1:
          styleLines(aStyleCollector, object, faccFeature);
          break;
        case 2:
          styleLines(aStyleCollector, object, faccFeature);
          styleAreas(aStyleCollector, object, faccFeature);
          break;
        case 3:
          styleTexts(aStyleCollector, object, faccFeature, aContext);
          break;
        }
      } else {
        // Draw all geometries because unknown which one is the primary
        styleTexts(aStyleCollector, object, faccFeature, aContext);
        // Each call submits on its own, so one object can yield up to five submissions: text,
        // point, line, outline and fill.
        stylePoints(aStyleCollector, object, faccFeature);
        styleLines(aStyleCollector, object, faccFeature);
        styleAreas(aStyleCollector, object, faccFeature);
      }
    }
  }

  private void stylePoints(ALspStyleCollector aStyleCollector, Object aObject, ILcdVPFFACCFeature aFaccFeature) {
    if (pointTargetProvider != null) {
      ALspStyle[] style = styleProvider.getPointStyle(aFaccFeature);
      applyStyles(aStyleCollector, aObject, pointTargetProvider, style);
    }
  }

  private void styleLines(ALspStyleCollector aStyleCollector, Object aObject, ILcdVPFFACCFeature aFaccFeature) {
    if (lineTargetProvider != null) {
      ALspStyle[] styles = styleProvider.getLineStyle(aFaccFeature);
      applyStyles(aStyleCollector, aObject, lineTargetProvider, styles);
    }
  }

  /**
   * Outline and fill are separate submissions, with the outline first, and each is skipped on its
   * own when its provider is null.
   */
  private void styleAreas(ALspStyleCollector aStyleCollector, Object aObject, ILcdVPFFACCFeature aFaccFeature) {
    if (areaOutlineTargetProvider != null) {
      ALspStyle[] outlineStyle = styleProvider.getOutlineStyle(aFaccFeature);
      applyStyles(aStyleCollector, aObject, areaOutlineTargetProvider, outlineStyle);
    }
    if (areaFillTargetProvider != null) {
      ALspStyle[] fillStyle = styleProvider.getFillStyle(aFaccFeature);
      applyStyles(aStyleCollector, aObject, areaFillTargetProvider, fillStyle);
    }
  }

  private void styleTexts(ALspStyleCollector aStyleCollector, Object aObject, ILcdVPFFACCFeature aFaccFeature, TLspContext aContext) {
    if (textTargetProvider != null) {
      List<Object> texts = new ArrayList<Object>();
      // Only the text provider's output is inspected here; the point, line and area providers are
      // handed to the collector as geometry instead.
      textTargetProvider.getStyleTargetsSFCT(aObject, aContext, texts);
      if (texts.size() > 0) {
        // Need text position to decide where to draw text
        ILcdText firstText = (ILcdText) texts.get(0);
        // All target strings become the lines of one icon, placed at the focus point of the first
        // target only.
        String textStrings[] = new String[texts.size()];
        for (int i = 0; i < texts.size(); i++) {
          textStrings[i] = ((ILcdText) texts.get(i)).getTextString();
        }

        // Nothing is submitted when the provider found no targets, because the collector is only
        // started past the size check.
        aStyleCollector.object(aObject);

        TLspTextStyle textStyle = defaultTextStyle;
        if (aObject instanceof ILcdVPFFeature) {
          TLcdVPFFeatureClass featureClass = ((ILcdVPFFeature) aObject).getVPFFeatureClass();
          Color color = layerFactoryModel.getTextForeground(featureClass);
          Font font = layerFactoryModel.getTextFont(featureClass);
          // The halo is turned off here, as in the default style.
          textStyle = TLspTextStyle.newBuilder().textColor(color).font(font).haloThickness(0).build();
        }

        // Centered unless the object itself specifies an alignment
        int horizontalAlignment = 1;
        // In TextLabelIcon, 0 anchors the leading edge, 1 the center and 2 the trailing edge;
        // other values are centered too.
        int verticalAlignment = 1;
        // Alignment is read only when the styled object is itself a text; otherwise the label
        // stays centered.
        if (aObject instanceof ILcdText) {
          horizontalAlignment = ((ILcdText) aObject).getHorizontalAlignment();
          verticalAlignment = ((ILcdText) aObject).getVerticalAlignment();
        }
        // The anchor follows from the measured size: a label 40 wide and 30 high with alignment 1
        // and 1 is anchored at (20, 15).
        TextLabelIcon icon = new TextLabelIcon(textStrings, textStyle, graphics, aContext, horizontalAlignment, verticalAlignment);
        // The geometry is a concrete point here, unlike the other style steps, which pass a target
        // provider.
        aStyleCollector.geometry(firstText.getFocusPoint());
        TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                .icon(icon)
                .zOrder(3)
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN).build();
        // The shift is half a line: two lines measured 30 high give a line height of 15, and 15 /
        // 2.0 = 7.5 truncates to 7 pixels.
        aStyleCollector.styles(iconStyle,

                               TLspViewDisplacementStyle.newBuilder()
                                       .viewDisplacement(0, (int) (icon.getLineHeight() / 2.0)).build());
        aStyleCollector.submit();
      }
    }
  }

  /**
   * A style array that is null, empty or starts with null submits nothing, so a feature the
   * symbology has no style for is left out.
   */
  private void applyStyles(ALspStyleCollector aStyleCollector, Object aObject, ALspStyleTargetProvider aStyleTargetProvider, ALspStyle... aStyles) {
    if (aStyles != null && aStyles.length > 0 && aStyles[0] != null) {
      aStyleCollector.object(aObject);
      // Passing the provider as geometry lets the collector resolve the actual targets through its
      // getStyleTargetsSFCT.
      aStyleCollector.geometry(aStyleTargetProvider);
      aStyleCollector.styles(aStyles);
      aStyleCollector.submit();
    }
  }
}
