package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.gui.swing.TLcdContrastIcon;
import com.luciad.gui.swing.TLcdGreyIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Derives the disabled, selected and rollover icons from an AbstractButton's icon.
 */

public class ComponentStyler implements PropertyChangeListener {

  /**
   * Each flag marks an icon this styler made itself. Such an icon is rebuilt on every update,
   * while a non-null icon not made here is left as set.
   */
  private boolean disabledIconCreated = false;
  private boolean selectedIconCreated = false;
  private boolean disabledSelectedIconCreated = false;
  private boolean rollOverIconCreated = false;
  private boolean rollOverSelectedIconCreated = false;

  private AbstractButton button;
  private boolean rollOverEnabled;

  public ComponentStyler( AbstractButton aButton, boolean aRollOverEnabled ) {
    button = aButton;
    rollOverEnabled = aRollOverEnabled;
  }

  /**
   * Adds this derivor to the given button.
   *
   * @param aButtonSFCT The button to add this derivor to
   * @param aRollOver Whether or not to enable rollover
   */
  public static void install( AbstractButton aButtonSFCT, boolean aRollOver ) {
    ComponentStyler deriver = new ComponentStyler( aButtonSFCT, aRollOver );
    deriver.updateIcons();
    aButtonSFCT.addPropertyChangeListener( deriver );
  }

  /**
   * If the icon of the button changes then all icons are derived again
   */
  public void propertyChange( PropertyChangeEvent evt ) {
    // Only these three properties trigger a rebuild; rollover icon changes do not.
    if ( ( "icon".equals( evt.getPropertyName() ) ) ||
         ( "disabledIcon".equals( evt.getPropertyName() ) ) ||
         ( "selectedIcon".equals( evt.getPropertyName() ) ) ) {
      if ( "disabledIcon".equals( evt.getPropertyName() ) ) {
        disabledIconCreated = false;
      }
      if ( "selectedIcon".equals( evt.getPropertyName() ) ) {
        selectedIconCreated = false;
      }
      updateIcons();
    }
  }

  /**
   * Creates icons for all possible states of the given button.
   */
  private void updateIcons() {
    // Detached while the icons are set, so its own setter calls do not re-enter propertyChange.
    button.removePropertyChangeListener( this );

    Icon enabled = button.getIcon();

    Icon disabled = button.getDisabledIcon();
    if ( disabled == null || disabledIconCreated ) {
      disabled = ComponentStyler.createIcon( button, enabled, false, false );
      disabledIconCreated = true;
      button.setDisabledIcon( disabled );
    }

    Icon enabled_selected = button.getSelectedIcon();
    if ( enabled_selected == null || selectedIconCreated ) {
      // The selected icon is the plain enabled icon. Unless a selected icon was supplied, the
      // selected disabled and rollover variants are therefore derived from the same image.
      enabled_selected = enabled;
      selectedIconCreated = true;
      button.setSelectedIcon( enabled_selected );
    }

    Icon disabled_selected = button.getDisabledSelectedIcon();
    if ( disabled_selected == null || disabledSelectedIconCreated ) {
      disabled_selected = ComponentStyler.createIcon( button, enabled_selected, false, true );
      disabledSelectedIconCreated = true;
      button.setDisabledSelectedIcon( disabled_selected );
    }

    // Rollover icons are made, and rollover switched on, only when requested at install.
    if ( rollOverEnabled ) {
      button.setRolloverEnabled( true );
      Icon roll_over = button.getRolloverIcon();
      if ( roll_over == null || rollOverIconCreated ) {
        roll_over = ComponentStyler.createIcon( button, enabled, true, false );
        rollOverIconCreated = true;
        button.setRolloverIcon( roll_over );
      }

      Icon roll_over_selected = button.getRolloverSelectedIcon();
      if ( roll_over_selected == null || rollOverSelectedIconCreated ) {
        roll_over_selected = ComponentStyler.createIcon( button, enabled_selected, true, true );
        rollOverSelectedIconCreated = true;
        button.setRolloverSelectedIcon( roll_over_selected );
      }
    }

    button.addPropertyChangeListener( this );

  }

  /**
   * Creates a derived icon for aNormalIcon. If aHot is true, a contrast icon is created.
   * Otherwise a disabled icon is created by the look and feel, or a grey icon if the look and feel
   * provides none. Returns null if aNormalIcon is null or has no size.
   *
   * @param aTargetComponent The component on which the icon is painted
   * @param aNormalIcon The icon to be derived
   * @param aHot Make a rollover icon, otherwise make a disabled icon
   * @param aSelected Make the disabled icon for the selected state, otherwise for the unselected state
   */
  public static Icon createIcon( JComponent aTargetComponent, Icon aNormalIcon, boolean aHot, boolean aSelected ) {

    // Null or zero-sized icons give null, so the button gets no derived icon for that state.
    if ( aNormalIcon == null || aNormalIcon.getIconWidth() <= 0 || aNormalIcon.getIconHeight() <= 0 ) {
      return null;
    }

    if ( aHot ) {
      return new TLcdSWIcon( new TLcdContrastIcon( aNormalIcon, 1.2, 1 ) );
    } else {
      if ( !aSelected ) {
        Icon disabled_icon = getDisabledIcon( aTargetComponent, aNormalIcon );
        if ( disabled_icon != null ) {
          return disabled_icon;
        }
      } else {
        Icon disabled_selected_icon = getDisabledSelectedIcon( aTargetComponent, aNormalIcon );
        if ( disabled_selected_icon != null ) {
          return disabled_selected_icon;
        }
      }
      // The grey icon is the fallback when there is no look and feel or it provides no disabled
      // icon.
      return new TLcdSWIcon( new TLcdGreyIcon( aNormalIcon ) );
    }
  }

  private static Icon getDisabledIcon( JComponent aTargetComponent, Icon aNormalIcon ) {
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    return lookAndFeel != null ? lookAndFeel.getDisabledIcon( aTargetComponent, aNormalIcon ) : null;
  }

  private static Icon getDisabledSelectedIcon( JComponent aTargetComponent, Icon aNormalIcon ) {
    LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
    return lookAndFeel != null ? lookAndFeel.getDisabledSelectedIcon( aTargetComponent, aNormalIcon ) : null;
  }

}
