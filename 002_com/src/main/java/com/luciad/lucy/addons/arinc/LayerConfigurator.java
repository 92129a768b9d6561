package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.TLcdARINCDefaultLayerFactory;
import com.luciad.format.arinc.c_2;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Applies a style from properties to every ARINC layer of the map's view, with the view's
 * repainting switched off while doing so.
 */
class LayerConfigurator implements com.luciad.internal.lucy.addons.a.a {
    private com.luciad.lucy.map.ILcyMapComponent map;
    private TLcdARINCDefaultLayerFactory layerFactory;
    private final com.luciad.lucy.ILcyLucyEnv application;

    /**
     * Constructor that stores the parameters for future layer rendering style configuring.
     *
     * @param aMap          The map whose layers are to be configured
     * @param aLayerFactory The TLcdARINCDefaultLayerFactory that configures each new layer.
     * @see #a
     */
    public LayerConfigurator(com.luciad.lucy.map.ILcyMapComponent aMap, TLcdARINCDefaultLayerFactory aLayerFactory, com.luciad.lucy.ILcyLucyEnv application) {
        map = aMap;
        layerFactory = aLayerFactory;
        this.application = application;
    }

    /**
     * Configures all ILcdGXYLayers for the ARINC codes layers in the map. The layers will
     * be configured with a c_2 which is deducted from the properties
     *
     * @param aP The properties for the style of the ILcdGXYLayers.
     */
    @Override
    public void a(ALcyProperties aP) {
        // The new configuration is also given to the layer factory, so layers created later get
        // the same style.
        c_2 layerConfig = new c_2(com.luciad.internal.lucy.util.d.h.J(aP));
        layerFactory.a(layerConfig);
        //Mark the GXY view as not repaintable,
        //do this to prevent to many repaints while changing the view
        //for each A repaints can occur
        //a repaint causes a complete redraw of all ILcdGXYLayers
        //By disabling the view temporarily, only 1 repaint will take place

        N anXYView = map.getMainGXYView();
        boolean isrepaintAble = anXYView.isAutoUpdate();
        anXYView.je(false);
        // The finally block restores the previous repaint flag even if configuring a layer fails.
        try {
            for (int i = 0; i < anXYView.hy(); i++) {
                //Only configure the ARINC layers
                if (anXYView.br(i).getModel().getModelDescriptor().getTypeName().equals(
                        "ARINC") &&
                    anXYView.br(i) instanceof A) {
                    A arincLayer = (A) anXYView.br(i);
                    try {
                        //Restore layer style
                        application.getMapManager().fKd().c(arincLayer, new LayerConfigCallback(this, layerConfig));
                    } catch (InterruptedException e) {
                        // An interruption is rethrown as unchecked because the listener method
                        // cannot throw InterruptedException.
                        throw new RuntimeException("Could not configure layers.", e);
                    }
                }
            } //end for
        } finally {
            anXYView.je(isrepaintAble);
        }
        //update the map component.
        anXYView.repaint();
    }
}
