/*
 * Aims one M3G Camera for several views around the ball and along host.pathPoints by rebuilding a
 * shared Transform, which render passes to Graphics3D. setMode places the camera once for a byte
 * view code, and updateMode moves it each frame for codes 2 to 5. updateChase and the step methods
 * are called directly, and the step methods report through their return value when a run ends. The
 * arrays and vectors are shared, so call order matters: stepOrbit reads the pose startOrbit saved,
 * alignFixed reads what alignToTarget left in matrix, and startDrop and updateDrop read origin and
 * offset set by startFlyBy or placeChaseView.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

public final class CameraController {

  public CameraController(GameCanvas scene, int width, int height) {
		transform = new Transform();
                radius = 12.0F;
                camera = new Camera();
                matrix = new float[16];
                viewMatrix = new float[16];
                host = scene;
                angleStep = 4F;
                // Vertical field of view is 35 degrees, the aspect comes from the screen size, the
                // near plane is 1 and the far plane is 300.
                camera.setPerspective(35F, (float)width / (float)height, 1.0F, 300F);
                // tan(-20°) is about -0.364, so armOffset is about -27.47. That is the horizontal
                // run over which a ray pitched 20 degrees down from height 10 reaches y = 0,
                // matching the height and pitch used by orbitSide and followSide.
                armOffset = (float)(10D / Math.tan(Math.toRadians(-20D)));
	}

        /**
         * Stores the code for updateMode, then places the camera once. heading is used by codes 0
         * to 2 and v only by code 2; any other code changes only mode.
         */
        public final void setMode(byte m, float heading, Vec3 v) {
		mode = m;
                switch(mode) {
                case 0:
                    startFlyBy(heading);
                        break;
                case 1:
                    placeChaseView(heading);
                        break;
                case 2:
                    startDrop(v, heading);
                        break;
                case 3:
                    placeTopView();
                        break;
                case 4:
                    alignToTarget();
                        break;
                case 5:
                    orbitSide();
                        break;
                default:
                    break;
                }
	}

        /**
         * t reaches only updateDrop, which expects it in [0, 1]; codes 0, 1 and any others do
         * nothing per frame.
         */
        public final void updateMode(float t) {
                switch(mode) {
                    case 2:
                        updateDrop(t);
                            break;
                    case 3:
                        followTarget();
                            break;
                    case 4:
                        alignFixed();
                            break;
                    case 5:
                        followSide();
                            break;
                    default:
                        break;
                }

	}

        public final void updateChase() {
                // Transform.get fills a row-major 4x4, so indices 3, 7 and 11 are the x, y and z
                // translation; only that position survives from the previous pose.
                transform.get(matrix);
                float x = matrix[3];
                float y = matrix[7];
                float z = matrix[11];
                // viewMatrix now holds the ball's pose, replacing any pose startOrbit or
                // startFrontView saved there.
                GameResources.ballTransform.get(viewMatrix);
                // Lifts the camera 0.1 per call until it reaches 4; starting from 2 this takes 20
                // calls.
                if(y < 4F)
                    y += 0.1F;
                // Clearing rotation but restoring position makes yaw and pitch rebuild from
                // scratch each call instead of accumulating.
                transform.setIdentity();
                transform.get(matrix);
                matrix[3] = x;
                matrix[7] = y;
                matrix[11] = z;
                transform.set(matrix);
                float rot = Trig.atan2(-viewMatrix[11] + z, viewMatrix[3] - x);
                transform.postRotate(rot, 0.0F, 1.0F, 0.0F);
                float dist;
                // dist is the horizontal distance to the ball. Inside radius - 1 (11 by default),
                // the camera backs away along its local +z, opposite its -z view direction, by the
                // shortfall: at dist 8 it moves 3.
                if((dist = (float)Math.sqrt((viewMatrix[3] - x) * (viewMatrix[3] - x) + (-viewMatrix[11] + z) * (-viewMatrix[11] + z))) < radius - 1.0F) {
                    transform.postTranslate(0.0F, 0.0F, (radius - 1.0F) - dist);
                    rot = Trig.atan2(radius - 1.0F, y);
                    // chasePitch moves 1 degree per call toward the aim and snaps once within 1,
                    // so going from 0 to 10 takes ten calls.
                    if(Math.abs(chasePitch - rot) < 1.0F)
                        chasePitch = rot;
                    else
                    if(chasePitch < rot)
                        chasePitch++;
                    else
                        chasePitch--;
                }
                else {
                    // Farther out, the camera creeps 0.3 along its view direction each call,
                    // closing in on the ball.
                    transform.postTranslate(0.0F, 0.0F, -0.3F);
                    rot = Trig.atan2(dist, y);
                    if(Math.abs(chasePitch - rot) < 1.0F)
                        chasePitch = rot;
                    else
                        if(chasePitch < rot)
                            chasePitch++;
                        else
                            chasePitch--;
                }
                transform.postRotate(chasePitch, 1.0F, 0.0F, 0.0F);

        }

        public final void placeBehind(float heading) {
                transform.setIdentity();
                // With heading 0 and radius 12, the camera sits at (ball.x, 2, ball.z + 12) and
                // looks along -z at the ball.
                transform.postTranslate(host.ballPos.x + (float)(Math.sin(Math.toRadians(heading)) * radius), 2.0F, host.ballPos.z + (float)(Math.cos(Math.toRadians(heading)) * radius));
                transform.postRotate(heading, 0.0F, 1.0F, 0.0F);
	}

        /**
         * Same placement at height 10. The yaw-only pose is saved in viewMatrix for stepOrbit
         * before the pitch is added, and frame restarts the run.
         */
        public final void startOrbit(float heading) {
                height = 10F;
                frame = 0;
                transform.setIdentity();
                transform.postTranslate(host.ballPos.x + (float)(Math.sin(Math.toRadians(heading)) * radius), 10F, host.ballPos.z + (float)(Math.cos(Math.toRadians(heading)) * radius));
                transform.postRotate(heading, 0.0F, 1.0F, 0.0F);
                transform.get(viewMatrix);
                transform.postRotate(Trig.atan2(radius, 10F), 1.0F, 0.0F, 0.0F);
	}

        /**
         * Rebuilds from the saved pose, replacing only its y. The pitch term scales by sqrt(1 -
         * frame/40) and fades to none at frame 40; frame 20 gives about 0.707. height is updated
         * after use, so it runs from 10 down to 2 one call behind. Returns true on the 41st call.
         */
        public final boolean stepOrbit() {
                viewMatrix[7] = height;
                transform.set(viewMatrix);
                float f = 1.0F - (float)frame / 40F;
                transform.postRotate(((Trig.atan2(radius, height)) - 360F) * (float)Math.sqrt(f), 1.0F, 0.0F, 0.0F);
                height = 10F - ((float)frame / 40F) * 8F;
                frame++;
                return frame > 40;
        }

        /**
         * Start is fixed at (0, 5, -49), turned 180 degrees; frame resets as in startOrbit.
         */
        public final void startFrontView() {
                height = 5F;
                frame = 0;
                transform.setIdentity();
                transform.postTranslate(0.0F, height, -49F);
                transform.postRotate(-180F, 0.0F, 1.0F, 0.0F);
                transform.get(viewMatrix);
                transform.postRotate(Trig.atan2(radius, height), 1.0F, 0.0F, 0.0F);
	}

        public final boolean stepFrontView() {
                // Unlike stepOrbit, this starts viewMatrix from identity, so the pose saved by
                // startFrontView is discarded.
                transform.setIdentity();
                transform.get(viewMatrix);
                viewMatrix[7] = height;
                // z advances (radius + 10)/40 per frame, going from -49 to -27 by frame 40 when
                // radius is 12.
                viewMatrix[11] = -49F + (radius + 10F) * ((float)frame / 40F);
                // x follows two square-root arcs that meet at z = -39, where both give -10. z =
                // -49 gives about -3.0 and z = -27 gives 0. Beyond frame 40 the second root's
                // argument turns negative, so calls must stop once it returns true.
                if(viewMatrix[11] < -39F)
                    viewMatrix[3] = -(float)Math.sqrt(((50F + viewMatrix[11]) / 11F) * 100F);
                else
                    viewMatrix[3] = -(float)Math.sqrt(100F * ((((39F - radius) + viewMatrix[11]) / radius) * -1F));
                transform.set(viewMatrix);
                float f = Trig.atan2(viewMatrix[11] - -39F, -viewMatrix[3]);
                transform.postRotate(f, 0.0F, 1.0F, 0.0F);
                f = 1.0F - (float)frame / 40F;
                transform.postRotate((Trig.atan2(radius, height) - 360F) * (float)Math.sqrt(f), 1.0F, 0.0F, 0.0F);
                // As in stepOrbit, height takes effect on the next call, descending from 5 to 2.
                height = 5F - ((float)frame / 40F) * 3F;
                frame++;
                return frame > 40;
        }

        /**
         * Looks straight down from 100 above origin and 3 further in +z. origin lies radius behind
         * the ball along heading at y 2, and origin and offset are later read by startDrop and
         * updateDrop.
         */
        private void placeChaseView(float heading) {
                angle = heading;
                origin = new Vec3(host.ballPos.x + (float)(Math.sin(Math.toRadians(heading)) * radius), 2.0F, host.ballPos.z + (float)(Math.cos(Math.toRadians(heading)) * radius));
                offset = new Vec3(0.0F, 100F, 3F);
                tilt = -31F;
                transform.setIdentity();
                transform.postTranslate(origin.x + offset.x, origin.y + offset.y, origin.z + offset.z);
                transform.postRotate(-90F, 1.0F, 0.0F, 0.0F);
	}

        /**
         * Sets up a descending spiral. angle starts i steps above targetAngle, and tilt, distance
         * and offset.y get per-step changes that bring them near 0, 0 and 2. Heading 90 gives i =
         * 540/4 = 135 and a start angle of 630, one and a half turns.
         */
        public final void startFlyBy(float f) {
                distance = 60F;
                targetAngle = f;
                // One subtraction maps headings up to 540 into (-180, 180].
                if(targetAngle > 180F)
                    targetAngle -= 360F;
                int i = (int)((450F + targetAngle) / angleStep);
                origin = new Vec3(host.ballPos.x + (float)(Math.sin(Math.toRadians(f)) * radius), 2.0F, host.ballPos.z + (float)(Math.cos(Math.toRadians(f)) * radius));
                offset = new Vec3(0.0F, 80F, 0.0F);
                angle = (float)i * angleStep + targetAngle;
                tilt = -60F;
                // stepX is negative, so subtracting it in stepFlyBy raises tilt from -60 toward 0.
                stepX = tilt / (float)i;
                stepZ = distance / (float)i;
                tiltStep = (offset.y - 2.0F) / (float)i;
	}

        /**
         * Returns true while still moving and false once angle has fallen to targetAngle. offset
         * serves as an absolute position on a shrinking circle around origin.
         */
        public final boolean stepFlyBy() {
                if(angle > targetAngle) {
                    angle -= angleStep;
                    tilt -= stepX;
                    distance -= stepZ;
                    offset.y -= tiltStep;
                    offset.x = origin.x + (float)Math.sin(Math.toRadians(angle)) * distance;
                    offset.z = origin.z + (float)Math.cos(Math.toRadians(angle)) * distance;
                    transform.setIdentity();
                    transform.postTranslate(offset.x, offset.y, offset.z);
                    transform.postRotate(angle, 0.0F, 1.0F, 0.0F);
                    transform.postRotate(tilt, 1.0F, 0.0F, 0.0F);
                    return true;
                } else {
                    return false;
		}
	}

        /**
         * origin must already be set by startFlyBy or placeChaseView. dirX and dirZ store v
         * relative to origin, with z negated.
         */
        public final void startDrop(Vec3 vec, float heading) {
                dirZ = origin.z - vec.z;
                dirX = vec.x - origin.x;
                angle = heading;
	}

        /**
         * At f = 0 the camera sits at v.x and 80% of the way from origin.z to v.z; at f = 1 it is
         * back at origin. The rise 2f²·sqrt(1 - f²) is zero at both ends, and f = 0.5 gives about
         * 0.433.
         */
        public final void updateDrop(float f) {
                offset.x = origin.x + dirX * (1.0F - f);
                offset.y = (float)(origin.y + 2D * (f * f * Math.sqrt(1.0F - f * f)));
                offset.z = origin.z - 0.8F * dirZ * (1.0F - f);
                transform.setIdentity();
                transform.postTranslate(offset.x, offset.y, offset.z);
                // target keeps the offset to the current path point that the yaw below turns
                // toward.
                target = ((host.pathPoints[host.pathIndex]).subtract(offset));
                angle = Trig.atan2(-target.z, target.x);
                transform.postRotate(angle, 0.0F, 1.0F, 0.0F);
	}

        private void placeTopView() {
                transform.setIdentity();
                // Pitched 70 degrees down, 30 above the ball and 10 behind it in +z.
                transform.postRotate(-70F, 1.0F, 0.0F, 0.0F);
                transform.get(matrix);
                matrix[3] = host.ballPos.x;
                matrix[11] = host.ballPos.z + 10F;
                matrix[7] = 30F;
                transform.set(matrix);
	}

        private void followTarget() {
                // Keeps the current rotation and height, normally those from placeTopView, and
                // moves only x and z. x is clamped to ±35 and z is held at -50 or above.
                transform.get(matrix);
                matrix[3] = (host.pathPoints[host.pathIndex]).x;
                matrix[11] = (host.pathPoints[host.pathIndex]).z + 10F;
                if(Math.abs(matrix[3]) > 35F)
                    matrix[3] = ((Math.abs(matrix[3]) / matrix[3]) * 70F) / 2.0F;
                if(matrix[11] < -50F)
                matrix[11] = -50F;
                transform.set(matrix);
	}

        private void alignToTarget() {
                transform.setIdentity();
                transform.get(matrix);
                matrix[3] = 18F;
                matrix[11] = -50F;
                matrix[7] = 1.0F;
                // matrix keeps this unrotated pose at (18, 1, -50); alignFixed rebuilds from it
                // each frame.
                transform.set(matrix);
                float f = Trig.atan2(-((host.pathPoints[host.pathIndex]).z - -50F), (host.pathPoints[host.pathIndex]).x - 18F);
                transform.postRotate(f, 0.0F, 1.0F, 0.0F);
	}

        private void alignFixed() {
                transform.setIdentity();
                // Nothing else may write matrix between alignToTarget and these calls, or the
                // fixed position is lost.
                transform.set(matrix);
                float f = Trig.atan2(-((host.pathPoints[host.pathIndex]).z - -50F), (host.pathPoints[host.pathIndex]).x - 18F);
                transform.postRotate(f, 0.0F, 1.0F, 0.0F);
	}

        /**
         * armOffset is negative, so the camera lands about 27.47 from the ball along +sin/+cos of
         * host.cameraAngle, 10 up and pitched 20 down.
         */
        private void orbitSide() {
                transform.setIdentity();
                transform.get(matrix);
                float f = host.cameraAngle;
                matrix[3] = host.ballPos.x - (float)Math.sin(Math.toRadians(f)) * armOffset;
                matrix[11] = host.ballPos.z - (float)Math.cos(Math.toRadians(f)) * armOffset;
                matrix[7] = 10F;
                transform.set(matrix);
                transform.postRotate(f, 0.0F, 1.0F, 0.0F);
                transform.postRotate(-20F, 1.0F, 0.0F, 0.0F);
	}

        private void followSide() {
                transform.setIdentity();
                transform.get(matrix);
                float f = host.cameraAngle;
                matrix[3] = (host.pathPoints[host.pathIndex]).x - (float)Math.sin(Math.toRadians(f)) * armOffset;
                // Same side view aimed at the path point, with x clamped to ±55 and z held at -50
                // or above.
                if(Math.abs(matrix[3]) > (float)(45 + 10))
                    matrix[3] = (Math.abs(matrix[3]) / matrix[3]) * (float)(45 + 10);
                matrix[11] = (host.pathPoints[host.pathIndex]).z - (float)Math.cos(Math.toRadians(f)) * armOffset;
                if(matrix[11] < -50F)
                    matrix[11] = -50F;
                matrix[7] = 10F;
                transform.set(matrix);
                transform.postRotate(f, 0.0F, 1.0F, 0.0F);
                transform.postRotate(-20F, 1.0F, 0.0F, 0.0F);
	}

        public final void render(Graphics3D graphics3d) {
                // Uses transform as it stands, so call this after the frame's camera update.
                graphics3d.setCamera(camera, transform);
	}

        Transform transform;
        Camera camera;
        GameCanvas host;
        Vec3 origin;
        Vec3 offset;
        Vec3 target;
        float angle;
        float targetAngle;
        float tilt;
        /**
         * Horizontal camera-to-ball distance used by most placements; the constructor sets 12.
         */
        float radius;
        float distance;
        float dirX;
        float dirZ;
        float stepX;
        float stepZ;
        float tiltStep;
        float angleStep;
        /**
         * updateMode reads this. Writing it directly skips the placement that setMode does.
         */
        public byte mode;
        private float matrix[];
        /**
         * Because it is static, the eased pitch is shared by all instances and carries over
         * between chase runs.
         */
        public static float chasePitch;
        /**
         * Holds either a saved start pose or the ball pose copied by updateChase.
         */
        float viewMatrix[];
        float height;
        /**
         * Counts steps for stepOrbit and stepFrontView and is reset by their start methods.
         */
        int frame;
        private final float armOffset;
	
}
