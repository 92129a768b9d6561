/*
 * Restores the VPF add-on's state from a workspace: individual VPF layers, layer lists, the
 * database tree settings, the loader panel and the application pane. Every codec here that
 * overrides canEncodeObject or canEncodeContent returns false, and its encode method, where
 * present, is empty. Settings are read as string properties with TLcyStringPropertiesCodec, and
 * database paths go through decodePath and then normalizePath, so equivalent spellings reach the
 * DatabaseCache and the panel in one form. DatabaseTreeCodec fills a DatabaseTreeConfigurator, and
 * LoaderPanelCodec later resolves it by reference and gives it the decoded panel. Both call apply,
 * which does nothing until the map component and the panel are both known.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.TLcdCodecException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.ContentPaneCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * This class provides implementations for a number of Lucy workspace codecs.
 */
public class VPFDecoderAddOnCodecs {

    /**
     * Normalizes a database path: strips a trailing dht/lat file name and ends the path with a single slash.
     */
    private static String normalizePath( String aPath ) {
        // A null path passes through unchanged, so callers can feed it an absent property without
        // checking first.
        if ( aPath == null ) {
            return null;
        }

        // always remove the file name.
        if ( aPath.toLowerCase().endsWith( "dht" ) || aPath.toLowerCase().endsWith( "lat" ) ) {
            // Only the three characters are cut, so the separator in front of them stays and is
            // handled by the loop below; for example "db/vmap0/dht" becomes "db/vmap0/".
            aPath = aPath.substring( 0, aPath.length() - 3 );
        }
        // default is a path with trailing slash.
        while ( aPath.length() > 1 && aPath.endsWith( "/" ) || aPath.endsWith( "\\" ) ) {
            // Trailing slashes are stripped one at a time; for example "db/vmap0//" loses both
            // slashes, becoming "db/vmap0", before a single one is added back.
            aPath = aPath.substring( 0, aPath.length() - 1 );
        }
        // Appending exactly one slash gives every result the same ending, whether or not the input
        // had one.
        aPath = aPath + "/";

        return aPath;
    }

    /**
     * Decodes VPF GXY layers from a workspace; encoding is not supported.
     */
    public static class GXYLayerCodec extends ALcyWorkspaceObjectCodec {

        /**
         * Returned by getUID; it identifies this codec to the workspace and so must stay stable
         * for saved workspaces to decode.
         */
        private static final String codecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerCodec";

        /**
         * Keys under this prefix hold the layer settings; toVpfProperties drops its final period
         * before matching keys.
         */
        private static final String PREFIX = "TLcyVPFDecoderAddOn.layer.";

        /**
         * Taken from the format and shared by every createObject call; its model type is set again
         * before each decode.
         */
        private TLcdVPFModelDecoder decoder;
        private DatabaseCache databaseCache;
        private VPFFileFormat format;

        public GXYLayerCodec( DatabaseCache aDatabaseCache, VPFFileFormat aFormat ) {
            // Casts the first decoder of the format, so the format must list a TLcdVPFModelDecoder
            // first, or construction fails with a ClassCastException.
            decoder = (TLcdVPFModelDecoder) aFormat.getModelDecoders()[0];
            databaseCache = aDatabaseCache;
            format = aFormat;
        }

        @Override
        public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
            return false;
        }

        @Override
        public Object createObject( final ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
            // Each stored layer is a string properties block; only its layer-prefixed keys are
            // kept, renamed to the lcd.vpf form that VpfDatabaseSettings reads.
            ALcyProperties lucy_properties = new TLcyStringPropertiesCodec().decode( aIn );
            ALcyProperties vpf_properties = toVpfProperties( lucy_properties );

            // Set on every call because the decoder is shared and its model type is mutable state.
            decoder.setModelType( TLcdVPFModelDecoder.ModelType.HYBRID_MODEL );
            // decodePath resolves the stored path against the workspace; normalizePath then gives
            // it the same form used for other cache lookups.
            String path = normalizePath( aWSCodec.decodePath( VpfDatabaseSettings.getDatabasePath( vpf_properties ) ) );
            TLcdVPFDatabase database = null;
            try {
                database = databaseCache.getDatabase( path );
            } catch ( TLcdCodecException e1 ) {
                // A database that cannot be opened is logged as a warning instead of thrown, so
                // the rest of the workspace keeps loading; database stays null and no layer is
                // returned.
                aWSCodec.getLogListener().warn( this, MessageFormat.format(
                        TLcyLang.getString( "Could not decode VPF source: {0}" ), e1.getMessage()
                ) );
            } catch ( FileNotFoundException e1 ) {
                aWSCodec.getLogListener().warn( this, MessageFormat.format(
                        TLcyLang.getString( "Could not decode VPF source: {0}" ), e1.getMessage()
                ) );
            }
            if ( database != null ) {
                // The feature class and bounds both come from the renamed properties; the bounds
                // limit what the decoder reads from that feature class.
                TLcdVPFFeatureClass feature_class = VpfDatabaseSettings.findFeatureClass( database, vpf_properties );
                ILcdBounds bounds = VpfDatabaseSettings.decodeBounds( vpf_properties );

                ILcdModel model = decoder.decode( feature_class, bounds );
                ILcdLayer layer = format.getGXYLayerFactory().createGXYLayer( model );

                ( (PropertiesStyledLayer) (GXYLayerBase) layer ).getStyle().getProperties().putAll( vpf_properties );
                return layer;
            } else {
                // A null result means the layer could not be restored.
                return null;
            }
        }

        @Override
        public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException {
        }

        @Override
        public String getUID() {
            return codecUid;
        }

        private ALcyProperties toVpfProperties( ALcyProperties aLayerProperties ) {
            // For example, the key "TLcyVPFDecoderAddOn.layer.x" becomes "lcd.vpf.x", because the
            // period after the prefix is kept in the remaining part of the key.
            return replacePrefix(
                    aLayerProperties,
                    PREFIX.substring( 0, ( PREFIX.length() - 1 ) ), // the prefix, but without the period at the end!
                    "lcd.vpf"
            );
        }

        /**
         * Builds a new property set and leaves the input unchanged; keys that do not start with
         * aFromPrefix are left out of the result.
         */
        private ALcyProperties replacePrefix( ALcyProperties aProperties, String aFromPrefix, String aToPrefix ) {
            ALcyProperties vpf_properties = new TLcyStringProperties();
            Enumeration keys_enum = LcyPropertyUtils.enumerateKeys( aProperties );
            while ( keys_enum.hasMoreElements() ) {
                String key = (String) keys_enum.nextElement();
                if ( key.startsWith( aFromPrefix ) ) {
                    // Only the prefix is swapped; the rest of the key and its value carry over
                    // unchanged.
                    vpf_properties.put(
                            aToPrefix + key.substring( aFromPrefix.length() ),
                            aProperties.get( key, null )
                    );
                }
            }
            return vpf_properties;
        }
    }

    /**
     * Codec for a VPF GXY layer list; unwraps the duplicated layer nodes of VPF feature class layers.
     */
    public static class GXYLayerListCodec extends GXYLayerTreeNodeCodec {

        /**
         * Passed to the GXYLayerTreeNodeCodec constructor as this codec's identifier.
         */
        private static final String codecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.GXYLayerListCodec";

        /**
         * Used as the key prefix for the layer list, and also as the prefix for legacy style
         * decoding in LayerNodeFactory.
         */
        private static final String PREFIX = "TLcyVPFDecoderAddOn.layerList.";

        public GXYLayerListCodec() {
            // The second argument, PREFIX followed by "layerNode", is the key handed to the base
            // codec alongside the plain prefix and the factory that builds the nodes.
            super(
                    codecUid,
                    PREFIX + "layerNode",
                    PREFIX,
                    new LayerNodeFactory()
            );
        }

        /**
         * Lets the base tree codec build each leaf layer as a VpfLayerNode.
         */
        private static class LayerNodeFactory implements com.luciad.internal.lucy.workspace.GXYLayerCodec {

            @Override
            public ILcdGXYLayer createLayer( ILcdModel aModel, String aPrefix, ALcyProperties aProperties ) {
                GXYLayerStyleCodec layer_codec_util = new GXYLayerStyleCodec( aPrefix );
                // The label is a placeholder; the node only becomes meaningful once its model and
                // style are set below.
                VpfLayerManager.VpfLayerNode node = new VpfLayerManager.VpfLayerNode( "A dummy label" );
                node.setModel( aModel );
                // The style codec was built with the prefix passed in, but the legacy layer is
                // decoded under this codec's own PREFIX; the decoded settings are written into the
                // node.
                layer_codec_util.decodeLegacyLayer(
                        aProperties,
                        PREFIX,
                        node
                );
                return node;
            }

            /**
             * Left empty, so nodes created by createLayer get no further restore step.
             */
            @Override
            public void restoreLayer( ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aProperties ) {
            }

        }

        @Override
        public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {

            // The base codec rebuilds the whole layer tree first; only afterwards is its shape
            // adjusted.
            LayerTreeNode node = ( (LayerTreeNode) super.createObject( aWSCodec, aParent, aIn ) );

            if ( node != null ) {
                // The root counts as depth 1, so VPF feature class nodes are looked for three
                // levels below it.
                processLayerNode( node, 1 );
            }

            return node;
        }

        /**
         * Unwrap the duplicated layer tree nodes for a single VPF feature class layer tree node
         */
        private void processLayerNode( LayerTreeNode aLayerNode, int depth ) {
            // When the test passes, each child of this node is swapped for the first sub-layer of
            // that child, removing one level of wrapping.
            if ( isVpfLayerAtDepth( aLayerNode, depth ) ) {
                // Collect all layers before the node is modified
                final ILcdGXYLayer[] adding_sub_layers = new ILcdGXYLayer[ aLayerNode.layerCount() ];
                final ILcdGXYLayer[] removing_sub_layers = new ILcdGXYLayer[ aLayerNode.layerCount() ];

                for ( int i = 0; i < aLayerNode.layerCount(); i++ ) {
                    ILcdGXYLayer layer = (ILcdGXYLayer) aLayerNode.getLayer( i );
                    removing_sub_layers[ i ] = layer;
                    // Every child, not only the first one checked by isVpfLayerAtDepth, must be an
                    // ILcdGXYLayerList with at least one sub-layer, or this line throws.
                    adding_sub_layers[ i ] = ((ILcdGXYLayerList) layer).getSubGXYLayer( 0 );
                }

                for ( int i = 0; i < adding_sub_layers.length; i++ ) {
                    // Each replacement is added before its wrapper is removed, pairing entries by
                    // their original index.
                    aLayerNode.addLayer( adding_sub_layers[ i ] );
                    aLayerNode.removeLayer( removing_sub_layers[ i ] );
                }
            } else {
                // Incremented once before the loop, so every child is visited at the same depth;
                // for example children of the root are at depth 2 and their children at depth 3.
                depth++;
                for ( int i = 0; i < aLayerNode.layerCount(); i++ ) {
                    ILcdGXYLayer layer = (ILcdGXYLayer) aLayerNode.getLayer( i );
                    // Plain layers have no children to visit, so only tree nodes are visited; the
                    // walk continues below depth 4 but never matches there.
                    if ( layer instanceof LayerTreeNode ) {
                        processLayerNode( (LayerTreeNode) layer, depth );
                    }
                }
            }
        }

        /**
         * True only for a node at depth 4 whose first child is a non-empty tree node, where that
         * child's first layer has a TLcdVPFModelDescriptor as its model descriptor.
         */
        private boolean isVpfLayerAtDepth( LayerTreeNode aLayerNode, int depth ) {
            // Without a first layer, this is not a VPF layer node
            if ( aLayerNode.layerCount() == 0 ) {
                return false;
            }

            ILcdGXYLayer multi_feature_class_layer = (ILcdGXYLayer) aLayerNode.getLayer( 0 );
            // An empty or non-tree first child rules the node out before any model is inspected.
            if ( !( multi_feature_class_layer instanceof LayerTreeNode ) || ( (LayerTreeNode) multi_feature_class_layer ).layerCount() == 0) {
                return false;
            } else {
                ILcdGXYLayer layer = (ILcdGXYLayer) ( (LayerTreeNode) multi_feature_class_layer ).getLayer( 0 );
                if ( !( layer.getModel().getModelDescriptor() instanceof TLcdVPFModelDescriptor ) ) {
                    return false;
                } else {
                    // The depth is checked last, after the structure; with a root at depth 1, a
                    // depth of 4 is three levels below the root.
                    return depth == 4;
                }
            }
        }
    }

    /**
     * Internal codec for auto configuring the VPF database tree.
     */
    public static class DatabaseTreeCodec extends ALcyWorkspaceObjectCodec {

        private static final String codecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.DatabaseTreeCodec";

        /**
         * Also the key that LoaderPanelCodec reads to find the reference to the configurator this
         * codec creates.
         */
        private static final String treeKey = "TLcyVPFDecoderAddOn.tree";

        private static final String PREFIX = treeKey + ".";
        private static final String treeDatabasePathKey = PREFIX + "databasePath";
        private static final String mapComponentKey = PREFIX + "mapComponent";
        private static final String hideDatabaseStructureKey = PREFIX + "hideDatabaseStructure";
        private static final String useScaleRangeKey = PREFIX + "useScaleRange";

        /**
         * Scale entries are numbered from 0, for example "TLcyVPFDecoderAddOn.tree.scale.0.name"
         * together with "TLcyVPFDecoderAddOn.tree.scale.0.scaleRange".
         */
        private static final String SCALE = PREFIX + "scale.";
        private static final String nameKey = "name";
        private static final String scaleRangeKey = "scaleRange";

        /**
         * Root of the selection keys; each nesting level adds one index, as in
         * "TLcyVPFDecoderAddOn.tree.node.0.0.library".
         */
        private static final String NODE = PREFIX + "node";

        private static final String layerKey = "layer";
        private static final String selectedKey = "selected";
        private static final String databaseGroupPathKey = "databaseGroupPath";
        private static final String databasePathKey = "databasePath";
        private static final String libraryKey = "library";
        private static final String coverageKey = "coverage";
        private static final String featureClassKey = "featureClass";

        private TLcyVPFDecoderAddOn vpfAddOn;
        private ILcyLucyEnv fLucyEnv;

        public DatabaseTreeCodec( TLcyVPFDecoderAddOn aVPFAddOn, ILcyLucyEnv aLucyEnv ) {
            vpfAddOn = aVPFAddOn;
            fLucyEnv = aLucyEnv;
        }

        @Override
        public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
            return false;
        }

        @Override
        public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
            // Returns an empty configurator; decodeObject then fills it from the stream.
            return new DatabaseTreeConfigurator( vpfAddOn );
        }

        @Override
        public void decodeObject( final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
            // The map component is read as a workspace reference and the paths through decodePath,
            // so both are resolved by the workspace codec.
            ALcyProperties configuration = new TLcyStringPropertiesCodec().decode( aIn );
            final DatabaseTreeConfigurator configurator = (DatabaseTreeConfigurator) aObject;

            // map component
            configurator.setMapComponent( (ILcyMapComponent) aWSCodec.decodeReference(
                    configuration.getString( mapComponentKey, null )
            ) );

            // database paths and hide db structure
            configurator.setDatabasePath( normalizePath( aWSCodec.decodePath( configuration.getString( NODE + "." + databasePathKey, null ) ) ) );
            // Normalized in the same way as the database path, so both end in a single slash.
            configurator.setDatabaseGroupPath( normalizePath( aWSCodec.decodePath( configuration.getString( NODE + "." + databaseGroupPathKey, null ) ) ) );
            // If the key is absent, the database structure is hidden.
            configurator.setHideDatabaseStructure( configuration.getBoolean( hideDatabaseStructureKey, true ) );

            // scales
            boolean use_scale_range = configuration.getBoolean( useScaleRangeKey, false );
            configurator.setUseScaleRanges( use_scale_range );
            int count = 0;
            // Scale entries are read by index until the first missing name, so a gap ends the
            // list; with entries 0 and 2 only, entry 1 is missing and entry 2 is never read.
            String scale_name = configuration.getString( SCALE + count + "." + nameKey, null );
            Hashtable scale_ranges = new Hashtable();
            while ( scale_name != null ) {
                // Reading the range needs the screen resolution from the Lucy environment, passed
                // in here.
                ILcdInterval scale_range = LcyPropertyUtils.readScaleInterval(
                        configuration,
                        SCALE + count + "." + scaleRangeKey,
                        fLucyEnv.getScreenResolution()
                );
                // Ranges are keyed by scale name, so a name that appears twice keeps only its last
                // range.
                scale_ranges.put(
                        scale_name,
                        scale_range
                );
                count++;

                scale_name = configuration.getString(
                        SCALE + count + "." + nameKey,
                        null
                );
            }
            configurator.setScaleRanges( scale_ranges );

            // selection
            Hashtable selection = new Hashtable();
            // Reads the field set a few lines above, so setHideDatabaseStructure must run first;
            // the flag decides which key layout the selection uses.
            if ( configurator.hideDatabaseStructure ) {
                // coverages
                int i = 0;
                String coverage;
                // With the structure hidden, the selection maps each coverage name to a list of
                // feature classes, for example node.0.coverage with node.0.0.featureClass and
                // node.0.1.featureClass.
                while ( ( coverage = configuration.getString( NODE + "." + i + "." + coverageKey, null ) ) != null ) {
                    List coverage_selection = new ArrayList();
                    selection.put( coverage, coverage_selection );
                    // featureclasses
                    String feature_class;
                    int j = 0;
                    while ( ( feature_class = configuration.getString( NODE + "." + i + "." + j + "." + featureClassKey, null ) ) != null ) {
                        coverage_selection.add( feature_class );
                        j++;
                    }
                    i++;
                }
            } else {
                // databases
                String database_path;
                int i = 0;
                // Otherwise the selection nests four levels: database path, library, coverage,
                // then a list of feature classes. For example node.0.databasePath "db/vmap0/dht",
                // node.0.0.library "L", node.0.0.0.coverage "C" and node.0.0.0.0.featureClass "F"
                // give {"db/vmap0/": {"L": {"C": ["F"]}}}.
                while ( ( database_path = aWSCodec.decodePath( configuration.getString( NODE + "." + i + "." + databasePathKey, null ) ) ) != null ) {
                    // Normalized so the selection key has the same form as the database path read
                    // above.
                    database_path = normalizePath( database_path );
                    Hashtable database_selection = new Hashtable();
                    selection.put( database_path, database_selection );
                    // library
                    String library;
                    int j = 0;
                    // Every inner loop also stops at the first missing index, so a gap hides all
                    // later siblings at that level.
                    while ( ( library = configuration.getString( NODE + "." + i + "." + j + "." + libraryKey, null ) ) != null ) {
                        Hashtable library_selection = new Hashtable();
                        database_selection.put( library, library_selection );
                        // coverage
                        String coverage;
                        int k = 0;
                        while ( ( coverage = configuration.getString( NODE + "." + i + "." + j + "." + k + "." + coverageKey, null ) ) != null ) {
                            List coverage_selection = new ArrayList();
                            library_selection.put( coverage, coverage_selection );
                            // featureClass
                            String feature_class;
                            int l = 0;
                            while ( ( feature_class = configuration.getString( NODE + "." + i + "." + j + "." + k + "." + l + "." + featureClassKey, null ) ) != null ) {
                                coverage_selection.add( feature_class );
                                l++;
                            }
                            k++;
                        }
                        j++;
                    }
                    i++;
                }
            }
            // Each inner collection was filled in place after being put into its parent, so the
            // whole nested selection is complete at this point.
            configurator.setSelection( selection );

            // properties complete. Now create tree
            TLcdAWTUtil.invokeAndWait( new Runnable() {
                @Override
                public void run() {
                    configurator.apply( aWSCodec.getLogListener() );
                }
            } );
        }

        @Override
        public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
        }

        @Override
        public String getUID() {
            return codecUid;
        }

    }

    /**
     * Codec for the VPF loader panel; restores whether the database can be changed and configures its tree.
     */
    public static class LoaderPanelCodec extends ALcyWorkspaceObjectCodec {

        private static final String codecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.LoaderPanelCodec";

        private static final String PREFIX = "TLcyVPFDecoderAddOn.";
        private static final String changeDatabaseEnabledKey = PREFIX + "changeDatabaseEnabled";

        private static final String treeKey = PREFIX + "tree";

        private DatabaseCache databaseCache;
        private final boolean asynchronous;
        private ILcyLucyEnv fLucyEnv;
        private TLcyVPFDecoderAddOn vpfAddOn;

        public LoaderPanelCodec( ILcyLucyEnv aLucyEnv, DatabaseCache aDatabaseCache, boolean aAsynchronous, TLcyVPFDecoderAddOn aVPFAddOn ) {
            fLucyEnv = aLucyEnv;
            databaseCache = aDatabaseCache;
            asynchronous = aAsynchronous;
            vpfAddOn = aVPFAddOn;
        }

        @Override
        public boolean canEncodeObject( ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent ) {
            return false;
        }

        @Override
        public Object createObject( ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn ) throws IOException {
            // A one-element array carries the panel out of the anonymous Runnable, which can only
            // read final local variables.
            final VPFDecoderPanel[] panel = {null};
            TLcdAWTUtil.invokeAndWait( new Runnable() {
                @Override
                public void run() {
                    // The panel is built inside the Runnable passed to TLcdAWTUtil.invokeAndWait,
                    // and the array is read only after that call returns.
                    panel[ 0 ] = new VPFDecoderPanel( fLucyEnv, databaseCache, vpfAddOn );
                }
            } );
            return panel[ 0 ];
        }

        @Override
        public void decodeObject( final ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn ) throws IOException {
            ALcyProperties config = new TLcyStringPropertiesCodec().decode( aIn );
            VPFDecoderPanel panel = (VPFDecoderPanel) aObject;

            // The asynchronous setting comes from the constructor, not from the workspace.
            panel.setAsynchronous( asynchronous );
            // If the key is absent, changing the database is allowed.
            panel.setChangeDatabaseEnabled( config.getBoolean( changeDatabaseEnabledKey, true ) );

            // Resolves the DatabaseTreeConfigurator that DatabaseTreeCodec created, using the
            // reference stored under the tree key.
            final DatabaseTreeConfigurator configurator = (DatabaseTreeConfigurator) aWSCodec.decodeReference( config.getString( treeKey, null ) );

            if ( configurator == null ) {
                // Without a configurator the panel keeps only the two flags set above, and no tree
                // is built.
                return;
            } else {
                // Supplying the panel is what lets apply take effect; the map component was
                // already set by DatabaseTreeCodec.
                configurator.setVpfPanel( panel );
            }

            // properties complete. Now create tree
            TLcdAWTUtil.invokeAndWait( new Runnable() {
                @Override
                public void run() {
                    configurator.apply( aWSCodec.getLogListener() );
                }
            } );
        }

        @Override
        public void encodeObject( ALcyWorkspaceCodec aWSCodec, Object aPanel, Object aParent, OutputStream aOut ) throws IOException {
        }

        @Override
        public String getUID() {
            return codecUid;
        }

    }

    /**
     * Codec that restores the VPF application pane.
     */
    public static class ApplicationPaneCodec extends ContentPaneCodec {

        private static final String codecUid = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.ApplicationPaneCodec";

        private static final String PREFIX = "TLcyVPFDecoderAddOn.";

        private TLcyVPFDecoderAddOn vpfAddOn;
        private boolean asynchronous;

        public ApplicationPaneCodec( TLcyVPFDecoderAddOn aVPFDecoderAddOn, ILcyLucyEnv aLucyEnv, boolean aAsynchronous ) {
            // Registers this codec's identifier and key prefix with the content pane base codec,
            // along with the Lucy environment and the number 2.
            super( codecUid, PREFIX, aLucyEnv, 2 );
            vpfAddOn = aVPFDecoderAddOn;
            asynchronous = aAsynchronous;
        }

        @Override
        protected boolean canEncodeContent( ILcyApplicationPane aApplicationPane, ALcyWorkspaceCodec aWSCodec ) {
            return false;
        }

        @Override
        protected Object createContent( ILcyApplicationPane aPane ) {
            // The VPF panel is taken to be the first component of the pane's content pane;
            // restoreContent casts it to VPFDecoderPanel.
            return aPane.getAppContentPane().getComponent( 0 );
        }

        @Override
        protected ILcyApplicationPaneOwner createOwner() {
            return new VPFDecoderHandler.VpfPaneOwner();
        }

        @Override
        protected void restoreContent( ILcyApplicationPane aPane, ILcyApplicationPaneOwner aOwner, Object aContent ) {
            // The asynchronous flag from the constructor is applied again here, so a restored pane
            // uses the current setting.
            VPFDecoderPanel panel = (VPFDecoderPanel) aContent;
            panel.setAsynchronous( asynchronous );

            // If no handler can be made for the panel, the add-on is uninstalled from the panel's
            // map component, after which the handler is created again below.
            if ( VPFDecoderFacade.createPanelHandler( panel, vpfAddOn ) == null ) {
                VPFDecoderFacade.uninstall( panel.getMapComponent(), vpfAddOn );
            }

            VPFDecoderHandler active_settable = VPFDecoderFacade.createPanelHandler( panel, vpfAddOn );
            ( (VPFDecoderHandler.VpfPaneOwner) aOwner ).setLoader( active_settable );
            // The handler gets the pane, configures the panel, attaches it, and then reports the
            // active property changing from false to true.
            active_settable.setApplicationPane( aPane );
            active_settable.configurePanel( panel );
            active_settable.attachPanel( aPane, panel );
            active_settable.firePropertyChange( "active", Boolean.FALSE, Boolean.TRUE );
        }
    }

    /**
     * This class configures the database tree.
     */
    private static class DatabaseTreeConfigurator {

        /**
         * Passed to VPFDecoderFacade to find or create the handler for the panel.
         */
        private TLcyVPFDecoderAddOn vpfAddOn;
        private ILcyMapComponent mapComponent;

        /**
         * Set by LoaderPanelCodec; while it is null, apply does nothing.
         */
        private VPFDecoderPanel vpfPanel;

        private boolean hideDatabaseStructure;
        private String databasePath;
        private String databaseGroupPath;

        /**
         * Either coverage to feature class list, or database path to library to coverage to
         * feature class list, depending on hideDatabaseStructure.
         */
        private Hashtable selection;

        private boolean useScaleRanges;
        /**
         * Maps scale names to ILcdInterval ranges; the panel uses it together with useScaleRanges.
         */
        private Hashtable scaleRanges;

        private DatabaseTreeConfigurator( TLcyVPFDecoderAddOn aVPFAddOn ) {
            vpfAddOn = aVPFAddOn;
        }

        public void setMapComponent( ILcyMapComponent aMapComponent ) {
            mapComponent = aMapComponent;
        }

        public void setHideDatabaseStructure( boolean aHideDatabaseStructure ) {
            hideDatabaseStructure = aHideDatabaseStructure;
        }

        public void setDatabasePath( String aDatabasePath ) {
            databasePath = aDatabasePath;
        }

        public void setDatabaseGroupPath( String aDatabaseGroupPath ) {
            databaseGroupPath = aDatabaseGroupPath;
        }

        public void setVpfPanel( VPFDecoderPanel aVPFPanel ) {
            vpfPanel = aVPFPanel;
        }

        public void setSelection( Hashtable aSelection ) {
            selection = aSelection;
        }

        public void setScaleRanges( Hashtable aScaleRanges ) {
            scaleRanges = aScaleRanges;
        }

        public void setUseScaleRanges( boolean aUseScaleRanges ) {
            useScaleRanges = aUseScaleRanges;
        }

        public void apply( ILcdLogListener aLogListener ) {
            // check that the map component and the panel are known...
            if ( mapComponent != null && vpfPanel != null ) {
                // Every setting is passed to the panel before init, since init builds the database
                // tree from them.
                vpfPanel.setMapComponent( mapComponent );
                vpfPanel.setHideDatabaseStructure( hideDatabaseStructure );
                vpfPanel.setUseScaleRanges( useScaleRanges );
                vpfPanel.setScaleRanges( scaleRanges );
                vpfPanel.setDatabasePath( databasePath );
                vpfPanel.setDatabaseGroupPath( databaseGroupPath );
                vpfPanel.setSelection( selection );

                // the VPF panel is configured. Now create the database tree
                try {
                    vpfPanel.init();
                } catch ( TLcdCodecException e ) {
                    // A database that fails to open is only logged, and the handler is still set
                    // up below so the panel stays usable.
                    aLogListener.warn( this, MessageFormat.format(
                            TLcyLang.getString( "Could not decode VPF source: {0}" ), e.getMessage()
                    ) );
                } catch ( FileNotFoundException e ) {
                    aLogListener.warn( this, MessageFormat.format(
                            TLcyLang.getString( "Could not decode VPF source: {0}" ), e.getMessage()
                    ) );
                }

                VPFDecoderHandler active_settable = VPFDecoderFacade.createPanelHandler( vpfPanel, vpfAddOn );
                if ( active_settable == null ) {
                    // When no handler exists for the panel, the add-on is uninstalled from the map
                    // component and the handler is created again before it configures the panel.
                    VPFDecoderFacade.uninstall( vpfPanel.getMapComponent(), vpfAddOn );
                    active_settable = VPFDecoderFacade.createPanelHandler( vpfPanel, vpfAddOn );
                }
                active_settable.configurePanel( vpfPanel );
            }
        }
    }

}
