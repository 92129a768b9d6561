/*
 * Base action that starts creating a symbol of one symbology from a SIDC given as the action
 * command. actionPerformed validates the command against the symbology and calls symbolSelected
 * for a valid code, or gives error feedback otherwise. In an action bar the action is shown as a
 * SidcSearchPanel, and choosing an entry there fires the added action with the chosen SIDC, so
 * creation always passes through the same validation.
 */
package com.luciad.internal.samples.lucy.symbology.common;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.gui.SidcSearchPanel;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ActionEvent;
import javax.swing.UIManager;

/**
 * Action that starts the creation of a symbol of a symbology: its command is the SIDC of the
 * symbol to create. In an action bar it shows as a search field over the names of the
 * symbology's symbols ({@link SidcSearchPanel}); choosing one selects its SIDC. Subclasses start the creation in {@link #symbolSelected}.
 */
public abstract class AbstractCreateSymbolAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private final CommonSymbology fSymbology;

  protected AbstractCreateSymbolAction(CommonSymbology aSymbology) {
    // The name and description are translated at construction time; subclasses may overwrite them
    // afterwards.
    super(TLcyLang.getString("Create symbol"));
    setShortDescription(TLcyLang.getString("Type the name of a symbol and choose it to place it on the map"));
    fSymbology = aSymbology;
  }

  public CommonSymbology getSymbology() {
    return fSymbology;
  }

  /**
   * Selects the SIDC of the event's command, when it is a code of this action's symbology; any
   * other text is refused with the look and feel's error feedback.
   */
  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // The command carries the SIDC; see customizeRepresentation and the favorites subclass for
    // where it is set.
    String sidc = aEvent.getActionCommand();
    if (isSymbolCode(sidc)) {
      symbolSelected(sidc);
    } else {
      // The feedback is given on the source component when there is one, and with null otherwise.
      UIManager.getLookAndFeel().provideErrorFeedback(aEvent.getSource() instanceof Component ? (Component) aEvent.getSource() : null);
    }
  }

  private boolean isSymbolCode(String aSIDC) {
    // Null or empty commands are refused without trying to build a symbol.
    if (aSIDC == null || aSIDC.isEmpty()) {
      return false;
    }
    try {
      // A code is accepted exactly when it can be applied to a fresh symbol of this symbology;
      // applySIDC signals any other text with IllegalArgumentException.
      SymbolUtil.applySIDC(SymbolUtil.createSymbol(fSymbology, false), aSIDC);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Called with the SIDC the user chose.
   */
  protected abstract void symbolSelected(String aSIDC);

  @Override
  public Component customizeRepresentation(Component aDefaultRepresentation, ILcdAction aAddedAction, ILcyActionBar aActionBar) {
    SidcSearchPanel searchPanel = new SidcSearchPanel(fSymbology) {
      @Override
      protected void onSidcSelected(String aSIDC) {
        // The event goes to aAddedAction, the action as the bar holds it, not directly to
        // symbolSelected, so the SIDC is checked by actionPerformed first; the panel itself is the
        // event source for error feedback.
        aAddedAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, aSIDC));
      }
    };
    // The panel's hint repeats the action's description, so it changes along with it.
    searchPanel.setSearchHint(getShortDescription());
    return searchPanel;
  }
}
