package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.common.service.TPreferenceBeanPropertyConnector;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.airspace.TAirSpaceDynamicModel;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.layered.Layered;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmAirspacePainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.label.atfcm.AtfcmAirspaceLabelPainter;
import selveria.cfmu.util.IColorAndFontResource;

/**
 * The <code>CiamLayerFactory</code> class extends {@link LayerFactory} to support the creation of ciam specific
 * airspace layers and their painting.
 */
public class CiamLayerFactory extends LayerFactory {
    private static final Logger LOG = new Logger(CiamLayerFactory.class);

    /**
     * @param aColorAndFontResource the colors and fonts used by this factory
     * @param aMapProperties        the properties used to configure this factory
     */
    public CiamLayerFactory(IColorAndFontResource aColorAndFontResource, MapProperties aMapProperties, MapContext aMapContext) {
        super(aColorAndFontResource, aMapProperties, aMapContext);
    }


    /**
     * Creates a layer with <code>EnvObjectType</code> specific painters and labelpainters
     *
     * @param aModel the model for which the layer is being created
     * @param aType  The environment object type of the layer to create.
     * @return The layer which was created
     */
    @Override
    public EnvironmentObjectLayer createEnvironmentLayer(final IEnvironmentModel aModel, final Enum aType, Layered aLayered) {

        // Only airspace layers get ciam painters; every other type is returned exactly as the base
        // class built it, with no connector registered.
        EnvironmentObjectLayer layer = super.createEnvironmentLayer(aModel, aType,aLayered);

        // the painters and labelpainters
        if (aType.equals(EnvObjectType.AIRSPACE)) {
            // create bean property connector to be able to listen to beancontext events
            TPreferenceBeanPropertyConnector connector = new TPreferenceBeanPropertyConnector();
            AtfcmPainterSettings atfcmPainterSettings  = createATFCMPainterSettings(connector);
            // The state is always AVAILABILITY_ALOCATION here, unlike AtfcmLayerFactory where it
            // depends on the layered entry.
            AtfcmAirspacePainter asPainter = new AtfcmAirspacePainter(StateType.AVAILABILITY_ALOCATION, atfcmPainterSettings);
            AtfcmAirspaceLabelPainter asLabelPainter = new AtfcmAirspaceLabelPainter(StateType.AVAILABILITY_ALOCATION, atfcmPainterSettings, true);
            ((TLcdGXYLayer) layer).setGXYPainterProvider(asPainter);
            ((TLcdGXYLayer) layer).setGXYLabelPainterProvider(asLabelPainter);
            ((TAirSpaceDynamicModel) layer.getModel()).setReferenceDepthLevel(0, true);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("AS layer created for CIAM!");
            // connector is needed in this case
            connector.register();
            // The connector is stored per layer so the base class can find it; the painter
            // settings above are bound to it.
            beanPropertyConnectors.put(layer, connector);

        }
        return layer;
    }
}
