// Stand-in for Minecraft's ModelPart: a baked model layer, known by its location.
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {}
