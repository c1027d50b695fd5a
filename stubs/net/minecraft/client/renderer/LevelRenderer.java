package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stands in for the game's LevelRenderer with client mixins applied. The game's own entity pass is
 * not drawn here; at the tail of submitEntities it runs each @Inject(method = "submitEntities",
 * at = @At("TAIL")) handler of the client mixins that the given mixin configs name, as Mixin
 * weaves them in.
 */
public class LevelRenderer {
    private record Handler(Object mixin, Method method) {
    }

    private final List<Handler> tailHandlers = new ArrayList<>();

    /**
     * Reads the configs from the classpath and calls matching handlers by reflection, whereas
     * Mixin rewrites the target class's bytecode when it loads.
     */
    public LevelRenderer(String... mixinConfigs) {
        for (String config : mixinConfigs) {
            try (InputStreamReader reader = new InputStreamReader(
                    LevelRenderer.class.getClassLoader().getResourceAsStream(config), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement name : json.getAsJsonArray("client")) {
                    Class<?> mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString());
                    for (Method method : mixin.getDeclaredMethods()) {
                        Inject inject = method.getAnnotation(Inject.class);
                        if (inject != null && List.of(inject.method()).contains("submitEntities")
                                && inject.at()[0].value().equals("TAIL")) {
                            method.setAccessible(true);
                            tailHandlers.add(new Handler(mixin.getDeclaredConstructor().newInstance(), method));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot apply mixin config " + config, e);
            }
        }
    }

    /**
     * Only TAIL injections run, and whether the callback was cancelled is never checked.
     */
    public void submitEntities(PoseStack poseStack, LevelRenderState renderState, SubmitNodeCollector collector) {
        CallbackInfo callback = new CallbackInfo("submitEntities", false);
        for (Handler handler : tailHandlers) {
            try {
                handler.method().invoke(handler.mixin(), poseStack, renderState, collector, callback);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }
}
