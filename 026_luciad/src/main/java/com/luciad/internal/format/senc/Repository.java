package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Root of the repository data model; holds the repository nodes.
 */
public class Repository extends TLcdDataObject {

  /**
   * -1 means the ids of the existing nodes have not been scanned yet.
   */
  private int maxId = -1;

  public Repository() {
    super(RepositoryDataModel.REPOSITORY_MODEL.getDeclaredType("RepositoryType"));
  }

  public Repository(TLcdDataType aDeclaredType) {
    super(aDeclaredType);
  }

  /**
   * Returns a new id, larger than the ids of all nodes present on the first call.
   */
  public synchronized int nextId() {
    // Scans only on the first call, and nodes added later are not rescanned. Ids 3 and 7 give 8,
    // then 9. An empty list gives 1, then 2.
    if (maxId == -1) {
      int x = 0;
      for (RepositoryNode node : getNodes()) {
        x = Math.max(x, node.getId());
      }
      maxId = x + 1;
    }
    return maxId++;
  }

  public List<RepositoryNode> getNodes() {
    return (List<RepositoryNode>) getValue("RepositoryNodes");
  }

  /**
   * A non-null dataSourceId is the only key compared, and source is then ignored. Returns the
   * first match, or null.
   */
  public RepositoryNode findNode(String dataSourceId, String source) {
    if (dataSourceId != null) {
      for (RepositoryNode node : getNodes()) {
        if (dataSourceId.equals(node.getDataSourceId())) {
          return node;
        }
      }
    } else {
      for (RepositoryNode node : getNodes()) {
        if (node.getSource().equals(source)) {
          return node;
        }
      }
    }
    return null;
  }
}
