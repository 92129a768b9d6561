/*
 * Customizer panel that shows the legs of the selected procedure in a table. Each update takes the
 * procedure from the domain object under the model's read lock, hands it to the table model and
 * refreshes the table.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.ais.model.procedure.ProcedureDomainObject;
import com.luciad.internal.lucy.gui.customizer.AsynchronousPaintHintWrapper;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.text.DecimalFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Creates a panel to display a procedure trajectory in a table
 */
class ProcedureTrajectoriesPanel extends AsynchronousPaintHintWrapper {
  private LegTableModel model;
  private JTable table;
  /**
   * Package-visible because the table model formats its numbers with it; "#.00" keeps two
   * decimals.
   */
  DecimalFormat format;

  /**
   * Creates a customizer panel;
   */
  public ProcedureTrajectoriesPanel() {
    super( Language.getString( "AIS procedure trajectories" ), new ProcedureTrajectoriesFilter() );
    model = new LegTableModel( this );
    table = new JTable( model );
    format = new DecimalFormat( "#.00" );
    setLayout( new BorderLayout() );
    add( new JScrollPane( table ), BorderLayout.CENTER );
  }

  @Override
  protected void updateCustomizerPanelFromObject( boolean aHintFlag ) {
    // Show the procedure of the domain object in the table
    if ( getDomainObjectContext() != null ) {
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock( getModel() )) {
        // Held under the read lock so the model cannot change while the procedure is fetched.
        model.setProcedure( ( (ProcedureDomainObject) getDomainObjectContext().getDomainObject() ).getProcedure() );
      }
      // Fired after the lock is released, so table listeners do not run while it is held.
      model.fireTableChanged( new TableModelEvent( model ) );
    } else {
      model.setProcedure( null );
    }
    table.updateUI();

  }
}
