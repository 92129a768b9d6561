/*
 * Collects the repeated groups of subfields from one field occurrence, each group a separate
 * DataField with the same tag id. The reader sizes the inherited value array but leaves it empty;
 * the values live in the list of groups, which readField fills in file order. format prints the
 * groups column by column.
 */
package com.luciad.internal.format.iso8211;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple instances of the same m_field (tag).
 *
 */

public class MultiField extends DataField {

  private int tagId;
  /**
   * Groups in the order they were read; indexes used by getField and removeField refer to this
   * list.
   */
  private List<DataField> fields = new ArrayList<DataField>();

  public MultiField(int aTagId, int aSubfieldCount) {
    super(aTagId, aSubfieldCount);
    tagId = aTagId;
  }

  @Override
  public int getTagId() {
    return tagId;
  }

  public void addField(DataField aField) {
    fields.add(aField);
  }

  public DataField getField(int aIndex) {
    return fields.get(aIndex);
  }

  /**
   * Shifts later groups up; an index equal to getFieldCount appends.
   */
  public void insertField(DataField aField, int aIndex) {
    fields.add(aIndex, aField);
  }

  public DataField removeField(int aIndex) {
    return fields.remove(aIndex);
  }

  public int getFieldCount() {
    return fields.size();
  }


  @Override
  public String toString() {
    return "TLcdISO8211MultiField{" +
           "tagId=" + tagId +
           ", fields=" + fields +
           '}';
  }

  @Override
  public String format(FieldDescriptor aDescriptor) {
    assert (aDescriptor.getTagId() == getTagId());
    assert (aDescriptor.getSubfields().size() == getSubfieldCount());

    StringBuilder sb = new StringBuilder("TLcdISO8211MultiField{" +
                                         aDescriptor.getTag());
    for (int i = 0; i < aDescriptor.getSubfields().size(); i++) {
      sb.append(", ").append(aDescriptor.getSubfields().get(i).getLabel()).append("=[");
      for (int j = 0; j < getFieldCount(); j++) {
        DataField field = getField(j);
        assert (aDescriptor.getTagId() == field.getTagId());
        assert (aDescriptor.getSubfields().size() == field.getSubfieldCount());
        if (j > 0) {
          sb.append(", ");
        }
        sb.append(field.getObject(i));
      }
      sb.append("]");
    }
    sb.append("}");
    return sb.toString();
  }

}
