package com.luciad.format.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageKind;
import com.luciad.band.MosaicImage;
import com.luciad.band.PixelDomain;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.internal.format.raster.DmedReader;
import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.format.raster.DtedSettings;
import com.luciad.internal.imaging.image.ImageSource;
import com.luciad.internal.imaging.image.MultiLevelMosaic;
import com.luciad.internal.imaging.image.adapter.raster.RasterAdapters;
import com.luciad.internal.imaging.image.adapter.raster.RasterImageBuilder;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.DisplayNames;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferPool;
import com.luciad.util.StringCase;
import com.luciad.util.service.RegisteredService;

import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This decoder decodes Digital Mapping Elevation Data (DMED) files. The DMED data is combined with
 * the DTED levels that cover the bounds of the DMED file.
 *
 * <p>The following settings can be applied:</p>
 *
 * <ul>
 *     <li>disabling or enabling overviews</li>
 *     <li>minimum and maximum levels of loaded DTED data</li>
 *     <li>shading the data</li>
 *     <li>optional use of a geoid correction as a coordinate reference system</li>
 * </ul>
 */
@RegisteredService(
    service = {
        ILcdModelDecoder.class
    },
    priority = 20000
)
public class TLcdDMEDModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

    // The display name also acts as the shaded flag: decode creates a ShadedDmedLayer only when it
    // equals SHADED_DMED_NAME.
    public static final String DMED_NAME = "DMED";
    public static final String SHADED_DMED_NAME = "Shaded DMED";

    public static final String DMED_EXTENSION = "dmed";
    public static final String DMED_EXTENSION_WITH_DOT = "dmed.";
    // canDecodeSource accepts a source that ends with either entry, ignoring case.
    private static final String[] SUPPORTED_EXTENSIONS = new String[]{DMED_EXTENSION, DMED_EXTENSION_WITH_DOT};

    public static final int LEVEL_INDEX_0 = 0;
    public static final int LEVEL_INDEX_1 = 1;
    public static final int LEVEL_INDEX_2 = 2;
    public static final int LEVEL_INDEX_3 = 3;
    public static final int LEVEL_INDEX_4 = 4;
    public static final int LEVEL_INDEX_5 = 5;
    public static final int LEVEL_INDEX_6 = 6;
    public static final int LEVEL_INDEX_7 = 7;

    // Each setter below forwards to both decoders, but each getter reads only rasterDecoder.
    private DtedSettings rasterDecoder;
    private TLcdDTEDDirectoryModelDecoder dtedDecoder;
    private String displayName;
    private boolean overviewsEnabled = true;

    public TLcdDMEDModelDecoder() {
        this(BufferPool.getBuffer());
    }

    public TLcdDMEDModelDecoder(Buffer2 shared) {
        this(shared, false);
    }

    // The shaded flag is fixed here and cannot be changed afterwards.
    public TLcdDMEDModelDecoder(Buffer2 shared, boolean shaded) {
        this.dtedDecoder = new TLcdDTEDDirectoryModelDecoder();
        this.rasterDecoder = new DtedSettings(shared, shaded);
        this.displayName = shaded ? SHADED_DMED_NAME : DMED_NAME;
    }

    public void setMemoryManager(Buffer2 buffer2) {
        this.rasterDecoder.setBuffer(buffer2);
    }

    // Both decoders get the factory, so the DTED directories next to the DMED file are opened the
    // same way as the DMED file.
    @Override
    public void setInputStreamFactory(ILcdInputStreamFactory aILcdInputStreamFactory) {
        this.rasterDecoder.setInputStreamFactory(aILcdInputStreamFactory);
        this.dtedDecoder.setInputStreamFactory(aILcdInputStreamFactory);
    }

    @Override
    public ILcdInputStreamFactory getInputStreamFactory() {
        return this.rasterDecoder.getInputStreamFactory();
    }

    /**
     * Sets the ColorModel that has to be used to interpret the elevation values.
     *
     * @param colorModel the ColorModel that interprets the elevation of the tiles.
     */
    public void setColorModel(ColorModel colorModel) {
        this.rasterDecoder.setColorModel(colorModel);
        this.dtedDecoder.setColorModel(colorModel);
    }

    public ColorModel getColorModel() {
        return this.rasterDecoder.getColorModel();
    }

    /**
     * Enables or disables loading and usage of overviews. By default, overviews are enabled.
     *
     * @param overviewsEnabled true if overviews are enabled, false otherwise
     */
    public void setOverviewsEnabled(boolean overviewsEnabled) {
        this.overviewsEnabled = overviewsEnabled;
    }

    public boolean isOverviewsEnabled() {
        return overviewsEnabled;
    }

    public void setMinLevel(int min) {
        this.rasterDecoder.setMinLevel(min);
        this.dtedDecoder.setMinLevel(min);
    }

    public int getMinLevel() {
        return this.rasterDecoder.getMinLevel();
    }

    public void setMaxLevel(int max) {
        this.rasterDecoder.setMaxLevel(max);
        this.dtedDecoder.setMaxLevel(max);
    }

    public int getMaxLevel() {
        return this.rasterDecoder.getMaxLevel();
    }

    /**
     * Sets whether tiles containing no data should be skipped.
     *
     * @param skipEmptyTiles true if tiles containing no data should be skipped, false otherwise
     */
    public void setSkipEmptyTiles(boolean skipEmptyTiles) {
        // Stored as the skip-voids setting, which also makes decodeMetadata fall back to the
        // default metadata and lets createRasterModel drop the DMED level when its first tile is
        // all default values.
        this.rasterDecoder.setSkipVoids(skipEmptyTiles);
        this.dtedDecoder.setCachingEnabled(skipEmptyTiles);
    }

    public boolean isSkipEmptyTiles() {
        return this.rasterDecoder.isSkipVoids();
    }

    /**
     * Sets the 'Ignore Missing Files' option, for both the DMED and the DTED decoding.
     *
     * @param ignoreMissingFiles an option ("Ignore Missing Files")
     */
    public void setIgnoreMissingFiles(boolean ignoreMissingFiles) {
        this.rasterDecoder.setPreferDmed(ignoreMissingFiles);
        this.dtedDecoder.setCropEnabled(ignoreMissingFiles);
    }

    public boolean isIgnoreMissingFiles() {
        return this.rasterDecoder.isPreferDmed();
    }

    /**
     * Sets the 'Resample Missing Data' option, for both the DMED and the DTED decoding.
     *
     * @param fillGaps an option ("Resample Missing Data");
     */
    public void setFillGaps(boolean fillGaps) {
        this.rasterDecoder.setCheckBounds(fillGaps);
        this.dtedDecoder.setSmoothingEnabled(fillGaps);
    }

    public boolean isFillGaps() {
        return this.rasterDecoder.isCheckBounds();
    }

    /**
     * Sets the source filter, for both the DMED and the DTED decoding.
     *
     * @param sourceFilter a filename filter
     */
    public void setSourceFilter(String sourceFilter) {
        this.rasterDecoder.setExtension(sourceFilter);
        this.dtedDecoder.setSourceName(sourceFilter);
    }

    public String getSourceFilter() {
        return this.rasterDecoder.getExtension();
    }

    /**
     * Sets the level offset for all DTED-files that will be used to generate the image.
     *
     * @param levelOffset the level offset
     */
    public void setLevelOffset(int levelOffset) {
        this.rasterDecoder.setDtedIndex(levelOffset);
        this.dtedDecoder.setPreferredLevel(levelOffset);
    }

    public int getLevelOffset() {
        return this.rasterDecoder.getDtedIndex();
    }

    public void setCacheEnabled(boolean enabled) {
        this.rasterDecoder.setGeographic(enabled);
        this.dtedDecoder.setFallbackDatumEnabled(enabled);
    }

    public boolean isCacheEnabled() {
        return this.rasterDecoder.isGeographic();
    }

    /**
     * Enables or disables a geoid correction as a coordinate reference system.
     * The setting is passed on to the DTED decoding as well.
     *
     * @param enabled whether the correction of the DMED elevation must be enabled by coordinate reference system
     */
    public void setGeoidCorrectionEnabled(boolean enabled) {
        // When disabled, null is stored; hasCoordinateReferenceSystem tests for exactly that.
        GeodeticDatum geoid = enabled ? new TLcdGeoidGeodeticDatumFactory().getDatum(3) : null;
        this.rasterDecoder.setElevationCorrection(geoid);
        this.dtedDecoder.setGeoidEnabled(enabled);
    }

    public boolean hasCoordinateReferenceSystem() {
        return this.rasterDecoder.getElevationCorrection() != null;
    }

    public String getFormatId() {
        return "dmed";
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public boolean canDecodeSource(String source) {
        for (String extension : SUPPORTED_EXTENSIONS) {
            if (StringCase.endsWithIgnoreCase(source, extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ILcdModel decode(String source) throws IOException {
        // Every failure, including the IOException for an empty data set, is rethrown as an
        // IOException that names the source.
        try {
            DecodingMonitor dm = new DecodingMonitor(this);

            // create a raster decoder for the actual DMED file
            DtedSettings dmed = this.rasterDecoder.copy();
            // Wrap the input stream factory in a DTED input stream factory
            dmed.setInputStreamFactory(new TLcdDTEDInputStreamFactory(dmed.getInputStreamFactory()));
            // The cast requires that createRasterModel returns an image that also implements
            // RasterModel.
            RasterModel raster = (RasterModel) createRasterModel(source, dmed);
            int levelCount = raster.getLevelCount();
            if (levelCount <= 0) {
                throw new IOException("DMED/DTED data set empty [" + source + "]");
            }
            // The model metadata also lists the metadata of the DTED directories next to the DMED file
            String displayName = toDisplayName(source);
            // The shaded check compares the display name set in the constructor.
            DmedModel model = this.displayName.equals(SHADED_DMED_NAME) ? new ShadedDmedLayer(source, displayName) : new DmedModel(source, displayName);
            ILcdModelReference modelReference = ((ImageBase) raster).getDescriptor().getModelReference();
            BoundsIndexedModel result = new BoundsIndexedModel(modelReference, model);
            // The related DTED metadata is only gathered when the metadata is built, through the
            // loader created for the model's source name.
            result.setModelMetadataFunction(decodedModel -> ModelMetadata.builder().fromModel(decodedModel)
                    .relatedMetadata(createDtedDirectoryLoader(decodedModel.getModelDescriptor().getSourceName())).build());

            result.addElement(raster, 2);
            return dm.logDecodingTime(result);
        } catch (Exception e) {
            throw new IOException("Cannot read DMED file [" + source + "] (" + e.getMessage() + ")", e);
        }
    }

    // Example: "N50E004.dmed" has 12 characters, so 12 - 4 - 1 = 7 are kept, giving "N50E004". The
    // length check keeps a source named just "dmed" from producing a negative end index.
    private static String toDisplayName(String source) {
        // Strip the extension, including the character before it
        String result = source;
        if (result.length() > DMED_EXTENSION.length() && StringCase.endsWithIgnoreCase(result, DMED_EXTENSION)) {
            result = result.substring(0, result.length() - DMED_EXTENSION.length() - 1);
        }
        return DisplayNames.sourceNameToDisplayName(result, SUPPORTED_EXTENSIONS);
    }

    @Override
    public ModelMetadata decodeMetadata(String source) throws IOException {
        // With skip-voids enabled the header is not read here, and the default interface metadata
        // is returned.
        if (rasterDecoder.isSkipVoids()) {
            return ILcdModelDecoder.super.decodeMetadata(source);
        }
        // Only the header is read from the stream; the bounds come from it, and the stream is
        // closed when the builder is done.
        try (InputStream is = new BufferedInputStream(getInputStreamFactory().createInputStream(source))) {
            return ModelMetadata.builder()
                                .source(new ModelSource(source, "application/octet-stream"))
                                .format(DMED_NAME)
                                .displayName(toDisplayName(source))
                                .kind(ModelKind.RASTER)
                                .dataTypes(DtedFiles.getDataTypes(rasterDecoder))
                                .modelReference(DtedFiles.createReference(rasterDecoder))
                                .bounds(DmedReader.readHeader(is).getBounds())
                                .relatedMetadata(createDtedDirectoryLoader(source))
                                .build();
        }
    }

    // The callable runs later, using the DTED decoder settings current at that time. A source that
    // is not a local path yields no directories, and no directories at all ends in an IOException.
    private Callable<List<ModelMetadata>> createDtedDirectoryLoader(String source) {
        return () -> {
            List<Path> dtedDirectories = Collections.emptyList();
            Path sourcePath = ResourceLocator.toPath(source);
            if (sourcePath != null) {
                dtedDirectories = DtedFiles.listDtedDirectories(sourcePath.getParent());
            }
            List<ModelMetadata> result = new ArrayList<>(dtedDirectories.size());
            for (Path dtedDir : dtedDirectories) {
                result.add(dtedDecoder.decodeMetadata(dtedDir.toString()));
            }
            if (result.isEmpty()) {
                throw new IOException("No valid dted directory found for dmed file: " + source);
            }
            return result;
        };
    }

    // The DMED bounds restrict which DTED data is loaded, and they become the bounds of the
    // combined level set.
    private ImageBase createRasterModel(String source, DtedSettings settings) throws IOException {

        // Read the DMED raster itself
        RasterLevel base = DmedReader.createRasterModel(source, settings);
        ILcdBounds bounds = base.getBounds();

        // Load the DTED levels within the bounds of the DMED raster
        RasterModel dted = DtedLoader.loadDted(source, bounds, settings, false);

        // The DTED model reference is used for the whole result, including the DMED level adapted
        // below.
        ILcdModelReference modelReference = ((ImageBase) dted).getDescriptor().getModelReference();
        RasterImageBuilder rasterImageBuilder = RasterImageBuilder.forReference(modelReference)
                                                                  .setMosaic(true)
                                                                  .setAlwaysMosaic(true)
                                                                  .setSemantics(DtedFiles.getElevationDescriptors(settings.isShaded()));
        // Without overviews, or when the DMED data holds no values, only the DTED levels are used
        if (!overviewsEnabled ||
            (settings.isSkipVoids() && base.retrieveTile(0, 0).isAllDefault())) {
            // Shaded data always goes through the builder so the shaded semantics are applied;
            // unshaded DTED is returned as is.
            if (settings.isShaded()) {
                rasterImageBuilder.setRaster(dted);
                return rasterImageBuilder.build();
            } else {
                return (ImageBase) dted;
            }
        } else {
            // The DMED raster becomes the first level, followed by the DTED levels
            int size = dted.getLevelCount();
            // Level 0 is the DMED raster and DTED level i is stored at i + 1; for example, 3 DTED
            // levels give 4 levels.
            RasterLevel[] levels = new RasterLevel[size + 1];
            List<MosaicImage> images = null;
            // Mosaic images are only collected for the unshaded path; the shaded path passes the
            // level set to the builder instead.
            if (!settings.isShaded()) {
                images = new ArrayList<>();
            }
            BasicImage image = RasterAdapters.adaptRaster(base, modelReference, DtedFiles.getElevationDescriptors(settings.isShaded()), PixelDomain.AREA);
            levels[0] = (RasterLevel) RasterAdapters.wrapImage(new ImageSource(image), base);
            if (images != null) {
                // Both the wrapped DMED level and every DTED level must be MosaicImages for these
                // casts to hold.
                images.add((MosaicImage) levels[0]);
            }
            for (int i = 0; i < size; i++) {
                levels[i + 1] = dted.getLevel(i);
                if (images != null) {
                    images.add((MosaicImage) levels[i + 1]);
                }
            }
            RasterLevelSet rasterLevelSet = new RasterLevelSet(bounds, levels);
            if (settings.isShaded()) {
                rasterImageBuilder.setRaster(rasterLevelSet);
                return rasterImageBuilder.build();
            } else {
                // The mosaic lists the images in the same order as the levels, with DMED first.
                MultiLevelMosaic mlm = new MultiLevelMosaic(images, ImageKind.OVERVIEW);
                return RasterAdapters.wrapRasterSet(mlm, rasterLevelSet);
            }
        }
    }

}
