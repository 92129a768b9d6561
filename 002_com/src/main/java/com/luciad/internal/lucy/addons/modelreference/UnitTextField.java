/*
 * A formatted text field that pushes every committed edit to the given customizer panel, and adds
 * a user-level switch that overrides ordinary enabling.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.internal.samples.lucy.util.FormattedValueField;

import java.text.Format;
import java.text.ParseException;

import javax.swing.UIManager;

class UnitTextField extends FormattedValueField implements Toggleable {

  private ILcyCustomizerPanel applyHandler;
  private boolean userEnabled = true;

  public UnitTextField(ILcyCustomizerPanel applyHandler, Format aFormatter, ILcyLucyEnv application ) {
    super(aFormatter, application);
    this.applyHandler = applyHandler;

    addActionListener(new EllipsoidFieldListener(applyHandler));
    addFocusListener(new EllipsoidFieldListener(applyHandler));
  }

  // Overridden

  @Override
  public void commitEdit() throws ParseException {
    // The parent commits the parsed value first, so applyChanges sees the new value; a
    // ParseException skips the apply.
    super.commitEdit();
    applyHandler.applyChanges();
  }

  @Override
  public boolean isUserEnabled() {
    return userEnabled;
  }

  @Override
  public void setUserEnabled(boolean aEnabled) {
    userEnabled = aEnabled;
    // Turning the switch back on does not re-enable the field; a call to setEnabled(true) must
    // follow.
    if (!userEnabled) {
      super.setEnabled(false);
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    if (userEnabled) {
      // While user-enabled, the background follows the look-and-feel colours for active or
      // inactive text fields.
      super.setEnabled(aEnabled);
      setBackground(UIManager.getColor(aEnabled ? "TextField.background" : "TextField.inactiveBackground"));
    }
  }

}
