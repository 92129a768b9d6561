package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.DataSourcesListener;
import com.luciad.lucy.MapComponentEvent;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;

import java.io.IOException;

/**
 * This is a {@link DataSourceHandler} implementation which checks whether a
 * data source matches the workspace source descriptor and, if so, opens it
 * as a workspace.
 */
class WorkspaceDataSourceHandler extends DataSourceHandler implements DataSourcesListener {
  /**
   * Read by DataSourceOpener when it runs. While null, canHandleDataSource returns false.
   */
  OpenWorkspaceAction addon;
  private final SourceDescriptor fileTypeMatcher;
  // Keep track of whether a single file is selected
  private boolean singleSelection;

  public WorkspaceDataSourceHandler(OpenWorkspaceAction addon, SourceDescriptor aSourceFileTypeMatcher) {
    this.addon = addon;
    fileTypeMatcher = aSourceFileTypeMatcher;
    // True until a multi-item event arrives, so data sources handled outside such an event are
    // accepted.
    singleSelection = true;
  }

  /**
   * Returns the display name for this data source handler.
   *
   * @return Display name
   */
  @Override
  public String getDisplayName() {
    return "Workspace";
  }

  /**
   * Indicates whether this data source handler is able to handle the given data source.
   *
   * @param aDataSourceID The unique id for this data source.
   * @param aDataSource   The data source object itself.
   * @return <code>true</code> if this data source handler can handle the data source, <code>false</code> otherwise.
   */
  @Override
  public boolean canHandleDataSource(String aDataSourceID, Object aDataSource) {
    // Only the ID is matched; the data source object itself is never inspected.
    return addon != null && fileTypeMatcher != null && fileTypeMatcher.matchesSource(aDataSourceID);
  }

  /**
   * Blocks the calling thread until the opener has run on the event dispatch thread.
   */
  @Override
  public void handleDataSource(String aDataSourceID, Object aDataSource) throws IOException {
    // Only a single selected workspace file can be opened
    if (!singleSelection) {
      throw new IOException("A workspace file cannot be opened when multiple files are selected.");
    }

    // Proceed when it was
    TLcdAWTUtil.invokeAndWait(new DataSourceOpener(this, aDataSourceID, aDataSource));

  }

  @Override
  public void dataSourcesHandled(MapComponentEvent aEvent) {
    // Exactly one item counts as single. For example, one name and no models gives 1; one name
    // plus one model gives 2, which is rejected. An event with ID 1 resets the flag.
    if (aEvent.getID() == 0) {
      singleSelection = (aEvent.getNames().length + aEvent.getModels().length) == 1;
    } else if (aEvent.getID() == 1) {
      singleSelection = true;
    }
  }
}
