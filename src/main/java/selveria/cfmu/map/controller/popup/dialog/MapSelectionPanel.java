/*
 * Builds the map selection dialog's content: the selection tree in a scroll pane, a vertical
 * action toolbar on the right and a search panel below. When the tree selection changes, the
 * listener walks the new lead path and collects the subtype, layer, layered code, element and
 * group name from the kinds of node on it. It then rebuilds the toolbar from the actions
 * DialogActionManager returns for those values. Finally it schedules a SelectTask that clears the
 * map selection and selects the element. MyAdditionalInformation holds the current tree path for
 * the action manager, so actions can fetch every leaf object under the selected node.
 */
package selveria.cfmu.map.controller.popup.dialog;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.actions.AdditionalInformation;
import selveria.cfmu.map.controller.popup.nodes.ElementNode;
import selveria.cfmu.map.controller.popup.nodes.GroupNode;
import selveria.cfmu.map.controller.popup.nodes.LayerNode;
import selveria.cfmu.map.controller.popup.nodes.LayeredNode;
import selveria.cfmu.map.controller.popup.nodes.RootNode;
import selveria.cfmu.map.controller.popup.nodes.TypeNode;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.model.NonEnvType;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.DelayObject;
import selveria.cfmu.map.model.atfm.LoadObject;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.ciam.aerodrome.CiamAirspaceAtfcm;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This panel displays the results of a map selection visualized in a tree-like
 * structure. Moreover some actions on each selected element can be performed. The
 * actions displayed depend on what is selected in the treeview.
 */
public class MapSelectionPanel extends JPanel {

  private static final long serialVersionUID = 7483518468328098071L;
  private static final Logger LOG = new Logger(MapSelectionPanel.class);

  private MapSelectionTree tree;
  private MapSelectionToolbar toolbar;
  /**
   * Created at field initialisation so it already exists when the constructor registers it on the
   * tree.
   */
  private MapSelectionListener myTreeSelectionListener = new MapSelectionListener();
  private TreeSearchPanel treeSearchPanel;
  private MapInformation mapInformation;
  private MapSelectionDialog mapSelectionDialog;
  /**
   * Shared with dialogActionManager; the listener updates its path before the actions are
   * recomputed, so actions always see the current selection.
   */
  private MapSelectionPanel.MyAdditionalInformation additionalInformation;
  private DialogActionManager dialogActionManager;

  /**
   * Constructor
   *
   * @param aMapSelection the map selection
   */
  public MapSelectionPanel(MapSelection aMapSelection,
                           MapSelectionDialog aMapSelectionDialog,
                           MapInformation aMapInformation) {
    mapInformation = aMapInformation;
    mapSelectionDialog = aMapSelectionDialog;
    setLayout(new BorderLayout());

    // The tree is filled from the selection right away, before any listener or toolbar exists.
    tree = new MapSelectionTree(aMapSelection);
    tree.addTreeSelectionListener(myTreeSelectionListener);

    treeSearchPanel = new TreeSearchPanel(mapSelectionDialog);
    treeSearchPanel.setTree(tree);

    // Must be created before DialogActionManager, which receives this instance in its constructor.
    this.additionalInformation = new MyAdditionalInformation();
    toolbar = new MapSelectionToolbar();
    dialogActionManager = new DialogActionManager(aMapSelectionDialog, aMapInformation, additionalInformation);
    // Fills the toolbar for the state with nothing selected; Integer.MIN_VALUE is used here, while
    // the listener passes -1 when the new path holds no LayeredNode.
    displayActions(Integer.MIN_VALUE, null, null, null);

    add(BorderLayout.CENTER, new JScrollPane(tree));
    add(BorderLayout.EAST, toolbar);
    add(BorderLayout.SOUTH, treeSearchPanel);
  }

  /**
   * Sets the cursor on the tree and toolbar explicitly as well as on the panel itself.
   */
  public void setCursor(Cursor aCursor) {
    tree.setCursor(aCursor);
    toolbar.setCursor(aCursor);
    super.setCursor(aCursor);
  }

  /**
   * Swing does not pass enabled state from a container to its children, so the tree and toolbar
   * are switched individually.
   */
  public void setEnabled(boolean aEnabled) {
    tree.setEnabled(aEnabled);
    toolbar.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  private void displayActions(int aSelectedLayeredType,
                              ILcdLayer aSelectedLayer,
                              Object aSelectedElement,
                              Enum aSubType) {
    // The toolbar is cleared and refilled on every call; revalidate and repaint are needed because
    // components change while the panel is already on screen.
    List actions = dialogActionManager.getActions(aSelectedLayeredType,
                                                  aSelectedLayer, aSelectedElement, aSubType);
    toolbar.removeAll();
    for (int i = 0; i < actions.size(); i++) {
      toolbar.addAction((Action) actions.get(i));
    }
    toolbar.revalidate();
    toolbar.repaint();
  }

  /**
   * Provides the user objects of the leaves below the currently selected tree node.
   */
  private class MyAdditionalInformation implements AdditionalInformation {
    /**
     * Last lead path reported by the listener; it is null when the selection was cleared.
     */
    private TreePath path;

    /**
     * Collects the user object of each leaf below the selected node in depth-first postorder,
     * including the node itself when it is a leaf. It returns null when no path is set.
     */
    public List<Object> getChildrenForSelection() {
      if (path != null) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node != null) {
          List<Object> result = new ArrayList<Object>();
          for (Enumeration nodes = node.depthFirstEnumeration(); nodes.hasMoreElements();) {
            Object current = nodes.nextElement();
            if (((DefaultMutableTreeNode) current).isLeaf()) {
              result.add(((DefaultMutableTreeNode) current).getUserObject());
            }
          }
          return result;
        }
      }
      return null;
    }

    public void setSelectionPath(TreePath aPath) {
      path = aPath;
    }
  }

  /**
   * Updates the available actions and the map selection when the tree selection changes.
   */
  private class MapSelectionListener implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent aTreeSelectionEvent) {
      // Stored before the actions are computed so that any action querying additionalInformation
      // sees the new path.
      additionalInformation.setSelectionPath(aTreeSelectionEvent.getNewLeadSelectionPath());

      // Stays -1 when the path has no LayeredNode.
      int selectedLayeredType = -1;
      ILcdGXYLayer selectedlayer = null;
      Object selectedElement = null;
      Enum subType = null;

      String groupName = null;

      if (aTreeSelectionEvent.getNewLeadSelectionPath() != null) {
        Object[] selectedElements = aTreeSelectionEvent.getNewLeadSelectionPath().getPath();

        // Walks from the root to the selected node, so for each kind of node the deepest one on
        // the path overwrites any earlier value.
        for (int i = 0; i < selectedElements.length; i++) {

          if (selectedElements[i] instanceof TypeNode) {
            subType = ((TypeNode) selectedElements[i]).getType();
          } else if (selectedElements[i] instanceof LayerNode) {
            selectedlayer = ((LayerNode) selectedElements[i]).getLayer();
          } else if (selectedElements[i] instanceof LayeredNode) {
            selectedLayeredType = ((LayeredNode) selectedElements[i]).getLayered();
          } else if (selectedElements[i] instanceof ElementNode) {
            selectedElement = ((ElementNode) selectedElements[i]).getUserObject();
          } else if (selectedElements[i] instanceof RootNode) {
            // The root node carries no selection data.
            ;
          } else if (selectedElements[i] instanceof GroupNode) {
            groupName = ((GroupNode) selectedElements[i]).getUserObject().toString();
          } else {
            // Any other node kind is logged and otherwise ignored.
            LOG.fail("Unknow type of node!");
          }
        }
      }

      // Layers whose model is not ITyped get layered code 5, which drives both the toolbar actions
      // and the COUNTRY selection in the branch below.
      if ((selectedlayer != null) && !(selectedlayer.getModel() instanceof ITyped)) {
        selectedLayeredType = 5;
      }

      // displays the actions according to the selection
      displayActions(selectedLayeredType, selectedlayer, selectedElement, subType);

      // selects the element on the map
      if ((selectedlayer != null) && (selectedlayer.getModel() instanceof ITyped)) {
        // Typed layers select with layered code 1 for basic trajectory types and 0 for all others,
        // regardless of the code found on the path.
        ITyped typedLayer = (ITyped) selectedlayer.getModel();
        Enum layerType = typedLayer.getType();
        if (TypeUtil.isBasicTrajectoryObjectType(layerType)) {
          select(selectedElement, layerType, 1);
        } else {
        	select(selectedElement, layerType, 0);
        }
      } else if (selectedLayeredType == 5) {
    	  // Reached for an untyped layer and also when no layer is on the path but a LayeredNode
    	  // gave code 5.
    	  select(selectedElement, NonEnvType.COUNTRY, selectedLayeredType);
      } else if ("ATFCM".equals(groupName)) {
        // In the ATFCM group a LoadObject maps to code 2, a DelayObject to 3 and a
        // CiamAirspaceAtfcm to 6; other elements keep the code read from the path.
        if (selectedElement instanceof LoadObject) {
          selectedLayeredType = 2;
        } else if (selectedElement instanceof DelayObject) {
          selectedLayeredType = 3;
        }
        else if (selectedElement instanceof CiamAirspaceAtfcm) {
          selectedLayeredType = 6;
        }
        // The object type comes from getObjectType and is null for elements that match none of its
        // interfaces.
        select(selectedElement, getObjectType(selectedElement), selectedLayeredType);
      } else if ("ARCHIVE".equals(groupName)) {
        if (selectedElement instanceof LoadObject) {
          selectedLayeredType = 7;
        } else if (selectedElement instanceof DelayObject) {
          selectedLayeredType = 8;
        }
        select(selectedElement, getObjectType(selectedElement), selectedLayeredType);
      } else if ("PREDICT".equals(groupName)) {
        if (selectedElement instanceof LoadObject) {
          selectedLayeredType = 9;
        } else if (selectedElement instanceof DelayObject) {
          selectedLayeredType = 10;
        }
        select(selectedElement, getObjectType(selectedElement), selectedLayeredType);
      } else if ("SIMULATION".equals(groupName)) {
        if (selectedElement instanceof LoadObject) {
          selectedLayeredType = 11;
        } else if (selectedElement instanceof DelayObject) {
          selectedLayeredType = 12;
        }
        select(selectedElement, getObjectType(selectedElement), selectedLayeredType);
      } else if ("CIAM".equals(groupName)) {
          if (selectedElement instanceof CiamAirspaceAtfcm) {
            selectedLayeredType = 6;
          }
          select(selectedElement, getObjectType(selectedElement), selectedLayeredType);
      } else {
        // Nothing selectable was identified, for example only the root is selected or the path is
        // null, so the map selection is just cleared.
        mapInformation.getSelectAction().deSelectAll();
      }
    }

    /**
     * Checks airspace, aerodrome, set of aerodromes and significant point in that order; the first
     * match decides and null is returned otherwise.
     */
    private Enum getObjectType(Object selectedElement) {
      Enum type = null;

      if (selectedElement instanceof IAirSpace) {
        type = EnvObjectType.AIRSPACE;
      } else if (selectedElement instanceof IAerodrome) {
        type = EnvObjectType.AERODROME;
      } else if (selectedElement instanceof ISetOfAerodrome) {
    	  type = EnvObjectType.SETOFAERODROME;
      } else if (selectedElement instanceof ISignificantPoint) {
        type = EnvObjectType.POINT;
      }

      return type;
    }

    private void select(Object aObject, Enum aObjectType, int aLayeredType) {
      SelectTask selectTask = new SelectTask(aObject, aObjectType, aLayeredType);
      // The actual map update happens later, in SelectTask.executeAfterInAWTThread.
      TTaskExecutor.executeTaskInNewThread(selectTask);
    }

  }

  /**
   * This class selects an object in the map. The selection itself is done
   * in the AWT thread once the (empty) worker step has finished.
   */
  private class SelectTask extends ASwingWorkerTask {

    private Object object;
    private Enum objectType;
    private int layeredType;

    public SelectTask(Object aObject, Enum aObjectType, int aLayeredType) {
      object = aObject;
      objectType = aObjectType;
      layeredType = aLayeredType;
    }

    public void executeAfterInAWTThread() {
      // The map is cleared even when the object is null, so selecting a tree node with no element
      // still removes the previous map selection.
      mapInformation.getSelectAction().deSelectAll();
      if (object != null) {
        mapSelectionDialog.setStatusMessage("Selecting element on map...");
        LOG.debug("Selecting [" + object + "] [" + object.getClass() + "] [" + objectType + "] [" + layeredType + "]");
        // Flow routings and flow conditions are not selected themselves; each of their elements is
        // selected with the same type and code, for example three select calls for a routing with
        // three elements.
        if (object instanceof IFlowRouting) {
        	IFlowRouting flowRouting = (IFlowRouting)object;
        	for(int j = 0;j<flowRouting.getFlowRoutingElementCount();j++) {
        		mapInformation.getSelectAction().select(flowRouting.getFlowRoutingElement(j), objectType, layeredType);
        	}
        } else if (object instanceof IFlowCondition) {
        	IFlowCondition flowCondition = (IFlowCondition)object;
        	for(int j = 0;j<flowCondition.getFlowConditionElementCount();j++) {
        		mapInformation.getSelectAction().select(flowCondition.getFlowConditionElement(j), objectType, layeredType);
        	}
        } else {
        	mapInformation.getSelectAction().select(object, objectType, layeredType);
        }
        // The status message is updated only when an object was selected.
        mapSelectionDialog.setStatusMessage("Element selected on map.");
      }
    }

    public void executeInThread() throws InterruptedException {
      // Do nothing
    }

    public String getDescription() {
      return "selectTask";
    }

  }

}
