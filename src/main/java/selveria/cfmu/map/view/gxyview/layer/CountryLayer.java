package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.view.gxy.TLcdGXYFeaturedPolygonLabelPainter;

import selveria.cfmu.map.view.gxyview.painter.CountryPainterProvider;

import java.beans.PropertyChangeEvent;

/**
 * A layer with painters for drawing countries.
 */
public class CountryLayer extends MapLayer {

    private static final long serialVersionUID = 5233620800879395287L;

    private boolean showCountryBorder = true;

    /**
     * Create a new visible layer that shows the country borders.
     */
    public CountryLayer() {
        //init the layer properties with default
        setVisible(true);
        // The field already starts true, so this call changes nothing; the painter provider is set
        // only after it, and setShowCountryBorder reaches the provider only when the value
        // changes.
        setShowCountryBorder(true);

        //set the painters
        setGXYPainterProvider(new CountryPainterProvider());

        //set the labelpainter
        setGXYLabelPainterProvider(new TLcdGXYFeaturedPolygonLabelPainter());
    }

    public boolean isShowCountryBorder() {
        return showCountryBorder;
    }


    public void setShowCountryBorder(final boolean aShowCountryBorder) {
        if (showCountryBorder != aShowCountryBorder) {
            boolean show_country_border_old = showCountryBorder;
            showCountryBorder = aShowCountryBorder;
            ((CountryPainterProvider) getGXYPainterProvider()).setShowCountryBorder(showCountryBorder);
            firePropertyChangeEvent(new PropertyChangeEvent(this, "showCountryBorder", show_country_border_old, showCountryBorder));
        }
    }
}
