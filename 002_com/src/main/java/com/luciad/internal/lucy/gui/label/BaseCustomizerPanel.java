package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;
import com.luciad.internal.lucy.gui.binding.PropertyCustomizerPanel;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanels;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.PropertyMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Base class for composite customizer panels that wrap their sub-panels.
 */
public abstract class BaseCustomizerPanel extends CompositeCustomizerPanel {
  protected BaseCustomizerPanel( String aPanelName ) {
    super( aPanelName );
    // Every derived panel gets a 5-pixel empty border on all sides.
    setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
  }
  
  public JLabel createLabel( PropertyEditor2 aToAttach, String aTitle ) {
    // This overload never centres the label.
    return CustomizerPanels.createLabelWithLayout( this, aToAttach, aTitle, false );
  }
  
  public JLabel createLabel( PropertyEditor2 aToAttach, String aTitle, boolean aCentered ) {
    return CustomizerPanels.createLabelWithLayout( this, aToAttach, aTitle, aCentered );
  }

  /**
   * Wraps the given editor in a {@link PropertyCustomizerPanel} bound to this panel.
   *
   * @param aToWrap the editor to wrap.
   * @return The wrapped panel.
   */
  public PropertyCustomizerPanel createEditor(PropertyEditor2 aToWrap) {
    return CustomizerPanels.createWrapperPanel(this, aToWrap);
  }

  public JLabel createLabel(PropertyEditor2 aComponent, String aTitle, boolean aBold, boolean aCentered) {
    return CustomizerPanels.createLabelWithOptions(this, aComponent, aTitle, aBold, aCentered);
  }

  public void addLabel( PropertyEditor2 aComponent ) {
    CustomizerPanels.addPanel( this, aComponent, false );
  }

  /**
   * Adds the sub panel to this composite panel, wrapped by {@link #wrapPanel(ILcyCustomizerPanel)}.
   *
   * @param aSubPanel The sub-panel to add to this customizer.
   */
  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel ) {
    // The single-argument form adds the wrapped panel as scrollable.
    super.addCustomizerPanel( wrapPanel( aSubPanel ), true );
  }

  /**
   * Creates a check box backed by a fresh PropertyMap and attaches a label that is neither bold
   * nor centred. The caller adds the box itself.
   */
  protected final PropertyCheckBox createTextField(
          String aTitle, String aLabelTitle, boolean aFill ) {

    PropertyCheckBox checkBox = new PropertyCheckBox( new PropertyMap(), aTitle, aFill );
    createLabel( checkBox, aLabelTitle, false, false );
    return checkBox;
  }
  protected final PropertyCheckBox createNamedField(
          String aTitle, String aName, String aLabelTitle, boolean aFill ) {

    PropertyCheckBox checkBox = new PropertyCheckBox( new PropertyMap(), aTitle, aName, aFill );
    createLabel( checkBox, aLabelTitle, false, false );
    return checkBox;
  }

  /**
   * Adds the sub panel to this composite panel, wrapped by {@link #wrapPanel(ILcyCustomizerPanel)}.
   *
   * @param aSubPanel The sub-panel to add to this customizer.
   * @param aScrollable The requested scrollable setting.
   */
  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel, boolean aScrollable ) {
    // Both supported add methods pass the sub-panel through wrapPanel before the superclass sees
    // it.
    super.addCustomizerPanel( wrapPanel( aSubPanel ), aScrollable );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel, int aIndex, boolean aScrollable ) {
    // Index and default-object variants are rejected; only the two overloads above can add
    // sub-panels.
    throw new UnsupportedOperationException( "Operation not supported" );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel, Object aDefaultObject ) {
    throw new UnsupportedOperationException( "Operation not supported" );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel, int aIndex ) {
    throw new UnsupportedOperationException( "Operation not supported" );
  }

  @Override
  public void addCustomizerPanel( ILcyCustomizerPanel aSubPanel, Object aDefaultObject, int aIndex ) {
    throw new UnsupportedOperationException( "Operation not supported" );
  }

  /**
   * Wraps a sub-panel before it is added to this panel.
   */
  protected abstract ILcyCustomizerPanel wrapPanel( ILcyCustomizerPanel aSubPanel );
}
