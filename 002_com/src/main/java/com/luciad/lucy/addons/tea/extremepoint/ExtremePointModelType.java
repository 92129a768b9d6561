/*
 * Describes the extreme point file format to Lucy. A model belongs to the format when its
 * descriptor is an APP6ACodedPointWrapper. Each create method supplies one part of the format: the
 * model factory, one decoder and one encoder with their file type descriptors, the content and
 * layer type providers, the styled layer factory and a shape copier for selections. The decoder
 * and encoder descriptors come from the same helper, and the providers and the filter are given
 * this instance.
 */
package com.luciad.lucy.addons.tea.extremepoint;

import com.luciad.internal.lucy.addons.tea.ShapeCopier;
import com.luciad.internal.lucy.addons.tea.StyledFileFormat;
import com.luciad.internal.lucy.addons.tea.TeaModelFactory;
import com.luciad.internal.lucy.addons.tea.support.APP6ACodedPointWrapper;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.preferences.binding.PreferenceBinding;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.transfer.UndoableTransferHandler;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Handler for Extreme point files.
 */
class ExtremePointModelType extends StyledFileFormat {
    /**
     * Passed on to the styled layer factory.
     */
    private final TLcyExtremePointAddOn addOn;

    public ExtremePointModelType(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, String aModelName,
                                 PreferencesPlugin aPreferencesPlugin,
                                 TLcyExtremePointAddOn aAddOn,
                                 PreferenceBinding aPreferenceBinding) {
        super(aLucyEnv, aLongPrefix, aShortPrefix, aModelName, aPreferencesPlugin.getAllPreferences(), aPreferenceBinding);
        addOn = aAddOn;
    }

    @Override
    public boolean isModelOfFormat(ILcdModel aContext) {
        // Membership depends only on the descriptor's class, not on a file name or its content.
        return aContext.getModelDescriptor() instanceof APP6ACodedPointWrapper;
    }

    @Override
    protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
        return new ExtremePointContentTypeProvider(this);
    }

    @Override
    protected ModelFactory createModelFactory() {
        // The factory is given APP6ACodedPointWrapper, the same descriptor class that
        // isModelOfFormat tests for.
        return new TeaModelFactory(APP6ACodedPointWrapper.class, false, getLucyEnv());
    }

    @Override
    protected ILcdModelDecoder[] createModelDecoders() {
        TLcyExtremePointModelDecoder decoder = new TLcyExtremePointModelDecoder();
        // The decoder is given the format's input stream factory before it is returned.
        decoder.setInputStreamFactory(getInputStreamFactory());
        return new ILcdModelDecoder[]{decoder};
    }

    @Override
    protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
        SourceDescriptor descriptor = createFileTypeDescriptor();
        return new SourceDescriptor[]{descriptor};
    }

    @Override
    protected String[][] createModelDecoderFileTypeDescriptorGroups() {
        return new String[1][];
    }

    @Override
    protected ILcdModelEncoder[] createModelEncoders() {
        TLcyExtremePointModelEncoder encoder = new TLcyExtremePointModelEncoder();
        encoder.setOutputStreamFactory(getDataReaderFactory());
        return new ILcdModelEncoder[]{encoder};
    }

    @Override
    protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
        SourceDescriptor descriptor = createFileTypeDescriptor();
        return new SourceDescriptor[]{descriptor};
    }

    @Override
    protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
        return new ExtremePointLayerTypeProvider(this);
    }

    @Override
    protected ILcdGXYLayerFactory createStyledLayerFactory() {
        return new TLcyExtremePointLayerFactory(getLucyEnv(), getShortPrefix(), getProperties(), addOn);
    }

    /**
     * Used by both descriptor methods, so decoding and encoding advertise the same pattern. For
     * example, an extension xyz gives the pattern *.xyz with default extension xyz, and the
     * descriptor's settings are read under the short prefix followed by tea.extremepoint.
     */
    private SourceDescriptor createFileTypeDescriptor() {
        final String extension = TLcyExtremePointModelDecoder.getFileExtension();
        return ActionUtils.createFileTypeDescriptor(getProperties(),
                                                    getShortPrefix() + "tea.extremepoint.",
                                                    "Extreme point files",
                                                    new String[]{"*." + extension},
                                                    extension);
    }


    @Override
    protected UndoableTransferHandler[] createGXYLayerSelectionTransferHandlers() {
        // Selections are copied only from layers that ExtremePointLayerFilter accepts, which are
        // GXY layers of this format.
        return new UndoableTransferHandler[]{
                new ShapeCopier(new ExtremePointLayerFilter(this))
        };
    }
}
