/*
 * Fills in the derived icons of an AbstractButton from its main and selected icons: disabled,
 * selected, disabled-selected and, when asked, both rollover icons. install builds a tweaker,
 * derives the icons once and then listens on the button. Later changes to the icon, disabled icon
 * or selected icon make it derive them again. Icons the button already had when first seen are
 * kept, while any icon filled in here is replaced on each later refresh.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.gui.swing.DisabledIcon;
import com.luciad.gui.swing.HighlightedIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Utility class to automatically convert the icons for a button.
 */
public class ComponentTweaker implements PropertyChangeListener {

  private AbstractButton button;
  private boolean rolloverEnabled;
  
  /**
   * Each flag records that this tweaker set the matching icon. Later refreshes then overwrite that
   * icon instead of treating it as one supplied by the caller.
   */
  private boolean disabledIconSet = false;
  private boolean selectedIconSet = false;
  private boolean disabledSelectedIconSet = false;
  private boolean rolloverIconSet = false;
  private boolean rolloverSelectedIconSet = false;

  public static void install(AbstractButton aButton, boolean aRolloverEnabled) {
    ComponentTweaker lSelf = new ComponentTweaker(aButton, aRolloverEnabled);
    lSelf.updateIcons();
    aButton.addPropertyChangeListener(lSelf);
  }

  public ComponentTweaker(AbstractButton aButton, boolean aRolloverEnabled) {
    button = aButton;
    rolloverEnabled = aRolloverEnabled;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("icon".equals(aEvent.getPropertyName()) ||
        "disabledIcon".equals(aEvent.getPropertyName()) ||
        "selectedIcon".equals(aEvent.getPropertyName())) {
      updateIcons();
    }
  }

  private void updateIcons() {
    // The listener is detached while icons are set, because each set call fires a property change
    // that would otherwise re-enter this method. It is added back at the end.
    button.removePropertyChangeListener(this);
    
    Icon lIcon = button.getIcon();
    
    if (button.getDisabledIcon() == null || disabledIconSet) {
      Icon lDisabledIcon = createDerivedIcon(button, lIcon, false, false);
      disabledIconSet = true;
      button.setDisabledIcon(lDisabledIcon);
    }
    // The selected icon, whether kept or copied from the main icon, is the base for the
    // disabled-selected and rollover-selected icons below.
    Icon lSelectedIcon = button.getSelectedIcon();
    if (lSelectedIcon == null || selectedIconSet) {
      lSelectedIcon = lIcon;
      selectedIconSet = true;
      button.setSelectedIcon(lSelectedIcon);
    }
    if (button.getDisabledSelectedIcon() == null || disabledSelectedIconSet) {
      Icon lDisabledSelectedIcon = createDerivedIcon(button, lSelectedIcon, false, true);
      disabledSelectedIconSet = true;
      button.setDisabledSelectedIcon(lDisabledSelectedIcon);
    }
    if (rolloverEnabled) {
      button.setRolloverEnabled(true);
      if (button.getRolloverIcon() == null || rolloverIconSet) {
        Icon lRolloverIcon = createDerivedIcon(button, lIcon, true, false);
        rolloverIconSet = true;
        button.setRolloverIcon(lRolloverIcon);
      }
      if (button.getRolloverSelectedIcon() == null || rolloverSelectedIconSet) {
        Icon lRolloverSelectedIcon = createDerivedIcon(button, lSelectedIcon, true, true);
        rolloverSelectedIconSet = true;
        button.setRolloverSelectedIcon(lRolloverSelectedIcon);
      }
    }
    
    button.addPropertyChangeListener(this);
  }

  public static Icon createDerivedIcon(final JComponent aComponent, final Icon aIcon, boolean aRollover, boolean aSelected) {
    // A null or zero-sized icon yields null, and the button's matching derived icon is then set to
    // null.
    if (aIcon == null || aIcon.getIconWidth() <= 0 || aIcon.getIconHeight() <= 0 ) {
      return null;
    }

    // Rollover is checked before aSelected, so both rollover icons get the same highlight
    // treatment of their own base icon.
    if (aRollover) {
      return new TLcdSWIcon(new HighlightedIcon(aIcon, 1.2, 1.0));
    }

    // An icon from the look and feel is preferred; a DisabledIcon wrapper is the fallback when the
    // look and feel gives none.
    if (aSelected) {
      Icon lDisabledSelected = getDisabledSelectedIcon(aComponent, aIcon);
      if (lDisabledSelected != null) {
        return lDisabledSelected;
      } else {
        return new TLcdSWIcon(new DisabledIcon(aIcon));
      }
    }
    Icon lDisabled = getDisabledIcon(aComponent, aIcon);
    if (lDisabled != null) {
      return lDisabled;
    }
    return new TLcdSWIcon(new DisabledIcon(aIcon));
  }

  /**
   * Gets the disabled icon from the look and feel, if there is one.
   */
  private static Icon getDisabledIcon(JComponent aComponent, Icon aIcon) {
    LookAndFeel lLookAndFeel = UIManager.getLookAndFeel();
    if (lLookAndFeel != null) {
      return lLookAndFeel.getDisabledIcon(aComponent, aIcon);
    }
    return null;
  }

  /**
   * Gets the disabled selected icon from the look and feel, if there is one.
   */
  private static Icon getDisabledSelectedIcon(JComponent aComponent, Icon aIcon) {
    LookAndFeel lLookAndFeel = UIManager.getLookAndFeel();
    if (lLookAndFeel != null) {
      return lLookAndFeel.getDisabledSelectedIcon(aComponent, aIcon);
    }
    return null;
  }
}
