/*
 * Swing panel with four radio buttons, Zero to Three, that shows and sets the reference depth
 * level of the airspace intersection profile models held by a LayerManager. The type passed at
 * construction picks the models: reference, active, or the selection model. The constructor builds
 * the buttons, and init() then selects the button that matches the current level. A click runs a
 * task that writes the level to the chosen models and then invalidates the layered panel.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.vertical.LayerManager;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A bean to choose the level of decomposition of the airspaces in a vertical view.
 */
public class AirSpaceLayerCustomizer
    extends JPanel
    implements IWorkspaceComponentClient
{
  private static final long serialVersionUID = -3477167439622212937L;

  /**
   * These values choose the models the panel reads and writes. Any other type leaves init at level
   * 0, and a click then changes no model.
   */
  public static final int REFERENCE = 0;
  public static final int DOSSIER = 1;
  public static final int ACTIVE = 2;

  private static final Logger LOG = new Logger(AirSpaceLayerCustomizer.class);

  private LayerManager layerManager;
  private VvLayeredJPanel vvLayeredJPanel;
  private JRadioButton[] levelRadioButtons;
  /**
   * Fixed at construction; both init and the click task switch on it.
   */
  private int type;

  public AirSpaceLayerCustomizer(int type, LayerManager layerManager, VvLayeredJPanel vvLayeredJPanel) {
    this.layerManager = layerManager;
    this.vvLayeredJPanel = vvLayeredJPanel;
    this.type = type;
    // initUI must run here, before init(), because init indexes into levelRadioButtons.
    initUI();
  }

  public JPanel getComponent() {
    return this;
  }

  public boolean canDispose() {
    return true;
  }

  public void dispose() {
  }

  public String getDisplayName() {
    return "AirSpace configuration";
  }

  public JComponent getFirstFocusedComponent() {
    return null;
  }

  public void init() {
    // Stays 0 when type matches no case, which selects the Zero button.
    int level = 0;
    switch (type) {
      case REFERENCE:
//        Reference traffic layer
        Iterator iter = layerManager.getReferenceAirSpaceModels();
        if (iter.hasNext()) {
          AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) iter.next();
          // Only the first reference model is read, so the button shows its level even if other
          // models hold different ones. With no reference models, the selection model's level is
          // used.
          level = model.getReferenceDepthLevel();
        } else {
          //        Reference dossier layer
          level = layerManager.getSelectionAirSpaceModel().getReferenceDepthLevel();
        }
        break;

      case DOSSIER:
//        Reference dossier layer
        level = layerManager.getSelectionAirSpaceModel().getReferenceDepthLevel();
        break;

      case ACTIVE:
//        Active traffic layer
        Iterator active_iter = layerManager.getActiveAirSpaceModels();
        if (active_iter.hasNext()) {
          AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) active_iter.next();
          // As for REFERENCE: the first active model decides, and the selection model is the
          // fallback when there are none.
          level = model.getReferenceDepthLevel();
        } else {
          //        Reference dossier layer
          level = layerManager.getSelectionAirSpaceModel().getReferenceDepthLevel();
        }
        break;
    }

    // The level is used directly as an array index, so it must be 0 to 3. A level of 4 would throw
    // ArrayIndexOutOfBoundsException.
    levelRadioButtons[level].setSelected(true);
  }

  private void initUI() {
    // Three is preselected so the group has a selection before init runs. With no action command
    // set, Swing uses each button's text as its command, and the listener below parses that text.
    levelRadioButtons = new JRadioButton[] {
        new JRadioButton("Zero"),
        new JRadioButton("One"),
        new JRadioButton("Two"),
        new JRadioButton("Three", true)
    };
    // The group keeps at most one button selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    for (int i = 0; i < levelRadioButtons.length; i++) {
      buttonGroup.add(levelRadioButtons[i]);
    }
    JPanel generalPanel = new JPanel();
    generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
    JPanel decompositionPanel = new JPanel();
    decompositionPanel.add(levelRadioButtons[0]);
    decompositionPanel.add(levelRadioButtons[1]);
    decompositionPanel.add(levelRadioButtons[2]);
    decompositionPanel.add(levelRadioButtons[3]);
    decompositionPanel.setBorder(BorderFactory.createTitledBorder("Airspace decomposition"));
    generalPanel.add(decompositionPanel);

    // One listener serves all four buttons and tells them apart only by action command.
    ActionListener levelRadioButtonListener = new ActionListener() {
      public void actionPerformed(final ActionEvent actionEvent) {
        // Models are updated in executeInThread and the panel is redrawn in
        // executeAfterInAWTThread, so the redraw sees the new levels.
        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ASwingWorkerTask() {
          public void executeInThread() throws InterruptedException {
            String actionCommand = actionEvent.getActionCommand();
            // For example, command "Two" gives level 2. A command matching none of the four labels
            // leaves level 0.
            int level = 0;
            if (actionCommand.equalsIgnoreCase("Zero")) {
              level = 0;
            } else if (actionCommand.equalsIgnoreCase("One")) {
              level = 1;
            } else if (actionCommand.equalsIgnoreCase("Two")) {
              level = 2;
            } else if (actionCommand.equalsIgnoreCase("Three")) {
              level = 3;
            }
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
              LOG.debug("Setting reference?[" + type + "] layer to level [" + level + "]");
            }
            switch (type) {
              case REFERENCE:
                // Unlike init, this sets every reference model, not just the first. With no
                // reference models nothing changes, because there is no fallback to the selection
                // model here.
                Iterator iter = layerManager.getReferenceAirSpaceModels();
                while (iter.hasNext()) {
                  AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) iter.next();
                  model.setReferenceDepthLevel(level);
                }
                break;

              case DOSSIER:
//        Reference dossier layer
                layerManager.getSelectionAirSpaceModel().setReferenceDepthLevel(level);
                break;

              case ACTIVE:
//        Active traffic layer
                Iterator activeIter = layerManager.getActiveAirSpaceModels();
                while (activeIter.hasNext()) {
                  AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) activeIter.next();
                  model.setReferenceDepthLevel(level);
                }
                break;
            }
          }

          public void executeAfterInAWTThread() {
            // Invalidates after the levels are set, so the view repaints with the new
            // decomposition.
            vvLayeredJPanel.invalidate(true);
          }

          public String getDescription() {
            return "changeASLevelinVV";
          }
        });
      }
    };


    levelRadioButtons[0].addActionListener(levelRadioButtonListener);
    levelRadioButtons[1].addActionListener(levelRadioButtonListener);
    levelRadioButtons[2].addActionListener(levelRadioButtonListener);
    levelRadioButtons[3].addActionListener(levelRadioButtonListener);


    setLayout(new BorderLayout());
    add(generalPanel, BorderLayout.CENTER);
  }
}
