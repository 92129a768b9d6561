/*
 * Builds a toolbar that lets the user change the current symbol's hierarchy code and manage
 * favorites. A hierarchy chooser, shown as a single toggle button, reports a selected SIDC through
 * its sidcSelected hook, and that code is written to the symbol as an undoable change that also
 * holds the old code. updateFromSymbol puts the symbol's display name on the button and hides it
 * when there is no symbol. It passes every symbol, including null, on to the favorites customizer.
 */
package com.luciad.internal.samples.symbology.common.gui.customizer;

import com.luciad.internal.samples.common.ComponentUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.gui.HierarchyChooser;
import com.luciad.internal.samples.symbology.common.util.Favorites;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.util.EnumSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

class EchelonCustomizer extends ComponentCustomizer {

  private final HierarchyChooser hierarchyChooser;
  /**
   * Not final because it is assigned inside the chooser's createToggleButton override rather than
   * directly in the constructor.
   */
  private JToggleButton hierarchyButton;
  private final JToolBar toolBar = new JToolBar();

  private final FavoritesCustomizer favoritesCustomizer;

  public EchelonCustomizer(Favorites aFavorites, boolean aFireModelChange, ILcdFilter<String> aHierarchyFilter, final ILcdStringTranslator aStringTranslator) {
    super(aFireModelChange, aStringTranslator);
    ComponentUtil.configureToolBar(toolBar);

    // The anonymous subclass plugs into the chooser's two hooks: one applies a chosen SIDC to the
    // symbol and one supplies the styled toggle button.
    hierarchyChooser = new HierarchyChooser(EnumSet.of(HierarchyChooser.Mode.BUTTON), getChooserContext(), aHierarchyFilter, aStringTranslator) {
      @Override
      protected void sidcSelected(String aSIDC) {
        final Object symbol = EchelonCustomizer.this.getSymbol();
        // A null selection or the absence of a current symbol leaves nothing to change.
        if (aSIDC == null || symbol == null) {
          return;
        }
        final String oldValue = SymbolUtil.getSidc(symbol);
        // An undo step is recorded only when the code really differs, so picking the current entry
        // again leaves the undo history untouched.
        if (!aSIDC.equals(oldValue)) {
          // Both runnables capture this symbol and its old code, so undo restores exactly that
          // symbol even after the customizer has moved to another one.
          EchelonCustomizer.this.performUndoableChange(new Runnable() {
                    @Override
                    public void run() {
                      SymbolUtil.setSidc(symbol, aSIDC);
                    }
                  },
                  new Runnable() {
                    @Override
                    public void run() {
                      SymbolUtil.setSidc(symbol, oldValue);
                    }
                  });
        }
      }

      @Override
      protected JToggleButton createToggleButton() {
        // Caps the button at 225 pixels so a long display name cannot widen the toolbar.
        hierarchyButton = new ToggleButtonMaxWidth(225);
        hierarchyButton.setFont(hierarchyButton.getFont().deriveFont(Font.PLAIN));
        hierarchyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Copies the doNotCancelPopup client property from a fresh JComboBox, so Swing's popup
        // handling treats a click on this button like a click on a combo box and does not close an
        // open popup.
        hierarchyButton.putClientProperty("doNotCancelPopup", new JComboBox().getClientProperty("doNotCancelPopup"));
        hierarchyButton.setHorizontalTextPosition(SwingConstants.LEFT);
        return hierarchyButton;
      }
    };


    favoritesCustomizer = new FavoritesCustomizer(aFavorites, aFireModelChange, aStringTranslator);

    //layout the components
    toolBar.add(hierarchyChooser);
    toolBar.add(favoritesCustomizer.getComponent());

    setSymbol(null, null, null);
  }

  @Override
  public void updateFromSymbol(CommonSymbology aMilitarySymbology, ILcdModel aModel, Object aSymbol) {
    // With a symbol, the chooser is enabled and synced to its SIDC, and the button shows its
    // display name; without one, the chooser is disabled and the button hidden.
    if (aSymbol != null) {
      hierarchyChooser.setEnabled(true);
      hierarchyChooser.updateSelection(aMilitarySymbology, SymbolUtil.getSidc(aSymbol));
      String name = SymbolUtil.getDisplayName(aSymbol);
      hierarchyButton.setVisible(true);
      hierarchyButton.setText(name);
      // HTML puts the name and the translated hint on separate tooltip lines.
      hierarchyButton.setToolTipText("<html>" + name + "<br/>" + translate("Click to view or change the hierarchy.") + "</html>");
    } else {
      hierarchyChooser.setEnabled(false);
      hierarchyButton.setVisible(false);
    }

    favoritesCustomizer.setSymbol(aMilitarySymbology, aModel, aSymbol);
  }

  @Override
  public JComponent getComponent() {
    return toolBar;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Only enables or disables the children; the button's visibility stays as updateFromSymbol
    // last set it.
    hierarchyChooser.setEnabled(aEnabled);
    favoritesCustomizer.setEnabled(aEnabled);
  }

  /**
   * Clamps the preferred, maximum and minimum widths to maxWidth and keeps the heights; for
   * example, a preferred width of 300 becomes 225, while 180 stays 180.
   */
  private static class ToggleButtonMaxWidth extends JToggleButton {
    private int maxWidth;

    public ToggleButtonMaxWidth(int aMaximumWidth) {
      maxWidth = aMaximumWidth;
    }

    @Override
    public Dimension getPreferredSize() {
      return new Dimension(Math.min(super.getPreferredSize().width, maxWidth), super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
      return new Dimension(Math.min(super.getMaximumSize().width, maxWidth), super.getMaximumSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
      return new Dimension(Math.min(super.getMinimumSize().width, maxWidth), super.getMinimumSize().height);
    }
  }
}
