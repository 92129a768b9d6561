package com.luciad.internal.lucy.map.transfer;

import com.luciad.internal.lucy.gui.DisposableTab;
import com.luciad.internal.util.logging.TraceSupport;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Listener for drop events by the user on a {@link JTabbedPane}  of a Lucy application.
 * A drop is accepted if the source of the drop is a {@link ApplicationPaneTransferable}.
 * This listener moves the {@link ApplicationPaneTransferable#applicationPane} of an
 * {@link ApplicationPaneTransferable transferable} to the {@link JTabbedPane}  of this listener.
 */
public class TabDropListener implements DropTargetListener {

  /**
   * Static, so setTraceOn on any instance affects every TabDropListener.
   */
  private static Logger sLogger = LoggerFactory.getLogger( TabDropListener.class.getName() );

  /**
   * Sets the trace on / off.
   *
   * @param aTraceOn <code>true</code> to trace on, <code>false</code> to trace off.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = TraceSupport.applyTrace(sLogger, aTraceOn);
  }

  /**
   * Sets the trace on / off.
   *
   * @param aTraceOn <code>true</code> to trace on, <code>false</code> to trace off.
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TraceSupport.applyTrace(sLogger, this, aTraceOn);
  }

  /**
   * Determines if the trace is on.
   *
   * @return <code>true</code> if the trace is on, <code>false</code> otherwise.
   * @deprecated use {@link Logger#isTraceEnabled()} to check tracing.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  // DropTargetListener

  public void dragEnter( DropTargetDragEvent aEvent ) {
    sLogger.trace(() -> "dragEnter: DropTargetDragEvent ...");
    if ( isDragAcceptable( aEvent ) ) {
      // Only a move is offered. A drag without both flavors is neither accepted nor rejected here.
      aEvent.acceptDrag( DnDConstants.ACTION_MOVE );
    }
  }

  private boolean isDragAcceptable( DropTargetDragEvent aDragEvent ) {
    // Both flavors must be present, matching what ApplicationPaneTransferable answers.
    return ( aDragEvent.isDataFlavorSupported( LayerDataFlavors.layersFlavor ) &&
             aDragEvent.isDataFlavorSupported( LayerDataFlavors.layerFlavor ) );
  }

  private boolean isDropAcceptable( DropTargetDropEvent dropEvent ) {
    return ( dropEvent.isDataFlavorSupported( LayerDataFlavors.layersFlavor ) &&
             dropEvent.isDataFlavorSupported( LayerDataFlavors.layerFlavor ) );
  }


  public void dragOver( DropTargetDragEvent aEvent ) {
  }

  public void dropActionChanged( DropTargetDragEvent aEvent ) {
  }

  public void dragExit( DropTargetEvent aEvent ) {
    sLogger.trace(() -> "dragExit: DropTargetDragEvent ...");
  }

  public void drop( DropTargetDropEvent aDropEvent ) {
    // Returns without calling acceptDrop or rejectDrop.
    if ( !isDropAcceptable( aDropEvent ) ) {
      return;
    }

    try {
      Transferable lTransferable = aDropEvent.getTransferable();

      sLogger.trace(() -> "drop[" + lTransferable.getClass() + "]");

      // Figure out and store where we're dropping
      Object lSource = aDropEvent.getSource();
      DropTarget lDropTarget = (DropTarget) lSource;
      // Assumes the source is a DropTarget on a JTabbedPane. A ClassCastException here is not
      // caught below.
      JTabbedPane lTabbedPane = (JTabbedPane) lDropTarget.getComponent();

      // Figure out what's being dragged
      JTabbedPane lSourceTabbedPane;
      boolean lTLcyComponentData = false;
      // Any failure while probing counts as no tab data, so the drop is rejected further down.
      try {
        lTLcyComponentData = ( lTransferable.isDataFlavorSupported( LayerDataFlavors.layersFlavor ) &&
                               lTransferable.isDataFlavorSupported( LayerDataFlavors.layerFlavor ) &&
                               lTransferable.getTransferData( LayerDataFlavors.layerFlavor ) instanceof JTabbedPane );
      } catch( Exception ex ) {
        // ignore
      }

      // String data is checked first. It is accepted as a move, only logged, and nothing is moved.
      if ( lTransferable.isDataFlavorSupported( DataFlavor.stringFlavor ) ) {
        aDropEvent.acceptDrop( DnDConstants.ACTION_MOVE );
        String lData = (String) lTransferable.getTransferData( DataFlavor.stringFlavor );
        sLogger.trace(() -> "drop: StringFlavor: data[" + lData + "]");
        aDropEvent.getDropTargetContext().dropComplete( true );
      } else if ( !lTLcyComponentData ) {
        aDropEvent.rejectDrop();
      } else {
        sLogger.trace(() -> "drop: TLcyComponentDataFlavor: sTabApplicationPane & sTabbedPane ...");
        lSourceTabbedPane = (JTabbedPane) lTransferable.getTransferData( LayerDataFlavors.layerFlavor );
        // Dropping a tab back onto the pane it came from is rejected.
        if ( lSourceTabbedPane != lTabbedPane ) {
          aDropEvent.acceptDrop( DnDConstants.ACTION_MOVE );
          final DisposableTab lAppPane = (DisposableTab) lTransferable.getTransferData( LayerDataFlavors.layersFlavor );
          sLogger.trace(() -> "removing application pane[" + lAppPane.getAppTitle() + "]");
          // The tab is removed now and added to the target on a later event-dispatch pass. In
          // between it belongs to no pane.
          lSourceTabbedPane.remove( lAppPane );
          SwingUtilities.invokeLater( new AddTabTask( this, lAppPane, lTabbedPane ) );
          aDropEvent.getDropTargetContext().dropComplete( true );
          sLogger.trace(() -> "removing ILcdGXYLayer[" + lAppPane.getAppTitle() + "] DONE");
        } else {
          aDropEvent.rejectDrop();
        }
      }
    } catch ( IOException e ) {
      sLogger.error( e.getMessage(), e );
      aDropEvent.rejectDrop();
    } catch ( UnsupportedFlavorException e ) {
      sLogger.error( e.getMessage(), e );
      aDropEvent.rejectDrop();
    }
  }
}
