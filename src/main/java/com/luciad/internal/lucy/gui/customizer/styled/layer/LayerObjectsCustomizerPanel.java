/*
 * Shows a layer's source name and edits its name, visibility, selectability, editability and
 * snapping through properties keyed by the given prefix. The constructor stores the prefix and
 * environment, then addControls creates only the widgets whose flags are true. It keeps references
 * to the source field, its row label and the four check boxes. Each setObject call passes a layer
 * context to update, which hides the source-name row when the model has no non-blank source name
 * and enables each kept check box according to what the layer supports. Excluded widgets leave
 * their fields null, and update skips them.
 */
package com.luciad.internal.lucy.gui.customizer.styled.layer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.properties.ClampedCheckBox;
import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.gui.properties.WidgetCustomizerPanel;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcySnappable;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.BorderLayout;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Swing panel to configure various settings of a layer.
 *
 */
public class LayerObjectsCustomizerPanel extends StyledPanel {

  private final ILcyLucyEnv fLucyEnv;
  private final String propertyPrefix;
  /**
   * Null unless the source name was included; update checks this and the other widget fields for
   * null before use.
   */
  private PropertyTextField sourceNameField;
  private JLabel sourceNameLabel;
  private ClampedCheckBox snappingField;
  private ClampedCheckBox selectableField;
  private ClampedCheckBox editableField;
  private ClampedCheckBox visibleField;

  /**
   * Creates a new LayerObjectsCustomizerPanel for the given {@code aPropertyPrefix}.
   *
   * @param aCustomizerPanelName        The customizer panel name.
   * @param aPropertyPrefix      The prefix for properties which should be configured. Should be unique to the affected layer instance.
   * @param aLucyEnv                    Lucy environment
   */
  public LayerObjectsCustomizerPanel( String aCustomizerPanelName, String aPropertyPrefix, boolean aIncludeSourceName, boolean aIncludeLabel, boolean aIncludeVisible, boolean aIncludeSelectable, boolean aIncludeEditable, boolean aIncludeSnapping, ILcyLucyEnv aLucyEnv ) {
    super( aCustomizerPanelName );
    propertyPrefix = aPropertyPrefix;
    fLucyEnv = aLucyEnv;
    addControls( aIncludeSourceName, aIncludeLabel, aIncludeVisible, aIncludeSelectable, aIncludeEditable, aIncludeSnapping );
  }

  protected void addControls( boolean aIncludeSourceName, boolean aIncludeLabel, boolean aIncludeVisible, boolean aIncludeSelectable, boolean aIncludeEditable, boolean aIncludeSnapping ) {

    // One format instance serves both the source-name and the layer-name text fields.
    Format format = TextFormats.createStringFormat( false );
    if ( aIncludeSourceName ) {
      sourceNameField = new PropertyTextField( new TLcyProperties(), propertyPrefix + "source.internal", TLcyLang.getString( "N/A" ), format, String.class, fLucyEnv );
      // Read-only, so the source is only displayed; update replaces its text for each new layer
      // context.
      sourceNameField.setEditable( false );
      sourceNameField.setColumns( 30 );
      // Any insert, removal or attribute change keeps the tooltip equal to the full text, which
      // can be longer than the 30 visible columns.
      sourceNameField.getDocument().addDocumentListener( new DocumentListener() {
        public void insertUpdate( DocumentEvent e ) {
          scheduleTooltipUpdate();
        }

        public void removeUpdate( DocumentEvent e ) {
          scheduleTooltipUpdate();
        }

        public void changedUpdate( DocumentEvent e ) {
          scheduleTooltipUpdate();
        }

        // The runnable reads getText only when it runs, so a burst of events still leaves the
        // tooltip matching the latest text.
        private void scheduleTooltipUpdate() {
          // the tooltip is set to the field's text later on the event thread
          TLcdAWTUtil.invokeLater( new Runnable() {
            public void run() {
              sourceNameField.setToolTipText( sourceNameField.getText() );
            }
          } );
        }
      } );

      WidgetCustomizerPanel widgetCustomizerPanel = addWidget( sourceNameField );
      JPanel panel = new JPanel( new BorderLayout() );
      // Placing the widget in the center of a BorderLayout lets the field fill the width of its
      // row.
      panel.add( widgetCustomizerPanel, BorderLayout.CENTER );
      // The returned row label is kept so update can hide it together with the field.
      sourceNameLabel = ALinGUIUtil.addRow( this, TLcyLang.getString( "Source name" ), panel );
    }

    if ( aIncludeLabel ) {
      PropertyTextField labelTextField = new PropertyTextField( new TLcyProperties(), propertyPrefix + "label", "NO_LABEL", format, String.class, fLucyEnv );
      labelTextField.setColumns( 30 );
      addLabeledWidget( labelTextField, TLcyLang.getString( "Name" ) );
    }
    if ( aIncludeVisible ) {
      visibleField = addCheckBox( propertyPrefix + "visible", TLcyLang.getString( "Visible" ), true );
    }
    if ( aIncludeSelectable ) {
      selectableField = addCheckBox( propertyPrefix + "selectable", TLcyLang.getString( "Selectable" ), false );
    }
    if ( aIncludeEditable ) {
      editableField = addCheckBox( propertyPrefix + "editable", TLcyLang.getString( "Editable" ), false );
    }
    if ( aIncludeSnapping ) {
      snappingField = addCheckBox( propertyPrefix + "snappingOn", TLcyLang.getString( "Snap to layer" ), true );
    }
  }

  /**
   * A non-null argument must be a TLcyLayerContext or the cast fails; null leaves every widget as
   * it was.
   */
  private void update( Object aObject ) {
    if ( aObject != null ) {
      TLcyLayerContext context = (TLcyLayerContext) aObject;
      String source_name = context.getLayer().getModel().getModelDescriptor().getSourceName();
      // Null, empty or whitespace-only names hide the row; for example "  " trims to "" and is
      // treated as missing.
      boolean should_be_invisible = source_name == null || "".equals( source_name.trim() );
      if ( sourceNameField != null ) {
        sourceNameField.setVisible( !should_be_invisible );
        sourceNameField.setText( TLinStringUtil.replaceURIEscapedCharactersInSourceName( source_name ) );
      }
      if ( sourceNameLabel != null ) {
        sourceNameLabel.setVisible( !should_be_invisible );
      }
      if ( snappingField != null ) {
        // Snapping is offered only for layers implementing ILcySnappable.
        snappingField.setEnabled( context.getLayer() instanceof ILcySnappable );
      }
      if ( selectableField != null ) {
        selectableField.setEnabled( context.getLayer().isSelectableSupported() );
      }
      if ( editableField != null ) {
        editableField.setEnabled( context.getLayer().isEditableSupported() );
      }
      if ( visibleField != null ) {
        // Visibility cannot be toggled on a layer for which TLcdLayerTreeNodeUtil.isEmptyNode is
        // true.
        visibleField.setEnabled( !TLcdLayerTreeNodeUtil.isEmptyNode( context.getLayer() ) );
      }
    }
  }

  @Override
  public void setObject( Object aObject ) {
    // The base class handles the object first, then update adjusts visibility and enablement for
    // the new layer.
    super.setObject( aObject );
    update( aObject );
  }
}
