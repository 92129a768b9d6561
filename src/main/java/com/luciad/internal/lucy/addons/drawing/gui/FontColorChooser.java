/*
 * A font chooser panel that removes the size combo from the family panel and adds a color picker,
 * so the user picks a font and a foreground color shown on a preview label. showDialog puts a
 * chooser in the static instance field, shows it in a modal OK/Cancel dialog, then detaches it
 * from its container. On OK, apply copies the preview label's font and color into selectedFont and
 * selectedColor and the chooser is returned. On any other result, cancel clears both fields and
 * null is returned.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.internal.lucy.gui.FontChooserPanel;
import com.luciad.internal.lucy.gui.TLinColorPick;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class FontColorChooser extends FontChooserPanel {

  private TLinColorPick colorPicker;
  private Font selectedFont;
  private Color selectedColor;
  private ILcyLucyEnv fLucyEnv;

  public static FontColorChooser showDialog(ILcyLucyEnv aLucyEnv, Frame parent, Font aInitFont, Color aInitColor) {
    if ((instance != null && instance == null)) {
      instance.setSelectedFont2( aInitFont );
      instance.setSelectedColor( aInitColor );
    } else {
      instance = new FontColorChooser( aLucyEnv, aInitFont, aInitColor );
    }
    int result = TLinUserDialog.getSharedInstance( aLucyEnv )
        .showModalDialog( parent, instance, TLcyLang.getString( "Font Chooser" ), new String[]{
                                          TLcyLang.getString( "OK" ), TLcyLang.getString( "Cancel" ) },
                          TLcyLang.getString( "OK" ) );

    // A Swing component has only one parent at a time, so the panel is removed from the dialog's
    // container before it can be placed elsewhere.
    Container swing_parent = instance.getParent();
    if ( swing_parent != null ) {
      swing_parent.remove( instance );
    }

    // Result 0 is the first option, OK.
    if ( result == 0 ) {
      instance.apply();
      return instance;
    } else {
      instance.cancel();
      return null;
    }

  }

  //Singleton
  private static FontColorChooser instance;

  public FontColorChooser( ILcyLucyEnv aLucyEnv, Font aInitFont, Color aInitColor ) {
    fLucyEnv = aLucyEnv;
    // Called only after fLucyEnv is set, because createEffectsPanel builds the color picker from
    // it. setSelectedColor uses that picker, so it must come after this call.
    super.initialize();
    setSelectedFont( aInitFont );
    getSizeCombo().setFontSizeValue( 14 );
    setSelectedColor( aInitColor );
  }

  protected void initialize() {
    // nothing to do, the constructor already initializes the panel
  }

  protected JPanel createFamilyPanel() {
    JPanel result = super.createFamilyPanel();
    // The size combo stays alive but hidden; the constructor still sets its value to 14.
    result.remove( getSizeCombo() );
    return result;
  }

  protected JPanel createEffectsPanel() {
    JPanel result = super.createEffectsPanel();
    colorPicker = new TLinColorPick( fLucyEnv );
    colorPicker.addPropertyChangeListener( "color", new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent aEvt ) {
        onColorChanged();
      }
    } );
    result.add( colorPicker );
    return result;
  }

  /**
   * Only the preview changes here; selectedColor is updated by setSelectedColor or apply.
   */
  protected void onColorChanged() {
    getPreviewLabel().setForeground( colorPicker.getColor() );
    getPreviewLabel().repaint();
  }

  public void setSelectedFont2( Font aFont ) {
    selectedFont = aFont;
    setSelectedFont( aFont );
  }

  /**
   * Returns the font from setSelectedFont2 or apply, or null after cancel; the constructor's
   * setSelectedFont call does not set this field.
   */
  public Font getSelectedFont2() {
    return selectedFont;
  }

  public Color getSelectedColor() {
    return selectedColor;
  }

  public void setSelectedColor( Color aColor ) {
    selectedColor = aColor;
    getPreviewLabel().setForeground( aColor );
    colorPicker.setColor( aColor );
  }

  protected void apply() {
    // Whatever the preview label shows when OK is pressed becomes the chosen font and color.
    selectedFont = getPreviewLabel().getFont();
    selectedColor = getPreviewLabel().getForeground();
  }

  protected void cancel() {
    selectedFont = null;
    selectedColor = null;
  }

}
