/*
 * Edits the label styles of a grid layer through widgets that all read and write one shared
 * TLcyProperties object, with keys such as 'primaryLabelStyle.font'. The constructor first creates
 * the widgets and then lays them out in titled sections: primary, secondary, tertiary and, when
 * requested, overlay. updateCustomizerPanelFromObject encodes the layer's current styles into
 * those properties, and applyLayerChanges decodes them back onto the layer. Both go through
 * GXYLayerStyleCodec's MGRS label style methods and cast the layer to GridProvider. Any property
 * change marks changes as pending. The nested undoable snapshots and restores the same styles as a
 * flat map.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.map.GridProvider;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.gui.customizer.LayerCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.gui.properties.FontCustomizer;
import com.luciad.internal.lucy.gui.properties.ThicknessSlider;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.ThemeStyles;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.gxy.grid.GridPainter;
import com.luciad.internal.view.map.grid.TLinGridStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A Lucy panel that customizes label styles.
 */
class LabelStyleCustomizerPanel extends LayerCustomizerPanel {
  /**
   * Single backing store for every widget. The codec fills and reads it with an empty key prefix,
   * so keys like 'secondaryLabelStyle.haloColor' are used exactly as written.
   */
  private final TLcyProperties properties = new TLcyProperties();
  /**
   * Flags pending changes whenever a property changes. It is detached while the panel reloads from
   * the layer, so loading values does not count as an edit.
   */
  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setChangesPending(true);
    }
  };

  //------- Primary label style
  // Font customizer
  private FontCustomizer primaryFontCustomizer;
  // Text and halo color customizers
  private ColorPropertyWidget primaryColorCustomizer;
  // Halo thickness customizer
  private ThicknessSlider primaryHaloThicknessSlider;
  private ColorPropertyWidget primaryHaloColorCustomizer;

  //------- Secondary label style
  // Font customizer
  private FontCustomizer secondaryFontCustomizer;

  // Text and halo color customizers
  private ColorPropertyWidget secondaryColorCustomizer;

  // Halo thickness customizer
  private ThicknessSlider secondaryHaloThicknessSlider;
  private ColorPropertyWidget secondaryHaloColorCustomizer;

  //------- Tertiary label style
  // Font customizer
  private FontCustomizer tertiaryFontCustomizer;

  // Text and halo color customizers
  private ColorPropertyWidget tertiaryColorCustomizer;

  // Halo thickness customizer
  private ThicknessSlider tertiaryHaloThicknessSlider;
  private ColorPropertyWidget tertiaryHaloColorCustomizer;

  //------- Overlay label style
  // Font customizer
  private FontCustomizer overlayFontCustomizer;

  // Text and halo color customizers
  private ColorPropertyWidget overlayColorCustomizer;

  // Halo thickness customizer
  private ThicknessSlider overlayHaloThicknessSlider;
  /**
   * The overlay widgets stay null unless the panel is built with aWithOverlay. layoutSections
   * checks the same flag, so absent widgets are never laid out.
   */
  private ColorPropertyWidget overlayHaloColorCustomizer;

  /**
   * Convenience constructor that uses the localized 'Label style' as the panel name.
   */
  public LabelStyleCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, boolean aWithOverlay) {
    this(aLucyEnv, aLayerInfoFilter, TLcyLang.getString("Label style"), aWithOverlay);
  }

  public LabelStyleCustomizerPanel(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerInfoFilter, String aName, boolean aWithOverlay) {
    super(aLayerInfoFilter, aName);

    // The widgets must exist before layoutSections runs, because it reads these fields directly.
    // Reversing the two calls would hand nulls to createStylePanel.
    createStyleCustomizers(aLucyEnv, aWithOverlay);
    layoutSections(aWithOverlay);
  }

  /**
   * Each widget binds one property key in the shared properties and carries its own default value.
   * Every halo slider gets the same 1, 5, 1 arguments, which match the '1px' to '5px' range labels
   * set later in createStylePanel.
   */
  private void createStyleCustomizers(ILcyLucyEnv aLucyEnv, boolean aWithOverlay) {
    //------- Primary label style
    // Font and color customizers
    primaryColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "primaryLabelStyle.foreground", ThemeStyles.BLACK_HALF);
    primaryFontCustomizer = new FontCustomizer(aLucyEnv, properties, "primaryLabelStyle.font", TLinGridStyleUtil.PROMINENT_LABEL_FONT);
    // Halo color and thickness customizers
    primaryHaloColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "primaryLabelStyle.haloColor", TLinGridStyleUtil.PROMINENT_HALO_LABEL_COLOR);
    primaryHaloThicknessSlider = new ThicknessSlider(properties, "primaryLabelStyle.haloThickness", 1, 5, 1, null);

    //------- Secondary label style
    // Font and color customizers
    secondaryColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "secondaryLabelStyle.foreground", ThemeStyles.BLACK_70);
    secondaryFontCustomizer = new FontCustomizer(aLucyEnv, properties, "secondaryLabelStyle.font", TLinGridStyleUtil.ALTERNATE_LABEL_FONT);
    // Halo color and thickness customizers
    secondaryHaloColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "secondaryLabelStyle.haloColor", TLinGridStyleUtil.ALTERNATE_HALO_LABEL_COLOR);
    secondaryHaloThicknessSlider = new ThicknessSlider(properties, "secondaryLabelStyle.haloThickness", 1, 5, 1, null);

    //------- Tertiary label style
    // Font and color customizers
    tertiaryColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "tertiaryLabelStyle.foreground", ThemeStyles.BLACK_80);
    tertiaryFontCustomizer = new FontCustomizer(aLucyEnv, properties, "tertiaryLabelStyle.font", TLinGridStyleUtil.EXCEPTIONAL_LABEL_FONT);
    // Halo color and thickness customizers
    tertiaryHaloColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "tertiaryLabelStyle.haloColor", TLinGridStyleUtil.EXCEPTIONAL_HALO_LABEL_COLOR);
    tertiaryHaloThicknessSlider = new ThicknessSlider(properties, "tertiaryLabelStyle.haloThickness", 1, 5, 1, null);

    //------- Overlay label style
    if (aWithOverlay) {
      // Font and color customizers
      overlayColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "overlayLabelStyle.foreground", GridPainter.DEFAULT_OVERLAY_LABEL_COLOR);
      overlayFontCustomizer = new FontCustomizer(aLucyEnv, properties, "overlayLabelStyle.font", GridPainter.DEFAULT_OVERLAY_LABEL_FONT);
      // Halo color and thickness customizers
      overlayHaloColorCustomizer = new ColorPropertyWidget(aLucyEnv, properties, "overlayLabelStyle.haloColor", GridPainter.DEFAULT_OVERLAY_LABEL_HALO_COLOR);
      overlayHaloThicknessSlider = new ThicknessSlider(properties, "overlayLabelStyle.haloThickness", 1, 5, 1, null);
    }
  }

  /**
   * Adds the sections top to bottom in a fixed order. Each section is a titled separator followed
   * by its style panel, and the overlay section comes last, only when requested.
   */
  private void layoutSections(boolean aWithOverlay) {
    Component sep = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Primary"));
    ALinGUIUtil.addComponent(this, sep, false);


    JPanel comp = createStylePanel(primaryFontCustomizer, primaryColorCustomizer, primaryHaloThicknessSlider, primaryHaloColorCustomizer);
    ALinGUIUtil.addComponent(this, comp, false);

    sep = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Secondary"));
    ALinGUIUtil.addComponent(this, sep, false);

    comp = createStylePanel(secondaryFontCustomizer, secondaryColorCustomizer, secondaryHaloThicknessSlider, secondaryHaloColorCustomizer);
    ALinGUIUtil.addComponent(this, comp, false);


    sep = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Tertiary"));
    ALinGUIUtil.addComponent(this, sep, false);

    comp = createStylePanel(tertiaryFontCustomizer, tertiaryColorCustomizer, tertiaryHaloThicknessSlider, tertiaryHaloColorCustomizer);
    ALinGUIUtil.addComponent(this, comp, false);

    if (aWithOverlay) {
      sep = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Overlay"));
      ALinGUIUtil.addComponent(this, sep, false);

      comp = createStylePanel(overlayFontCustomizer, overlayColorCustomizer, overlayHaloThicknessSlider, overlayHaloColorCustomizer);
      ALinGUIUtil.addComponent(this, comp, false);
    }
  }

  /**
   * Lays out one style as two rows of two columns. Text color sits beside halo color, and font
   * sits beside halo thickness. The thickness slider gets no label of its own; it sits under the
   * 'Halo' label.
   */
  private static JPanel createStylePanel(FontCustomizer aTextFontCustomizer,
                                         ColorPropertyWidget aTextColorCustomizer, ThicknessSlider aHaloThicknessSlider, ColorPropertyWidget aHaloColorCustomizer) {
    // The slider is configured here rather than when it is created, so every section gets the same
    // range labels and compact width. The cast relies on ThicknessSlider being a JSlider.
    aHaloThicknessSlider.setRangeLabels("1px", "5px", 1, 4, true);
    AbstractStyleCustomizer.setCompactSliderWidth((JSlider) aHaloThicknessSlider);

    JPanel panel = new JPanel();

    JLabel textLabel = new JLabel(TLcyLang.getString("Text"));
    JLabel fontLabel = new JLabel(TLcyLang.getString("Font"));
    JLabel haloLabel = new JLabel(TLcyLang.getString("Halo"));

    TLcyTwoColumnLayoutBuilder builder;
    builder = TLcyTwoColumnLayoutBuilder.newBuilder();
    builder.row()
            .columnOne(textLabel, aTextColorCustomizer.getComponent())
            .columnTwo(haloLabel, aHaloColorCustomizer.getComponent())
            .build();
    // Couples the 'Text' label to the color widget so the label triggers the widget's doClick; the
    // function always returns true.
    ALinGUIUtil.coupleLabelToComponent(aTextColorCustomizer.getComponent(), textLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        aTextColorCustomizer.doClick();
        return true;
      }
    });
    builder.row()
            .columnOne(fontLabel, aTextFontCustomizer.getComponent())
            .columnTwo(null, aHaloThicknessSlider.getComponent())
            .build();
    // Same coupling for the 'Font' label, which triggers the font widget's doClick.
    ALinGUIUtil.coupleLabelToComponent(aTextFontCustomizer.getComponent(), fontLabel, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        aTextFontCustomizer.doClick();
        return true;
      }
    });
    // The rows built above reach the panel only when populate runs.
    builder.populate(panel);

    return panel;
  }

  /**
   * Undo snapshots are taken from the layer itself, not from the panel's properties.
   */
  @Override
  protected LayerPropertiesUndoable createUndoable(TLcyLayerContext aLayerContext)
          throws UndoStateException {
    return new UndoableLabelStyleEdit(aLayerContext);
  }

  @Override
  protected void applyLayerChanges() {
    // With no layer context there is nothing to write to, so the call does nothing.
    if (getLayerContext() != null) {
      // The cast throws ClassCastException if the current layer is not a GridProvider.
      GridProvider gridLayer = (GridProvider) getLayer();
      // The codec is given the simple class name plus a dot, for example
      // 'LabelStyleCustomizerPanel.', while the properties are decoded with an empty key prefix.
      new GXYLayerStyleCodec(getClass().getSimpleName() + ".").decodeMGRSLabelStyles(properties, "", gridLayer);
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getLayerContext() != null) {
      GridProvider gridLayer = (GridProvider) getLayer();
      // The listener is removed while the layer's styles are written into the properties, then
      // added back, so reloading does not mark changes as pending.
      properties.removePropertyChangeListener(propertyListener);
      new GXYLayerStyleCodec(getClass().getSimpleName() + ".").encodeMGRSLabelStyles(gridLayer, "", properties);
      properties.addPropertyChangeListener(propertyListener);
    }
  }

  /**
   * Undo step for label style edits. saveState captures the layer's styles as plain key-value
   * pairs, and restoreState writes them back and repaints the view.
   */
  private static class UndoableLabelStyleEdit extends LayerPropertiesUndoable {

    public UndoableLabelStyleEdit(TLcyLayerContext aEditedLayerContext) throws UndoStateException {
      super(aEditedLayerContext);
    }

    @Override
    protected void saveState(Map aMap, TLcyLayerContext aLayerContext) {
      // A null layer records nothing and leaves the map unchanged.
      GridProvider layer = (GridProvider) aLayerContext.getLayer();
      if (layer != null) {
        TLcyProperties properties = new TLcyProperties();
        // Styles are encoded into a fresh properties object with an empty prefix and then
        // flattened, so the map holds only plain entries.
        getPropertyConverter().encodeMGRSLabelStyles(layer, "", properties);
        aMap.putAll(LcyPropertyUtils.asProperties(properties));
      }
    }

    @Override
    protected void restoreState(Map aMap, TLcyLayerContext aLayerContext) throws TLcdCannotUndoRedoException {
      GridProvider layer = (GridProvider) aLayerContext.getLayer();
      if (layer != null) {
        TLcyProperties properties = new TLcyProperties();
        // Reloads the saved pairs into a properties object so the decoder can read them the same
        // way saveState wrote them.
        properties.putAll(aMap);
        getPropertyConverter().decodeMGRSLabelStyles(properties, "", layer);
        // Invalidating the view makes the restored styles show. This undoable is passed along as
        // the source of the invalidation.
        aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
      }
    }
  }

}
