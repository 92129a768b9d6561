/*
 * Paints restrictions using one painter as both object and label painter provider. Before each
 * paint, setupLayer compares the view scale with three ranges and passes the painter flags for
 * icons, labels and arrows. An object is shown only when both the fixed restriction filter and the
 * replaceable filter accept it. Paint can also switch on anti-aliasing and log how long it took.
 */
package selveria.cfmu.map.view.gxyview.layer;

import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.painter.AbstractRestrictionPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;

public class RestrictionLayer extends DefaultEnvironmentObjectLayer implements AntiAliasingCapable {

	/**
	 * serialization
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = new Logger(RestrictionLayer.class);

	private AbstractRestrictionPainter painter;

	private ILcdInterval arrowScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "Arrow Scale Range");

	private ILcdInterval iconAndLabelScaleRange = new TLcdInterval(0, Double.MAX_VALUE, "IconAndLabel Scale Range");

	private boolean antiAliasing = false;

	/**
	 * This field must keep no initializer. The base constructor calls the overridden setFilter,
	 * which creates this filter before this class's field initializers run. An explicit null
	 * initializer would erase it, and the restriction filter call in the constructor would throw.
	 */
	private InternalFilter internalFilter;

	/**
	 * Constructor for restrictionLayer
	 *
	 * @param aModel the model to display
	 * @param aPainter the painter to use
	 * @param aRestrictionFilter the filter applied to the restrictions
	 */
	public RestrictionLayer( IEnvironmentModel aModel, AbstractRestrictionPainter aPainter, ILcdFilter<IRestriction> aRestrictionFilter) {
		super(aModel);

		painter = aPainter;

		setGXYPainterProvider(painter);
		setGXYLabelPainterProvider(painter);

		internalFilter.setRestrictionFilter(aRestrictionFilter);
	}

	@Override
	public boolean isAntiAliasing() {
		return antiAliasing;
	}

	@Override
	public void setAntiAliasing(boolean aAntiAliasing) {
		if (antiAliasing != aAntiAliasing) {
			boolean old_value = antiAliasing;
			antiAliasing = aAntiAliasing;
			firePropertyChangeEvent(new PropertyChangeEvent(this, "antiAliasing", old_value, antiAliasing));
		}
	}

	@Override
	public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
		long start = 0;
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			start = System.currentTimeMillis();
		}
		RenderingHints renderingHints = null;
		if (isAntiAliasing()) {
			renderingHints = ((Graphics2D) aGraphics).getRenderingHints();
			((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		super.paint(aGraphics, aMode, aGXYView);
		// Puts back the hints saved before painting, so the caller's Graphics leaves with its
		// former settings.
		if (isAntiAliasing()) {
			((Graphics2D) aGraphics).setRenderingHints(renderingHints);
		}
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			long end = System.currentTimeMillis();
			LOG.debug("Repainting of [" + getLabel() + "] took [" + (end - start) + "] milliseconds ");
		}
	}

	@Override
	public void setFilter(ILcdFilter aFilter) {
		// init filters
		if (internalFilter == null) {
			internalFilter = new InternalFilter();
		}
		internalFilter.setFilter(aFilter);
		// The base class wraps this filter in its ignorable filter. The chain is therefore
		// ignorable filter, then restriction filter, then the given filter. During selection
		// painting the whole chain, restriction filter included, is skipped.
		super.setFilter(internalFilter);
	}

	/**
	 * Tells the painter, for the current view scale, whether icons, labels and arrows may be painted.
	 */
	@Override
	public void setupLayer(int aMode, ILcdGXYView aView) {

		// Runs first so that, in selection mode, the label scale range has already been widened to
		// 0 through Double.MAX_VALUE. There, isSelectionLabeled alone decides the labels.
		super.setupLayer(aMode, aView);

		// All three checks include both ends, unlike scaleIsInRange. Example: with a label range
		// of 1e-5 to 1e-3 and labels on, a scale of 5e-4 enables labels while 2e-3 disables them.
		// The default icon and arrow ranges accept every non-negative scale.
		double scale = aView.getScale();

		boolean labeled;
		if ((aMode & 2) != 0) {
			//Selection labels are determined by the "selectLabeled" property
			labeled = isSelectionLabeled();
		} else {
			//Regular (non-selection) labels are determined by the "labeled" property
			labeled = isLabeled();
		}

		// Icon
		painter.setIconAndLabelScaleOK(scale >= iconAndLabelScaleRange.getMin()
				&& scale <= iconAndLabelScaleRange.getMax());

		// Labels
		painter.setLabelSegments(labeled && scale >= getLabelScaleRange().getMin() && scale <= getLabelScaleRange().getMax());

		// Arrows

		painter.setArrowPaintingScaleOk(scale >= arrowScaleRange.getMin() && scale <= arrowScaleRange.getMax());

	}

	/**
	 * The range is read only in setupLayer, so the change takes effect on the next paint. No
	 * property event is fired.
	 */
	public void setArrowScaleRange(ILcdInterval aArrowScaleRange) {
		arrowScaleRange = aArrowScaleRange;
	}

	public void setIconAndLabelScaleRange(ILcdInterval aIconAndLabelScaleRange) {
		iconAndLabelScaleRange = aIconAndLabelScaleRange;
	}

	private static class InternalFilter implements ILcdFilter<IRestriction> {

		private static final long serialVersionUID = 1L;
		private ILcdFilter<IRestriction> restrictionFilter;
		private ILcdFilter delegate;

		@Override
		public boolean accept(IRestriction aObject) {
			// The restriction filter is asked first and must be set. A null replaceable filter
			// accepts everything that the restriction filter lets through.
			return restrictionFilter.accept(aObject) && (delegate == null || delegate.accept(aObject));
		}

		public void setFilter(ILcdFilter aFilter) {
			delegate = aFilter;
		}

		public void setRestrictionFilter(ILcdFilter<IRestriction> aRestrictionFilter) {
			restrictionFilter = aRestrictionFilter;
		}
	}
}
