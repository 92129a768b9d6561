package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.addons.tea.AzimuthFormatProperty;
import com.luciad.internal.lucy.addons.tea.LonLatPointFormatProperty;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.gui.properties.PropertyNameHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The viewshed editor panel to edit Lucy properties of viewshed.
 */
class ViewshedEditorPanel extends JPanel {
  private PropertyTextField eyePointEditor;
  private ChoiceProperty altitudeTypeEditor;
  private PropertyTextField startAngleEditor;
  private PropertyTextField arcAngleEditor;
  private PropertyTextField minVerticalAngleEditor;
  private PropertyTextField maxVerticalAngleEditor;

  /**
   * Creates and initializes the editor panels for the eye point properties and the viewshed angle properties.
   * <p/>
   * The panel is bound to the given Lucy properties object. A property prefix has to be passed in order to be able
   * to indicate which viewshed layer is being edited.
   *
   * @param aLucyEnv      The Lucy environment
   * @param aProperties   The Lucy properties to bind the panel to
   * @param aListPrefix   The properties prefix which indicated the layer being edited is of type "list".
   * @param aGuiPrefix      Prefix used in the Lucy properties to store the main UI settings
   */
  public ViewshedEditorPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aListPrefix, String aGuiPrefix) {
    initEditors(aLucyEnv, aProperties, aListPrefix, aGuiPrefix);
  }

  /**
   * Initializes the editors and binds them to Lucy properties.
   *
   * @param aLucyEnv      The Lucy environment
   * @param aProperties   The Lucy properties to bind the panel to.
   * @param aGuiPrefix      Prefix used in the Lucy properties to store the main UI settings
   */
  private void initEditors( ILcyLucyEnv aLucyEnv,
                            ALcyProperties aProperties,
                            String aListPrefix,
                            String aGuiPrefix) {
    // Create the property editors
    eyePointEditor = new LonLatPointFormatProperty(aLucyEnv, aProperties, null, ViewshedProperties.getDefaultEyePoint(aProperties)) {
      @Override
      public void setValue(Object value) {
        super.setValue(value);
        // Only editable 2D points may be edited; any other value, including null, leaves the
        // editor read-only.
        setEditable(value instanceof ILcd2DEditablePoint);
      }
    };

    altitudeTypeEditor = new AltitudeTypeSelector(aProperties, null, ViewshedProperties.getDefaultAltitudeType(aProperties));
    startAngleEditor = new AzimuthFormatProperty(aLucyEnv, aProperties, null, ViewshedProperties.getDefaultStartAngle(aProperties));
    arcAngleEditor = new AzimuthFormatProperty(aLucyEnv, aProperties, null, ViewshedProperties.getDefaultArcAngle(aProperties));
    minVerticalAngleEditor = new AzimuthFormatProperty(aLucyEnv, aProperties, null, ViewshedProperties.getDefaultMinVerticalAngle(aProperties));
    maxVerticalAngleEditor = new AzimuthFormatProperty(aLucyEnv, aProperties, null, ViewshedProperties.getDefaultMaxVerticalAngle(aProperties));

    // Build the editor
    buildPanel();

    // Bind panels to properties
    new PropertyBinder(eyePointEditor, aProperties, aGuiPrefix, aGuiPrefix, "eyePoint");
    new PropertyBinder(altitudeTypeEditor, aProperties, aGuiPrefix, aListPrefix, "altitudeType");
    new PropertyBinder(startAngleEditor, aProperties, aGuiPrefix, aListPrefix, "startAngle");
    new PropertyBinder(arcAngleEditor, aProperties, aGuiPrefix, aListPrefix, "arcAngle");
    new PropertyBinder(minVerticalAngleEditor, aProperties, aGuiPrefix, aListPrefix, "minVerticalAngle");
    new PropertyBinder(maxVerticalAngleEditor, aProperties, aGuiPrefix, aListPrefix, "maxVerticalAngle");
  }

  /**
   * Builds the GUI
   */
  private void buildPanel() {
    // Each row is label, 5-pixel gap, then editor in column 2; only the editor gets horizontal
    // weight, so it alone stretches.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
    setLayout(new GridBagLayout());
    // Eye point properties
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Location")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(eyePointEditor, gbc);
    gbc.weightx = 0;
    // A 5-pixel vertical strut on its own row separates consecutive editor rows.
    gbc.gridy++;
    add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    // Altitude type property
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Altitude Type")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(altitudeTypeEditor, gbc);
    gbc.weightx = 0;

    gbc.gridy++;
    add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    // Start angle property
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Start angle")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(startAngleEditor, gbc);
    gbc.weightx = 0;

    gbc.gridy++;
    add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    // Arc angle property
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Arc angle")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(arcAngleEditor, gbc);
    gbc.weightx = 0;

    gbc.gridy++;
    add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    // Min vertical angle
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Min vertical angle")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(minVerticalAngleEditor, gbc);
    gbc.weightx = 0;

    gbc.gridy++;
    add(Box.createVerticalStrut(5), gbc);
    gbc.gridy++;
    // Max vertical angle
    gbc.gridx = 0;
    add(new JLabel(TLcyLang.getString("Max vertical angle")), gbc);
    gbc.gridx++;
    add(Box.createHorizontalStrut(5), gbc);
    gbc.gridx++;
    gbc.weightx = 1;
    add(maxVerticalAngleEditor, gbc);
    gbc.weightx = 0;

    gbc.gridy++;
  }

  /**
   * This helper class binds an editor to the property of the currently selected shape, and rebinds it whenever the
   * selection changes.
   */
  private static class PropertyBinder {
    public PropertyBinder( PropertyNameHolder aPropertyNameHolder,
                           ALcyProperties aProperties,
                           String aSelectedShapePrefix,
                           String aPropertyPrefix,
                           String aPropertyName ) {
      // The selected shape key holds the location key of the current shape; a null value gives a
      // null property name, which leaves the editor unbound.
      String selected_shape_key = ViewshedProperties.getSelectedShapeKey(aSelectedShapePrefix);
      String location_key = aProperties.getString(selected_shape_key, null);
      aPropertyNameHolder.setPropertyName(buildPropertyName(location_key,
                                                          aPropertyPrefix,
                                                          aPropertyName));
      // The listener keeps the editor name in step with the selection, without holding the editor
      // alive.
      aProperties.addPropertyChangeListener(selected_shape_key,
                                            new WeakPropertyNameListener(aPropertyNameHolder,
                                                                         aPropertyPrefix,
                                                                         aPropertyName));
    }

    private static String buildPropertyName(String aLocationKey, String aPrefix, String aPropertyName) {
      // Example: prefix "p.", location "s1" and name "arcAngle" give "p.s1.arcAngle".
      return aLocationKey == null ? null : aPrefix + aLocationKey + '.' + aPropertyName;
    }

    private static class WeakPropertyNameListener implements PropertyChangeListener {
      /**
       * A weak reference lets the editor be collected even though the properties object still
       * holds this listener.
       */
      private WeakReference listenerRef = null;
      private String keyPrefix;
      private String propertyName;

      public WeakPropertyNameListener( PropertyNameHolder aObject, String aPrefix, String aPropertyName ) {
        listenerRef = new WeakReference<>(aObject);
        keyPrefix = aPrefix;
        propertyName = aPropertyName;
      }

      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        PropertyNameHolder object = (PropertyNameHolder) listenerRef.get();
        // Removal happens lazily on the next selection change after the editor is collected; until
        // then the listener stays registered.
        if (object == null) {
          // The editor is gone: stop listening
          ((ALcyProperties) aEvent.getSource()).
              removePropertyChangeListener(aEvent.getPropertyName(), this);
        } else {
          // The new selected value is used as the location key; a null selection unbinds the
          // editor.
          object.setPropertyName(
              buildPropertyName((String) aEvent.getNewValue(), keyPrefix, propertyName));
        }
      }
    }
  }
}
