/*
 * Builds a settings panel with a translated "Line Colors" section holding six color chooser
 * buttons, one for each line style color key. Each key starts with the prefix given to the
 * constructor. The constructor stores the Lucy environment and that prefix before it calls
 * initGUI, because initGUI reads both fields to build the buttons.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.internal.lucy.gui.binding.ColorChooserButton;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanels;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;

class MagneticNorthColorPanel extends DerivedPropertiesCustomizer {

  ILcyLucyEnv fLucyEnv;
  String prefix;

  MagneticNorthColorPanel( String aName, ILcyLucyEnv aLucyEnv, String aPrefix ) {
    super( aName );
    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
    // initGUI reads fLucyEnv and prefix, so it has to run after both assignments; if it ran
    // earlier, the buttons would be built from unset fields.
    initGUI();
  }

  protected void initGUI() {
    // The customizer that receives the translated panel and the labelled buttons is this instance
    // itself.
    DerivedPropertiesCustomizer configCustomizer = this;

    CustomizerPanels.addTranslatedPanel( configCustomizer, Language.getString( "Line Colors" ) );
    // Each key is the prefix followed by a fixed suffix, so a prefix of "mn." gives the key
    // "mn.painter.lineStyle.negEmColor". Each button also receives its own fixed Color and a new,
    // empty PropertyMap.
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.negEmColor", new Color( 126, 86, 0 ) ),
                 Language.getString( "Negative Emphasized Line Color" ) );
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.negColor", new Color( 174, 119, 100 ) ),
                 Language.getString( "Negative Line Color" ) );
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.zeroColor", new Color( 0, 0, 0 ) ),
                 Language.getString( "Zero Line Color" ) );
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.posColor", new Color( 0, 90, 226 ) ),
                 Language.getString( "Positive Line Color" ) );
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.posEmColor", new Color( 0, 58, 144 ) ),
                 Language.getString( "Positive Emphasized Line Color" ) );
    createLabel( new ColorChooserButton( fLucyEnv, new PropertyMap(), prefix + "painter.lineStyle.selectionColor", new Color( 0, 0, 255 ) ),
                 Language.getString( "Selection line color" ) );
  }
}
