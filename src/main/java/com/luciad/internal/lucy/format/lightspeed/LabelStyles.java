package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for Lightspeed styles related to labels.
 */
public final class LabelStyles {

  private LabelStyles() {
    // empty
  }

  /**
   * Creates the default label style set, with the given optional custom style target provider.
   *
   * @param aStyleTargetProvider the styler target provider, can be <code>null</code>.
   * @param aExpressions         the text provider expressions, can be <code>null</code>.
   * @param aElevationMode       the elevation mode, can be <code>null</code>.
   */
  public static Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> createLabelStyles(
      ALspStyleTargetProvider aStyleTargetProvider, String[] aExpressions, ILspWorldElevationStyle.ElevationMode aElevationMode) {
    Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styles = new HashMap<>();

    TLspDataObjectLabelTextProviderStyle.Builder<?> textProviderStyleBuilder =
        TLspDataObjectLabelTextProviderStyle.newBuilder();
    // Null expressions or elevation mode leave the builder defaults in place.
    if ( aExpressions != null ) {
      textProviderStyleBuilder.expressions( aExpressions );
    }
    TLspTextStyle.Builder<?> textStyleBuilder = TLspTextStyle.newBuilder();
    if( aElevationMode != null ) {
      textStyleBuilder.elevationMode( aElevationMode );
    }
    // Every label style is wrapped as enabled, in this fixed order.
    Collection<TLspCustomizableStyle> customizableStyles = Arrays.asList(
        wrapStyle( textStyleBuilder.build() ),
        wrapStyle( TLspLabelBoxStyle.newBuilder().padding( 2 ).build() ),
        wrapStyle( textProviderStyleBuilder.build() ),
        wrapStyle( TLspPinLineStyle.newBuilder().build() ),
        wrapStyle( TLspLabelOpacityStyle.newBuilder().build() )
    );

    // The map always holds exactly one entry, and its key may be null when no target provider is
    // given; HashMap accepts a null key.
    styles.put( aStyleTargetProvider, customizableStyles );
    return styles;
  }

  private static TLspCustomizableStyle wrapStyle(ALspStyle aStyle) {
    return new TLspCustomizableStyle(aStyle, true);
  }

}
