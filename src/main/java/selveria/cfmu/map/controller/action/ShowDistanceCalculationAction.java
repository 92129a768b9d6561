/*
 * Menu action, bound to Ctrl+Shift+D, that opens a distance calculation for the given map view in
 * a workspace frame. The frame is built on first use or after it has been disposed, and reused
 * otherwise; each invocation shows it and brings it to the front.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.frame.view.CHMIWorkspaceComponentFactory;
import selveria.cfmu.map.view.distancecalculation.DistanceCalculation;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ShowDistanceCalculationAction
        extends ALcdAction {

    private static final long serialVersionUID = -8526853922438721922L;
    private FrameAdapter frame;
    private ILcdGXYView gxyView;

    public ShowDistanceCalculationAction(ILcdGXYView mapView) {
        super("Geographical Distance Calculation");

        // Checked at construction, so a null view fails here rather than on the first invocation.
        if (mapView == null) {
            throw new NullPointerException("Map view may not be null.");
        }

        // Set the properties
        putValue(Action.SMALL_ICON, new TLcdImageIcon(MapIcons
                .toLcdIconPath("/selveria/cfmu/chmi/view/icon/i16_ruler.gif")));
        putValue(Action.SHORT_DESCRIPTION, "Geographical Distance Calculation...");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
                KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, false));
        gxyView = mapView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A live frame is reused, so repeated invocations show the same DistanceCalculation
        // instance.
        if (this.frame == null || this.frame.isDisposed()) {
            DistanceCalculation distanceCalculation = new DistanceCalculation(this.gxyView);
            this.frame = CHMIWorkspaceComponentFactory.addToWorkspace(distanceCalculation);
            this.frame.setTitle("Distance");
            // The frame exists only after addToWorkspace returns, so the calculation can be given
            // its parent frame only now.
            distanceCalculation.setParentFrame(this.frame);
            this.frame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/i16_ruler.gif"));
            this.frame.setMaximizable(false);
            // The fixed 170 by 168 size is set only when the frame is built, so it is not
            // reapplied when an existing frame is reused.
            this.frame.setSize(170, 168);
            this.frame.setResizable(false);
        }
        this.frame.setVisible(true);
        this.frame.toFront();
    }
}
