/*
 * Edits the label styles of a layer: font, text color, halo color and halo thickness for primary,
 * secondary and tertiary labels, plus an overlay set when enabled. All editors read and write one
 * shared TLcyStringProperties under keys such as "primaryLabelStyle.font".
 * updateCustomizerPanelFromObject copies the layer's values into that set through an aw codec, and
 * dDm copies the set back to the layer the same way. Once loaded, any change to the set marks the
 * panel as having pending changes.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.a_2;
import com.luciad.internal.lucy.gui.c.W;
import com.luciad.internal.lucy.gui.c.aD;
import com.luciad.internal.lucy.gui.c.am;

import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A label style panel edits all labelstyle properties
 */
class LabelStyleCustomizer extends com.luciad.internal.lucy.gui.a.aC {

  /**
   * Shared store that every editor is built on; the change listener is attached to it only in
   * updateCustomizerPanelFromObject, after the layer's values are loaded.
   */
  private final com.luciad.lucy.util.properties.TLcyStringProperties styleProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
  private final PropertyChangeListener changeListener = new LabelStyleChangeListener( this );

  private am primaryFont;
  private W primaryForeground;
  private aD primaryHaloThickness;
  private W primaryHaloColor;

  private am secondaryFont;
  private W secondaryForeground;
  private aD secondaryHaloThickness;
  private W secondaryHaloColor;

  private am tertiaryFont;
  private W tertiaryForeground;
  private aD tertiaryHaloThickness;
  private W tertiaryHaloColor;

  /**
   * The overlay editors stay null unless overlay is enabled; buildLayout then skips them, so
   * createStyleSection never receives nulls.
   */
  private am overlayFont;
  private W overlayForeground;
  private aD overlayHaloThickness;
  private W overlayHaloColor;

  public LabelStyleCustomizer( com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.util.ILcdFilter aFilter, boolean aOverlayEnabled) {
    this( aLucyEnv, aFilter, com.luciad.lucy.util.language.TLcyLang.getString( "Label style" ), aOverlayEnabled );
  }

  public LabelStyleCustomizer( com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.util.ILcdFilter aFilter, String aTitle, boolean aOverlayEnabled) {
    super( aFilter, aTitle);
    createEditors( aLucyEnv, aOverlayEnabled );
    // createEditors must run first, since buildLayout passes the editor fields to
    // createStyleSection.
    buildLayout(aOverlayEnabled);
  }

  private void buildLayout(boolean aOverlayEnabled)
  {
    // Each group is a header followed by its style section, in the fixed order primary, secondary,
    // tertiary, then overlay.
    a_2.a(this, com.luciad.lucy.gui.aE.fIF().Vy(com.luciad.lucy.util.language.TLcyLang.getString("Primary")), false );
    a_2.a(this, createStyleSection(primaryFont, primaryForeground, primaryHaloThickness, primaryHaloColor), false);
    a_2.a(this, com.luciad.lucy.gui.aE.fIF().Vy(com.luciad.lucy.util.language.TLcyLang.getString("Secondary")), false );
    a_2.a(this, createStyleSection(secondaryFont, secondaryForeground, secondaryHaloThickness, secondaryHaloColor), false);
    a_2.a(this, com.luciad.lucy.gui.aE.fIF().Vy(com.luciad.lucy.util.language.TLcyLang.getString("Tertiary")), false );
    a_2.a(this, createStyleSection(tertiaryFont, tertiaryForeground, tertiaryHaloThickness, tertiaryHaloColor), false);
    if (aOverlayEnabled)
    {
      a_2.a(this, com.luciad.lucy.gui.aE.fIF().Vy(com.luciad.lucy.util.language.TLcyLang.getString("Overlay")), false );
      a_2.a(this, createStyleSection(overlayFont, overlayForeground, overlayHaloThickness, overlayHaloColor), false);
    }
  }

  private void createEditors( com.luciad.lucy.ILcyLucyEnv aLucyEnv, boolean aOverlayEnabled) {

    // Each editor binds one key of styleProperties; the groups differ only in key prefix and in
    // the constant passed last.
    primaryForeground = new W( aLucyEnv, styleProperties, "primaryLabelStyle.foreground", com.luciad.internal.samples.common.W.MNU );
    primaryFont = new am( aLucyEnv, styleProperties, "primaryLabelStyle.font", com.luciad.internal.view.f.c.C.Qzj );
    primaryHaloColor = new W( aLucyEnv, styleProperties, "primaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Qzm );
    primaryHaloThickness = new aD( styleProperties, "primaryLabelStyle.haloThickness", 1, 5, 1 );

    secondaryForeground = new W( aLucyEnv, styleProperties, "secondaryLabelStyle.foreground", com.luciad.internal.samples.common.W.MNV );
    secondaryFont = new am( aLucyEnv, styleProperties, "secondaryLabelStyle.font", com.luciad.internal.view.f.c.C.Qzk );
    secondaryHaloColor = new W( aLucyEnv, styleProperties, "secondaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Qzn );
    secondaryHaloThickness = new aD( styleProperties, "secondaryLabelStyle.haloThickness", 1, 5, 1 );

    tertiaryForeground = new W( aLucyEnv, styleProperties, "tertiaryLabelStyle.foreground", com.luciad.internal.samples.common.W.MNW );
    tertiaryFont = new am( aLucyEnv, styleProperties, "tertiaryLabelStyle.font", com.luciad.internal.view.f.c.C.Qzl );
    tertiaryHaloColor = new W( aLucyEnv, styleProperties, "tertiaryLabelStyle.haloColor", com.luciad.internal.view.f.c.C.Qzo );
    tertiaryHaloThickness = new aD( styleProperties, "tertiaryLabelStyle.haloThickness", 1, 5, 1 );

    if (aOverlayEnabled) {
      overlayForeground = new W( aLucyEnv, styleProperties, "overlayLabelStyle.foreground", com.luciad.internal.samples.gxy.b.a.MYF );
      overlayFont = new am( aLucyEnv, styleProperties, "overlayLabelStyle.font", com.luciad.internal.samples.gxy.b.a.MYE );
      overlayHaloColor = new W( aLucyEnv, styleProperties, "overlayLabelStyle.haloColor", com.luciad.internal.samples.gxy.b.a.MYG );
      overlayHaloThickness = new aD( styleProperties, "overlayLabelStyle.haloThickness", 1, 5, 1 );
    }
  }

  private static JPanel createStyleSection( am aFont, W aForeground, aD aHaloSize, W aHalo ) {
    // Every section sets up its halo editor with the same labels "1px" and "5px"; the cast below
    // needs that editor to be a JSlider.
    aHaloSize.a("1px", "5px", 1, 4, true);
    com.luciad.internal.lucy.gui.a.b.c.k.a((JSlider) aHaloSize);
    JPanel lLabelStylePanel = new JPanel();
    JLabel lTextLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Text" ) );
    JLabel lFontLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Font" ) );
    JLabel lHaloLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Halo" ) );

    com.luciad.lucy.gui.bj lBuilder = com.luciad.lucy.gui.bj.fII();
    // Two rows are built: the text color with the halo color, then the font with the halo
    // thickness; the null leaves the thickness without a label of its own, under the Halo row.
    lBuilder.fIJ().
            g(lTextLabel, aForeground.getComponent()).
            h(lHaloLabel, aHalo.getComponent()).
            fIK();

    // Links each label to its editor through an action: ClickTriggerAction clicks the color
    // editor, and dF is given the font editor.
    a_2.a( aForeground.getComponent(), lTextLabel, new ClickTriggerAction( aForeground ));
    lBuilder.fIJ().
            g(lFontLabel, aFont.getComponent()).
            h(null, aHaloSize.getComponent()).
            fIK();
    a_2.a( aFont.getComponent(), lFontLabel, new dF( aFont ));
    // Both rows are placed into the new panel only here, after both have been built.
    lBuilder.populate(lLabelStylePanel);
    return lLabelStylePanel;
  }

  @Override
  protected com.luciad.internal.lucy.gui.a.v a( com.luciad.lucy.util.a.b aLayerContext ) throws com.luciad.internal.samples.common.m.d {
    return new dG( aLayerContext);
  }

  @Override
  protected void dDm() {
    // Nothing is written when fIR() returns null.
    if( fIR() != null ) {
      com.luciad.internal.lucy.addons.r.a_2 lLayer = (com.luciad.internal.lucy.addons.r.a_2)getLayer();
      // The prefix comes from the runtime class, so for this class it is "LabelStyleCustomizer."
      // and a subclass would use its own name.
      com.luciad.internal.lucy.util.aw lCodec = new com.luciad.internal.lucy.util.aw( this.getClass().getSimpleName()+"." );
      lCodec.c( styleProperties, "", lLayer );
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if( fIR() != null ) {
      com.luciad.internal.lucy.addons.r.a_2 lLayer = (com.luciad.internal.lucy.addons.r.a_2)getLayer();
      // The listener is detached so that loading the layer's values does not mark changes as pending.
      styleProperties.removePropertyChangeListener( changeListener );
      com.luciad.internal.lucy.util.aw lCodec = new com.luciad.internal.lucy.util.aw( this.getClass().getSimpleName()+"." );
      lCodec.c( lLayer, "", styleProperties );
      // Re-attached so that user edits made after loading mark changes as pending.
      styleProperties.addPropertyChangeListener( changeListener );
    }
  }

}
