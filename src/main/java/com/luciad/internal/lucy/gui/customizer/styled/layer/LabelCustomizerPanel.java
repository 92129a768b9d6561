/*
 * Builds a styled panel of label options for one layer, binding each option to a property key made
 * of the given prefix plus a fixed suffix. The constructor stores the environment and prefix
 * before calling addLabelOptions, which reads both. The three flags choose which widgets that call
 * adds.
 */
package com.luciad.internal.lucy.gui.customizer.styled.layer;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.RadioLabelWidget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

public class LabelCustomizerPanel extends StyledPanel {
  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;

  public LabelCustomizerPanel( String aName, String aPropertyPrefix, boolean aIncludeLabeledRadioButtons, boolean aIncludeLabelsEditable, boolean aIncludeLabelDecluttering, ILcyLucyEnv aLucyEnv) {
    super( aName );
    fLucyEnv = aLucyEnv;
    propertyPrefix = aPropertyPrefix;
    addLabelOptions( aIncludeLabeledRadioButtons, aIncludeLabelsEditable, aIncludeLabelDecluttering );
  }

  protected void addLabelOptions( boolean aIncludeLabeledRadioButtons, boolean aIncludeLabelsEditable, boolean aIncludeLabelDecluttering ) {
    if ( aIncludeLabeledRadioButtons ) {
      // Binds both the labeled and selectionLabeled keys, each paired with its own supported key.
      addUnlabeledWidget( new RadioLabelWidget( new TLcyProperties(), propertyPrefix + "labeled", propertyPrefix + "labeledSupported", propertyPrefix + "selectionLabeled", propertyPrefix + "selectableSupported", false, true ) );
    }
    if ( aIncludeLabelsEditable ) {
      // With prefix "layer.a." the check box edits "layer.a.labelsEditable" and is enabled through
      // "layer.a.labelsEditableSupported".
      addCheckBoxWithEnabledProperty( propertyPrefix + "labelsEditable", propertyPrefix + "labelsEditableSupported",  TLcyLang.getString( "Allow labels to be moved" ), false);
    }
    if ( aIncludeLabelDecluttering ) {
      // The system preference defaults to false, so the decluttering check box appears only when
      // useViewLabelPainter is set to true.
      final boolean restore_old_behavior = fLucyEnv.getPreferencesManager().getSystemPreferences().getBoolean("useViewLabelPainter", false);
      if (restore_old_behavior){
        // Enablement reuses the labeledSupported key rather than a decluttering-specific one.
        addCheckBoxWithEnabledProperty( propertyPrefix + "labelDecluttering", propertyPrefix + "labeledSupported",  TLcyLang.getString( "Declutter labels" ), false);
      }
    }
  }
}
