/*
 * Format-bar action that shows a combo box of track types and sets the type of selected PIMTrack
 * objects or the default type for new tracks. Choosing an entry calls apply with the selected
 * Integer. The base class's untyped hooks cast their arguments and forward to typed methods that
 * read or write the track or the shared PimTrackDefaults.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.ALinSelectionAction;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Action to set the type of selected track(s).
 */
class TrackTypeAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends ALinSelectionAction {

  private final PimTrackDefaults pimStyle;

  public TrackTypeAction(S aView,
                         ILcdFilter<T> aLayerFilter,
                         ALcyFormatBar aFormatBar,
                         PimTrackDefaults aPIMStyle) {
    super(aView, aLayerFilter, aFormatBar);
    pimStyle = aPIMStyle;
  }

  /**
   * The options and their renderer come from TLcyPIMTrackCustomEditor, so the combo box shows the
   * same types as that editor. Every action event, including one fired by a programmatic
   * selection, is passed to apply.
   */
  protected JComboBox createTypeComboBox() {
    final JComboBox result = new JComboBox(TLcyPIMTrackCustomEditor.typeValues);
    result.setRenderer(new TLcyPIMTrackCustomEditor.TypeCellRenderer());
    result.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aE) {
        apply((Integer) result.getSelectedItem(), aE);
      }
    });
    return result;
  }

  protected boolean isValidObjectForAction(Object aObject, ILcdLayer aLayer) {
    return aObject instanceof PIMTrack;
  }

  protected Integer getType(PIMTrack aObject) {
    return aObject.getType();
  }

  protected Integer getDefaultType(ILcdLayer aLayer) {
    return pimStyle.getType();
  }

  /**
   * A null value becomes type 0.
   */
  protected void setType(PIMTrack aObject, Integer aNewValue) {
    aObject.setType(aNewValue != null ? aNewValue : 0);
  }

  /**
   * As in setType, a null default becomes type 0.
   */
  protected void setDefaultType(ILcdLayer aLayer, Integer aNewValue) {
    pimStyle.setType(aNewValue != null ? aNewValue : 0);
  }

  /**
   * Selects the value by equality with the Integer entries of the combo box.
   */
  protected void setComboBoxSelection(JComponent aComponent, Integer aValue) {
    ((JComboBox) aComponent).setSelectedItem(aValue);
  }

  @Override
  protected JComponent createComponent() {
    return createTypeComboBox();
  }

  @Override
  protected void setSelectedItem(JComponent component, Object o) {
    setComboBoxSelection(component, (Integer) o);
  }

  @Override
  protected void updatePropertyValueForNewObjects(ILcdLayer layer, Object o) {
    setDefaultType(layer, (Integer) o);
  }

  @Override
  protected Object getPropertyValueForNewObjects(ILcdLayer layer) {
    return getDefaultType(layer);
  }

  @Override
  protected void setPropertyValue(Object o, Object o1) {
    setType((PIMTrack) o, (Integer) o1);
  }

  @Override
  protected Object getPropertyValue(Object o) {
    return getType((PIMTrack) o);
  }
}
