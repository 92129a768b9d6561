/*
 * Moves a TabApplicationPane from the JTabbedPane it was dragged out of into the JTabbedPane under
 * the drop. A drag or drop is considered only when the event offers both local object reference
 * flavors. The transferable then supplies the application pane through the primary flavor and the
 * source tabbed pane through the alternate one. The tab is removed from its source at once and
 * added to the target later on the Swing event thread. Dropping onto the pane the tab came from is
 * rejected.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.TabApplicationPane;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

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

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A DropTargetListener, which checks the validity of a drop/drag on/in the
 * target's container.
 * Drags and drops are only handled when both tab data flavors are supported.
 * When dropping a tab, and the tabbedpane it came from is NOT the same as the
 * target tabbedpane, it will be removed from it's source and added to 'this' pane.
 */
public class TabDropTargetListener implements DropTargetListener {

  /**
   * Shared by all instances; the deprecated trace setters replace it with a filtered logger, so a
   * per-instance setting affects every listener.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TabDropTargetListener.class.getName());

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    sLogger.trace(() -> "dragEnter: DropTargetDragEvent ...");
    // Only a move is accepted; for any other flavor set the drag is neither accepted nor rejected
    // here.
    if (isSupportedDragEvent(dtde)) {
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }
  }

  private boolean isSupportedDragEvent(DropTargetDragEvent dtde) {
    return dtde.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR) &&
           dtde.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT);
  }

  /**
   * Kept apart from isSupportedDragEvent because drag and drop events share no supertype offering
   * isDataFlavorSupported.
   */
  private boolean isSupportedDropEvent(DropTargetDropEvent dtde) {
    return dtde.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR) &&
           dtde.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT);
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    sLogger.trace(() -> "dragExit: DropTargetDragEvent ...");
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    // Events lacking either flavor return without accepting or rejecting the drop.
    if (isSupportedDropEvent(dtde)) {
      try {
        Transferable tr = dtde.getTransferable();

        sLogger.trace(() -> "drop[" + tr.getClass() + "]");

        // pane where we get dropped ...
        final JTabbedPane target_tabbed_pane = (JTabbedPane) ((DropTarget) dtde.getSource()).getComponent();

        boolean is_tabbed_pane;
        // Any exception while reading the source pane, not only the declared checked ones, simply
        // marks the transfer as not coming from a tabbed pane.
        try {
          is_tabbed_pane = (tr.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR) &&
                            tr.isDataFlavorSupported(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT) &&
                            (tr.getTransferData(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT) instanceof JTabbedPane));
        } catch (Exception ex) {
          is_tabbed_pane = false;
        }

        // Plain text takes precedence over the tab flavors: it is only logged and the drop is
        // reported complete, so no tab moves.
        if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
          dtde.acceptDrop(DnDConstants.ACTION_MOVE);
          String string = (String) tr.getTransferData(DataFlavor.stringFlavor);
          sLogger.trace(() -> "drop: StringFlavor: data[" + string + "]");
          dtde.getDropTargetContext().dropComplete(true);
        } else if (is_tabbed_pane) {
          sLogger.trace(() -> "drop: TLcyComponentDataFlavor: sTabApplicationPane & sTabbedPane ...");
          JTabbedPane tabbed_pane = (JTabbedPane) tr.getTransferData(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR_ALT);
          // Identity check: dropping back onto the source pane is rejected and the tab stays where
          // it is.
          if (tabbed_pane != target_tabbed_pane) {
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
            final TabApplicationPane application_pane = (TabApplicationPane) tr.getTransferData(LayerDataFlavors.LOCAL_OBJECT_REF_FLAVOR);
            sLogger.trace(() -> "removing application pane[" + application_pane.getAppTitle() + "]");
            // Removal happens synchronously, before dropComplete, while the re-add waits for the
            // event thread.
            tabbed_pane.remove(application_pane);

            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                ILcdIcon icon = (ILcdIcon) application_pane.getValue(Action.SMALL_ICON);
                // The icon is stored as an ILcdIcon and wrapped for Swing; a missing icon gives a
                // tab without one.
                Icon swIcon = icon == null ? null : new TLcdSWIcon(icon);
                String tip = (String) application_pane.getValue(Action.SHORT_DESCRIPTION);
                target_tabbed_pane.addTab(application_pane.getAppTitle(), swIcon, application_pane, tip);
                target_tabbed_pane.setSelectedComponent(application_pane);
                // Focus goes to the component just selected, which is the moved application pane.
                target_tabbed_pane.getSelectedComponent().requestFocus();
              }
            });
            // Reported complete before the queued re-add has run.
            dtde.getDropTargetContext().dropComplete(true);
            sLogger.trace(() -> "removing ILcdGXYLayer[" + application_pane.getAppTitle() + "] DONE");
          } else {
            dtde.rejectDrop();
          }
        } else {
          dtde.rejectDrop();
        }
      } catch (IOException exception) {
        
        // Read failures are logged and turned into a rejected drop instead of propagating.
        sLogger.error(exception.getMessage(), exception);
        dtde.rejectDrop();
      } catch (UnsupportedFlavorException ufException) {
        
        sLogger.error(ufException.getMessage(), ufException);
        dtde.rejectDrop();
      }
    }
  }
}
