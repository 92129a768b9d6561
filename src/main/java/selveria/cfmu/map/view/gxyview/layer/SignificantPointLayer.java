package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdFilter;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.view.gxyview.painter.PointIconPainter;
import selveria.cfmu.map.view.gxyview.painter.PointLabelPainter;

/**
 * Layer used to paint significant points, with a separate icon painter and label painter.
 */
public class SignificantPointLayer extends TimeFilteredEnvironmentObjectLayer {

	/**
	 * serialization
	 */
	private static final long serialVersionUID = 1L;

	private PointLabelPainter pointLabelPainter;

	/**
	 * Constructor for layer used for significant points
	 *
	 * @param aModel the model to use.
	 * @param aPointIconPainter the painter to use.
	 * @param aPointLabelPainter the label painter to use.
	 * @param aFilter the filter to use.
	 */
	public SignificantPointLayer( IEnvironmentModel aModel,
			PointIconPainter aPointIconPainter,
			PointLabelPainter aPointLabelPainter,
			ILcdFilter aFilter) {

		// The super constructor may call setDisplayLatLon before pointLabelPainter is assigned.
		super(aModel, aFilter);

		pointLabelPainter = aPointLabelPainter;
		// Copies the layer's current lat/lon flag into the new label painter.
		pointLabelPainter.setDisplayLatLon(isDisplayLatLon());

		setGXYPainterProvider(aPointIconPainter);
		setGXYLabelPainterProvider(aPointLabelPainter);
	}

	public void setLabelDeconfliction(boolean labelDeconfliction) {
		pointLabelPainter.setLabelDeconfliction(labelDeconfliction);
	}

	@Override
	public void setDisplayLatLon(boolean displayLatLong) {
		// Forward the request to the label painter
		pointLabelPainter.setDisplayLatLon(displayLatLong);
		// The painter is updated first; the base call fires a property change only when the value
		// differs.
		super.setDisplayLatLon(displayLatLong);
	}
}
