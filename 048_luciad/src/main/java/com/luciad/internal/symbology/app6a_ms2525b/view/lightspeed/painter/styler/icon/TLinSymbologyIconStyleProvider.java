package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.ILinBuilderAppender;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;

/**
 * Allows the creation of a TLspIconStyle. The appender is based on a symbology icon template.
 */
public class TLinSymbologyIconStyleProvider {

  private final ILinBuilderAppender<TLspIconStyle.Builder> appender;

  /**
   * Private so that instances only come from create, which first checks that the template names a
   * symbol type.
   */
  private TLinSymbologyIconStyleProvider(ILinBuilderAppender<TLspIconStyle.Builder> aIconTemplate) {
    appender = aIconTemplate;
  }

  /**
   * Builds the styling for an ILcdIcon.
   *
   * @return the icon style
   */
  public TLspIconStyle getStyle(Object aObject, Object aOriginalGeometry, Object aStyleTarget, Object aCodedObject,
                                ILinMilitarySymbolStyle aSymbologyStyle, int aZOrder, ILspWorldElevationStyle.ElevationMode aElevationMode,
                                TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport, TLinSingleObjectStyleAndEditTargetProvider aGeometry) {

    // Z-order and elevation mode are set before the appender runs, so an appender that sets either
    // one itself takes precedence.
    TLspIconStyle.Builder iconStyleBuilder = TLspIconStyle.newBuilder().zOrder(aZOrder).elevationMode(aElevationMode);

    // Part index is always 0, since an icon style covers the whole symbol rather than one part of
    // it.
    appender.append(iconStyleBuilder, aObject, aOriginalGeometry, aStyleTarget, 0, aGeometry, aCodedObject, aSymbologyStyle, aStyleSupport, aGeometrySupport);

    return iconStyleBuilder.build();
  }


  /**
   * Creates a style provider based on an icon template. Returns an object or null if the template does not describe an icon.
   *
   * @param aIcon a descriptor of an icon.
   * @return an object to create an icon styler or null if the icon template does not describe an icon.
   */
  public static TLinSymbologyIconStyleProvider create(TLinPropertyTree aIcon) {
    // A null or empty template is not an error. Returning null tells the caller to draw no icon.
    if (aIcon == null || aIcon.isEmpty()) {
      return null;
    }

    // Reads the type with a null default so that a missing type yields null here rather than
    // failing inside IconStyleAppender.
    ELinSymbol type = aIcon.getEnum(ELinSymbol.class, "type", null);

    if (type == null) {
      return null;
    }

    return new TLinSymbologyIconStyleProvider(new IconStyleAppender(aIcon));
  }
}
