package selveria.cfmu.map;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;

import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/** Class that acts as a main control element for activating, showing,
    and removing maps and associated visualization elements. */
public class MapWindowModel {

  // constants

  /** Name of Map property representing currently active map. */
  public static final String ACTIVE_MAP = "activeMap";

  // variables

  /** Workspace component wrapper handling map initialization. */
  private MapWrapper mapWrapper;

  /** Workspace component showing the active map. */
  private FrameAdapter frame = null;

  /** Change support for property change listeners. */
  private PropertyChangeSupport propertyChangeSupport;

  /** List of all shown maps. */
  private Set<Map> shownMaps = new HashSet<Map>();

  // init

  public MapWindowModel() {
    // The wrapper is created once here and reused by every frame this model creates, so map state
    // survives closing and reopening the window.
    mapWrapper = new MapWrapper();
    propertyChangeSupport = new PropertyChangeSupport(this);
  }

  // implementation of public map window API

  public void clean() {
      // clean is public API and runs its work on the AWT thread
      TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
        public void execute() {
          // The wrapper is emptied before the frame is disposed, so the next frame starts from the
          // loading panel in the disabled state.
          mapWrapper.disableCurrent();

          // Bounds are saved before dispose so the next frame can restore them in
          // createChmiWorkSpaceComponent.
          if (frame != null) {
            // close immediately
            frame.saveBoundsAndStates(MapPreferences.GeneralBoundsAndStates);
            frame.dispose();
            frame = null;
          }
        }

        public String getDescription() {
          return "Cleanup current map";
        }});
  }

  public void disableCurrent() {
      // disableCurrent is public API and runs its work on the AWT thread
      TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
        public void execute() {
          // The frame is kept open; its title and actions are cleared until setActive supplies a
          // new map.
          mapWrapper.disableCurrent();

          if (frame != null) {
            frame.setTitle("Loading a new data release ...");
            frame.setActions(null);
          }
        }

        public String getDescription() {
          return "Disable current map";
        }});

  }

  public void setActive(final Map newMap) {
    TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
      public void execute() {
        // The map is installed before the frame is updated, so title and actions come from the new
        // map.
        mapWrapper.setMap(newMap);

        if (frame != null) {
          frame.setTitle(newMap.getMapTitle());
          Action[] actions = newMap.getActions();
          // The frame takes a List, so the map's action array is copied element by element.
          List<Action> list = new ArrayList<Action>();
          for (Action action : actions) {
            list.add(action);
          }
          frame.setActions(list);
          // Clears any waiting state left on the frame from before the new map arrived.
          frame.setWaiting(false);
          // Runs only when a frame exists; without a frame, the check happens when showActiveMap
          // creates one.
          checkForInitAfterVisible();
        }

        // Fires after the frame update, so listeners see the window already showing the new map.
        propertyChangeSupport.firePropertyChange(ACTIVE_MAP, this, newMap);
      }

      public String getDescription() {
        return "Activate new map";
      }});
    }

  public void showActiveMap() {
      // showActiveMap is public API and runs its work on the AWT thread
      TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
        public void execute() {
          boolean createNewMapWindow;

          // A new window is needed if there is no frame yet, or if the wrapper holds no map and is
          // not disabled.
          if (frame == null) {
            createNewMapWindow = true;
          } else if (!mapWrapper.containsMapOrIsDisabled()) {
            createNewMapWindow = true;
          } else if (frame.isExternalized()) {
            // A maximized external frame is brought to the front without un-iconifying it, which
            // keeps its maximized state.
            if (!frame.isMaximized()) {
              frame.setIconified(false);
            }
            frame.toFront();
            createNewMapWindow = false;
          } else {
            String workspaceContainingMap = DesktopManager.getInstance().
                                            getWorkspaceContainingFrame(frame);
            // A null workspace means the desktop no longer holds this frame, so a fresh one is
            // built.
            if (workspaceContainingMap != null) {
              DesktopManager.getInstance().switchToWorkspace(workspaceContainingMap);
              frame.setIconified(false);
              frame.toFront();
              createNewMapWindow = false;
            } else {
              createNewMapWindow = true;
            }
          }

          if (createNewMapWindow) {
            // Disposes any stale frame before creating the replacement, so only one frame is ever
            // referenced.
            if (frame != null) {
              frame.dispose();
              frame = null;
            }
            createChmiWorkSpaceComponent();
            checkForInitAfterVisible();
          }
        }

        public String getDescription() {
          return "Show current map";
        }
      });
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void clearEverythingFor(Map oldMap) {
    // Forgets the map, so showing it again counts as a first show in checkForInitAfterVisible.
    shownMaps.remove(oldMap);
  }

  // nothing to prepare before a popup is shown
  public void popupToBeShown(FrameAdapter adapter, Component invoker, Point location, JPopupMenu popup) {
  }

  // private implementation

  private void checkForInitAfterVisible() {
    if (mapWrapper.getMap() != null) {
        // Set.add returns false when the map was already recorded, which decides whether the
        // deferred init is scheduled.
        boolean mapAdded = shownMaps.add(mapWrapper.getMap());
        if (mapAdded) {
            // only a map shown for the first time is initialized here
            final Map shownMap = mapWrapper.getMap();
            TTaskExecutor.getAWTTaskExecutor().executeTaskLater(new ITask() {
                // runs later on the AWT thread
                public void execute() throws InterruptedException {
                    // Uses the map checked when the task was scheduled, not the wrapper's map at
                    // run time.
                    shownMap.initAfterVisible();
                }
                
                public String getDescription() {
                    return "Initialize map after visualizing";
                }
            });
        }
    }
  }

  private void createChmiWorkSpaceComponent()
  {
      // The closing callback saves bounds and clears the field, so a later showActiveMap builds a
      // new frame.
      frame = DesktopManager.getInstance().createFrameAdapter(false, mapWrapper, null, new FrameAdapterAdapter() {
          public void frameClosingRequested(FrameAdapter aFrame) {
            aFrame.saveBoundsAndStates(MapPreferences.GeneralBoundsAndStates);
            frame.setActions(null);
            aFrame.dispose();
            frame = null;
          }
        });
     // Bounds are restored before the frame is made visible, so it appears at the saved position
     // and size.
     frame.restoreBoundsAndStates(MapPreferences.GeneralBoundsAndStates);
       frame.setTitle(mapWrapper.getMapTitle());
       frame.setIcon(ChmiIconManager.getIcon(map_icon));

       // Actions are set only when a map is present, because getActions returns null without one.
       if (mapWrapper.getMap() != null) {
         Action[] actions = mapWrapper.getActions();
         List<Action> actionList = new ArrayList<Action>();
         for (Action action : actions) {
          actionList.add(action);
         }
         frame.setActions(actionList);
       }
       // The status area gets the wrapper's persistent holder, not the map's own component, so map
       // swaps need no frame update.
       frame.getFramePanel().setStatusAreaContent(mapWrapper.getCustomizableStatusComponent());

       frame.setDefaultPreferenceKey(MapPreferences.OverviewVisible);

       // The frame is shown last, after title, icon, actions and status area are configured.
       frame.setVisible(true);
  }

  private static final String map_icon = "/selveria/cfmu/chmi/view/icon/map_icon.gif";

}
