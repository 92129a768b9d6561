package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.gui.dX;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

/**
 * A helper class to create the different elements in a layer panel.
 */
public abstract class LayerPanelFactory<S extends com.luciad.view.ILcdView, T extends com.luciad.view.ILcdLayer> {

  /**
   * configPrefix, configKey and defaultMargins must be set through their setters before the
   * methods that read them are used; a null prefix would become the literal text "null" in
   * property keys.
   */
  private String configPrefix;
  private String configKey;
  private int[] defaultMargins;

  public com.luciad.lucy.a_2 getHelpManager(ILcyLucyEnv aLucyEnv) {
    if (aLucyEnv != null) {
      return aLucyEnv.getHelpManager();
    } else {
      return null;
    }
  }

  public JPanel createBoxPanel(int aAxis) {
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, aAxis));
    return result;
  }

  /**
   * Replaces the component's layout with a BorderLayout as a side effect.
   */
  public void applyMargins(JComponent aComponent, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    aComponent.setLayout(new BorderLayout());
    int[] margins = aProperties.getIntArray(configPrefix + "margin", defaultMargins);
    // Margins are top, left, bottom, right for the empty border; a configured array of any other
    // length falls back to the defaults, which must themselves hold four values.
    if (margins.length != 4) {
      margins = defaultMargins;
    }
    aComponent.setBorder(BorderFactory.createEmptyBorder(margins[0], margins[1], margins[2], margins[3]));
  }

  /**
   * Set the prefix that is used while reading properties.
   *
   * @param aConfigPrefix the configuration prefix
   */
  public void setConfigPrefix(String aConfigPrefix) {
    configPrefix = aConfigPrefix;
  }

  public void setConfigKey(String aConfigKey) {
    configKey = aConfigKey;
  }

  /**
   * Set the margins that will be used by default.
   *
   * @param aMargins the default margins.
   */
  public void setDefaultMargins(int[] aMargins) {
    defaultMargins = aMargins;
  }

  /**
   * Creates the selection filter.
   *
   * @return the filter.
   */
  public com.luciad.util.ILcdFilter<T> createSelectionFilter() {
    return new DefaultSelectionFilter<T>();
  }

  /**
   * Returns whether the layer label should be used when creating the layer control.
   *
   * @param aProperties The Lucy properties.
   * @return whether the layer label should be used.
   */
  public boolean isLabelShown(com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    return aProperties.getBoolean(configPrefix + "showLabelForLayerControl", true);
  }

  public void installTransferActions(JComponent aComponent, TransferHandler aHandler, ILcyLucyEnv aLucyEnv) {
    aComponent.setTransferHandler(aHandler);
    // Each standard transfer action is wrapped so that its edits reach the environment's undo
    // manager.
    UndoableTransferAction copy = new UndoableTransferAction(TransferHandler.getCopyAction());
    UndoableTransferAction cut = new UndoableTransferAction(TransferHandler.getCutAction());
    UndoableTransferAction paste = new UndoableTransferAction(TransferHandler.getPasteAction());
    copy.addUndoableListener(aLucyEnv.getUndoManager());
    cut.addUndoableListener(aLucyEnv.getUndoManager());
    paste.addUndoableListener(aLucyEnv.getUndoManager());
    // The wrappers are registered under the standard action names, so existing key bindings
    // trigger the undoable versions.
    aComponent.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME), copy);
    aComponent.getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), cut);
    aComponent.getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), paste);
  }

  /**
   * Creates and configures a layer control.
   *
   * @param aControlId         The control ID.
   * @param aOrientation       The default orientation.
   * @param aMaxRows           The default number of rows.
   * @param aLucyEnv           The Lucy environment.
   * @param aProperties        The properties from which the control variables can be set.
   * @return An action bar that contains the controls, or {@code null} if it is not to be created.
   */
  public com.luciad.lucy.gui.z createLayerControl(String aControlId, int aOrientation, int aMaxRows,
                                       ILcyLucyEnv aLucyEnv, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    // Property keys are the control ID plus a suffix, so the ID is expected to end in its own
    // separator, e.g. "a.b." reads "a.b.create".
    if (!isCreateEnabled(aControlId, true, aProperties)) {
      return null;
    }
    com.luciad.lucy.gui.a_2 control;
    int rowCount = aProperties.getInt(aControlId + "rowCount", aMaxRows);
    int orientation = readOrientation(aControlId, aOrientation, aProperties);
    // More than one row selects the multi-row bar; one row or fewer uses a single-row host with
    // the given orientation.
    if (rowCount > 1) {
      control = new dX(rowCount, orientation);
    } else {
      com.luciad.lucy.gui.bh host = new com.luciad.lucy.gui.bh();
      host.getComponent().setOrientation(orientation);
      control = host;
    }
    JComponent swingControl = (JComponent) control.getComponent();
    swingControl.setOpaque(false);
    control.setProperties(aProperties.subset(aControlId));
    control.setHelpManager(getHelpManager(aLucyEnv));
    control.setAutoHide(true);
    return control;
  }

  /**
   * Returns the "create" property.
   *
   * @param aControlId  the control ID,
   * @param aDefaultValue the default value
   * @param aProperties   the properties
   * @return true if requested, false if not.
   */
  public boolean isCreateEnabled(String aControlId, boolean aDefaultValue, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    return aProperties.getBoolean(aControlId + "create", aDefaultValue);
  }

  public com.luciad.lucy.gui.N createRootControl(ILcyLucyEnv aLucyEnv, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    if (!isCreateEnabled(configKey, true, aProperties)) {
      return null;
    }
    com.luciad.lucy.gui.aY mv = new com.luciad.lucy.gui.aY(getHelpManager(aLucyEnv));
    mv.setProperties(aProperties.subset(configKey));
    return mv;
  }

  public int readOrientation(String aControlId, int aDefault, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    String property = aProperties.getString(aControlId + "orientation", null);
    // The match ignores case; any other value, or a missing one, falls back to aDefault.
    if ("VERTICAL".equalsIgnoreCase(property)) {
      return SwingConstants.VERTICAL;
    } else if ("HORIZONTAL".equalsIgnoreCase(property)) {
      return SwingConstants.HORIZONTAL;
    } else {
      return aDefault;
    }
  }

  /**
   * Wraps this control with its small label. This label can be used to indicate which part of Lucy
   * this control is changing.
   *
   * @param aControl    The control.
   * @param aLayerLabel The label.
   * @param aProperties The properties to read whether this control needs to be wrapped in a label.
   * @return A wrapped control.
   */
  public Component wrapWithLabel(LayerControl aControl, String aLayerLabel, com.luciad.lucy.util.properties.ALcyProperties aProperties) {
    // When labels are turned off the control is returned unwrapped.
    if (!isLabelShown(aProperties)) {
      return aControl;
    }
    JPanel panel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(aLayerLabel);
    panel.add(label, BorderLayout.NORTH);
    panel.add(aControl, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Installs a selection listener that passes the layers with selected objects
   * to the map component when the selection changes.
   *
   * @param aProperties  The properties that contain the "selectLayersForObjectSelection" property.
   * @param aMapComponent The map component to listen to.
   */
  public void installSelectionListener(com.luciad.lucy.util.properties.ALcyProperties aProperties, com.luciad.lucy.map.ILcyGenericMapComponent<S, T> aMapComponent) {
    // Enabled unless the property is explicitly false.
    if (aProperties.getBoolean(configPrefix + "selectLayersForObjectSelection", true)) {
      SelectionListenerAdapter listener = new SelectionListenerAdapter(this, aMapComponent);
      addSelectionListener(aMapComponent.getMainView(), listener);
    }
  }

  /**
   * Adds the given selection listener to the view.
   *
   * @param aView           A view.
   * @param aSelectionListener A selection listener.
   */
  public abstract void addSelectionListener(S aView, com.luciad.util.ILcdSelectionListener aSelectionListener);

  /**
   * @param aView a view.
   * @return An enumeration of all layers for which objects are selectable.
   */
  public abstract Enumeration<T> getSelectableLayers(S aView);

}
