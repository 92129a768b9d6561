/*
 * Registers one object factory per Collada binding name on top of the parent mapping's
 * configuration, so each listed ColladaNames constant yields an instance of the matching document
 * class. Every factory is a ReflectiveObjectFactory, which builds objects through the class's
 * no-argument constructor and returns them unchanged at resolve time. Most names are registered
 * with mapType; three are registered with mapElement. Several names share one target class, and
 * two class names exist in two packages, so those are written out in full.
 */
package com.luciad.internal.format.collada;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.MappingConfiguration;
import com.luciad.format.xml.bind.schema.mapping.SchemaObjectMapping;
import com.luciad.internal.format.collada.document.animation.Animation;
import com.luciad.internal.format.collada.document.animation.Channel;
import com.luciad.internal.format.collada.document.animation.Clip;
import com.luciad.internal.format.collada.document.animation.Controller;
import com.luciad.internal.format.collada.document.animation.Morph;
import com.luciad.internal.format.document.model.BlinnTechnique;
import com.luciad.internal.format.document.model.ConstantTechnique;
import com.luciad.internal.format.document.model.Geometry;
import com.luciad.internal.format.document.model.GeometryCollection;
import com.luciad.internal.format.document.model.Image;
import com.luciad.internal.format.document.model.LambertTechnique;
import com.luciad.internal.format.document.model.ParamPair;
import com.luciad.internal.format.document.model.Parameter;
import com.luciad.internal.format.document.model.PhongTechnique;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.Texture;
import com.luciad.internal.format.document.model.VisualScene;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.collada.document.effect.EffectParam;
import com.luciad.internal.format.collada.document.effect.SetParam;
import com.luciad.internal.format.collada.document.effect.Technique;
import com.luciad.internal.format.collada.document.library.Asset;
import com.luciad.internal.format.collada.document.library.ImageLibrary;
import com.luciad.internal.format.collada.document.metadata.Annotation;
import com.luciad.internal.format.collada.document.metadata.Tag;
import com.luciad.internal.format.collada.document.scene.Bind;
import com.luciad.internal.format.collada.document.scene.Camera;
import com.luciad.internal.format.collada.document.scene.Extra;
import com.luciad.internal.format.collada.document.scene.ExtraParam;
import com.luciad.internal.format.collada.document.scene.Instance;
import com.luciad.internal.format.collada.document.scene.Light;
import com.luciad.internal.format.collada.document.scene.Lookup;
import com.luciad.internal.format.collada.document.scene.Material;
import com.luciad.internal.format.collada.document.scene.Node;
import com.luciad.internal.format.collada.document.scene.Sampler;
import com.luciad.internal.format.collada.document.scene.Skin;
import com.luciad.internal.format.collada.document.scene.Transformation;
import com.luciad.internal.format.collada.document.skeleton.Bone;
import com.luciad.internal.format.collada.document.skeleton.Group;
import com.luciad.internal.format.collada.document.skeleton.Joint;
import com.luciad.internal.format.collada.document.skeleton.SceneNode;
import com.luciad.internal.format.collada.document.skeleton.Skeleton;
import com.luciad.internal.format.collada.document.skeleton.VisualSceneNode;

/**
 * Object binding rules for object3D.
 */
public class Object3DSchema extends SchemaObjectMapping {
  /**
   * The data model is only handed to the superclass; the mappings themselves are added in
   * doConfigureMapping.
   */
  public Object3DSchema(TLcdDataModel aSchema) {
    super(aSchema);
  }

  @Override
  protected void doConfigureMapping(MappingConfiguration aMappingConfig) {
    // The parent's configuration runs first, so the registrations below are added after whatever
    // the superclass sets up.
    super.doConfigureMapping(aMappingConfig);
    // Each mapped class needs a no-argument constructor that the factory can reach; otherwise
    // ReflectiveObjectFactory.createObject returns null for that name instead of an object.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CAMERA, Camera.class, new ReflectiveObjectFactory<>(Camera.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.LIGHT, Light.class, new ReflectiveObjectFactory<>(Light.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.SAMPLER, Sampler.class, new ReflectiveObjectFactory<>(Sampler.class));
    // INSTANCE and INSTANCE_2 both produce Instance, each through its own factory object.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.INSTANCE, Instance.class, new ReflectiveObjectFactory<>(Instance.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.INSTANCE_2, Instance.class, new ReflectiveObjectFactory<>(Instance.class));
    // The animation group comes from the collada.document.animation package; Morph here is that
    // package's class, not the scene Morph mapped to MORPH_2 further down.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CONTROLLER, Controller.class, new ReflectiveObjectFactory<>(Controller.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.ANIMATION, Animation.class, new ReflectiveObjectFactory<>(Animation.class));
    // CLIP and CLIP_2 both produce Clip.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CLIP, Clip.class, new ReflectiveObjectFactory<>(Clip.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CLIP_2, Clip.class, new ReflectiveObjectFactory<>(Clip.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.MATERIAL, Material.class, new ReflectiveObjectFactory<>(Material.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.SKIN, Skin.class, new ReflectiveObjectFactory<>(Skin.class));
    // Five separate names, CHANNEL through CHANNEL_5, all produce the same Channel class.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CHANNEL, Channel.class, new ReflectiveObjectFactory<>(Channel.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CHANNEL_2, Channel.class, new ReflectiveObjectFactory<>(Channel.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CHANNEL_3, Channel.class, new ReflectiveObjectFactory<>(Channel.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CHANNEL_4, Channel.class, new ReflectiveObjectFactory<>(Channel.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CHANNEL_5, Channel.class, new ReflectiveObjectFactory<>(Channel.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.MORPH, Morph.class, new ReflectiveObjectFactory<>(Morph.class));
    // Lookup, Bind, SceneNode and VisualSceneNode come from the scene and skeleton packages;
    // SceneNode and VisualSceneNode are separate classes with separate names.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.LOOKUP, Lookup.class, new ReflectiveObjectFactory<>(Lookup.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.BIND, Bind.class, new ReflectiveObjectFactory<>(Bind.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.SCENE_NODE, SceneNode.class, new ReflectiveObjectFactory<>(SceneNode.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.VISUAL_SCENE_NODE, VisualSceneNode.class, new ReflectiveObjectFactory<>(VisualSceneNode.class));
    // Tag and Annotation come from the metadata package.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.TAG, Tag.class, new ReflectiveObjectFactory<>(Tag.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.ANNOTATION, Annotation.class, new ReflectiveObjectFactory<>(Annotation.class));
    // The skeleton group maps GROUP, JOINT, SKELETON and BONE, each to its own class.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.GROUP, Group.class, new ReflectiveObjectFactory<>(Group.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.JOINT, Joint.class, new ReflectiveObjectFactory<>(Joint.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.SKELETON, Skeleton.class, new ReflectiveObjectFactory<>(Skeleton.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.BONE, Bone.class, new ReflectiveObjectFactory<>(Bone.class));
    // Effect, Technique and EffectParam come from the collada.document.effect package; SetParam
    // from the same package is registered separately at the end, through mapElement.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.EFFECT, Effect.class, new ReflectiveObjectFactory<>(Effect.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.TECHNIQUE, Technique.class, new ReflectiveObjectFactory<>(Technique.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.EFFECT_PARAM, EffectParam.class, new ReflectiveObjectFactory<>(EffectParam.class));
    // Asset here is the collada.document.library class; the asset-package class of the same simple
    // name is mapped to ASSET_2 below.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.IMAGE_LIBRARY, ImageLibrary.class, new ReflectiveObjectFactory<>(ImageLibrary.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.ASSET, Asset.class, new ReflectiveObjectFactory<>(Asset.class));
    // The classes mapped from here on come partly from the shared format.document.model package,
    // which is not Collada-specific, and partly from the Collada scene package.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.GEOMETRY_COLLECTION, GeometryCollection.class, new ReflectiveObjectFactory<>(GeometryCollection.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.GEOMETRY, Geometry.class, new ReflectiveObjectFactory<>(Geometry.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.VISUAL_SCENE, VisualScene.class, new ReflectiveObjectFactory<>(VisualScene.class));
    // PARAMETER is registered with mapElement rather than mapType, unlike the entries around it.
    aMappingConfig.getObjectFactories().mapElement(ColladaNames.PARAMETER, Parameter.class, new ReflectiveObjectFactory<>(Parameter.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.TEXTURE, Texture.class, new ReflectiveObjectFactory<>(Texture.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.SURFACE, Surface.class, new ReflectiveObjectFactory<>(Surface.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.NODE, Node.class, new ReflectiveObjectFactory<>(Node.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.TRANSFORMATION, Transformation.class, new ReflectiveObjectFactory<>(Transformation.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.IMAGE, Image.class, new ReflectiveObjectFactory<>(Image.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.EXTRA_PARAM, ExtraParam.class, new ReflectiveObjectFactory<>(ExtraParam.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.EXTRA, Extra.class, new ReflectiveObjectFactory<>(Extra.class));
    // The four shading techniques, Lambert, Phong, Blinn and Constant, each get their own name and
    // class.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.LAMBERT_TECHNIQUE, LambertTechnique.class, new ReflectiveObjectFactory<>(LambertTechnique.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.PHONG_TECHNIQUE, PhongTechnique.class, new ReflectiveObjectFactory<>(PhongTechnique.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.BLINN_TECHNIQUE, BlinnTechnique.class, new ReflectiveObjectFactory<>(BlinnTechnique.class));
    aMappingConfig.getObjectFactories().mapType(ColladaNames.CONSTANT_TECHNIQUE, ConstantTechnique.class, new ReflectiveObjectFactory<>(ConstantTechnique.class));
    // The fully qualified name is needed because the simple name Asset is already imported from
    // the library package and mapped to ASSET above.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.ASSET_2, com.luciad.internal.format.collada.document.asset.Asset.class, new ReflectiveObjectFactory<>(com.luciad.internal.format.collada.document.asset.Asset.class));
    // PARAM_PAIR is also registered with mapElement.
    aMappingConfig.getObjectFactories().mapElement(ColladaNames.PARAM_PAIR, ParamPair.class, new ReflectiveObjectFactory<>(ParamPair.class));
    // Fully qualified because Morph is already imported from the animation package for MORPH; this
    // name builds the scene package's Morph.
    aMappingConfig.getObjectFactories().mapType(ColladaNames.MORPH_2, com.luciad.internal.format.collada.document.scene.Morph.class, new ReflectiveObjectFactory<>(com.luciad.internal.format.collada.document.scene.Morph.class));
    // SET_PARAM is the third and last name registered with mapElement.
    aMappingConfig.getObjectFactories().mapElement(ColladaNames.SET_PARAM, SetParam.class, new ReflectiveObjectFactory<>(SetParam.class));
  }
}
