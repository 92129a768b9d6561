/*
 * Lets the user pick layers in a popup panel and fits the map view to the combined bounds of their
 * models. actionPerformed only shows the panel through ShowComponentAction; the inner fit action,
 * bound to ENTER, does the work. It unions the 2D bounds of each selected layer whose model is
 * bounded and hands the result to FitTool. A view must be set with setGXYView before a fit runs,
 * and layers are offered in the panel through the add and remove methods.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.util.FitTool;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Shows a panel to select the layers whose bounds to fit onto.
 */
public class FitOnLayersAction extends ALcdAction
{
    private static final long serialVersionUID = -8326852179095961121L;
    private static final Logger LOG = new Logger(FitOnLayersAction.class);

    /**
     * Configured once in the constructor with the layer panel, the fit action on ENTER, a title
     * and a 200 by 300 size.
     */
    private ShowComponentAction showComponentAction = new ShowComponentAction();

    private LayerPanel layerPanel = new LayerPanel();

    private ILcdGXYView gxyView;

    public FitOnLayersAction()
    {
        super("Fit on layers");
        putValue("SmallIcon", new TLcdGUIIcon((short) 59));
        putValue("ShortDescription", "Fit to one of the layers");
        showComponentAction.setComponentToShow(layerPanel);
        showComponentAction.addAction(new MyFitAction(), KeyStroke.getKeyStroke("ENTER"), "fit");
        showComponentAction.setTitle("Select a layer(s) to fit...");
        showComponentAction.setWidth(200);
        showComponentAction.setHeight(300);
    }

    public void setGXYView(ILcdGXYView aGXYView)
    {
        this.gxyView = aGXYView;
    }

    public void setIncreaseFactor(double aIncreaseFactor)
    {
        // No operation.
    }

    @Override
    public void actionPerformed(ActionEvent aActionEvent)
    {
        showComponentAction.actionPerformed(aActionEvent);
    }

    /**
     * Add a GXYlayer to the layerPanel.
     */
    public void addGXYLayer(ILcdGXYLayer aGXYLayer)
    {
        layerPanel.addGXYLayer(aGXYLayer);
    }

    public void addLayered(Layered aLayered)
    {
        layerPanel.addLayered(aLayered);
    }

    public void removeGXYLayer(ILcdGXYLayer aGXYLayer)
    {
        layerPanel.removeGXYLayer(aGXYLayer);
    }

    public void removeLayered(Layered aLayered)
    {
        layerPanel.removeLayered(aLayered);
    }

    public void setReferenceComponent(final JComponent aReferenceComponent)
    {
        showComponentAction.setReferenceComponent(aReferenceComponent);
    }

    private class MyFitAction extends ALcdAction
    {
        private static final long serialVersionUID = -6174027670467255004L;

        public MyFitAction()
        {
            super("Fit");
        }

        @Override
        public void actionPerformed(ActionEvent aActionEvent)
        {
            // Saved before the try so the finally block can restore both the cursor and the auto
            // update setting, however the fit ends.
            Cursor cursor = layerPanel.getCursor();
            boolean autoUpdate = gxyView.isAutoUpdate();
            try
            {
                layerPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                gxyView.setAutoUpdate(false);

                // Starts as null; the first bounded model supplies the initial bounds, and later
                // ones are merged into them. Layers whose model is not ILcdBounded add nothing.
                ILcd2DEditableBounds bounds = null;
                Enumeration selectedLayers = layerPanel.getSelectedLayers();
                while (selectedLayers.hasMoreElements())
                {
                    ILcdGXYLayer layer = (ILcdGXYLayer) selectedLayers.nextElement();
                    if (layer.getModel() instanceof ILcdBounded)
                    {
                        // Accumulates the bounds of the selected models.
                        bounds =
                                TBoundsCalculator.update2DBoundsSFCT((ILcdBounded) layer.getModel(),
                                                                     bounds);
                    }
                }

                // Still null when nothing was selected or no selected model was bounded; the view
                // is then left unchanged.
                if (bounds != null)
                {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    {
                        LOG.debug("Fitting on bounds [" + bounds + "]");
                    }

                    // Layer 0 of the view is passed along with the bounds, so the view must hold
                    // at least one layer.
                    FitTool.getInstance().fitToModelBounds(gxyView, bounds,
                                                           (ILcdGXYLayer) gxyView.getLayer(0));
                }
                else
                {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    {
                        LOG.debug("No bounds selected.");
                    }
                }
            }
            catch (TLcdNoBoundsException noBoundsException)
            {
                LOG.error("Could not fit the view to the objects of the layers", noBoundsException);
                // The finally block still runs after this return, restoring auto update and the
                // cursor.
                return;
            }
            finally
            {
                gxyView.setAutoUpdate(autoUpdate);
                layerPanel.setCursor(cursor);
            }
        }
    }
}
