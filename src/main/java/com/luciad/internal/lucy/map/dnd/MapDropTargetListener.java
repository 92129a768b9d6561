/*
 * Registers a drop target on a heavyweight component and passes drags and drops to a Swing
 * TransferHandler, acting for the map JComponent. Drags are accepted as moves only when the
 * handler can import their flavors, and the handler's import result decides whether the drop
 * completed.
 */
package com.luciad.internal.lucy.map.dnd;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class MapDropTargetListener implements DropTargetListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MapDropTargetListener.class.getName());
  private TransferHandler transferHandler;
  private JComponent mapComponent;

  public MapDropTargetListener(Component aHeavyWeightComponent, TransferHandler aTransferHandler, JComponent aMapComponentComponent) {
    transferHandler = aTransferHandler;
    mapComponent = aMapComponentComponent;
    // Creating the DropTarget attaches this listener to the component; no reference to it is kept.
    new DropTarget(aHeavyWeightComponent, this);
  }

  @Override
  public void dragEnter(DropTargetDragEvent aDragEvent) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug(": DropTargetDragEvent: dragEnter");
    }

    // Acceptance is decided once, on entry, from the handler's view of the current flavors.
    if (transferHandler.canImport(mapComponent, aDragEvent.getCurrentDataFlavors())) {
      aDragEvent.acceptDrag(DnDConstants.ACTION_MOVE);
    } else {
      aDragEvent.rejectDrag();
    }
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug(": DropTargetEvent: dragExit");
    }
  }

  @Override
  public void drop(DropTargetDropEvent aDropTargetDropEvent) {
    // The drop is accepted before the handler is asked, and dropComplete then reports whether
    // importData actually succeeded.
    aDropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

    boolean success = transferHandler.importData(mapComponent, aDropTargetDropEvent.getTransferable());
    aDropTargetDropEvent.dropComplete(success);
  }

}
