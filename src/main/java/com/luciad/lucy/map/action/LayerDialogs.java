package com.luciad.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.model.ALcyDefaultModelDescriptorFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Helper class for showing dialogs related to layers.
 */
class LayerDialogs {

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new <code>LayerDialogs</code> instance.
   *
   * @param aLucyEnv The Lucy back-end.
   */
  LayerDialogs(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Shows the <code>aModelDescriptorFactories</code> list and lets the user
   * choose a <code>ALcyDefaultModelDescriptorFactory</code>.
   *
   * @param aModelDescriptorFactories a list of <code>ALcyDefaultModelDescriptorFactory</code>s.
   * @return One of the factories of the list (see 'aModelDescriptorFactories'). <code>null</code>
   *         if the user didn't choose a factory.
   */
  public ALcyDefaultModelDescriptorFactory chooseModelDescriptorFactory(List<ALcyDefaultModelDescriptorFactory> aModelDescriptorFactories, Component aParentComponent) {
    String title = TLcyLang.getString("Choose layer type"); // NOI18N

    // The first factory is preselected, so the list must not be empty or get(0) throws.
    TLinUserDialog.ListChooserReturnInfo listChooserReturnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showListChooserDialog(
        aParentComponent, title, title, aModelDescriptorFactories, aModelDescriptorFactories.get(0), new DescriptorCellRenderer(), false, null
    );
    switch (listChooserReturnInfo.getButtonPressed()) {
    // Only button code 1 returns the chosen factory; any other button, including closing the
    // dialog, gives null.
    case 1:
      return (ALcyDefaultModelDescriptorFactory) listChooserReturnInfo.getChosenValue();
    default:
      return null;
    }
  }

  /**
   * Installs the given <code>ILcyCustomizerPanel</code> on a dialog.
   *
   * @param aCustomizerPanel The <code>ILcyCustomizerPanel</code> to show.
   * @return <code>true</code> if the user pressed OK, <code>false</code> otherwise.
   */
  public boolean showCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel, Component aParentComponent) {
    // A one-element array is used so that the anonymous action can record the OK press.
    final boolean[] result = {false};

    Action extraOKAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
        // This action only runs when OK is pressed, so the result stays false when the dialog is
        // cancelled.
        result[0] = true;
      }
    };
    ALinGUIUtil.showCustomizerPanel(aCustomizerPanel, TLcdAWTUtil.findParentFrame(aParentComponent), true, extraOKAction, false, null, null, null, false);
    // Reading the result right away relies on the dialog being modal, which the true flag passed
    // above requests.
    return result[0];
  }

  /**
   * Helper class for rendering lists with <code>ALcyDefaultModelDescriptorFactory</code>s in a dialog.
   */
  private static class DescriptorCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
      Component component = super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
      // Every list value is assumed to be an ALcyDefaultModelDescriptorFactory; any other value
      // throws a ClassCastException here.
      setText(((ALcyDefaultModelDescriptorFactory)aValue).getDisplayName());
      return component;
    }
  }

}
