package selveria.cfmu.map.controller.popup.dialog;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TIconUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This panel is intended to give a search option in a JTree.
 */
public class TreeSearchPanel extends JPanel {
  private static final long serialVersionUID = -2787361348466953623L;

  /** Search icon. */
  private final ImageIcon SEARCH_IMAGE_ICON = ChmiIconManager
      .getIcon("/selveria/cfmu/chmi/view/icon/menu_find_16.gif");

  /** Disabled search icon. */
  private final ImageIcon DISABLED_SEARCH_IMAGE_ICON = TIconUtil.createDisabledIcon(SEARCH_IMAGE_ICON);

  private static final Logger LOG = new Logger(TreeSearchPanel.class);

  /** Tree to search in. */
  private JTree jTree;

  /** Text field for entering the search text. */
  private JTextField searchTextField = new JTextField();

  /** Button for pressing to search. */
  private JButton nextResultButton = new JButton(SEARCH_IMAGE_ICON);

  /** The parent dialog. */
  private MapSelectionDialog mapSelectionDialog;

  public TreeSearchPanel(MapSelectionDialog aBrowser) {
    super();

    this.mapSelectionDialog = aBrowser;

    nextResultButton.setToolTipText("Look for a next result");
    nextResultButton.setDisabledIcon(DISABLED_SEARCH_IMAGE_ICON);

    setLayout(new BorderLayout());
    add("Center", searchTextField);
    add("East", nextResultButton);

    setBorder(BorderFactory.createTitledBorder("Search"));

    nextResultButton.addActionListener(new SearchAction());
  }

  /**
   * Sets the tree to search in.
   * 
   * @param aTree Tree to search in.
   */
  public void setTree(JTree aTree) {
    this.jTree = aTree;
  }

  private void setStatusMessage(String aText) {
    mapSelectionDialog.setStatusMessage(aText);
  }

  /**
   * Action of the 'next result' button.
   */
  private class SearchAction implements ActionListener {

    private String currentSearchText = "";

    private int nextSelectionIndex = 0;

    @SuppressWarnings("all")
    private Vector<TreePath> paths = new Vector<TreePath>();

    /**
     * The result list is rebuilt only when the upper-cased text differs from the last search, so
     * pressing again with the same text steps to the next match instead of restarting.
     */
    public void actionPerformed(ActionEvent e) {
      String searchText = searchTextField.getText();

      if (searchText != null) {
        // Both the search text and every candidate label are upper-cased, which makes the match
        // case-insensitive.
        searchText = searchText.toUpperCase();
      }

      if (!currentSearchText.equals(searchText)) {
        currentSearchText = searchText;
        if (currentSearchText == null)
          currentSearchText = "";
        regenerateResult();
      }
      showNextResult();
    }

    /**
     * Searches all the resulting nodes and stores them in a list.
     */
    private void regenerateResult() {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Regenerating");
      }
      // Resetting the index together with the list keeps it a valid position; a stale index could
      // point past the end of a shorter result.
      nextSelectionIndex = 0;
      paths.removeAllElements();

      DefaultMutableTreeNode root = (DefaultMutableTreeNode)jTree.getModel().getRoot();
      // Depth-first order fixes the order in which matches are visited, and so the cycling order
      // of the button.
      for (@SuppressWarnings("rawtypes")
      Enumeration nodes = root.depthFirstEnumeration(); nodes.hasMoreElements();) {
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)nodes.nextElement();
        // only leaf nodes are of importance
        if (currentNode.getChildCount() == 0) {
          if (currentNode.getUserObject() instanceof IEnvironmentObject) {

            if (check((IEnvironmentObject)currentNode.getUserObject())) {
              paths.add(new TreePath(currentNode.getPath()));
            }
          } else if (currentNode.getUserObject() instanceof IFlowRouting) {

            List<String> labels = ((IFlowRouting)currentNode.getUserObject()).getLabels();
            String newLabel;
            // A flow routing is matched on its first label, or on its first and last labels joined
            // by a space, e.g. labels A, B, C give "A C". An empty label list would throw here.
            if (labels.size() == 1) {
              newLabel = labels.get(0);
            } else {
              newLabel = labels.get(0) + " " + labels.get(labels.size() - 1);
            }

            if (check(newLabel.toUpperCase())) {
              paths.add(new TreePath(currentNode.getPath()));
            }

          } else if (check(currentNode.getUserObject().toString().toUpperCase())) {
            paths.add(new TreePath(currentNode.getPath()));
          }
        }
      }
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Found [" + paths.size() + "] elements!");
      }
      setStatusMessage("Found " + paths.size() + " elements.");
    }

    /**
     * Checks whether the current search text can be found in a environment object.
     * 
     * @param aEnvironmentObject Environment object to check.
     * @return true when the search text is found, false otherwise.
     */
    private boolean check(IEnvironmentObject aEnvironmentObject) {
      return check(aEnvironmentObject.getBusinessId().toUpperCase());
    }

    /**
     * Checks whether the current search text can be found in a string.<br>
     * If the current search text is empty, true is returned.<br>
     * If the current search text cannot be found in the string, false is returned.<br>
     * Else, true is returned.
     * 
     * @param aString String to check.
     * @return true when the search text is empty or found, false otherwise.
     */
    private boolean check(String aString) {
      // An empty search text matches every leaf, so a blank search selects all leaves in turn.
      if ("".equals(currentSearchText))
        return true;
      return aString.indexOf(currentSearchText) != -1;
    }

    /**
     * Show the next result.
     */
    private void showNextResult() {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Show next result");
      }
      // With no matches nothing is selected and the index is not touched.
      if (paths.size() == 0)
        return;
      TreePath pathtoShow = paths.elementAt(nextSelectionIndex);
      jTree.getSelectionModel().setSelectionPath(pathtoShow);
      jTree.scrollPathToVisible(pathtoShow);
      // The index wraps to 0 after the last match, e.g. with 3 matches presses show 0, 1, 2, 0.
      nextSelectionIndex++;
      if (nextSelectionIndex >= paths.size()) {
        nextSelectionIndex = 0;
      }
    }
  }
}
