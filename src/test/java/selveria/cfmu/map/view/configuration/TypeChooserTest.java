/*
 * Checks that selecting a main type in a TypeChooser enables only those of its subtypes the
 * updater reports as editable, finding the subtype's toggle button by its text in the chooser's
 * component tree.
 */
package selveria.cfmu.map.view.configuration;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.env.EnvObjectType;

class TypeChooserTest {

  @Test
  void checkingMainTypeKeepsLockedSubtypeDisabled() {
    // One group with AIRSPACE as main type and AIRBLOCK as its subtype; the updater reports
    // nothing selected, everything editable except AIRBLOCK, and stores nothing.
    TypeChooser chooser = new TypeChooser("in menu",
        new Enum[][] { { EnvObjectType.AIRSPACE, EnvObjectType.AIRBLOCK } },
        new TypePropertyUpdater<Object>() {
          public boolean retrieve(Enum<?> aType) {
            return false;
          }

          public boolean retrieveEditable(Enum<?> aType) {
            return aType != EnvObjectType.AIRBLOCK;
          }

          public void store(Enum<?> aType, boolean aValue, Map<PreferenceKey<Object>, Object> aMap) {
          }
        });

    // Selecting the main type would otherwise enable its subtypes; the locked AIRBLOCK must stay
    // disabled.
    chooser.setSelected(EnvObjectType.AIRSPACE, true);

    assertFalse(toggle(chooser, "AIRBLOCK").isEnabled());
  }

  /**
   * Depth-first search for the first toggle button whose text is aText; null when there is none.
   */
  private static JToggleButton toggle(Container aContainer, String aText) {
    for (Component component : aContainer.getComponents()) {
      if (component instanceof JToggleButton && aText.equals(((JToggleButton) component).getText())) {
        return (JToggleButton) component;
      }
      if (component instanceof Container) {
        JToggleButton toggle = toggle((Container) component, aText);
        if (toggle != null) {
          return toggle;
        }
      }
    }
    return null;
  }
}
