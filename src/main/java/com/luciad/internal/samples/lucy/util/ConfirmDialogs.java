/*
 * Static helpers for Lucy code that edits layers: one checks, asking the user when needed, that a
 * layer can be edited; the other sets up an action that creates a new layer of a format.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.gui.TLcdUserDialog;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;

import javax.swing.JOptionPane;
import java.awt.Component;
import java.text.MessageFormat;

/**
 * Dialogs that ask the user to confirm a change before it is made.
 */
public final class ConfirmDialogs {

  private ConfirmDialogs() {
  }

  /**
   * Makes sure the given layer can be edited. An editable layer passes at once. For a layer that
   * supports editing but is not editable, the user is asked whether to make it editable: a yes
   * makes the layer editable. A layer that does not support editing is refused with a message.
   *
   * @param aLayer  the layer that is about to be edited
   * @param aParent the component to show the dialog on, may be <code>null</code>
   * @return <code>true</code> if the layer is (now) editable, <code>false</code> if it is not
   */
  public static boolean confirmEditable(ILcdLayer aLayer, Component aParent) {
    // Checked first, so editing support is only consulted for layers that are not editable yet.
    if (aLayer.isEditable()) {
      return true;
    }
    if (!aLayer.isEditableSupported()) {
      // The translated text goes through MessageFormat, so {0} becomes the layer label and any
      // single quote in a translation acts as a quote character.
      String message = MessageFormat.format(TLcyLang.getString("The layer \"{0}\" cannot be edited."), aLayer.getLabel());
      TLcdUserDialog.message(message, JOptionPane.WARNING_MESSAGE, ConfirmDialogs.class, aParent);
      return false;
    }
    String question = MessageFormat.format(TLcyLang.getString("The layer \"{0}\" is not editable. Make it editable?"), aLayer.getLabel());
    // Any answer other than YES_OPTION leaves the layer as it is and returns false.
    int answer = TLcdUserDialog.confirm(question, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ConfirmDialogs.class, aParent);
    if (answer == JOptionPane.YES_OPTION) {
      aLayer.setEditable(true);
      return true;
    }
    return false;
  }

  /**
   * Creates the action that adds a new, empty layer of the given format to the map component: its
   * model comes from the format's first default model descriptor factory, its edits go to the undo
   * manager, and its action ID is the short prefix followed by <code>newLayerAction</code>.
   *
   * @param aProperties    the preferences of the add-on
   * @param aShortPrefix   the short prefix of the add-on
   * @param aFormat        the format whose models the new layers hold
   * @param aMapComponent  the map component the layers are added to
   * @return the new-layer action
   */
  public static TLcyCreateGXYLayerAction createNewLayerAction(ALcyProperties aProperties, String aShortPrefix,
                                                              ALcyFormat aFormat, ILcyMapComponent aMapComponent) {
    TLcyCreateGXYLayerAction action = new TLcyCreateGXYLayerAction(aFormat.getLucyEnv(), aMapComponent);
    // Undoables fired by the action go to the Lucy undo manager.
    action.addUndoableListener(aFormat.getLucyEnv().getUndoManager());
    // Only the first factory is used; a format with none makes this index fail.
    action.setDefaultModelDescriptorFactory(aFormat.getDefaultModelDescriptorFactories()[0]);
    // Example: a short prefix "myAddOn." gives the ID "myAddOn.newLayerAction".
    action.putValue("LuciadMapActionID", aShortPrefix + "newLayerAction");
    return action;
  }
}
