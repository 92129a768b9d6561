/*
 * Builds the Swing editor panel for one coverage and keeps each editor pointed at the property key
 * of the currently selected shape. createEditors makes every editor with no property name, then
 * triggers the first layout through the advanced pane. layoutFields rebuilds all rows from scratch
 * on each collapse or expand. A PropertyNameBinder per editor sets its name once and then follows
 * the selected-shape key, so the editors share one ALcyProperties object but read and write
 * different keys as the selection changes.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ShapeListProperties;
import com.luciad.internal.lucy.addons.tea.AltitudeFormatProperty;
import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.AzimuthFormatProperty;
import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.addons.tea.DistanceFormatProperty;
import com.luciad.internal.lucy.addons.tea.LonLatPointFormatProperty;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.internal.lucy.gui.properties.PropertyNameHolder;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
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
 * Editor panel for one coverage; only altitude and altitude mode show until the advanced pane is
 * expanded.
 */
class CoveragePropertiesPanel extends JPanel {

  /**
   * Its overridden setCollapsed drives all layout, so toggling this pane is the only way rows are
   * added or removed.
   */
  private TLinTitledCollapsiblePane advancedPane;
  private PropertyTextField locationEditor;
  private PropertyTextField altitudeEditor;
  private ChoiceProperty altitudeModeEditor;
  private PropertyTextField startAngleEditor;
  private PropertyTextField arcAngleEditor;
  private PropertyTextField maxRadiusEditor;
  private PropertyTextField minVerticalAngleEditor;
  private PropertyTextField maxVerticalAngleEditor;

  /**
   * All setup is delegated; the panel has no layout manager until layoutFields runs from within
   * createEditors.
   */
  public CoveragePropertiesPanel( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aCoverageListPrefix, String aCoverageGuiPrefix ) {
    createEditors( aLucyEnv, aProperties, aCoverageListPrefix, aCoverageGuiPrefix );
  }

  /**
   * Order matters: all editors must exist before advancedPane.setCollapsed runs, because
   * layoutFields adds them to the panel.
   */
  private void createEditors( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aCoverageListPrefix, String aCoverageGuiPrefix ) {
    // The location editor can only be edited when the value is an editable 2D point, matching the
    // editable copy that CoverageBinder stores for editable layers.
    locationEditor = new LonLatPointFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultLocation( aProperties ) ) {
      @Override
      public void setValue( Object value ) {
        // The editable flag is set after the value, so it tracks each new value; a null value is
        // not an ILcd2DEditablePoint and leaves the field read-only.
        super.setValue( value );
        setEditable( value instanceof ILcd2DEditablePoint );
      }
    };
    // Each editor starts with a null property name and is bound to no key until its
    // PropertyNameBinder assigns one below.
    altitudeEditor = new AltitudeFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultAltitude( aProperties ) );
    altitudeModeEditor = new AltitudeModeComboBox( aProperties, null, CoverageDefaultProperties.getDefaultAltitudeMode( aProperties ) );
    startAngleEditor = new AzimuthFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultStartAngle( aProperties ) );
    arcAngleEditor = new AzimuthFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultArcAngle( aProperties ) );
    maxRadiusEditor = new DistanceFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultMaxRadius( aProperties ) );
    minVerticalAngleEditor = new AzimuthFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultMinVerticalAngle( aProperties ) );
    maxVerticalAngleEditor = new AzimuthFormatProperty( aLucyEnv, aProperties, null, CoverageDefaultProperties.getDefaultMaxVerticalAngle( aProperties ) );

    advancedPane = new TLinTitledCollapsiblePane( TLcyLang.getString( "Advanced" ) ) {
      @Override
      public void setCollapsed( boolean aCollapsed ) {
        // The whole panel is rebuilt on each toggle, because the advanced rows are added or left
        // out by layoutFields instead of being hidden.
        CoveragePropertiesPanel.this.removeAll();
        // layoutFields is given the requested state directly, so it does not depend on the pane's
        // own state being updated first by super.setCollapsed.
        layoutFields( aCollapsed );
        super.setCollapsed( aCollapsed );

        // Forces the rebuilt rows to be laid out and painted immediately rather than waiting for a
        // later validation.
        CoveragePropertiesPanel.this.doLayout();
        CoveragePropertiesPanel.this.repaint();
      }
    };
    // Collapsing here also performs the first layout; before this call the panel is empty.
    advancedPane.setCollapsed( true );

    // Location is keyed under the GUI prefix, while every other editor is keyed under the list
    // prefix.
    new PropertyNameBinder( locationEditor, aProperties, aCoverageGuiPrefix, aCoverageGuiPrefix, "location" );
    // The binders are not stored; constructing them registers the listeners, which the properties
    // object then keeps reachable.
    new PropertyNameBinder( altitudeEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "altitude" );
    new PropertyNameBinder( altitudeModeEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "altitudeMode" );
    new PropertyNameBinder( startAngleEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "startAngle" );
    new PropertyNameBinder( arcAngleEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "arcAngle" );
    new PropertyNameBinder( maxRadiusEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "maxRadius" );
    new PropertyNameBinder( minVerticalAngleEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "minVerticalAngle" );
    new PropertyNameBinder( maxVerticalAngleEditor, aProperties, aCoverageGuiPrefix, aCoverageListPrefix, "maxVerticalAngle" );
  }

  /**
   * Rows use two grid rows each, editor then spacer. Tracing gridy: altitude 0, spacer 1, altitude
   * mode 2, advanced pane 3; when expanded, spacer 4, location 5, then start angle 7, arc angle 9,
   * max radius 11, min vertical angle 13 and max vertical angle 15, with spacers between.
   */
  private void layoutFields( boolean aCollapsed ) {
    // Each row is label, 5-pixel strut, editor; only the editor column takes extra width (weightx
    // 1).
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 );
    // A fresh GridBagLayout is installed on every call, so constraints from the previous build are
    // discarded along with the removed components.
    setLayout( new GridBagLayout() );

    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Altitude" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( altitudeEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Altitude mode" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( altitudeModeEditor, gbc );
    gbc.weightx = 0;
    // No spacer follows the altitude mode row, so the advanced header sits directly beneath it at
    // gridy 3.
    gbc.gridy++;

    gbc.gridx = 0;
    // The advanced pane spans the full width so its header lines up with the rows above it.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add( advancedPane, gbc );
    gbc.gridwidth = 1;
    // gridwidth is reset to 1 so the following rows fall back into the three-column grid.
    gbc.gridy++;

    // When collapsed, no rows follow the advanced pane.
    if ( aCollapsed ) return;

    // Placed in column 0 at gridy 4, this spacer separates the header from the first advanced row.
    add( Box.createVerticalStrut( 5 ), gbc );
    gbc.gridy++;

    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Location" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( locationEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Start angle" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( startAngleEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Arc angle" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( arcAngleEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Max radius" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( maxRadiusEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Min vertical angle" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    add( minVerticalAngleEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
    add( Box.createVerticalStrut( 5 ), gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    add( new JLabel( TLcyLang.getString( "Max vertical angle" ) ), gbc );
    gbc.gridx++;
    add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    gbc.weightx = 1;
    // The last row has no trailing spacer, so the panel ends at the max vertical angle editor.
    add( maxVerticalAngleEditor, gbc );
    gbc.weightx = 0;
    gbc.gridy++;
  }

  // Keeps the editor's property name in sync with the currently selected shape.
  private static class PropertyNameBinder {

    /**
     * Sets the name at once from the current selection, then follows it; a null selection gives a
     * null name.
     */
    public PropertyNameBinder( PropertyNameHolder aPropertyNameUser, ALcyProperties aProperties, String aSelectedShapePrefix, String aPropertyPrefix, String aPropertyName ) {
      String selectedShapeKey = ShapeListProperties.getSelectedShapeKey( aSelectedShapePrefix );
      // The selected shape is stored as a string key; with no selection this is null and the
      // editor receives a null name.
      String locationKey = aProperties.getString( selectedShapeKey, null );
      aPropertyNameUser.setPropertyName( buildPropertyName( locationKey, aPropertyPrefix, aPropertyName ) );

      // The listener holds the editor weakly, so the binder itself need not be kept.
      aProperties.addPropertyChangeListener( selectedShapeKey, new PropertyNameUpdater( aPropertyNameUser, aPropertyPrefix, aPropertyName ) );
    }

    /**
     * A null location key yields null for the whole name, so no editor is left bound to a stale
     * shape after the selection is cleared.
     */
    private static String buildPropertyName( String aLocationKey, String aPrefix, String aPropertyName ) {
      // Example: prefix "p.", key "k1", name "altitude" gives "p.k1.altitude".
      return aLocationKey != null ? aPrefix + aLocationKey + "." + aPropertyName : null;
    }

    /**
     * Stores only the prefix and field name; the selected key comes from each event, so no stale
     * key is cached.
     */
    private static class PropertyNameUpdater implements PropertyChangeListener {
      private WeakReference owner = null;
      private String prefix;
      private String propertyName;

      public PropertyNameUpdater( PropertyNameHolder aObject, String aPrefix, String aPropertyName ) {
        this.owner = new WeakReference( aObject );
        this.prefix = aPrefix;
        this.propertyName = aPropertyName;
      }

      @Override
      public void propertyChange( PropertyChangeEvent aEvent ) {
        // Once the editor has been collected, the listener removes itself from the key it was
        // notified on, the same weak-owner pattern as the other listeners.
        PropertyNameHolder object = (PropertyNameHolder)owner.get();
        if ( object == null ) {
          ( (ALcyProperties)aEvent.getSource() ).removePropertyChangeListener( aEvent.getPropertyName(), this );
        }
        else {
          // The event's new value is cast to String; a cleared selection arrives as null and sets
          // a null property name.
          object.setPropertyName( buildPropertyName( (String)aEvent.getNewValue(), prefix, propertyName ) );
        }
      }
    }
  }

}
