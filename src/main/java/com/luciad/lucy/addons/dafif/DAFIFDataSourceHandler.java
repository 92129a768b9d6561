/*
 * Opens a DAFIF root selected as a data source on a map. A source is accepted only when the target
 * is a map component that has a DAFIF active settable and the file type descriptor includes the
 * source. Handling runs on the AWT thread: it points that settable at the new root, activates it
 * and raises its pane.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;

import java.io.IOException;

/// DataSourceHandler that uses the data source as the DAFIF root path.
class DAFIFDataSourceHandler extends ALcyDataSourceHandler {

  private TLcyDAFIFAddOn addOn;
  private ALcyFileTypeDescriptor fileTypeDescriptor;

  public DAFIFDataSourceHandler(TLcyDAFIFAddOn aDAFIFAddOn,
                                ALcyFileTypeDescriptor aDescriptor) {
    addOn = aDAFIFAddOn;
    fileTypeDescriptor = aDescriptor;
  }

  @Override
  public String getDisplayName() {
    return addOn.getFormatName();
  }

  @Override
  public boolean canHandleDataSource(final String aSource, final Object aTarget) {
    // With a null descriptor, no source is accepted.
    return aTarget instanceof ILcyMapComponent && fileTypeDescriptor != null && fileTypeDescriptor.includes(aSource) &&
           addOn.getActiveSettable((ILcyMapComponent)aTarget) != null;
  }

  @Override
  public void handleDataSource(final String aSource, final Object aTarget) throws IOException {
    // Blocks until the runnable has finished on the AWT thread. canHandleDataSource is checked
    // again inside, so a source that fails the check is ignored without an error.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        if (canHandleDataSource(aSource, aTarget)) {
          DAFIFActiveSettable settable = addOn.getActiveSettable((ILcyMapComponent)aTarget);
          // The settable is activated and raised only when the root loaded; on failure,
          // loadDafifRoot has already shown an error dialog and nothing else happens.
          if (settable.loadDafifRoot(aSource)) {
            settable.setActive(true);
            settable.getApplicationPane().bringAppToFront();
            ((ILcyMapComponent)aTarget).getComponent().repaint();
          }
        }
      }
    });
  }
}
