package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A {@link Format} object that returns a components text, and can be queried for Swing components matching a text.
 * This class is used by the {@link ComboBoxActionBar}.
 */
class ActionItemFormat extends Format {

  /**
   * Items are read from this bar on every parse, so matching always reflects the bar's current
   * contents.
   */
  final ComboBoxActionBar actionBar;

  /**
   * Creates an instance, using a {@link ComboBoxActionBar}, used to match Swing components, from a queried text.
   */
  ActionItemFormat(ComboBoxActionBar aActionBar) {
    actionBar = aActionBar;
  }

  /**
   * Appends the "Name" property of the given item to the <code>toAppendTo</code>.
   * @param obj a <code>MenuAction</code>, an <code>ILcyActiveSettable</code> or any other object.
   * @param toAppendTo the buffer the text is appended to.
   * @param pos not used.
   * @return <code>toAppendTo</code>, with the "Name" of <code>obj</code>, or its string representation,
   *         appended to it.
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo,
                             FieldPosition pos) {

    if (obj instanceof ILcdAction) {
      ILcdAction menu = (ILcdAction) obj;
      // The cast selects append(Object), so a missing name is appended as the text "null".
      toAppendTo.append((Object) menu.getValue("Name"));
    } else if (obj instanceof ILcyActiveSettable) {
      ILcyActiveSettable activeSettable = (ILcyActiveSettable) obj;
      toAppendTo.append(activeSettable.getValue("Name"));
    } else {
      // obj must not be null here, because toString() is called on it directly.
      toAppendTo.append(obj.toString());
    }
    return toAppendTo;
  }

  /**
   * Looks for a component in the {@link ComboBoxActionBar} component that reflects the given <code>source</code>.
   * It compares the formatted text of the components in the {@link ComboBoxActionBar} with <code>source</code>.
   * @param source a text displayed in the input field of the {@link ComboBoxActionBar}.
   * @param pos the position where parsing will start. This parameter is ignored.
   * @return a component matching <code>source</code>, or <code>null</code> if none matches.
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    Object result;
    // The count is read once, so the loop assumes the bar does not change while parsing.
    int count = actionBar.getActionBarItemCount();

    for (int x = 0; x < count; x++) {
      result = actionBar.getActionBarItem(x);
      String item = this.format(result);
      // The match is exact and case-sensitive on the whole text, and the first matching item wins.
      if (item.equals(source)) {
        return result;
      }
    }
    return null;
  }
}
