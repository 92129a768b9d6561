/*
 * Paints an associated restriction and supplies painters for the objects inside it. getGXYPainter
 * keeps the restriction for itself and sends plain points to a point icon painter together with
 * the current restriction. Everything else goes to the restriction dossier painter given at
 * construction, including flow condition points whose condition type has bit 0x10000 set. Label
 * painters follow the same split, without a separate case for points. Of the option methods here,
 * only icon size works, through the point painter; the others throw UnsupportedOperationException.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;

public class AssociatedRestrictionPainter extends AbstractRestrictionPainter {

    private static final long serialVersionUID = 5372502221942079385L;

    private static final Logger LOG = new Logger(
	    AssociatedRestrictionPainter.class);

    /**
     * Set by setObject and handed to the point painter with each point it paints.
     */
    private AssociatedRestriction assRestriction = null;

    // Use for its flow condition delegation capabilities
    RestrictionDossierPainter restrictionDossierPainter;

    // delegate painters
    private PointIconPainter pointPainter;

    /**
     * The dossier painter is kept for delegation; pointStyle configures the point icon painter.
     */
    public AssociatedRestrictionPainter(
	    RestrictionDossierPainter restrictionDossierPainter,
	    RestrictionColorSet colorSet, PointStyle pointStyle) {
	this.restrictionDossierPainter = restrictionDossierPainter;

	pointPainter = new PointIconPainter(pointStyle);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.luciad.view.gxy.ILcdGXYPainter#getObject()
     */
    @Override
    public Object getObject() {
	return assRestriction;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.luciad.view.gxy.ILcdGXYPainter#setObject(java.lang.Object)
     */
    @Override
    public void setObject(Object object) {
	// Casts without a type check: a non-null object of another type throws ClassCastException,
	// while null clears the restriction.
	this.assRestriction = (AssociatedRestriction) object;
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object object) {
	ILcdGXYPainter painter = null;
	if (object instanceof AssociatedRestriction) {
	    painter = this;
	} else if (object instanceof ILcdPoint) {
	    // A flow condition point goes to the dossier painter only when its condition type has bit
	    // 0x10000 set; otherwise it is drawn as an icon like any other point. getFlowCondition
	    // must not return null here.
	    if (object instanceof IFlowConditionElement
		    && (((IFlowConditionElement) object).getFlowCondition()
			    .getFlowConditionType() & 0x10000) != 0) {
		painter = restrictionDossierPainter.getGXYPainter(object);
	    } else {
		painter = pointPainter;
	    }
	} else {
	    painter = restrictionDossierPainter.getGXYPainter(object);
	}

	if (painter != null) {
	    // The point painter receives the two-argument setObject so that it also gets the current
	    // restriction; every other painter receives the object alone.
	    if (painter.equals(pointPainter)) {
		pointPainter.setObject(object, assRestriction);
	    } else {
		painter.setObject(object);
	    }
	} else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
	    LOG.debug("Cannot provide painter for " + object + "     "
		    + object.getClass());
	}
	return painter;
    }

    @Override
    public ILcdGXYLabelPainter getGXYLabelPainter(Object object) {
	ILcdGXYLabelPainter labelPainter = null;
	// Label painters follow the same split as getGXYPainter, except that points are not handled
	// separately.
	if (object instanceof AssociatedRestriction) {
	    labelPainter = this;
	} else {
	    labelPainter = restrictionDossierPainter.getGXYLabelPainter(object);
	}
	if (labelPainter != null) {
	    labelPainter.setObject(object);
	} else if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
	    LOG.debug("Cannot provide label painter for " + object + "     "
		    + object.getClass());
	}
	return labelPainter;
    }

    // Icon size is delegated to pointPainter; the other options are not
    // supported

    @Override
    public void setIconSizeIndex(ScaledIconSizes iconSizeIndex) {
	pointPainter.setIconSizeIndex(iconSizeIndex);
    }

    @Override
    public ScaledIconSizes getIconSizeIndex() {
	return pointPainter.getIconSizeIndex();
    }

    /**
     * This and every option method below it throws, so callers must not use these on this painter.
     */
    @Override
    public boolean isArrowPainting() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setArrowPainting(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public boolean isIconAndLabelScaleOK() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setIconAndLabelScaleOK(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setArrowPaintingScaleOk(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setLabelSegments(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRouteSignificantPointLabeled() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setRouteSignificantPointLabeled(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRouteSignificantPointWithIcon() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setRouteSignificantPointWithIcon(boolean aBoolean) {
	throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFillLabelBackground() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setFillLabelBackground(boolean aFillLabelBackground) {
	throw new UnsupportedOperationException();
    }

    @Override
    public Color getLabelBackgroundColor() {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
	throw new UnsupportedOperationException();
    }

    @Override
    public void setLabelDeconfliction(boolean labelDeconfliction) {
	throw new UnsupportedOperationException();
    }

}
