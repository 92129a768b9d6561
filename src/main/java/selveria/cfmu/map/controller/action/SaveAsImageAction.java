package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Save the bound view content action.
 * 
 * The image of the ILcdGXYView is painted into a new RGB image buffer,
 * which is then handed to the desktop manager to be saved.
 */
public class SaveAsImageAction extends ALcdAction {

    private static final long serialVersionUID = -2430873970951240514L;
    private ILcdGXYView gxyView;

    /**
     * Constructor
     * 
     * @param aGXYView the GXY view.
     */
    public SaveAsImageAction(ILcdGXYView aGXYView) {
        super();
        gxyView = aGXYView;
    }

    public void actionPerformed(ActionEvent aEvent) {

        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

            // Runs on the default executor, off the event thread. The view must be a JComponent,
            // because it is passed as the image observer.
            public void execute() {
                // get a Image
                Image viewImage = gxyView.getImage();
                // TYPE_INT_RGB has no alpha channel, so any transparent parts of the view image
                // come out opaque in the saved file.
                BufferedImage buffer = new BufferedImage(gxyView.getWidth(), gxyView.getHeight(), BufferedImage.TYPE_INT_RGB);
                buffer.getGraphics().drawImage(viewImage, 0, 0, (JComponent) gxyView); // paint
                DesktopManager.getInstance().saveAsImage(buffer);

            }

            public String getDescription() {
                return "SaveAsImageTask";
            }
        });
    }
}
