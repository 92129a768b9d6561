/*
 * Builds the editing form for the style of line-of-sight coverages. Three property widgets edit
 * one shared string property set: two colors and a color map stored under the "los.colorMap."
 * prefix. The widgets are registered with the base customizer in order, then laid out with the two
 * colors on labeled rows and the color map under a "Visible" titled separator.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractStyleCustomizer;
import com.luciad.internal.lucy.gui.properties.ColorMapPropertyWidget;
import com.luciad.internal.lucy.gui.properties.ColorPropertyWidget;
import com.luciad.internal.lucy.style.codec.LOSCoverageStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyTwoColumnLayoutBuilder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;

import javax.swing.JLabel;

/**
 * Customizer of the style of line-of-sight coverages: the colors of the heights at which a target
 * is seen, and the colors of the samples where it is never seen and where the terrain is unknown.
 * The keys are those of the {@link LOSCoverageStyleCodec}.
 */
public class LOSCoverageStyleCustomizer extends AbstractStyleCustomizer {

  /**
   * The same prefix is passed to the base class and to the color map widget, so both refer to the
   * same keys.
   */
  private static final String COLOR_MAP_PREFIX = "los.colorMap.";

  public LOSCoverageStyleCustomizer(String aName, LOSCoverageStyleCodec aCodec, ILcyLucyEnv aLucyEnv) {
    super(aName, aCodec, new String[]{COLOR_MAP_PREFIX});
    // All three widgets read and write this one property set.
    TLcyStringProperties properties = new TLcyStringProperties();
    // A style built with no settings supplies the starting colors of the two color widgets.
    TLspLOSCoverageStyle defaults = TLspLOSCoverageStyle.newBuilder().build();
    ColorPropertyWidget invisibleEditor = new ColorPropertyWidget(aLucyEnv, properties, "los.invisibleValueColor", defaults.getInvisibleColor());
    ColorPropertyWidget unknownEditor = new ColorPropertyWidget(aLucyEnv, properties, "los.unknownValueColor", defaults.getUnknownColor());
    ColorMapPropertyWidget colorMapEditor = new ColorMapPropertyWidget(properties, COLOR_MAP_PREFIX, null, 1);
    // Registered with the base customizer, which ties the widgets to the codec.
    addWidget(invisibleEditor);
    addWidget(unknownEditor);
    addWidget(colorMapEditor);

    JLabel invisibleLabel = new JLabel(TLcyLang.getString("Invisible"));
    JLabel unknownLabel = new JLabel(TLcyLang.getString("Unknown"));
    // Linking each label to its editor lets assistive technology read the label as the editor's
    // name.
    invisibleLabel.setLabelFor(invisibleEditor);
    unknownLabel.setLabelFor(unknownEditor);
    // The color map spans both columns because it has no label of its own; the titled separator
    // names it instead.
    TLcyTwoColumnLayoutBuilder.newBuilder()
                              .row().columnOne(invisibleLabel, invisibleEditor).build()
                              .row().columnOne(unknownLabel, unknownEditor).build()
                              .addTitledSeparator(TLcyLang.getString("Visible")).row().spanBothColumns(colorMapEditor.getComponent()).build()
                              .populate(this);
  }
}
