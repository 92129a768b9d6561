/*
 * Edits the integer type of PimTrajectory elements through a combo box whose items come from
 * PIMGeneralPropertiesPanel.TYPES. A selection reaches applyValueAction in the base editor through
 * TypeComboListener. The overridden hooks route element values through toValue and applyValue, and
 * the default value through readValue and writeValue, which use the shared PimSpeedSettings and
 * ignore the layer passed in.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.LabeledPropertyEditor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Property editor that shows the type of a trajectory in a combo box.
 */
class TypeComboEditor <S extends ILcdView & y, T extends ILcdLayer> extends LabeledPropertyEditor {

  /**
   * Holds the default type used when no element is being edited; it is the same for every layer.
   */
  private final PimSpeedSettings target;

  public TypeComboEditor(S aView, ILcdFilter<T> aLayerTypeFilter, ALcyFormatBar aLayerProperty, PimSpeedSettings aSpeedSettings) {
    super(aView, aLayerTypeFilter, aLayerProperty);
    target = aSpeedSettings;
  }

  protected JComboBox createTypeComboBox() {
    JComboBox typeComboBox = new JComboBox(PIMGeneralPropertiesPanel.TYPES);
    typeComboBox.setRenderer(new TextListCellRenderer());
    // The listener forwards each selection to applyValueAction on this editor.
    typeComboBox.addActionListener(new TypeComboListener(this, typeComboBox));

    return typeComboBox;
  }

  @Override
  protected boolean accepts(Object aObject, ILcdLayer aLayer) {
    // Only PimTrajectory elements are accepted, which is what makes the casts in toValue and
    // applyValue hold.
    return aObject instanceof PimTrajectory;
  }

  protected Integer readType(PimTrajectory aPimTrajectory) {
    return aPimTrajectory.getType();
  }

  /**
   * The layer is ignored, so every layer reports the same default type.
   */
  protected Integer readTypeOfTarget(ILcdLayer aLayer) {
    return target.getType();
  }

  protected void applyType(PimTrajectory aPimTrajectory, Integer aType) {
    // A null type is stored as 0.
    aPimTrajectory.setType(aType != null ? aType : 0);
  }

  protected void applyTypeToTarget(ILcdLayer aLayer, Integer aType) {
    // A null type is stored as 0 in the shared settings as well.
    target.setType(aType != null ? aType : 0);
  }

  protected void setComboValue(JComponent aComponent, Integer aType) {
    ((JComboBox) aComponent).setSelectedItem(aType);
  }

  // Overridden methods

  @Override
  protected JComponent createEditorComponent() {
    return createTypeComboBox();
  }

  @Override
  protected void renderValue(JComponent aComponent, Object aValue) {
    setComboValue(aComponent, (Integer) aValue);
  }

  @Override
  protected void writeValue(ILcdLayer aLayer, Object aValue) {
    applyTypeToTarget(aLayer, (Integer) aValue);
  }

  @Override
  protected Object readValue(ILcdLayer aLayer) {
    return readTypeOfTarget(aLayer);
  }

  @Override
  protected void applyValue(Object aElement, Object aValue) {
    applyType((PimTrajectory) aElement, (Integer) aValue);
  }

  @Override
  protected Object toValue(Object aElement) {
    return readType((PimTrajectory) aElement);
  }
}
