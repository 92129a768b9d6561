/*
 * Picks an icon painter for each extreme point from its Type feature. Objects typed LOWEST_POINTS
 * and HIGHEST_POINTS each get their own IconPainter. Any other object gets null, including objects
 * that are not Featured, objects with another Type and models without a Type feature. Both
 * painters use the same selection icon.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremeIcons;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.Featured;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.IconPainter;

class ExtremePointPainterProvider implements ILcdGXYPainterProvider {

    private final FeatureModelDescriptor featureModel;
    /**
     * The two painters are shared by all objects; each request sets the painter's object, so a
     * returned painter reflects only the most recent request for that type.
     */
    private final IconPainter lowestPointsPainter = new IconPainter();
    private final IconPainter highestPointsPainter = new IconPainter();

    public ExtremePointPainterProvider(ILcdModelDescriptor aModelDescriptor, String aString, ALcyProperties aProperties) {
        featureModel = (aModelDescriptor instanceof FeatureModelDescriptor) ?
                       (FeatureModelDescriptor) aModelDescriptor : null;

        lowestPointsPainter.setIcon(ExtremeIcons.getMaximaIcon());
        highestPointsPainter.setIcon(ExtremeIcons.getMinimaIcon());

        lowestPointsPainter.setSelectionIcon(ExtremeIcons.getSelectionIcon());
        highestPointsPainter.setSelectionIcon(ExtremeIcons.getSelectionIcon());
    }

    @Override
    public ILcdGXYEditor getGXYPainter(Object aObject) {
        if (aObject instanceof Featured) {
            int typeIndex = featureModel.getFeatureIndex("Type");
            if (typeIndex != -1) {
                // The feature is cast directly to TLcdExtremePointFinder.Type; a null value
                // matches neither branch in selectPainter and yields null.
                TLcdExtremePointFinder.Type type = (TLcdExtremePointFinder.Type) ((Featured) aObject).getFeature(typeIndex);
                return selectPainter(type, aObject);
            }
        }
        return null;
    }

    private ILcdGXYEditor selectPainter(TLcdExtremePointFinder.Type aType, Object aObject) {
        if (aType == TLcdExtremePointFinder.Type.LOWEST_POINTS) {
            lowestPointsPainter.setObject(aObject);
            return lowestPointsPainter;
        } else if (aType == TLcdExtremePointFinder.Type.HIGHEST_POINTS) {
            highestPointsPainter.setObject(aObject);
            return highestPointsPainter;
        }
        return null;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException("Extreme point painter could not be cloned.");
        }
    }

}
