/*
 * Builds a four-button control bar (slower, play/pause, faster, stop) for one MapTimeSimulator.
 * The buttons call the simulator directly. A listener registered in the constructor updates the
 * play/pause icon and enables or disables stop and slower on each state event. Speed changes
 * restart play with a doubled or halved step, and the tooltips are computed from the simulator's
 * current step.
 */
package selveria.cfmu.map.view.simulator;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.map.util.TIconUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MapTimeSimulatorPanel extends JPanel
{
    private static final long serialVersionUID = 1633428081031891257L;
    private MapTimeSimulator mapTimeSimulator;

    ////////////////////////////////////////////////
    // Private attributes
    ////////////////////////////////////////////////

    private PlayPauseAction playPauseAction = new PlayPauseAction();
    /**
     * Field initializers run before the constructor body, so all four actions exist before the
     * listener is registered.
     */
    private Action stopAction = new StopAction();
    private FasterAction fasterAction = new FasterAction();
    private Action slowerAction = new SlowerAction();

    ////////////////////////////////////////////////
    // Public Constructors
    ////////////////////////////////////////////////

    public MapTimeSimulatorPanel(MapTimeSimulator aMapTimeSimulator) {
        mapTimeSimulator = aMapTimeSimulator;
        mapTimeSimulator.addListener(new MapTimeSimulatorStateListenerImpl());

        add(createButton(slowerAction));
        add(createButton(playPauseAction));
        add(createButton(fasterAction));
        add(createButton(stopAction));

        // Slower starts disabled because a fresh simulator's step is 1, and halving it by integer
        // division would give 0.
        slowerAction.setEnabled(false);
    }

    private static JButton createButton(Action aAction) {
        JButton b = new JButton(aAction);
        // The actions set no name, so the buttons show only icons and a 20-pixel square fits them.
        b.setPreferredSize(new Dimension(20, 20));
        return b;
    }

    // /////////////////////
    // Action definition
    // /////////////////////

    private class PlayPauseAction extends AbstractAction {
        private static final long serialVersionUID = -1197443940615110265L;
        private final Icon PLAY_ICON = new TLcdSWIcon(
            new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/icon-play.gif")));
        private final Icon PAUSE_ICON = new TLcdSWIcon(
            new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/icon-pause.gif")));
        /**
         * STATE_PLAY while the simulator plays and STATE_PAUSE after a stop or pause event; it
         * tells actionPerformed which call to make, and its initial 0 counts as not playing.
         */
        private int newState;

        public PlayPauseAction() {
            putValue(SMALL_ICON, PLAY_ICON);
            putValue(SHORT_DESCRIPTION, "Play");
        }

        /**
         * Runs when the simulator is stopped or paused: shows the play icon so that the next click
         * resumes.
         */
        private void play()
        {
            putValue(SMALL_ICON, PLAY_ICON);
            putValue(SHORT_DESCRIPTION, "Play");
            newState = MapTimeSimulator.STATE_PAUSE;
        }

        /**
         * Runs while the simulator plays: shows the pause icon so that the next click pauses.
         */
        private void pause()
        {
            putValue(SMALL_ICON, PAUSE_ICON);
            putValue(SHORT_DESCRIPTION, "Pause");
            newState = MapTimeSimulator.STATE_PLAY;
        }

        /**
         * Any other state value leaves the icon and tooltip unchanged.
         */
        public void setState(int aState) {
            switch (aState) {
                case MapTimeSimulator.STATE_PLAY:
                    pause();
                    break;

                case MapTimeSimulator.STATE_STOP:
                case MapTimeSimulator.STATE_PAUSE:
                    play();
                    break;
            }
        }

        public void actionPerformed(ActionEvent arg0) {
            if (newState == MapTimeSimulator.STATE_PLAY) {
                mapTimeSimulator.pause();
            } else {
                // Resumes at the current step, which is 1 after a stop.
                mapTimeSimulator.play(mapTimeSimulator.getTimeStep());
            }
        }
    }

    private class StopAction extends AbstractAction {
        private static final long serialVersionUID = 388323290256796766L;
        private final Icon ICON = new TLcdSWIcon(new TLcdImageIcon(
            MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/icon-stop.gif")));

        public StopAction() {
            putValue(SMALL_ICON, ICON);
            putValue(SHORT_DESCRIPTION, "Stop");
            setEnabled(false);
        }

        /**
         * Swaps in a dimmed icon derived from ICON; the constructor's setEnabled(false) runs this
         * override, so the stop button starts greyed.
         */
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            putValue(SMALL_ICON, (enabled ? ICON : TIconUtil.createDisabledIcon(ICON)));
        }

        public void actionPerformed(ActionEvent arg0) {
            // stop resets the simulator step to 1, so the faster tooltip goes back to x2 to match.
            mapTimeSimulator.stop();
            fasterAction.init();
        }
    }

    private class FasterAction extends AbstractAction {
        private static final long serialVersionUID = 1383939617092588916L;
        private final Icon ICON = new TLcdSWIcon(new TLcdImageIcon(
            MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/icon-next.gif")));

        public FasterAction() {
            putValue(SMALL_ICON, ICON);
            init();
        }

        public void init() {
            // The tooltip names the step the next click would produce, starting from step 1.
            putValue(SHORT_DESCRIPTION, "x" + 2);
        }

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            putValue(SMALL_ICON, (enabled ? ICON : TIconUtil.createDisabledIcon(ICON)));
        }

        public void actionPerformed(ActionEvent arg0) {
            // Example: at step 4 a click restarts play at 8 and the tooltip becomes x16; a click
            // while stopped or paused also starts playback.
            mapTimeSimulator.play(mapTimeSimulator.getTimeStep() * 2);
            putValue(SHORT_DESCRIPTION, "x" + mapTimeSimulator.getTimeStep() * 2);
        }
    }

    private class SlowerAction extends AbstractAction {
        private static final long serialVersionUID = 935670840488148336L;
        private final Icon ICON = new TLcdSWIcon(new TLcdImageIcon(
            MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/icon-prev.gif")));

        public SlowerAction() {
            putValue(SMALL_ICON, ICON);
        }

        /**
         * Shows the halved step the next click would use, e.g. x2 at step 4; at step 1 it reads
         * Slower.
         */
        private void setTooltip() {
            if (mapTimeSimulator.getTimeStep() > 1) {
                putValue(SHORT_DESCRIPTION, "x" + (mapTimeSimulator.getTimeStep() / 2));
            } else {
                putValue(SHORT_DESCRIPTION, "Slower");
            }
        }

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            putValue(SMALL_ICON, (enabled ? ICON : TIconUtil.createDisabledIcon(ICON)));
            // The listener calls setEnabled on every state event, so refreshing the tooltip here
            // keeps it in line with the step.
            setTooltip();
        }

        public void actionPerformed(ActionEvent arg0) {
            // Integer halving, e.g. 8 becomes 4; once the step reaches 1 the listener disables the
            // button.
            mapTimeSimulator.play(mapTimeSimulator.getTimeStep() / 2);
            setTooltip();
        }
    }

    private class MapTimeSimulatorStateListenerImpl implements MapTimeSimulatorStateListener
    {
        /**
         * Runs on whatever thread fired the event, which for a range-end stop is the simulator's
         * Timer thread and not the Swing event thread.
         */
        public void stateChanged(int newState, int timeStep) {
            playPauseAction.setState(newState);
            stopAction.setEnabled((newState == MapTimeSimulator.STATE_PLAY) ||
                (newState == MapTimeSimulator.STATE_PAUSE));
            // Example: after stop the step is 1, so slower is disabled; after one faster click it
            // is 2 and slower is enabled.
            slowerAction.setEnabled(timeStep > 1);
        }
    }
}
