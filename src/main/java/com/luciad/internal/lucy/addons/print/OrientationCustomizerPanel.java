/*
 * Lets the user pick portrait or landscape for the page format stored in the print context being
 * customized. Clicking a radio button only marks changes as pending; `applyChangesImpl` later
 * writes the chosen orientation into the context's properties through `PrintSupport`. A change
 * listener on the current context re-reads the page format into the buttons whenever the context
 * changes, and `setObject` moves that listener from the old context to the new one. The item
 * listener is detached during these programmatic updates, so a resync never marks changes as
 * pending.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OrientationCustomizerPanel extends ALcyCustomizerPanel {

  private JRadioButton portraitButton = new JRadioButton( TLcyLang.getString( "Portrait" ) );
  private JRadioButton landscapeButton = new JRadioButton( TLcyLang.getString( "Landscape" ) );

  private PrintContextChangeListener contextListener = new PrintContextChangeListener();
  private OrientationItemListener itemListener = new OrientationItemListener();

  public OrientationCustomizerPanel() {
    super( PrintSupport.PRINT_CONTEXT_FILTER, TLcyLang.getString( "Orientation settings" ) );
    // The group makes the two buttons mutually exclusive, so at most one orientation is selected.
    ButtonGroup orientation_choice = new ButtonGroup();
    orientation_choice.add( portraitButton );
    orientation_choice.add( landscapeButton );

    JPanel button_panel = new JPanel( new GridLayout( 2, 1 ) );
    button_panel.add( portraitButton );
    button_panel.add( landscapeButton );

    setLayout( new BorderLayout() );
    add( button_panel, BorderLayout.NORTH );
  }

  @Override
  public void setObject( Object aObject ) {
    // Detach from the previous context before `super` replaces the object; otherwise the old
    // context would keep resyncing this panel.
    if ( getPrintContext() != null ) {
      getPrintContext().removeChangeListener( contextListener );
    }
    super.setObject( aObject );
    if ( getPrintContext() != null ) {
      getPrintContext().addChangeListener( contextListener );
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    if ( getPrintContext() != null ) {
      TLcyProperties properties = getPrintContext().getProperties();
      PageFormat page_format = PrintSupport.getPageFormat( properties );
      // If neither button is selected yet, for example before any sync, the page format falls back
      // to portrait.
      page_format.setOrientation( portraitButton.isSelected() ? PageFormat.PORTRAIT :
                                  landscapeButton.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT );
      PrintSupport.setPageFormat( properties, page_format );
    }
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Without a context the buttons keep their current selection.
    if ( getPrintContext() != null ) {
      syncOrientationSelection( getPrintContext().getProperties() );
    }
  }

  private ALcyPrintContext getPrintContext() {
    // Assumes the customized object is a print context; any other non-null object fails this cast.
    return (ALcyPrintContext) getObject();
  }

  private void syncOrientationSelection( TLcyProperties aProperties ) {
    PageFormat page_format = PrintSupport.getPageFormat( aProperties );
    // The item listener is removed around the `setSelected` calls, so loading the stored
    // orientation does not count as a user edit.
    portraitButton.removeItemListener( itemListener );
    landscapeButton.removeItemListener( itemListener );
    portraitButton.setSelected( page_format.getOrientation() == PageFormat.PORTRAIT );
    landscapeButton.setSelected( page_format.getOrientation() == PageFormat.LANDSCAPE );
    portraitButton.addItemListener( itemListener );
    landscapeButton.addItemListener( itemListener );
  }

  private class PrintContextChangeListener implements ILcdChangeListener {

    @Override
    public void stateChanged( TLcdChangeEvent aEvent ) {
      // Reads the properties of the context that fired the event.
      syncOrientationSelection( ( (ALcyPrintContext) aEvent.getSource() ).getProperties() );
    }
  }

  private class OrientationItemListener implements ItemListener {

    @Override
    public void itemStateChanged( ItemEvent aEvent ) {
      // Only selection events mark changes pending, so the deselection event fired for the other
      // button is ignored.
      if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
        setChangesPending( true );
      }
    }
  }
}
