/*
 * Formats and parses table cell text with a plain string format. A parsed value is rejected when
 * it matches the value in the same column of any row other than the one being edited.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.internal.samples.lucy.text.FormatFactory;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.table.TableModel;

/**
 * Checks for duplicate feature names.
 */
class DuplicateCheckingFormat extends Format {
  DuplicateCheckingFormat(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public StringBuffer format(Object anObject, StringBuffer stringBuffer, FieldPosition aPosition) {
    return stringFormat.format(anObject, stringBuffer, aPosition);
  }

  public Object parseObject(String source, ParsePosition pos) {
    int index = pos.getIndex();
    Object result = stringFormat.parseObject(source, pos);
    if (result != null && !isUnique(result)) {
      // Setting the error index to the start position and returning null marks the whole parse as
      // failed.
      pos.setErrorIndex(index);
      return null;
    }
    return result;
  }

  public Object parseObject(String aS) throws ParseException {
    Object result = super.parseObject(aS);
    if (!isUnique(result)) {
      throw new ParseException(owner.isFeature? "No duplicate feature names allowed" : "No duplicate property names allowed", 0);
    }
    return result;
  }

  private boolean isUnique(Object aObject) {
    // Compares against the column being edited and skips the editing row. A null in another row,
    // or a null candidate, also counts as a clash.
    int row = owner.table.getEditingRow();
    int col = owner.table.getEditingColumn();
    TableModel m = owner.table.getModel();
    for (int i=0;i<m.getRowCount();i++) {
      if (i!= row && (m.getValueAt(i, col) == null || aObject == null || aObject.equals(m.getValueAt(i, col)))) {
        return false;
      }
    }
    return true;
  }

  private final Format stringFormat = FormatFactory.createStringFormat(false);

  final PropertyTableCustomizer owner;
}
