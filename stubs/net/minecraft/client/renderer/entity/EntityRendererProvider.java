// Stand-in for Minecraft's EntityRendererProvider: builds a renderer from the client's renderers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager models = new ModelManager();

        public ItemRenderer getItemRenderer() { return Minecraft.getInstance().getItemRenderer(); }
        public BlockRenderDispatcher getBlockRenderDispatcher() { return Minecraft.getInstance().getBlockRenderer(); }
        /**
         * Bakes no geometry and accepts any layer, unlike Minecraft, which bakes the registered
         * definition and throws for an unknown layer.
         */
        public ModelPart bakeLayer(ModelLayerLocation layer) { return new ModelPart(layer); }
        public ModelManager getModelManager() { return models; }
    }
}
