/*
 * Paints a restriction and hands out a dedicated painter or label painter for each kind of element
 * it is made of. The constructor builds the child painters once from a shared color set and point
 * style. getGXYPainter and getGXYLabelPainter pick a child by runtime type, load the element into
 * it and return it, so each child holds only the last element given to it. The setters push
 * display settings to the relevant children, while the getters read them back from the route
 * painter. The restriction itself gets one extra label, beyond the superclass's labels, which a
 * separate dossier label painter draws and places.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.restriction.AFlowElementAirSpaceBorderAtom;
import selveria.cfmu.map.model.restriction.AFlowElementDCTAtom;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.IRoutingConnectPointList;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.painter.style.AirRoutePaintingMode;
import selveria.cfmu.map.view.gxyview.painter.style.DefaultAirRouteStrokeSet;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionAirRouteColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionAirSpaceColorModel;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionColorSet;
import selveria.cfmu.map.view.gxyview.painter.style.RestrictionPointListPainterStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Painter for restriction.
 */
public class RestrictionDossierPainter extends AbstractRestrictionPainter implements AirRouteRestrictionPainter {
  private static final long serialVersionUID = -4977868299182713762L;
  private static final Logger LOG = new Logger(RestrictionDossierPainter.class);

  /** Painted object */
  private IRestriction restriction = null;


  /**
   * Child painters created once in the constructor and reused for every element. They carry
   * mutable state such as the current object and display flags, so a painter returned by
   * getGXYPainter keeps its object only until the next lookup that selects the same child.
   */
  private PointIconPainter pointPainter;
  private PointLabelPainter pointLabelPainter;
  private AirSpacePainter airSpacePainter;
  private RestrictionAirSpaceBorderPainter airSpaceBorderPainter;
  private RestrictionDossierRoutePainter airRoutePainter;
  private SetOfAerodromePainter setOfAerodromePainter;
  private RestrictionDCTLimitADPainter dctLimitADPainter;
  private RestrictionRoutingConnectPainter pointListPainter;
  private RestrictionDCTPainter dctPainter;
  private RestrictionDossierLabelPainter restrictionDossierLabelPainter;
  private AssociatedRestrictionPainter associatedRestrictionPainter;


    /**
   * Constructor.
   *
   * @param colorSet color set for painter (boundary and fill).
   * @param pointStyle style for point painting
   */
  public RestrictionDossierPainter(RestrictionColorSet colorSet, PointStyle pointStyle) {
    // Create painters
    pointPainter = new PointIconPainter(pointStyle);
    pointLabelPainter = new PointLabelPainter(pointStyle);
    // Each painter gets its own new color model instance built from the same colorSet, so they
    // draw with the same colors without sharing model objects.
    airSpacePainter = new AirSpacePainter(new RestrictionAirSpaceColorModel(colorSet), Color.WHITE);
    airSpaceBorderPainter = new RestrictionAirSpaceBorderPainter(new RestrictionAirSpaceColorModel(colorSet), Color.WHITE);
    airRoutePainter = new RestrictionDossierRoutePainter(pointStyle, new DefaultAirRouteStrokeSet(), new RestrictionAirRouteColorSet(colorSet),
                                                         new DefaultAirRouteStrokeSet(), new RestrictionAirRouteColorSet(colorSet));
    setOfAerodromePainter = new SetOfAerodromePainter(pointStyle);
    dctLimitADPainter = new RestrictionDCTLimitADPainter(pointStyle);
    pointListPainter = new RestrictionRoutingConnectPainter(pointStyle,
                                                            new RestrictionPointListPainterStyle(colorSet));
    dctPainter = new RestrictionDCTPainter(pointStyle,
                                           new RestrictionPointListPainterStyle(colorSet));
    // The DCT painter starts with point labels off and icons and arrows on.
    // setRouteSignificantPointLabeled and setRouteSignificantPointWithIcon can later change the
    // first two, but setArrowPainting never touches its arrow flag.
    dctPainter.setDrawPointLabels(false);
    dctPainter.setDrawPointIcons(true);
    dctPainter.setDrawArrows(true);
    restrictionDossierLabelPainter = new RestrictionDossierLabelPainter(colorSet, this);
    associatedRestrictionPainter = new AssociatedRestrictionPainter( this, colorSet, pointStyle);
  }

  /**
   * @return returns currently painted object
   */
  public Object getObject() {
    // Returns the restriction last passed to setObject, or null before any call.
    return restriction;
  }

  /**
   * Set the object to be painted
   *
   * @param object object to paint
   */
  public void setObject(Object object) {
    // A non-null object that is not an IRestriction fails here with a ClassCastException; null is
    // stored as is.
    restriction = (IRestriction) object;
  }


  /**
   * Read from the route painter only. The setter below pushes the same size to seven children, so
   * they agree unless one is changed directly.
   */
  public ScaledIconSizes getIconSizeIndex() {
    return airRoutePainter.getIconSizeIndex();
  }

  public void setIconSizeIndex(ScaledIconSizes iconSizeIndex) {
    airRoutePainter.setIconSizeIndex(iconSizeIndex);
    pointPainter.setIconSizeIndex(iconSizeIndex);
    setOfAerodromePainter.setIconSizeIndex(iconSizeIndex);
    dctLimitADPainter.setIconSizeIndex(iconSizeIndex);
    pointListPainter.setIconSizeIndex(iconSizeIndex);
    dctPainter.setIconSizeIndex(iconSizeIndex);
    associatedRestrictionPainter.setIconSizeIndex(iconSizeIndex);
  }

  public AirRoutePaintingMode getRoutePaintingMode() {
    return airRoutePainter.getPaintingMode();
  }

  public void setRoutePaintingMode(AirRoutePaintingMode routePaintingMode) {
    airRoutePainter.setPaintingMode(routePaintingMode);
  }

  public boolean isArrowPainting() {
    return airRoutePainter.isDrawArrows();
  }

  /**
   * The arrow flag reaches only the route and point-list painters; the DCT painter keeps the
   * arrows set in the constructor.
   */
  public void setArrowPainting(boolean arrowPainting) {
    airRoutePainter.setDrawArrows(arrowPainting);
    pointListPainter.setDrawArrows(arrowPainting);
  }

  public boolean isIconAndLabelScaleOK() {
    return airRoutePainter.isIconAndLabelScaleOK();
  }

  public void setIconAndLabelScaleOK(boolean iconAndLabelPainting) {
    airRoutePainter.setIconAndLabelScaleOK(iconAndLabelPainting);
    pointListPainter.setIconAndLabelScaleOK(iconAndLabelPainting);
    dctPainter.setIconAndLabelScaleOK(iconAndLabelPainting);
  }

  public void setArrowPaintingScaleOk(boolean arrowPaintingScaleOk) {
    airRoutePainter.setArrowPaintingScaleOk(arrowPaintingScaleOk);
    dctPainter.setArrowPaintingScaleOk(arrowPaintingScaleOk);
  }

  /**
   * This and setRouteSegmentsAreLabeled set the same route flag, but the route painter's
   * isLabelSegments override returns false regardless of it.
   */
  public void setLabelSegments(boolean segmentsAreLabeled) {
    airRoutePainter.setLabelSegments(segmentsAreLabeled);
  }

  public void setRouteSegmentsAreLabeled(boolean routeSegmentsAreLabeled) {
    airRoutePainter.setLabelSegments(routeSegmentsAreLabeled);
  }

  /**
   * The getter reads the route painter only, although the setter also updates the DCT and
   * point-list painters.
   */
  public boolean isRouteSignificantPointLabeled() {
    return airRoutePainter.isDrawPointLabels(1);
  }

  public void setRouteSignificantPointLabeled(boolean routeSignificantPointLabeled) {
    airRoutePainter.setDrawPointLabels(routeSignificantPointLabeled);
    dctPainter.setDrawPointLabels(routeSignificantPointLabeled);
    pointListPainter.setDrawPointLabels(routeSignificantPointLabeled);
  }

  public boolean isRouteSignificantPointWithIcon() {
    return airRoutePainter.isDrawPointIcons(1);
  }

  public void setRouteSignificantPointWithIcon(boolean routeSignificantPointWithIcon) {
    airRoutePainter.setDrawPointIcons(routeSignificantPointWithIcon);
    dctPainter.setDrawPointIcons(routeSignificantPointWithIcon);
    pointListPainter.setDrawPointIcons(routeSignificantPointWithIcon);
  }

  public boolean isFillLabelBackground() {
    return airRoutePainter.isFillLabelBackground();
  }

  /**
   * The fill flag and, below, the background color reach the same six painters. The two
   * dossier-level label painters use setFilled and setBackground instead of the route-style
   * setters.
   */
  public void setFillLabelBackground(boolean fillLabelBackground) {
    airRoutePainter.setFillLabelBackground(fillLabelBackground);
    dctPainter.setFillLabelBackground(fillLabelBackground);
    airSpacePainter.setFillLabelBackground(fillLabelBackground);
    pointListPainter.setFillLabelBackground(fillLabelBackground);
    restrictionDossierLabelPainter.setFilled(fillLabelBackground );
    pointLabelPainter.setFilled(fillLabelBackground);
  }

  public Color getLabelBackgroundColor() {
    return airRoutePainter.getLabelBackgroundColor();
  }

  public void setLabelBackgroundColor(Color labelBackgroundColor) {
    airRoutePainter.setLabelBackgroundColor(labelBackgroundColor);
    dctPainter.setLabelBackgroundColor(labelBackgroundColor);
    airSpacePainter.setLabelBackgroundColor(labelBackgroundColor);
    pointListPainter.setLabelBackgroundColor(labelBackgroundColor);
    restrictionDossierLabelPainter.setBackground(labelBackgroundColor);
    pointLabelPainter.setBackground(labelBackgroundColor);
  }

  public void setRouteTryOpeningGapBetweenArrows(boolean routeTryOpeningGapBetweenArrows) {
    airRoutePainter.setOpenGapBetweenArrows(routeTryOpeningGapBetweenArrows);
  }

  /**
   * Deconfliction reaches six label-producing painters. The associated-restriction,
   * set-of-aerodrome, DCT limit and point icon painters are not updated here.
   */
  public void setLabelDeconfliction(boolean labelDeconfliction) {
    pointLabelPainter.setLabelDeconfliction(labelDeconfliction);
    pointListPainter.setLabelDeconfliction(labelDeconfliction);
    airRoutePainter.setLabelDeconfliction(labelDeconfliction);
    dctPainter.setLabelDeconfliction(labelDeconfliction);
    restrictionDossierLabelPainter.setLabelDeconfliction(labelDeconfliction);
    airSpacePainter.setLabelDeconfliction(labelDeconfliction);
  }

  /**
   * Branch order decides the painter when an object matches several types. IRestriction is tested
   * first. Inside IFlowElement, airspaces come before border atoms, routes, sets of aerodromes,
   * points and DCT atoms. An object matching none gets null and a debug message.
   */
  public ILcdGXYPainter getGXYPainter(Object object) {
    ILcdGXYPainter painter = null;
    if (object instanceof IRestriction) {
      painter = this;
    } else if (object instanceof AssociatedRestriction) {
      painter = associatedRestrictionPainter;
    } else if (object instanceof IRoutingConnectPointList) {
      painter = pointListPainter;
    } else if (object instanceof IFlowElement) {
      if (object instanceof IAirSpace) {
        painter = airSpacePainter;
      } else if (object instanceof AFlowElementAirSpaceBorderAtom) {
        painter = airSpaceBorderPainter;

      } else if (object instanceof IRoute) {
        painter = airRoutePainter;

      } else if (object instanceof ISetOfAerodrome) {
        painter = setOfAerodromePainter;

      } else if (object instanceof ILcdPoint) {
        if (object instanceof IFlowConditionElement) {
          // Points whose flow condition type has bit 0x10000 set go to the DCT limit aerodrome
          // painter; other points, including those that are not flow condition elements, use the
          // point icon painter. For example, type 0x10001 has the bit set, while type 0x00001 does
          // not.
          if ((((IFlowConditionElement)object).getFlowCondition().getFlowConditionType() & 0x10000) != 0) {
            painter = dctLimitADPainter;
          } else {
            painter = pointPainter;
          }
        } else {
          painter = pointPainter;
        }
      } else if (object instanceof AFlowElementDCTAtom) {
        painter = dctPainter;
      }
    }
    if (painter != null) {
      // The point icon painter takes the current restriction as a second argument. setObject on
      // this painter must therefore have run before point elements are looked up, or they are
      // paired with a stale or null restriction.
      if (painter.equals(pointPainter)) {
        pointPainter.setObject(object, restriction);
      } else { 
        painter.setObject(object);
      }
    } else {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Cannot provide painter for "+ object +"     "+ object.getClass());
      }
    }
    return painter;
  }

  /**
   * Fewer kinds get a label painter than get a painter. Airspaces, airspace border atoms, sets of
   * aerodromes and points with bit 0x10000 set in their flow condition type all fall through and
   * return null.
   */
  public ILcdGXYLabelPainter getGXYLabelPainter(Object object) {
    ILcdGXYLabelPainter labelPainter = null;
    if (object instanceof IRestriction) {
      labelPainter = this;
    } else if (object instanceof AssociatedRestriction) {
      labelPainter = associatedRestrictionPainter;
    } else if (object instanceof IRoutingConnectPointList) {
      labelPainter = pointListPainter;
    } else if (object instanceof IFlowElement) {
      if (object instanceof IRoute) {
        labelPainter = airRoutePainter;
      } else if (object instanceof ILcdPoint) {
        // Short-circuit evaluation means points that are not flow condition elements get the label
        // painter without any flow condition being read.
        if (!(object instanceof IFlowConditionElement) ||
            (((IFlowConditionElement)object).getFlowCondition().getFlowConditionType() & 0x10000) == 0) {
          labelPainter = pointLabelPainter;
        }
      } else if (object instanceof AFlowElementDCTAtom) {
        labelPainter = dctPainter;
      }
    }

    if (labelPainter != null) {
      labelPainter.setObject(object);
    } else {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Cannot provide label painter for "+ object +"     "+ object.getClass());
      }
    }
    return labelPainter;
  }

  /**
   * Reports one label more than the superclass, and the last index, count minus one, is the
   * dossier label. For example, with two superclass labels the count is 3: indexes 0 and 1 go to
   * the superclass and index 2 to restrictionDossierLabelPainter.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return super.getLabelCount(aGraphics, aGXYContext) + 1;
    
  }
  protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (getLabelIndex() == getLabelCount(aGraphics, aGXYContext) - 1) {
      // Stores the graphics and context so that getPossibleLocationCount and setLocationIndex,
      // which do not receive both, can later compute the same label count from the stored values.
      setLastUsedGraphics(aGraphics);
      setLastUsedContext(aGXYContext);
       // The dossier label painter is shared, so it is reloaded with the current restriction
       // before every use.
       restrictionDossierLabelPainter.setObject(getObject());
       restrictionDossierLabelPainter.paintLabel(aGraphics, aMode, aGXYContext);
    } else {
      super.doPaintLabel(aGraphics, aMode, aGXYContext);
    }
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Bounds follow the same index split as painting, so the dossier label's bounds come from the
    // painter that draws it.
    if (getLabelIndex() == getLabelCount(aGraphics, aGXYContext) - 1) {
      setLastUsedGraphics(aGraphics);
      setLastUsedContext(aGXYContext);
      restrictionDossierLabelPainter.setObject(getObject());
      return restrictionDossierLabelPainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    } else {
      return super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
    }

  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    // With no context argument, this uses the last stored context to find the dossier label index.
    if (getLabelIndex() == getLabelCount(aGraphics, getLastUsedContext()) - 1) {
      restrictionDossierLabelPainter.setObject(getObject());
      return restrictionDossierLabelPainter.getPossibleLocationCount(aGraphics);
    } else {
      return super.getPossibleLocationCount(aGraphics);
    }

  }

  public void setLocationIndex(int locationIndex) {
    // Uses the same index test, with both the stored graphics and the stored context.
    if (getLabelIndex() == getLabelCount(getLastUsedGraphics(), getLastUsedContext()) - 1){
      restrictionDossierLabelPainter.setObject(getObject());
      restrictionDossierLabelPainter.setLocationIndex(locationIndex);
    } else {
      super.setLocationIndex(locationIndex);
    }

  }
  /**
   * Exposes the dossier route painter under its AirRoutePainter type. This is the same instance
   * that getGXYPainter returns for routes.
   */
  public AirRoutePainter getAirRoutePainter() {
    return airRoutePainter;
  }

}
