/*
 * Draws a leash as a chain of quads that follow points from a rope simulation. render finds the
 * two world endpoints, steps the per-entity simulator held by LeadStateManager, copies its points,
 * samples light at both ends, and submits custom geometry. Inside that callback, render2D or
 * render3D builds per-node tangents and side axes, then hands each segment to renderRibbonSegment
 * or renderPrismSegment. Those go through quad and vertex, so every vertex gets an alternating
 * colour, light interpolated along the rope, and a camera-relative position.
 */
package com.albelia.leadphysics.render;

import com.albelia.leadphysics.config.LeadPhysicsConfig;
import com.albelia.leadphysics.physics.RopePoint;
import com.albelia.leadphysics.physics.RopeSimulator;
import com.albelia.leadphysics.state.LeadStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Brightness;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 绳索渲染处理器
 * 
 * 用物理模拟的点链渲染牵引绳。
 * 
 * 渲染方式：
 * 1. 使用 leash 渲染类型
 * 2. 平面片半宽度：0.042
 * 3. 节段：取自物理模拟的点
 * 4. 颜色交替：偶数节段深色（#574634），奇数节段浅色（#7E634A）
 * 5. 3D 模式：方形截面棱柱；普通模式：双面平面片
 * 6. 光照：在绳子两端采样方块光和天空光，沿绳线性插值
 */
public final class LeadRenderHandler {

	/**
	 * Body yaw comes in degrees but Vec3.yRot expects radians.
	 */
	private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	/** 平面片模式下绳索薄带的半宽度（方块单位）。 */
	private static final float RIBBON_HALF_WIDTH = 0.042F;

	/** 3D 模式下方形截面从中心线到侧面的距离（方块单位）。 */
	private static final float PRISM_RADIUS = 0.023F;

	/** 3D 模式下每段沿切向向两端延伸的长度（方块单位），用于弥合节段间的缝隙。 */
	private static final double SEGMENT_OVERLAP = 0.0015;

	/** 绳索完全不透明。 */
	private static final int ALPHA = 255;

	/** 颜色交替配对：深色在偶数索引，浅色在奇数索引。 */
	private static final int DARK = 0x574634;
	/**
	 * Colours are packed 0xRRGGBB and are split into channels in vertex.
	 */
	private static final int LIGHT = 0x7E634A;

	private LeadRenderHandler() {
	}

	/**
	 * 渲染绳索。
	 *
	 * @param entity         牵引实体
	 * @param leashable      牵引实体的 Leashable 接口
	 * @param tickDelta      部分 tick 插值值（0.0 到 1.0）
	 * @param poseStack      姿态栈
	 * @param collector      节点收集器，用于自定义几何
	 * @param cameraPos      当前帧的相机世界位置
	 * @param leashHolder    栓绳持有者实体
	 */
	public static void render(Entity entity, Leashable leashable, float tickDelta,
			PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPos,
			Entity leashHolder) {

		// Checked on every call, so turning the option off stops drawing on the next frame.
		LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();
		if (!config.isEnabled()) {
			return;
		}

		// ---- 计算两端点（世界坐标）----
		// Body yaw is in degrees and yRot takes radians; the negative sign turns the model-space
		// leash offset into world space, so the start point follows the entity as it turns.
		float bodyRotDeg = entity.getPreciseBodyRotation(tickDelta);
		Vec3 leashOffset = leashable.getLeashOffset(tickDelta).yRot(-bodyRotDeg * DEG_TO_RAD);

		Vec3 startPos = entity.getPosition(tickDelta).add(leashOffset);
		// realEndPos is the holder's actual hold point; the simulation may use a different end,
		// endPos, but lighting keeps sampling realEndPos.
		Vec3 realEndPos = leashHolder.getRopeHoldPosition(tickDelta);

		UUID entityId = entity.getUUID();
		LeadStateManager stateManager = LeadStateManager.getInstance();

		// State is keyed by entity UUID, so one simulator persists across frames, and update below
		// advances it once per render call.
		RopeSimulator simulator = stateManager.getOrCreate(entityId, startPos, realEndPos);
		Vec3 endPos = stateManager.getEffectiveEnd(entityId, startPos, realEndPos);

		simulator.update(entity.level(), startPos, endPos,
				config.getPhysicsAmplitude(),
				config.isBlockCollisionEnabled());

		RopePoint[] points = simulator.getPoints();
		// At least two points are required: both renderers read centers[1] and centers[n - 2], and
		// divide by n - 1.
		if (points == null || points.length < 2) {
			return;
		}

		// ---- 在绳子两端采样光照 ----
		BlockPos startBlockPos = BlockPos.containing(startPos);
		BlockPos endBlockPos = BlockPos.containing(realEndPos);

		int startBlockLight = entity.level().getBrightness(LightLayer.BLOCK, startBlockPos);
		int endBlockLight = leashHolder.level().getBrightness(LightLayer.BLOCK, endBlockPos);
		int startSkyLight = entity.level().getBrightness(LightLayer.SKY, startBlockPos);
		int endSkyLight = leashHolder.level().getBrightness(LightLayer.SKY, endBlockPos);

		// ---- 将点快照为世界坐标 Vec3 ----
		final int n = points.length;
		// The positions are copied into immutable Vec3s, so the geometry callback works from this
		// call's positions rather than the live RopePoint objects.
		final Vec3[] centers = new Vec3[n];
		for (int i = 0; i < n; i++) {
			centers[i] = new Vec3(points[i].x, points[i].y, points[i].z);
		}

		// The mode is read once here, so the whole rope uses one path for this call.
		final boolean threeDimensional = config.isThreeDimensional();

		// ---- 提交自定义几何：按配置选择 3D 或 2D 路径 ----
		collector.submitCustomGeometry(poseStack, RenderTypes.leash(),
				(pose, buffer) -> {
			final Matrix4f matrix = pose.pose();
			if (threeDimensional) {
				render3D(buffer, pose, matrix, cameraPos, centers, n,
						startBlockLight, endBlockLight,
						startSkyLight, endSkyLight);
			} else {
				render2D(buffer, pose, matrix, cameraPos, centers, n,
						startBlockLight, endBlockLight,
						startSkyLight, endSkyLight);
			}
		});
	}

	// ----------------------------------------------------------------
	//  2D 平面片渲染器
	// ----------------------------------------------------------------

	/** 双面、朝向相机的平面薄带。 */
	private static void render2D(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 cameraPos, Vec3[] centers, int n,
			int startBlockLight, int endBlockLight,
			int startSkyLight, int endSkyLight) {

		// 以绳子中间节点指向相机的方向作为全局视线，
		// 所有节点的侧向量都据此计算。
		Vec3 globalToCam = cameraPos.subtract(centers[n / 2]).normalize();
		// If the camera sits on the middle node, the normalized vector is zero, so a fixed +Z view
		// direction is used instead.
		if (globalToCam.lengthSqr() < 1.0E-8) {
			globalToCam = new Vec3(0, 0, 1);
		}

		// 每个节点的侧向量 = 切向 × 全局视线，缩放到半宽度。
		final Vec3[] sides = new Vec3[n];
		for (int i = 0; i < n; i++) {
			// 有限差分切向（端点用单侧）。
			Vec3 tangent;
			if (i == 0) {
				tangent = centers[1].subtract(centers[0]);
			} else if (i == n - 1) {
				tangent = centers[n - 1].subtract(centers[n - 2]);
			} else {
				// Interior nodes use a central difference across both neighbours, which smooths
				// the tangent at bends.
				tangent = centers[i + 1].subtract(centers[i - 1]);
			}
			if (tangent.lengthSqr() < 1.0E-8) {
				tangent = new Vec3(1, 0, 0);
			} else {
				tangent = tangent.normalize();
			}
			// The side vector is perpendicular to both the rope and the view, so the ribbon faces
			// the camera. Example: tangent (1,0,0) and view (0,0,1) give side (0,-1,0), scaled to
			// (0,-0.042,0), for a ribbon 0.084 wide.
			Vec3 side = tangent.cross(globalToCam);
			if (side.lengthSqr() < 1.0E-8) {
				// 切向与视线平行时，改用世界轴求侧向量。
				side = tangent.cross(new Vec3(0, 1, 0));
				if (side.lengthSqr() < 1.0E-8) {
					side = tangent.cross(new Vec3(0, 0, 1));
				}
			}
			// Each node's side vector is shared by the two segments that meet there, so their
			// corners coincide and no gap opens.
			sides[i] = side.normalize().scale(RIBBON_HALF_WIDTH);
		}

		for (int i = 0; i < n - 1; i++) {
			Vec3 a = centers[i];
			Vec3 b = centers[i + 1];
			// A skipped segment keeps its index, so the colour parity and light fractions of later
			// segments stay tied to node positions.
			if (a.distanceToSqr(b) < 1.0E-8) {
				// 重合的节点，跳过。
				continue;
			}

			// 沿绳线性插值光照。
			float tStart = (float) i / (n - 1);
			float tEnd = (float) (i + 1) / (n - 1);

			int startLight = new Brightness(Mth.lerpInt(tStart, startBlockLight, endBlockLight),
					Mth.lerpInt(tStart, startSkyLight, endSkyLight)).pack();
			int endLight = new Brightness(Mth.lerpInt(tEnd, startBlockLight, endBlockLight),
					Mth.lerpInt(tEnd, startSkyLight, endSkyLight)).pack();

			// 颜色：偶数节段深色，奇数节段浅色。
			int baseColor = (i & 1) == 0 ? DARK : LIGHT;

			renderRibbonSegment(buffer, pose, matrix, cameraPos,
					a, b, sides[i], sides[i + 1],
					startLight, endLight, baseColor);
		}
	}

	/**
	 * 每段两个四边形（正面 + 背面），法向量取自段中点指向相机的方向。
	 */
	private static void renderRibbonSegment(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 cameraPos, Vec3 a, Vec3 b, Vec3 sideA, Vec3 sideB,
			int lightA, int lightB, int color) {

		// The back face lists the b-end corners first, so its light arguments are swapped to keep
		// each light on its own end of the segment.
		Vec3 midWorld = a.add(b).scale(0.5);
		Vec3 camRel = cameraPos.subtract(midWorld).normalize();

		// 四个角点，相对相机。
		Vec3 a0 = a.add(sideA).subtract(cameraPos);
		// Corners are made camera-relative before being passed through the pose matrix.
		Vec3 a1 = a.subtract(sideA).subtract(cameraPos);
		Vec3 b0 = b.add(sideB).subtract(cameraPos);
		Vec3 b1 = b.subtract(sideB).subtract(cameraPos);

		// 正面。
		quad(buffer, pose, matrix,
				a0, a1, b1, b0,
				camRel, lightA, lightB, color);

		// 背面（反转顶点顺序），使薄带从两边都可见。
		quad(buffer, pose, matrix,
				b0, b1, a1, a0,
				camRel.scale(-1), lightB, lightA, color);
	}

	// ----------------------------------------------------------------
	//  3D 棱柱渲染器
	// ----------------------------------------------------------------

	/**
	 * 方形截面棱柱。截面轴沿绳子做平行传输，避免节点之间突然扭转。
	 */
	private static void render3D(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 cameraPos, Vec3[] centers, int n,
			int startBlockLight, int endBlockLight,
			int startSkyLight, int endSkyLight) {

		// 每个节点的切向（有限差分，端点用单侧）。
		Vec3[] tangents = new Vec3[n];
		// Tangents are computed the same way as in render2D, but are kept per node because the
		// frame transport below needs them.
		for (int k = 0; k < n; k++) {
			final Vec3 t;
			if (k == 0) {
				t = centers[1].subtract(centers[0]);
			} else if (k == n - 1) {
				t = centers[k].subtract(centers[k - 1]);
			} else {
				t = centers[k + 1].subtract(centers[k - 1]);
			}
			tangents[k] = t.lengthSqr() < 1.0E-8 ? new Vec3(1, 0, 0) : t.normalize();
		}

		// 每个节点的两条截面轴，均垂直于该处切向。
		Vec3[] frameA = new Vec3[n];
		Vec3[] frameB = new Vec3[n];

		// 初始帧：选一个不与首个切向平行的参考轴。
		Vec3 ref = Math.abs(tangents[0].y) > 0.9 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
		Vec3 axisA0 = tangents[0].cross(ref);
		if (axisA0.lengthSqr() < 1.0E-8) {
			axisA0 = tangents[0].cross(new Vec3(1, 0, 0));
		}
		axisA0 = axisA0.normalize();
		frameA[0] = axisA0;
		// B = t × A completes a perpendicular pair of cross-section axes at the first node.
		frameB[0] = tangents[0].cross(axisA0).normalize();

		for (int k = 1; k < n; k++) {
			Vec3 t = tangents[k];
			// 平行传输：把上一帧的轴投影到 t 的法平面上；退化时依次回退。
			Vec3 fa = frameA[k - 1].subtract(t.scale(frameA[k - 1].dot(t)));
			if (fa.lengthSqr() < 1.0E-8) {
				fa = tangents[k - 1].cross(t);
			}
			if (fa.lengthSqr() < 1.0E-8) {
				fa = t.cross(frameB[k - 1]);
			}
			if (fa.lengthSqr() < 1.0E-8) {
				Vec3 fallback = Math.abs(t.y) > 0.9 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
				fa = t.cross(fallback);
			}
			fa = fa.normalize();
			// 保持与上一帧同向。
			if (fa.dot(frameA[k - 1]) < 0) {
				fa = fa.scale(-1);
			}
			frameA[k] = fa;
			Vec3 fb = t.cross(fa);
			// If the cross product degenerates, the previous B is reused so the frame is never
			// null.
			frameB[k] = fb.lengthSqr() < 1.0E-8 ? frameB[k - 1] : fb.normalize();
		}

		for (int i = 0; i < n - 1; i++) {
			Vec3 a = centers[i];
			Vec3 b = centers[i + 1];
			if (a.distanceToSqr(b) < 1.0E-8) {
				continue; // 重合的节点，跳过。
			}

			float tStart = (float) i / (n - 1);
			float tEnd = (float) (i + 1) / (n - 1);

			int startLight = new Brightness(Mth.lerpInt(tStart, startBlockLight, endBlockLight),
					Mth.lerpInt(tStart, startSkyLight, endSkyLight)).pack();
			int endLight = new Brightness(Mth.lerpInt(tEnd, startBlockLight, endBlockLight),
					Mth.lerpInt(tEnd, startSkyLight, endSkyLight)).pack();

			int baseColor = (i & 1) == 0 ? DARK : LIGHT;

			// The axes are pre-scaled here, but renderPrismSegment renormalizes their sums, so
			// only their directions matter.
			renderPrismSegment(buffer, pose, matrix, cameraPos,
					a, b, tangents[i], tangents[i + 1],
					frameA[i].scale(PRISM_RADIUS), frameA[i + 1].scale(PRISM_RADIUS),
					frameB[i].scale(PRISM_RADIUS), frameB[i + 1].scale(PRISM_RADIUS),
					startLight, endLight, baseColor);
		}
	}

	/**
	 * 渲染一段棱柱：两端沿切向稍作延伸，截面轴取相邻两节点帧轴之和的方向。
	 */
	private static void renderPrismSegment(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 cameraPos, Vec3 a, Vec3 b,
			Vec3 tangentA, Vec3 tangentB,
			Vec3 axisA0, Vec3 axisA1,
			Vec3 axisB0, Vec3 axisB1,
			int lightA, int lightB, int color) {

		// 两端沿切向延伸 SEGMENT_OVERLAP，弥合节段间的缝隙。
		Vec3 ea = a.subtract(tangentA.scale(SEGMENT_OVERLAP));
		// Each end is pushed 0.0015 blocks outward along its node tangent, so consecutive prisms
		// overlap slightly.
		Vec3 eb = b.add(tangentB.scale(SEGMENT_OVERLAP));

		// 共享截面轴：相邻两帧轴之和，重新缩放到 PRISM_RADIUS；
		// 和为零时改用其中非零的一个。
		Vec3 sa = axisA0.add(axisA1);
		if (sa.lengthSqr() < 1.0E-8) {
			sa = axisA0.lengthSqr() > 1.0E-8 ? axisA0 : axisA1;
		}
		sa = sa.normalize().scale(PRISM_RADIUS);
		Vec3 sb = axisB0.add(axisB1);
		if (sb.lengthSqr() < 1.0E-8) {
			sb = axisB0.lengthSqr() > 1.0E-8 ? axisB0 : axisB1;
		}
		sb = sb.normalize().scale(PRISM_RADIUS);

		// 八个角点，相对相机。
		Vec3 a00 = ea.add(sa).add(sb).subtract(cameraPos);
		Vec3 a01 = ea.add(sa).subtract(sb).subtract(cameraPos);
		Vec3 a10 = ea.subtract(sa).subtract(sb).subtract(cameraPos);
		Vec3 a11 = ea.subtract(sa).add(sb).subtract(cameraPos);
		Vec3 b00 = eb.add(sa).add(sb).subtract(cameraPos);
		Vec3 b01 = eb.add(sa).subtract(sb).subtract(cameraPos);
		Vec3 b10 = eb.subtract(sa).subtract(sb).subtract(cameraPos);
		Vec3 b11 = eb.subtract(sa).add(sb).subtract(cameraPos);

		// 四个侧面，法向量沿对应截面轴朝外。
		Vec3 nA = sa.normalize();
		Vec3 nB = sb.normalize();
		// Each face uses the corner pair with a shared sign, and its normal is that shared axis,
		// pointing outward.
		quad(buffer, pose, matrix, a00, a01, b01, b00, nA, lightA, lightB, color); // +a
		quad(buffer, pose, matrix, a01, a10, b10, b01, nB.scale(-1), lightA, lightB, color); // -b
		quad(buffer, pose, matrix, a10, a11, b11, b10, nA.scale(-1), lightA, lightB, color); // -a
		quad(buffer, pose, matrix, a11, a00, b00, b11, nB, lightA, lightB, color); // +b
	}

	// ----------------------------------------------------------------
	//  共享顶点辅助函数
	// ----------------------------------------------------------------

	/**
	 * 一个四边形：前两个顶点使用 lightA，后两个使用 lightB。
	 */
	private static void quad(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
			Vec3 normal, int lightA, int lightB, int color) {
		// Callers put the segment's start corners first, so lightA lands on the start end and
		// lightB on the far end.
		vertex(buffer, pose, matrix, p1, lightA, normal, color);
		vertex(buffer, pose, matrix, p2, lightA, normal, color);
		vertex(buffer, pose, matrix, p3, lightB, normal, color);
		vertex(buffer, pose, matrix, p4, lightB, normal, color);
	}

	/** 写出一个顶点：位置、颜色、光照、法向量。 */
	private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Matrix4f matrix,
			Vec3 pos, int lightCoord, Vec3 normal, int colorRgb) {
		// The packed colour is split into 8-bit channels; for example, 0x574634 becomes red 87,
		// green 70, blue 52, drawn at full alpha. setNormal is given the pose so the normal is
		// transformed with it.
		buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
				.setColor((colorRgb >> 16) & 0xFF, (colorRgb >> 8) & 0xFF, colorRgb & 0xFF, ALPHA)
				.setLight(lightCoord)
				.setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
	}
}
