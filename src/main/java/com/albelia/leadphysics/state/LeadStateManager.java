/*
 * Holds one rope simulator per UUID in a shared singleton, with each rope's last access time and a
 * brief extend animation. getOrCreate records access and starts the animation for an unseen id.
 * getEffectiveEnd then eases the rope end toward the real end over 250 ms and drops the animation
 * state once done. tick evicts ids idle over five seconds from all four maps.
 */
package com.albelia.leadphysics.state;

import com.albelia.leadphysics.physics.RopeSimulator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class LeadStateManager {
    private static final LeadStateManager INSTANCE = new LeadStateManager();

    private static final long ANIMATION_DURATION_NS = 250_000_000L;
    private static final long STALE_MS = 5_000L;

    private final Map<UUID, RopeSimulator> simulators = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastAccess = new ConcurrentHashMap<>();
    private final Map<UUID, Long> animationStart = new ConcurrentHashMap<>();
    private final Map<UUID, Vec3> animationFrom = new ConcurrentHashMap<>();

    private LeadStateManager() {}

    public static LeadStateManager getInstance() {
        return INSTANCE;
    }

    public RopeSimulator getOrCreate(UUID id, Vec3 start, Vec3 end) {
        // Refreshed on every call, even for an existing simulator, so tick keeps ropes that are
        // still in use.
        lastAccess.put(id, System.currentTimeMillis());
        // A new rope starts collapsed at its start point and extends towards the end
        return simulators.computeIfAbsent(id, k -> {
            // Runs only when the id is absent, so the animation restarts only for a new or evicted
            // rope.
            animationStart.put(id, System.nanoTime());
            animationFrom.put(id, start);
            return new RopeSimulator(start, start);
        });
    }

    public Vec3 getEffectiveEnd(UUID id, Vec3 start, Vec3 end) {
        Long startTime = animationStart.get(id);
        // No animation entry means the animation has finished or never started, so the real end is
        // used.
        if (startTime == null) return end;

        long elapsed = System.nanoTime() - startTime;
        if (elapsed >= ANIMATION_DURATION_NS) {
            animationStart.remove(id);
            animationFrom.remove(id);
            return end;
        }

        // For example, 125 ms elapsed gives progress 0.5 and t = 1 - 0.125 = 0.875, placing the
        // end 87.5% of the way there.
        float progress = (float) elapsed / ANIMATION_DURATION_NS;
        // Cubic ease-out
        float t = 1.0f - (float)Math.pow(1.0 - progress, 3.0);
        Vec3 from = animationFrom.getOrDefault(id, start);
        return new Vec3(
                Mth.lerp(t, from.x, end.x),
                Mth.lerp(t, from.y, end.y),
                Mth.lerp(t, from.z, end.z)
        );
    }

    public void tick() {
        long now = System.currentTimeMillis();
        var it = lastAccess.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            // Strict comparison keeps an entry that is exactly 5000 ms old.
            if (now - entry.getValue() > STALE_MS) {
                UUID id = entry.getKey();
                simulators.remove(id);
                animationStart.remove(id);
                animationFrom.remove(id);
                it.remove();
            }
        }
    }

    public void clear() {
        simulators.clear();
        lastAccess.clear();
        animationStart.clear();
        animationFrom.clear();
    }
}
