package selveria.cfmu.map.vertical.controller;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.vertical.AbstractVerticalView;
import selveria.cfmu.map.vertical.VerticalViewParameterProvider;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A mouse adapter for all the air space menu items.
 */
public class AirSpaceMenuItemAdapter
        extends MouseAdapter implements ActionListener, ChangeListener {

    protected IAirSpace airSpace;
    protected javax.swing.Timer enterTimer;
    protected boolean selected = false;
    protected boolean menuItemSelected = false;
    private AbstractVerticalView abstractVerticalView;
    private VerticalViewParameterProvider parameterProvider;

    public AirSpaceMenuItemAdapter(IAirSpace anAirSpace,
            VerticalViewParameterProvider aParameterProvider,
            final AbstractVerticalView anAbstractVerticalView) {
        super();
        airSpace = anAirSpace;
        abstractVerticalView = anAbstractVerticalView;
        parameterProvider = aParameterProvider;

        //create a time to be started when the mouse enters into the item.
        enterTimer = new javax.swing.Timer(200, new InsideTimerAction());
        // Fires once, 200 ms after the mouse enters; mouseExited stops it, so merely passing over
        // an item selects nothing.
        enterTimer.setRepeats(false);
    }

    /**
     * Indicates that the menu item has been deselected or pressed. In both
     * cases the focus is removed and the object is deselected.
     *
     * @param aChangeEvent the event causing the action to be performed.
     */
    public void stateChanged(ChangeEvent aChangeEvent) {
        // Flips on every change event, so selection and deselection events alternate; only the
        // transition into the selected state clears the air space highlight.
        menuItemSelected = !menuItemSelected;
        if (menuItemSelected) {
            ILcdGXYView gxyView =
                    parameterProvider.getHorizontalView();
            // Auto update is switched off while the selection changes and the previous value is
            // restored in finally, so the horizontal view does not repaint on each step and is
            // never left with auto update off.
            boolean autoUpdate = gxyView.isAutoUpdate();
            try {
                gxyView.setAutoUpdate(false);
                deSelectElement(airSpace);
                selected = false;
            } finally {
                gxyView.setAutoUpdate(autoUpdate);
            }

        }
    }

    /**
     * Starts the enter timer, which selects the air space once it expires.
     *
     * @param aMouseEvent the event causing the action to be performed.
     */
    public void mouseEntered(MouseEvent aMouseEvent) {
        // Once the air space is selected by the timer, re-entering does not restart it.
        if (!selected) {
            enterTimer.start();
        }
    }

    /**
     * Stops the enter enterTimer immediately and deselects the air space so
     * that no selection occurs.
     *
     * @param aMouseEvent the event causing the action to be performed.
     */
    public void mouseExited(MouseEvent aMouseEvent) {
        enterTimer.stop();
        // Leaving the item always clears the highlight, whether or not the timer had already
        // fired.
        deSelectElement(airSpace);
    }

    /**
     * Calls the action code and clears the selection to make sure that the
     * original component will get the focus. It is possible that this component
     * was changed somewhere in the action code (e.g. when the plot
     * representation is shown) and the focus must go to the original
     * component.
     *
     * @param aMouseEvent the event causing the action to be performed.
     */
    public void mousePressed(MouseEvent aMouseEvent) {
        // The event is passed as null; actionPerformed does not read it.
        actionPerformed(null);
        // clear the selection to make sure the original component will get the
        // focus. It is possible that this component was changed somewhere in
        // the action code (e.g. when the plot representation is shown) and the
        // focus must go to the original component.
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /**
     * Executes the given functionality when the object is pressed.
     *
     * @param e the event causing the action to be performed.
     */
    public void actionPerformed(ActionEvent e) {
        // Clears the hover highlight before plotting so the plotted air space is not left drawn as
        // selected.
        deSelectElement(airSpace);

        parameterProvider.getHorizontalView().invalidateGXYLayer(parameterProvider.getDossierAirSpaceLayer(), true, this, "actionListenerVVactionPerformed2");

        parameterProvider.getPlotAction().plotObject(airSpace, EnvObjectType.AIRSPACE);
    }

    /**
     * Class to implement action code of the enterTimer. After the timer expires the air space is selected.
     */
    protected class InsideTimerAction implements ActionListener {

        /**
         * Executes the given functionality when the timer action is performed.
         *
         * @param aEvent action event.
         */
        public void actionPerformed(ActionEvent aEvent) {
            ILcdGXYView gxyView =
                    parameterProvider.getHorizontalView();
            // Same auto update save and restore as in stateChanged, so the selection change is
            // painted once.
            boolean autoUpdate = gxyView.isAutoUpdate();
            try {
                gxyView.setAutoUpdate(false);
                selectElement(airSpace);
                selected = true;
            } finally {
                gxyView.setAutoUpdate(autoUpdate);
            }
        }
    }

    /**
     * Perform the highlighting of the selected air space.
     */
    private void selectElement(IAirSpace anItem) {
        DefaultVvLayer layer =
                abstractVerticalView.getLayerManager().getReferenceAirSpaceLayer(anItem);
        layer.setSelected(anItem, true);
        abstractVerticalView.getLayeredJPanel().invalidate(true);
        abstractVerticalView.getMapInformation().getSelectAction().select(anItem, EnvObjectType.AIRSPACE, 0);
    }

    /**
     * Perform the deselection of the selected air space.
     */
    private void deSelectElement(IAirSpace anItem) {
        // Progress goes to 0.2 before the layer is cleared and is reset to 0 with "Done"
        // afterwards.
        abstractVerticalView.sendProgressMessage("repaint...", 0.2);
        DefaultVvLayer layer =
                abstractVerticalView.getLayerManager().getReferenceAirSpaceLayer(anItem);
        layer.clearSelection();
        abstractVerticalView.getLayeredJPanel().invalidate(true);
        abstractVerticalView.getMapInformation().getSelectAction().deSelectAll(EnvObjectType.AIRSPACE, 0);
        abstractVerticalView.sendProgressMessage(0, "Done");
    }
}
