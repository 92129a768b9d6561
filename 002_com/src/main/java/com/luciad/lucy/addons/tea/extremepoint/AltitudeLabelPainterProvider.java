/*
 * Produces altitude labels for domain objects. When the painted object is Featured and its model
 * has an Altitude feature, the label is that value passed through the current Format; otherwise
 * the superclass supplies the label. setFormat swaps the format and clears the image cache, so
 * labels drawn with the old format are not reused.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.Featured;
import com.luciad.view.gxy.CachingLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.text.Format;

class AltitudeLabelPainterProvider extends CachingLabelPainter {
    private final FeatureModelDescriptor featureModel;
    private Format format;

    /**
     * One-element array that is reused on every call; each altitude label overwrites slot 0, so
     * every returned altitude array is this same storage.
     */
    private String[] labelBuffer = new String[1];

    public AltitudeLabelPainterProvider(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv) {
        featureModel = (aModelDescriptor instanceof FeatureModelDescriptor) ?
                       (FeatureModelDescriptor) aModelDescriptor : null;

        setFormat(aLucyEnv.getDefaultAltitudeFormat());
    }

    @Override
    protected String[] retrieveLabels(int labelIndex, ILcdGXYContext aPainterContext) {
        Object tObj = getObject();
        if (tObj instanceof Featured) {
            Featured tFeature = (Featured) tObj;

            int altitudeIndex = featureModel.getFeatureIndex("Altitude");
            if (altitudeIndex != -1) {
                Object tAltitude = tFeature.getFeature(altitudeIndex);
                if (tAltitude != null) {
                    labelBuffer[0] = format.format(tAltitude);
                    return labelBuffer;
                }
            }
        }

        return super.retrieveLabels(labelIndex, aPainterContext);
    }

    final void setFormat(Format aFormat) {
        format = aFormat;
        clearImageCache();
    }
}
