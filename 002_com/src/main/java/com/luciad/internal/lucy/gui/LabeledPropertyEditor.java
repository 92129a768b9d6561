package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An abstract base class for all {@link com.luciad.lucy.gui.H} implementations that allow you to
 * enter a different property value each time the action is activated.
 * <p/>
 * The actual change is implemented as an undoable.
 *
 * @param <R> The type of views for which this editor makes sense.
 * @param <S> The type of layers for which this editor makes sense.
 * @param <T> The type of actual property value.
 * @param <U> The type of the model element of the layers for which this editor makes sense.
 */
public abstract class LabeledPropertyEditor<R extends com.luciad.view.ILcdView & com.luciad.view.y, S extends com.luciad.view.ILcdLayer, T, U> extends LayerPropertyEditor<R, S, T, U> implements com.luciad.lucy.gui.H {
  
  /**
   * Creates a new <code>LabeledPropertyEditor</code> operating on the layers in the given view filtered via the given filter.
   * The property value is read from the layer in the given layer holder.
   *
   * @param aLayered     The instance that holds the layers.
   * @param aLayerFilter A filter that selects the layers for which this editor makes sense.
   * @param aLayerHolder A component that holds a feature layer which represents the layer which style has changed.
   */
  public LabeledPropertyEditor(R aLayered, com.luciad.util.ILcdFilter<S> aLayerFilter, ALcyFormatBar aLayerHolder) {
    super(aLayered, aLayerFilter, aLayerHolder);
  }

  @Override
  public Component customizeRepresentation(Component aDefault, com.luciad.gui.ILcdAction aAction, com.luciad.lucy.gui.z aBar) {
    // The editor's name is taken from the action's "Name" value and reused for the label, for
    // example "Color:".
    this.setName((String) aAction.getValue("Name"));
    // Each call builds a new editor component and registers one more sync listener on this editor.
    JComponent editor = createEditorComponent();
    addPropertyChangeListener(new PropertyValueSync(this, editor));
    JPanel panel = new JPanel(new FlowLayout());
    panel.setOpaque(false);
    panel.add(new JLabel(getName() + ":"));
    panel.add(editor);
    return com.luciad.lucy.gui.ai.aU(panel);
  }

  /**
   * Creates the component to use for entering the style element's property value.
   *
   * @return A component for entering the value.
   */
  protected abstract JComponent createEditorComponent();

/**
 * Sets the property editor component's value to the given value (usually the selection in a combo box)
 * and invoke the action manually. The action will set the same value to any map objects the user has
 * selected.
 *
 * @param aNewValue The new <i>property</i> value.
 * @param aEvent    The event that triggers this action.
 */
  @Override
  public void applyValueAction(T aNewValue, ActionEvent aEvent) {
    // Overridden only to widen access from protected to public. Behaviour is unchanged.
    super.applyValueAction(aNewValue, aEvent);
  }
}
