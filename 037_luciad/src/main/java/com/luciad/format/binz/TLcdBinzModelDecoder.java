/*
 * Decodes BINZ sources into models along two paths: a geometry path that gathers per-file geometry
 * data, tiles it and returns the data builder, and a feature path that fills a feature model file
 * by file. Both paths first validate the source, get file information and a filter from the
 * delegate, walk the BIN file entries in order and give each file a range of IDs that starts past
 * the IDs of earlier files. Status-wrapped entry points open a status object whose events reach
 * registered listeners through reportStatus. Each model gets a metadata function that lists the
 * main file, the supporting files, the display name and the data source it came from. The data
 * source type picks the path: fqW runs the geometry path and fqX runs the feature path.
 */
package com.luciad.format.binz;

import com.luciad.format.bim.TLcdBIMDataSource;
import com.luciad.internal.bim.b_2;
import com.luciad.internal.bim.d.d;
import com.luciad.internal.bim.d_2;
import com.luciad.internal.bim.f.k;
import com.luciad.internal.format.bim.e;
import com.luciad.internal.io.s;
import com.luciad.internal.model.F;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ad;
import com.luciad.model.af;
import com.luciad.model.ag;
import com.luciad.model.h;
import com.luciad.model.ILcdModel;
import com.luciad.shape.i;
import com.luciad.util.Z;
import com.luciad.util.aM;
import com.luciad.util.aZ;
import com.luciad.util.aa;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bj;
import com.luciad.util.bl;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * <p> {@code ILcdModelDecoder} implementation for BINZ data. Accepted sources end with {@code .binz},
 * {@code tree0000.bin} or {@code .binz.index}.
 * </p>
 */
@com.luciad.util.f.a(eGq = ILcdModelDecoder.class, eGr = 20000)
public final class TLcdBinzModelDecoder implements ILcdModelDecoder, aa {
    /**
     * Used as the display name and as the format name in the geometry model's descriptor.
     */
    public static final String FORMAT_NAME = "Binz";

    /**
     * Receives trace timings, status messages and the warnings logged when a filter removes
     * everything.
     */
    private static final com.luciad.util.logging.ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdBinzModelDecoder.class);
    /**
     * One list serves three uses: matching in canDecodeSource, the text of the validation error
     * and the suffixes passed when building display names for non-tree sources.
     */
    private static final String[] SOURCE_EXTENSIONS = new String[] {".binz", "tree0000.bin", ".binz.index"};
    /**
     * Gives the first ID used for the first BIN file in both decode loops.
     */
    private static final com.luciad.internal.b<Integer> START_ID = com.luciad.internal.b.a("com.luciad.format.binz.startID", 0,
                                                                        LOGGER);
    private static final int FORMAT_VERSION = 1;

    /**
     * Each decoder owns its own delegate, created in the constructor; file information, ID
     * reading, geometry reading and the model reference all go through it.
     */
    private final e delegate;

    /**
     * Listeners added here get every event passed to reportStatus.
     */
    private final bj<TLcdBinzModelDecoder> statusSupport = new bj<>();

    static {
        aM.aG(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
    }

    public TLcdBinzModelDecoder() {
        delegate = new e();
    }

    public String getDisplayName() {
        return FORMAT_NAME;
    }

    /**
     * The value is kept only in delegate; this class stores no copy.
     */
    public void d(ILcdModelReference aModelReference) {
        delegate.d(aModelReference);
    }

    public ILcdModelReference fz() {
        return delegate.fz();
    }

    public void addStatusListener(Z aStatusListener) {
        statusSupport.addStatusListener(aStatusListener);
    }

    public void removeStatusListener(Z aStatusListener) {
        statusSupport.removeStatusListener(aStatusListener);
    }

    /**
     * Passed as a method reference to bg.b, so each status message is logged at trace level before
     * it reaches the listeners.
     */
    private void reportStatus(bg<TLcdBinzModelDecoder> statusEvent) {
        LOGGER.trace(statusEvent.getMessage());
        statusSupport.fireStatusEvent(statusEvent);
    }

    public boolean canDecodeSource(String aSource) {
        // True when bl.en matches the source against any entry of SOURCE_EXTENSIONS; the same test
        // guards ex and validateSource.
        return Stream.of(SOURCE_EXTENSIONS).anyMatch(extension -> bl.en(aSource, extension));
    }

    public ILcdModel decode(String aSource) throws IOException {
        // A plain string source is wrapped as an fqW data source, so it always takes the geometry
        // path.
        return decodeWithStatus(aSource, new TLcdBIMDataSource(aSource, com.luciad.format.bim.a.fqW));
    }

    private ILcdModel decodeWithStatus(String aSource, TLcdBIMDataSource aDataSource) throws IOException {
        // The status object is closed when the try block exits, whether decoding returns or
        // throws.
        try (bh<TLcdBinzModelDecoder> status = bg.b(this::reportStatus, this, "Decoding started")) {
            return decodeInternal(aSource, aDataSource, status, false);
        }
    }

    /**
     * A plain string source is read as fqW, so its metadata comes from the full geometry decode
     * with metadataOnly set.
     */
    public ad de(String aSource) throws IOException {
        return decodeMetadataWithStatus(aSource, new TLcdBIMDataSource(aSource, com.luciad.format.bim.a.fqW));
    }

    private ad decodeMetadataWithStatus(String aSource, TLcdBIMDataSource aSourceInfo) throws IOException {
        try (bh<TLcdBinzModelDecoder> status = bg.b(this::reportStatus, this, "Metadata decoding started")) {
            // With metadataOnly true, the ID and meta files are skipped, but the geometry is still
            // read and tiled, since the metadata needs the model bounds.
            ILcdModel model = decodeInternal(aSource, aSourceInfo, status, true);
            ad metadata = model.getModelMetadata();
            F.cj(model);
            return metadata;
        }
    }

    /**
     * Metadata for fqX sources: builds the feature model with no status events, reads its
     * metadata, then hands the model to F.cj before returning.
     */
    private ad readMetadata(String aSource,
                            TLcdBIMDataSource aSourceInfo) throws IOException {
        ILcdModel model = decodeFeaturesInternal(aSource, aSourceInfo);
        ad result = model.getModelMetadata();
        F.cj(model);
        return result;
    }

    @Override
    public ad c(h aSourceInfo) throws IOException {
        // Any source that is not a TLcdBIMDataSource goes to the interface default; the switch
        // covers the fqW and fqX types.
        if (aSourceInfo instanceof TLcdBIMDataSource tlcdbimDataSource) {
            return switch (tlcdbimDataSource.getType()) {
                case fqW -> decodeMetadataWithStatus(tlcdbimDataSource.getSourceName(), tlcdbimDataSource);
                case fqX -> readMetadata(tlcdbimDataSource.getSourceName(), tlcdbimDataSource);
            };
        }
        return ILcdModelDecoder.super.c(aSourceInfo);
    }

    @Override
    public boolean a(h aSource) {
        if (aSource instanceof TLcdBIMDataSource tlcdBimDataSource) {
            return canDecodeSource(tlcdBimDataSource.getSourceName());
        }
        return ILcdModelDecoder.super.a(aSource);
    }

    @Override
    public ILcdModel b(h aSource) throws IOException {
        if (aSource instanceof TLcdBIMDataSource tlcdBimDataSource) {
            return switch (tlcdBimDataSource.getType()) {
                case fqW -> decodeWithStatus(tlcdBimDataSource.getSourceName(), tlcdBimDataSource);
                case fqX -> decodeFeaturesInternal(tlcdBimDataSource.getSourceName(), tlcdBimDataSource);
            };
        }
        return ILcdModelDecoder.super.b(aSource);
    }

    /**
     * A decodable source gives two data sources on the same path, one for each type; any other
     * source throws instead of returning an empty list.
     */
    public List<? extends h> ex(String aSource) throws IOException {
        if (canDecodeSource(aSource)) {
            return Arrays.asList(new TLcdBIMDataSource(aSource, com.luciad.format.bim.a.fqW),
                                 new TLcdBIMDataSource(aSource, com.luciad.format.bim.a.fqX));
        }
        throw new IOException("Could not discover data sources for " + aSource);
    }

    private ILcdModel decodeInternal(String aSource,
                             TLcdBIMDataSource aSourceInfo,
                             bh<TLcdBinzModelDecoder> aStatus,
                             boolean aMetadataOnly) throws IOException {
        // Fails before any reading: a null source throws NullPointerException, a bad name throws
        // IOException and a missing file throws FileNotFoundException.
        validateSource(aSource);

        k fileInformation = delegate.ku(aSource);
        aZ filter = b_2.a(delegate.getInputStreamFactory(), aSource, fileInformation);
        com.luciad.internal.bim.c dataBuilder = new com.luciad.internal.bim.c();
        dataBuilder.a(fileInformation);
        // One entry per BIN file; the loop below decodes them in this order, which sets the ID
        // ranges.
        Collection<com.luciad.internal.format.f.a.b> bimBinFileInfo = com.luciad.internal.format.f.a.c.ws(aSource);

        Collection<d> geometryDataList = Collections.synchronizedCollection(new ArrayList<>());
        int startId = START_ID.getValue();
        com.luciad.internal.format.f.b.b idsResult = com.luciad.internal.format.f.b.a.bJG();
        for (com.luciad.internal.format.f.a.b file : bimBinFileInfo) {
            LOGGER.trace("BIN file found " + file.bJv());
            aStatus.ZM("Decoding the idx_file + meta_files to retrieve meta data...");
            long timer_start = System.currentTimeMillis();
            int maxId = -1;
            // The max ID comes from the ID and meta files only when this is not a metadata-only
            // decode and the file has an IDX entry; otherwise maxId stays -1.
            if (!aMetadataOnly && file.bJw() != null) {
                LOGGER.trace("IDX file found " + file.bJw());
                LOGGER.trace(file.bJx().size() + " meta files found");
                delegate.a(file, startId, idsResult);
                maxId = idsResult.bvh();
            }
            LOGGER.trace("Decoding meta-data done in " + (System.currentTimeMillis() - timer_start) / 1000.0 + "s");

            delegate.a(aStatus, file, startId, geometryDataList);
            // Fallback: the largest bvh() over all geometry read so far; an empty list throws
            // IllegalArgumentException.
            if (maxId == -1) {
                maxId = geometryDataList.stream()
                                        .mapToInt(d::bvh)
                                        .max()
                                        .orElseThrow(() -> new IllegalArgumentException("No max ID found"));
            }
            // The next file starts two past the larger of maxId and the current start; for
            // example, a start of 0 with maxId 41 gives 43.
            startId = Math.max(maxId, startId) + 1 + 1;
        }
        dataBuilder.setModelDescriptor(new d_2(aSource, FORMAT_NAME, s.HA(aSource)));

        // The raw Predicate cast accepts the key of filter whatever its declared type; the warning
        // check below reads this filter's counters after d.a has used it.
        com.luciad.internal.bim.e geometryFilter = new com.luciad.internal.bim.e((Predicate) filter.getKey());
        d geometryData = d.a(geometryDataList, geometryFilter);

        // Warns when btE() is zero while btF() is positive, which the message reports as all
        // geometry being filtered out; decoding still goes on.
        if (geometryFilter.btE() == 0 && geometryFilter.btF() > 0) {
            LOGGER.warn("All geometry in dataset [" + aSource + "] was filtered out by [" + ((Optional<ag>) filter
                    .getValue())
                    .map(ag::getSourceName)
                    .orElse(null) + "].");
        }

        aStatus.ZM("Tiling BINZ model ...");
        long timer_start = System.currentTimeMillis();
        // The elements are built from the file information and the merged, filtered geometry, then
        // copied into a Vector for the builder.
        com.luciad.internal.bim.f.a tiling = com.luciad.internal.bim.f.a.a(fileInformation, geometryData);
        dataBuilder.addElements(new Vector<>(tiling.byQ()), 2);
        LOGGER.trace("Tiling binz model done in " + (System.currentTimeMillis() - timer_start) / 1000.0 + "s");

        String modelDisplayName = describeSource(aSource, aSourceInfo.getType());

        // Bounds are taken now and held by the metadata lambda, so later metadata requests do not
        // compute them again.
        i modelBounds = geometryData.bup();
        // The returned list is a new, mutable ArrayList, so the optional file-information and
        // filter sources can be added to it.
        List<ag> additionalSources = listSupportingFiles(bimBinFileInfo);

        fileInformation.aPe()
                       .ifPresent(additionalSources::add);
        ((Optional<ag>) filter.getValue()).ifPresent(additionalSources::add);

        // Metadata is built on each call of this function from the model, its source name and the
        // captured values; this path uses af.TKf and adds bounds, unlike the feature path.
        dataBuilder.setModelMetadataFunction(model -> ad.fMI()
                                                                      .iz(model)
                                                                      .l(modelBounds)
                                                                      .a(new ag(model.getModelDescriptor()
                                                                                     .getSourceName(),
                                                                                     "application/octet-stream"))
                                                                      .a(af.TKf)
                                                                      .o(aSourceInfo)
                                                                      .iA(additionalSources)
                                                                      .Wn(modelDisplayName)
                                                                      .fMK());

        // The builder itself is the returned model.
        return dataBuilder;
    }

    /**
     * A tree0000.bin source is named after its parent directory with no suffix list, while other
     * sources use SOURCE_EXTENSIONS; both names get the type appended in brackets.
     */
    private static String describeSource(String aSource, com.luciad.format.bim.a aType) throws IOException {
        String modelDisplayName;
        if (bl.en(aSource, "tree0000.bin")) {
            Path binzTreePath = s.HB(aSource);
            Path parentPath = binzTreePath.getParent();
            String name = com.luciad.model.aa.sourceNameToDisplayName(parentPath.toString(), new String[0]);
            modelDisplayName = name + " [" + aType + "]";
        } else {
            modelDisplayName = com.luciad.model.aa.sourceNameToDisplayName(aSource, SOURCE_EXTENSIONS) + " [" + aType + "]";
        }
        return modelDisplayName;
    }

    /**
     * Forces the fqX type, so the source is read as a feature model.
     */
    public ILcdModel ey(String aSource) throws IOException {
        return decodeFeaturesInternal(aSource, new TLcdBIMDataSource(aSource, com.luciad.format.bim.a.fqX));
    }

    /**
     * Builds a feature model without status events; only the filter's source is left out of
     * additionalSources here.
     */
    private ILcdModel decodeFeaturesInternal(String aSource,
                                                   TLcdBIMDataSource aSourceInfo) throws IOException {
        validateSource(aSource);

        k fileInformation = delegate.ku(aSource);
        aZ filter = b_2.a(delegate.getInputStreamFactory(), aSource, fileInformation);
        com.luciad.internal.bim.e geometryFilter = new com.luciad.internal.bim.e((Predicate) filter.getKey());

        Collection<com.luciad.internal.format.f.a.b> bimBinFileInfo = com.luciad.internal.format.f.a.c.ws(aSource);

        com.luciad.model.a featureModel = com.luciad.internal.format.f.a.k.a(aSource, fileInformation);
        int startId = START_ID.getValue();
        for (com.luciad.internal.format.f.a.b file : bimBinFileInfo) {
            // A fresh result for each file, unlike the geometry path, which reuses one result for
            // the whole loop.
            com.luciad.internal.format.f.b.b idsResult = com.luciad.internal.format.f.b.a.bJG();
            delegate.a(file, startId, idsResult);
            com.luciad.internal.format.f.b.a ids = idsResult.bJI();
            // One past the highest ID read, or one past startId if none was read (bvh() below
            // zero); for example, startId 0 and bvh() 41 give minId 42, and the next startId is
            // 43.
            int minId = (idsResult.bvh() >= 0 ? idsResult.bvh() : startId) + 1;
            com.luciad.internal.format.f.a.k.a(featureModel, file.bJu(), minId, startId, ids, fileInformation, geometryFilter);
            startId = minId + 1;
        }

        if (geometryFilter.btE() == 0 && geometryFilter.btF() > 0) {
            LOGGER.warn("All features in dataset [" + aSource + "] were filtered out by [" + ((Optional<ag>) filter
                    .getValue())
                    .map(ag::getSourceName)
                    .orElse(null) + "].");
        }

        String modelDisplayName = describeSource(aSource, aSourceInfo.getType());

        List<ag> additionalSources = listSupportingFiles(bimBinFileInfo);
        fileInformation.aPe()
                       .ifPresent(additionalSources::add);

        featureModel.setModelMetadataFunction(model -> ad.fMI()
                                                                      .iz(model)
                                                                      .a(new ag(model.getModelDescriptor()
                                                                                     .getSourceName(),
                                                                                     "application/octet-stream"))
                                                                      .a(af.TKe)
                                                                      .o(aSourceInfo)
                                                                      .iA(additionalSources)
                                                                      .Wn(modelDisplayName)
                                                                      .fMK());

        return featureModel;
    }

    /**
     * Lists the files used besides the main source; the main BIN or BINZ names appear only when
     * there is more than one file entry.
     */
    private List<ag> listSupportingFiles(Collection<com.luciad.internal.format.f.a.b> tileInformation) throws IOException {
        long timeStart = System.currentTimeMillis();
        List<ag> additionalSources = new ArrayList<>();
        for (com.luciad.internal.format.f.a.b file : tileInformation) {
            // Entries where bJt() is true add only their bJu() name, and only for multi-file
            // sources; the IDX, meta and leaf checks are skipped for them.
            if (file.bJt()) {
                if (tileInformation.size() > 1) {
                    additionalSources.add(new ag(file.bJu(), "application/octet-stream"));
                }
                continue;
            }
            if (tileInformation.size() > 1) {
                additionalSources.add(new ag(file.bJv(), "application/octet-stream"));
            }
            if (file.bJw() != null) {
                additionalSources.add(new ag(file.bJw(), "application/octet-stream"));
            }

            // The meta and leaf directories are resolved next to the file, against the parent of
            // the path that s.HB gives for bJv().
            Path processedFile = s.HB(file.bJv());
            Path basePath = processedFile.getParent();

            if (!file.bJx().isEmpty()) {
                additionalSources.add(
                        new ag(basePath.resolve("meta").toString(), "application/octet-stream"));
            }
            if (!file.bJy().isEmpty()) {
                additionalSources.add(
                        new ag(basePath.resolve("leaf").toString(), "application/octet-stream"));
            }
        }
        long timeEnd = System.currentTimeMillis();
        LOGGER.trace("Listing supporting files took " + (timeEnd - timeStart) + " ms");
        return additionalSources;
    }

    /**
     * Checks run in order, from cheapest to costliest: null, then name match, then whether the
     * file exists on disk.
     */
    private void validateSource(String aSource) throws IOException {
        Objects.requireNonNull(aSource);
        if (!canDecodeSource(aSource)) {
            throw new IOException("Cannot decode " + aSource +
                                  ", the input file should have one of the following extensions " +
                                  Arrays.toString(SOURCE_EXTENSIONS));
        }

        // The existence check uses the path from s.HB, so a source with a valid name but no
        // matching file throws FileNotFoundException, which is a subclass of IOException.
        if (!Files.exists(s.HB(aSource))) {
            throw new FileNotFoundException(aSource + " does not exist");
        }

    }

}
