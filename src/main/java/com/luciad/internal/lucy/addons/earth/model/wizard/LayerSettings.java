/*
 * Builds a Swing form for choosing which targets receive new layers, whether to create terrain and
 * elevation layers, whether to fit the view afterwards, and the terrain name. The constructor lays
 * out all components first, then rejects an empty target list and applies defaults. Every accessor
 * reads or writes the checkboxes and field built there, so none may run before buildLayout. Target
 * checkboxes report changes to a ModelRefreshListener and the elevation checkbox to a
 * LayerRefreshListener, each holding this panel. When elevation is requested,
 * enableElevationIfAvailable links the two groups by changing the target selection or by disabling
 * elevation.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.luciad.internal.lucy.addons.earth.layer.LayerTarget;
import com.luciad.lucy.util.language.Language;

/**
 * Panel with layer creation options and one checkbox per target.
 */
public class LayerSettings
  extends JPanel {

  private JCheckBox fitViewCheckBox;
  private JTextField terrainNameField;
  private JCheckBox createTerrainCheckBox;

  /**
   * Its enabled state matters. Once enableElevationIfAvailable disables it, nothing in this class
   * enables it again, so isCreateElevationSelected stays false whatever setCreateElevationSelected
   * is given.
   */
  private JCheckBox createElevationCheckBox;
  /**
   * Holds one checkbox per constructor target, in the same order, so index i in every loop matches
   * targets[i].
   */
  private LayerCheckBox[] targetCheckBoxes;

  /**
   * A null array fails inside buildLayout. An empty one is rejected only after the layout is
   * built.
   */
  public LayerSettings( LayerTarget[] targets ) {
    // Must run first, because it creates every component the calls below use and sets the
    // targetCheckBoxes array that getTargetCount reads.
    buildLayout( targets );

    // A zero-length array gives a count of 0, but by then the components have already been added
    // to this panel.
    if( getTargetCount() <= 0 ) {
      throw new IllegalArgumentException( "no targets for terrain layer available" );
    }

    // reset to defaults
    setFitViewSelected( true );
    setTerrainName( Language.getString("terrain") );
    setCreateTerrainSelected( true );
    // The checkbox starts unselected, so this call changes nothing and fires no item event to its
    // listener.
    setCreateElevationSelected( false );
    // Only enabled targets are selected by default.
    for( int i=0; i<getTargetCount(); i++ ) {
      // Each switch from unselected to selected fires that checkbox's item listener, so the
      // listeners already run during construction.
      if( getTargetCheckBox( i ).isEnabled() ) {
        getTargetCheckBox( i ).setSelected( true );
      }
    }
  }

  public boolean isFitViewSelected() {
    return fitViewCheckBox.isSelected();
  }

  public void setFitViewSelected( boolean state ) {
    fitViewCheckBox.setSelected( state );
  }

  public void setTerrainName( String name ) {
    terrainNameField.setText( name );
  }

  /**
   * Trimmed, so a name made only of spaces comes back empty.
   */
  public String getTerrainName() {
    return terrainNameField.getText().trim();
  }

  public void setCreateElevationSelected( boolean selected ) {
    createElevationCheckBox.setSelected( selected );
  }

  /**
   * A disabled checkbox reads as not selected, whatever its checked state.
   */
  public boolean isCreateElevationSelected() {
    return createElevationCheckBox.isEnabled() && createElevationCheckBox.isSelected();
  }

  public void setCreateTerrainSelected( boolean selected ) {
    createTerrainCheckBox.setSelected( selected );
  }

  public boolean isCreateTerrainSelected() {
    return createTerrainCheckBox.isSelected();
  }

  /**
   * Keeps the targets' order. The result may be empty but is never null.
   */
  public LayerTarget[] getSelectedTargets() {
    // Only LayerTarget values are ever added, which keeps the typed toArray below valid.
    ArrayList list = new ArrayList();

    for( int i = 0; i<getTargetCount(); i++ ) {
      LayerCheckBox each = getTargetCheckBox( i );
      // Reads the checked state without looking at isEnabled, unlike isCreateElevationSelected.
      if( each.isSelected() ) {
        list.add( each.getLayer() );
      }
    }

    // Example: with three targets where the first and third are checked, this returns an array of
    // length 2 holding targets 0 and 2.
    return (LayerTarget[]) list.toArray( new LayerTarget[list.size()] );
  }

  private LayerCheckBox getTargetCheckBox( int index ) {
    return targetCheckBoxes[index];
  }

  /**
   * Matches targets by identity, and only the first match. A disabled checkbox cannot be selected
   * this way.
   */
  public void setTargetSelected( LayerTarget target, boolean isSelected ) {
    for( int i = 0; i<getTargetCount(); i++ ) {
      LayerCheckBox each = getTargetCheckBox( i );
      if( each.getLayer() == target ) {
        // Example: asking to select a disabled target passes false, so the call unselects it
        // instead.
        each.setSelected( isSelected && each.isEnabled() );
        break;
      }
    }
  }

  /**
   * Clears disabled checkboxes too.
   */
  public void clearTargetSelection() {
    for( int i=0; i<getTargetCount(); i++ ) {
      LayerCheckBox each = getTargetCheckBox( i );
      each.setSelected( false );
    }
  }

  public int getTargetCount() {
    return targetCheckBoxes.length;
  }

  /**
   * Every row spans both columns except the name row: label in column 0, field in column 1.
   * Ten-pixel struts separate the groups.
   */
  private void buildLayout( LayerTarget[] targets ) {
    // Row trace with two targets: header at 0, targets at 1 and 2, strut 3, terrain 4, strut 5,
    // elevation 6, strut 7, fit view 8, strut 9, name row 10, vertical glue 11.
    int gridY = 0;
    GridBagConstraints gridBagConstraints;
    setLayout( new GridBagLayout() );

    // create components
    targetCheckBoxes = new LayerCheckBox[targets.length];
    for( int i=0; i<targets.length; i++ ) {
      targetCheckBoxes[i] = new LayerCheckBox( targets[i] );
      // Each checkbox gets its own listener instance, and every instance refers to this panel.
      targetCheckBoxes[i].addItemListener( new ModelRefreshListener(this) );
    }
    createElevationCheckBox = new JCheckBox( Language.getString("Create elevation layer") );
    createElevationCheckBox.setToolTipText( Language.getString("Create a layer with terrain elevation data") );
    // Only this checkbox and the target checkboxes get listeners, so toggling terrain or fit view
    // notifies nothing in this class.
    createElevationCheckBox.addItemListener( new LayerRefreshListener(this) );

    createTerrainCheckBox = new JCheckBox( Language.getString("Create terrain layer") );
    createTerrainCheckBox.setToolTipText( Language.getString("Create a layer with the textured terrain") );

    fitViewCheckBox = new JCheckBox( Language.getString("Fit view to terrain after creation") );
    fitViewCheckBox.setSelected( true );

    terrainNameField = new JTextField();
    // Fixed width of 150, because an empty field would otherwise have almost no preferred width.
    terrainNameField.setPreferredSize( new Dimension( 150, (int)terrainNameField.getPreferredSize().getHeight() ) );

    JLabel terrainNameLabel = new JLabel( Language.getString("Terrain name") + ":" );

    // build layout
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( new JLabel(Language.getString("Add layer to:")), gridBagConstraints );
    gridY++;

    for( int i=0; i<targetCheckBoxes.length; i++ ) {
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = gridY;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      // Indents the target rows 10 pixels under the header label.
      gridBagConstraints.insets.left = 10;
      add( targetCheckBoxes[i], gridBagConstraints );
      gridY++;
    }

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( Box.createVerticalStrut(10), gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( createTerrainCheckBox, gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( Box.createVerticalStrut(10), gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( createElevationCheckBox, gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( Box.createVerticalStrut(10), gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( fitViewCheckBox, gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( Box.createVerticalStrut(10), gridBagConstraints );
    gridY++;

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // With no gridwidth set, the label takes only column 0. Label, field and glue share one gridY,
    // which is advanced only after the glue.
    add( terrainNameLabel, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Leaves a 5-pixel gap between the label and the field.
    gridBagConstraints.insets.left = 5;
    add( terrainNameField, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = gridY;
    // The glue shares column 1 with the field. Its weightx of 1.0 gives that column all extra
    // width, while fill NONE and anchor WEST keep the field at its fixed width against the left
    // edge.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add( Box.createHorizontalGlue(), gridBagConstraints );
    gridY++;

    // Sits in the row after the name row, the last row of the grid.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = gridY;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Takes all extra height, keeping the rows at the top.
    add( Box.createVerticalGlue(), gridBagConstraints );
  }

  /**
   * When elevation is requested, at least one target must be able to take it. An already selected
   * target with an available layer is kept. Otherwise the first enabled target that supports
   * overlays is selected.
   */
  final void enableElevationIfAvailable() {
    if( isCreateElevationSelected() ) {
      // pick elevation if not selected
      boolean found = false;
      // First pass: if any selected target already has an available layer, the selection is left
      // untouched.
      for( int i=0; i<targetCheckBoxes.length; i++ ) {
        LayerCheckBox eachCheckBox = targetCheckBoxes[i];
        if( eachCheckBox.isSelected() ) {
          if( eachCheckBox.isLayerAvailable() ) {
            found = true;
            break;
          }
        }
      }

      if( !found ) {
        for( int i=0; i<targetCheckBoxes.length; i++ ) {
          LayerCheckBox eachCheckBox = targetCheckBoxes[i];
          // Example: if target A is selected but its layer is not available, and target B is
          // enabled and supports overlays, B becomes selected and A stays selected.
          if( eachCheckBox.isEnabled() && eachCheckBox.getLayer().supportsOverlay() ) {
            eachCheckBox.setSelected( true );
            found = true;
            break;
          }
        }
      }

      // With no usable target, the option is switched off and disabled. From then on
      // isCreateElevationSelected returns false, so this method does nothing.
      if( !found ) {
        // Unselects before disabling. Since elevation was selected to reach this point, the change
        // fires the elevation checkbox's item listener.
        createElevationCheckBox.setSelected( false );
        createElevationCheckBox.setEnabled( false );
      }
    }
  }

}
