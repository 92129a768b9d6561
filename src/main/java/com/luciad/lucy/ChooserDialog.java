/*
 * Shows the shared list chooser dialog for a list of candidate decoders or handlers and turns the
 * button the user pressed into a ChooserResult. The result tells whether the choice was accepted
 * and whether it should be remembered.
 */
package com.luciad.lucy;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.model.ILcdModelDecoder;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ChooserDialog {
  private final ILcyLucyEnv fLucyEnv;

  ChooserDialog(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public ChooserResult showListChooser(
      List<?> aHandlersToChooseFrom, String aDialogTitle, String aMessage,
      boolean aIncludeOKForAll, Component aParentComponent) {
    // The dialog is shared per environment. The renderer makes each candidate show as its display
    // name.
    TLinUserDialog.ListChooserReturnInfo returnInfo =
        TLinUserDialog.getSharedInstance(fLucyEnv).showListChooserDialog(aParentComponent, aDialogTitle, aMessage,
                                                                         aHandlersToChooseFrom,
                                                                         new ChoiceCellRenderer(), aIncludeOKForAll, null);
    // Any other button index, such as a cancel, gives accepted = false.
    int buttonPressed = returnInfo.getButtonPressed();
    // Buttons 0 and 1 accept the choice; only button 0 makes it remembered
    return new ChooserResult(returnInfo.getChosenValue(),
                             buttonPressed == 0 || buttonPressed == 1,
                             buttonPressed == 0);
  }

  /**
   * Decoders and data source handlers show their getDisplayName. Any other value keeps the default
   * text set by the super call.
   */
  private static class ChoiceCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList aList, Object aValue,
                                                  int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
      super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
      if (aValue instanceof ILcdModelDecoder) {
        setText(((ILcdModelDecoder) aValue).getDisplayName());
      } else if (aValue instanceof ALcyDataSourceHandler) {
        setText(((ALcyDataSourceHandler) aValue).getDisplayName());
      }
      return this;
    }
  }

  /**
   * Holds one dialog outcome. cacheChoice is only true when accepted is also true.
   */
  static final class ChooserResult {
    final boolean accepted;
    final boolean cacheChoice;
    final Object chosenValue;

    ChooserResult(Object aChosenValue, boolean aAccepted, boolean aCacheChoice) {
      accepted = aAccepted;
      cacheChoice = aCacheChoice;
      chosenValue = aChosenValue;
    }
  }
}
