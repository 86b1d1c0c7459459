/*
 * Decides how the goalkeeper reacts to a ball path and places the wall for a kick. update() starts
 * or resumes a phase, sets the keeper's x and, on a fresh start, sets up the wall through
 * placeWall. setSteer() then derives targetHeading from the stored heading. checkPath and
 * checkPathByMode each read one path point chosen by state[2] and fill decision, diveSteps,
 * lateralOffset and steerRate for the caller; checkPath weighs heading and steering,
 * checkPathByMode branches on the mode field. advance() shifts the keeper sideways and adds to
 * trim, which a continuing update() restores.
 */
package unnamed;

import java.util.Random;

import javax.microedition.m3g.Transform;

/**
 * Moves the goalkeeper and picks its dive; it also places the wall. Decision codes are negative
 * when the path point lies at a smaller x than the keeper. Codes of magnitude 1 and 4 (and 5) are
 * used for points above a height limit, 2 and 3 (and 6) below it.
 */
public final class AvoidanceController {

	/**
	 * update() always resets keeperPos to y 0 and z -49.5, so only x moves, through update() and
	 * advance(); lookAhead copies that x.
	 */
	Vec3 keeperPos, lookAhead;
	float trim, steerInput, heading, targetHeading;
	float probeDistance;
	/**
	 * lateralLimit is drawn once per instance in [2.0, 2.5). It is both the distance-to-time ratio
	 * that allows a direct dive and the scale from spare time to sideways offset.
	 */
	float lateralLimit, lateralOffset;
	float margin, curveScale;
	float relativeX;
	/**
	 * Zero means no reaction, set when the point lies outside the widened goal area or is too far
	 * to reach.
	 */
	int decision;
	float steerRate;
	float maxStep;
	Random random;
	float wallOffset;
	/**
	 * The check methods write only indices 1 and 2; update() sets all four to -1 on a fresh phase
	 * 0.
	 */
	int[] diveSteps = new int[4];
	Vec3 leftPost, rightPost;
	WallPlacer wallPlacer;
	float halfWidth, halfHeight;

	Vec3 pathDir;
	Vec3[] path;
	Vec3 basePosition;
	/**
	 * Values 1 and 5, 2 and 4, and 3 each take their own branch in checkPathByMode; any other
	 * value leaves decision as it was.
	 */
	int mode;



	public AvoidanceController(WallPlacer wall, Transform transform) {
		wallPlacer = wall;
		random = new Random();
		maxStep = 7.5F;
		random.nextFloat();
		probeDistance = 3.0F;
		curveScale = 140.0F;
		lateralLimit = random.nextFloat() / 2.0F + 2.0F;
		halfWidth = 4.55F;
		halfHeight = 2.8F;
		leftPost = new Vec3(-4.55F, 0.0F, -50.0F);
		rightPost = new Vec3(4.55F, 0.0F, -50.0F);
		new Vec3(0.0F, 0.0F, -50.0F);
		keeperPos = new Vec3();
		lookAhead = new Vec3();
	}

	public final void update(float newHeading, Vec3 base, int phase, boolean continuing) {
		heading = newHeading;
		// Headings above 180 are folded into -180..180 (270 becomes -90), so the sign tests that
		// follow split left from right.
		if (newHeading > 180.0F) {
			heading -= 360.0F;
		}

		// A fresh start puts the keeper 0.71 to the side opposite the heading. Continuing in phase 1
		// or 2 keeps the trim built up by advance(). Any other continuing phase recentres the keeper
		// and clears the trim.
		if ((phase != 1 && phase != 2) || !continuing) {
			if (continuing) {
				keeperPos.x = 0.0F;
				trim = 0.0F;
			} else {
				if (heading < 0.0F) {
					keeperPos.x = 0.71F;
				} else {
					keeperPos.x = -0.71F;
				}
			}
		} else {
			keeperPos.x = trim;
		}

		keeperPos.y = 0.0F;
		keeperPos.z = -49.5F;
		lookAhead.x = keeperPos.x;
		// The look-ahead point rides 1.4 above the keeper, at the same x and z.
		lookAhead.y = keeperPos.y + 1.4F;
		lookAhead.z = keeperPos.z;
		basePosition = base;
		// Dive steps are cleared to -1 only on a fresh phase 0. wallOffset must be set before
		// placeWall reads it.
		if (!continuing) {
			int i = 0;
			if (phase == 0) {
				while (i < 4) {
					diveSteps[i] = -1;
					i += 1;
				}
			}

			wallOffset = 9.25F;
			placeWall(phase);
		}
	}

	/**
	 * Call after update(), because targetHeading is built from the heading stored there; checkPath
	 * compares the path direction with it.
	 */
	public final void setSteer(float steer) {
		steerInput = steer;
		targetHeading = heading + steerInput;
	}


	/**
	 * Needs basePosition, which update() sets. The post on the heading's side is used: left for
	 * a negative heading.
	 */
	private void placeWall(int phase) {
		Vec3 target = new Vec3();

		Vec3 relative, position;
		float rotatedX, rotatedZ;
		float angle;

		// rotate the post offset by roughly a quarter turn
		if (heading < 0.0) {
			relative = leftPost.subtract(basePosition);

			rotatedX = (float) (relative.x * Math.cos(1.57) - relative.z * Math.sin(1.57));
			rotatedZ = (float) (relative.z * Math.cos(1.57) + relative.x * Math.sin(1.57));

			position = new Vec3(rotatedX, 0.0F, rotatedZ);

			// The angle comes from the base-to-post vector, scaled by 1000 to integers for
			// Trig.getAngle and then folded into -180..180.
			double angleValue = Trig.getAngle((int) (-relative.z * 1000.0F), (int) (-relative.x * 1000.0F));

			angle = (float) angleValue;
			if (angle > 180) {
				angle -= 360;
			}
		} else {
			relative = rightPost.subtract(basePosition);

			rotatedX = (float) (relative.x * Math.cos(-1.57) - relative.z * Math.sin(-1.57));
			rotatedZ = (float) (relative.z * Math.cos(-1.57) + relative.x * Math.sin(-1.57));
			position = new Vec3(rotatedX, 0.0F, rotatedZ);

			double angleValue = Trig.getAngle((int) (-relative.z * 1000.0F),
					(int) (-relative.x * 1000.0F));


			angle = (float) angleValue;
			if (angle > 180) {
				angle -= 360;
			}
		}

		// The wall point lies wallOffset (9.25) from the base along that angle: angle 0 gives
		// (base.x, base.z - 9.25), angle 90 gives about (base.x - 9.25, base.z).
		target.x = (float) (-wallOffset * Math.sin(Math.toRadians(angle)) + basePosition.x);
		target.z = (float) (-wallOffset * Math.cos(Math.toRadians(angle)) + basePosition.z);

		float len = relative.length();

		try {
			// The wall is set up only when the post is at least 12 units from the base.
			if (len >= 12.0F) {
				relative.x = -rotatedX;
				relative.z = -rotatedZ;

				wallPlacer.setup(target, 3, position, angle, heading, phase);
			}
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append("Problem pri postavljanju zidu :").append(ex.getMessage()).toString());
		}

	}

	/**
	 * Reads the point at index state[2]-1, which must be at least 1 because the point before it
	 * gives pathDir. reach is the time budget, (index+1)*step. Returns true when the dive is
	 * final; a false return may still carry a nonzero decision.
	 */
	public final boolean checkPath(Vec3[] points, float step, float[] state) {
		int index;
		float scratch;
		float distance;
		float delta;
		boolean inRange;
		path = points;
		index = (int) state[2] - 1;
		float reach = (index + 1) * step;
		pathDir = path[index].subtract(path[index - 1]);
		// The point counts only within 1 unit past the goal's half-width (|x| < 5.55) and below
		// 3.8.
		if (path[index].x < halfWidth + 1.0F && path[index].x > -(halfWidth + 1.0F)) {
			inRange = path[index].y < halfHeight + 1.0F;
		} else {
			inRange = false;
		}

		if (inRange) {
			scratch = Trig.getAngle((int) (-pathDir.z * 10000.0F), (int) (-pathDir.x * 10000.0F));
			if (scratch > 180.0F) {
				scratch -= 360.0F;
			}

			delta = scratch - targetHeading;
			if (heading < 0.0) {
				if (!(steerInput < 0.0)) {
					margin = 0.25F + (delta / (2.0F * curveScale) + 0.25F);
				} else {
					margin = 0.4F + (-delta / (2.0F * curveScale) + 0.25F);
				}
			} else if (steerInput > 0.0) {
				margin = 0.4F + (delta / (2.0F * curveScale) + 0.25F);
			} else {
				margin = 0.25F + (-delta / (2.0F * curveScale) + 0.25F);
			}

			// Measure from whichever is nearer, the keeper or the raised look-ahead point. This lets
			// a high point count as close.
			distance = keeperPos.subtract(path[index]).length();
			if (lookAhead.subtract(path[index]).length() < distance) {
				distance = lookAhead.subtract(path[index]).length();
			}

			// With a heading of -10, steerInput 0 and delta 28, margin is 0.25 + 28/280 + 0.25 =
			// 0.6; dividing by 3 gives 0.2, so a reach of 1.0 leaves scratch = 0.8.
			margin /= 3.0F;
			scratch = reach - margin;
			relativeX = path[index].x - keeperPos.x;
			// If distance per remaining time is within lateralLimit, the keeper reaches the point
			// directly: it shifts the full relativeX and picks 5 above 1.4 or 6 below.
			if (distance / scratch <= lateralLimit) {
				lateralOffset = relativeX;
				steerRate = Math.abs(lateralOffset) / lateralLimit;
				diveSteps[1] = (int) (margin / step);
				diveSteps[2] = (int) ((reach - 0.15F) / step);
				if (path[index].y > 1.4F) {
					decision = 5;
				} else {
					decision = 6;
				}

				delta = 0.0F;
				return true;
			} else {
				float spare;
				if (probeDistance <= distance) {
					// Otherwise the step length is capped at probeDistance. Distance 2.5 gives
					// stepLength 2.5 and delta 2.5/7.5 = 0.333; with scratch 0.8, spare is 0.467,
					// and with lateralLimit 2 the offset is 0.933 and reach becomes 3.433.
					delta = probeDistance / maxStep;
					spare = probeDistance;
				} else {
					delta = distance / maxStep;
					spare = distance;
				}

				float stepLength = spare;
				spare = scratch - delta;
				// Negative spare means no time to move sideways: the keeper stays put and reach
				// becomes scratch*7.5.
				if (spare < 0.0) {
					diveSteps[2] = (int) (margin / step);
					reach = scratch * maxStep;
					lateralOffset = 0.0F;
					steerRate = 0.0F;
				} else {
					float offset = spare * lateralLimit;
					if (relativeX >= 0.0) {
						lateralOffset = offset;
					} else {
						lateralOffset = -offset;
					}

					steerRate = Math.abs(lateralOffset) / lateralLimit;
					reach = offset + stepLength;
					diveSteps[1] = (int) (margin / step);
					diveSteps[2] = (int) ((margin + spare) / step);
				}

				// steerInput is reloaded from the caller's state[0] before the branch at reach +
				// 0.5 may rewrite both.
				steerInput = state[0];
				if (reach >= distance) {
					// Bands by the distance left after the shift: above 1.98 (0.66 of
					// probeDistance), from 0.99 to 1.98, and below 0.99. In the example above, 2.5
					// - 0.933 = 1.567 falls in the middle band.
					if (distance - Math.abs(lateralOffset) > probeDistance * 0.66F) {
						if (path[index].x < keeperPos.x) {
							if (path[index].y > 1.4F) {
								decision = -1;
							} else {
								decision = -2;
							}
						} else if (path[index].y > 1.4F) {
							decision = 1;
						} else {
							decision = 2;
						}
					} else if (distance - Math.abs(lateralOffset) > probeDistance * 0.33F) {
						if (path[index].y > 2.8) {
							decision = 5;
							diveSteps[2] = index - 85;
						} else if (path[index].x < keeperPos.x) {
							if (path[index].y > 1.4F) {
								decision = -4;
							} else {
								decision = -3;
							}
						} else if (path[index].y > 1.4F) {
							decision = 4;
						} else {
							decision = 3;
						}

						if (decision == -4 || decision == 4) {
							diveSteps[2] -= 25;
						}
					} else if (path[index].y < 1.3) {
						decision = 6;
					} else {
						decision = 5;
					}

					return true;
				}

				// A point up to 0.5 past reach gets a lean without committing. steerInput becomes
				// -2*heading - steerInput and is stored back in state[0]; heading 10 with steer 5
				// gives -25.
				if (reach + 0.5 >= distance) {
					if (path[index].x < keeperPos.x) {
						if (path[index].y > 1.4F) {
							decision = -1;
						} else {
							decision = -2;
						}
					} else if (path[index].y > 1.4F) {
						decision = 1;
					} else {
						decision = 2;
					}

					steerInput = -heading - steerInput - heading;
					state[0] = steerInput;
					return false;
				}

				// A point up to 1.5 past reach only flags a low dive, ±2, and returns false.
				if (reach + 1.5 >= distance) {
					if (path[index].x < keeperPos.x) {
						decision = -2;
					} else {
						decision = 2;
					}

					return false;
				}

				decision = 0;
			}
		} else {
			decision = 0;
		}

		return false;
	}


	/**
	 * Uses the same index, reach and range test as checkPath but branches on mode instead of
	 * heading. Every false return reloads steerInput from state[0]; true returns leave it
	 * unchanged.
	 */
	public final boolean checkPathByMode(Vec3[] points, float step, float[] state) {
		path = points;
		int index = (int) state[2] - 1;
		float reach = (index + 1) * step;
		if ((path[index].x < halfWidth + 1.0F && path[index].x > -(halfWidth + 1.0F)) && path[index].y < halfHeight + 1.0F) {
			float distance = keeperPos.subtract(path[index]).length();
			if (lookAhead.subtract(path[index]).length() < distance) {
				distance = lookAhead.subtract(path[index]).length();
			}

			relativeX = path[index].x - keeperPos.x;
			switch (mode) {
				case 1:
				case 5:
					// Modes 1 and 5 react only on their own side of the keeper: at or left of it
					// for 1, at or right of it for 5. The height split is at 1.55, and the dive is
					// final only when distance/reach is above 4.875 and at most 15.75. A point on
					// the other side gives -3 for mode 1 and 3 for mode 5.
					if (path[index].x >= keeperPos.x && mode == 5) {
						if (path[index].y > 1.55F) {
							decision = 1;
						} else {
							decision = 2;
						}

						diveSteps[2] = 0;
						if (distance / reach > maxStep * 0.65F && distance / reach <= 2.1 * maxStep) {
							return true;
						}
					} else if (path[index].x <= keeperPos.x && mode == 1) {
						if (path[index].y > 1.55F) {
							decision = -1;
						} else {
							decision = -2;
						}

						diveSteps[2] = 0;
						if (distance / reach > maxStep * 0.65F && distance / reach <= 2.1 * maxStep) {
							return true;
						}
					} else {
						switch (mode) {
							case 1:
								decision = -3;
								break;
							case 2:
								decision = -3;
								break;
							case 4:
								decision = 3;
								break;
							case 5:
								decision = 3;
								break;
							default:
								break;
						}
					}

					diveSteps[2] = 0;
					break;
				case 2:
				case 4:
					// Modes 2 and 4 allow 0.8 of slack past the keeper. A dive is final when
					// distance/(reach-0.03) is under 9, or, for mode 4, under 11.25 with the point
					// below 2.4. For mode 4, a point nearly straight ahead (relativeX between -0.3
					// and 0.4) becomes 5 or 6.
					if (path[index].x >= keeperPos.x - 0.8F && mode == 4) {
						if (path[index].y >= 1.4) {
							decision = 4;
						} else {
							decision = 3;
						}

						diveSteps[2] = (int) (0.03 / step);
						if (distance / (reach - 0.03) < maxStep * 1.2F && mode == 4) {
							if (relativeX < 0.4F && relativeX > -0.3F) {
								if (path[index].y > 1.55F) {
									decision = 5;
								} else {
									decision = 6;
								}
							}

							return true;
						}

						if (distance / (reach - 0.03) < maxStep * 1.5F && path[index].y < 2.4 && mode == 4) {
							if (relativeX < 0.4F && relativeX > -0.3F) {
								if (path[index].y > 1.55F) {
									decision = 5;
								} else {
									decision = 6;
								}
							}

							return true;
						}
					} else if (path[index].x <= keeperPos.x + 0.8F && mode == 2) {
						if (path[index].y >= 1.4) {
							decision = -4;
						} else {
							decision = -3;
						}

						diveSteps[2] = (int) (0.03 / step);
						if (distance / (reach - 0.03) < maxStep * 1.2F && mode == 2) {
							return true;
						}

						if (distance / (reach - 0.03) < maxStep * 1.2F && path[index].y < 2.4 && mode == 2) {
							return true;
						}
					} else {
						switch (mode) {
							case 1:
							case 2:
								decision = -3;
								break;
							case 4:
							case 5:
								decision = 3;
								break;
							default:
								break;
						}
					}

					diveSteps[2] = (int) (0.03 / step);
					break;
				case 3:
					// Mode 3 uses the exact goal bounds (|x| < 4.55, y < 2.8) rather than the
					// widened ones.
					if ((path[index].x < halfWidth && path[index].x > -halfWidth) && path[index].y < halfHeight) {
						// When the sideways speed needed is above lateralLimit: under 7.5 the
						// keeper shifts and commits to ±4 or ±3; under 12 it commits without
						// shifting; beyond that it flags ±2 without committing.
						if (Math.abs(relativeX) / reach > lateralLimit) {
							if (Math.abs(relativeX) / (reach - 0.1) < maxStep) {
								if (relativeX < 0.0F) {
									lateralOffset = relativeX;
									steerRate = Math.abs(lateralOffset) / lateralLimit;
									diveSteps[1] = 0;
									if (path[index].y > 1.55F) {
										decision = -4;
									} else {
										decision = -3;
									}
								} else {
									lateralOffset = relativeX;
									steerRate = Math.abs(lateralOffset) / lateralLimit;
									diveSteps[1] = 0;
									if (path[index].y > 1.55F) {
										decision = 4;
									} else {
										decision = 3;
									}
								}

								// With index 40, y 0.55 and step 0.02, the correction is
								// (1.55-0.55)/0.1 = 10, giving 30.
								diveSteps[2] = index - (int) Math.abs((1.55F - path[index].y) / (step * 5.0F));
								return true;
							}

							if (Math.abs(relativeX) / (reach - 0.05) < maxStep * 1.6F) {
								if (relativeX < 0.0F) {
									if (path[index].y > 1.55F) {
										decision = -4;
									} else {
										decision = -3;
									}
								} else if (path[index].y > 1.55F) {
									decision = 4;
								} else {
									decision = 3;
								}

								diveSteps[2] = (int) (0.05 / step);
								return true;
							}

							if (relativeX > 0.0) {
								decision = 2;
							} else {
								decision = -2;
							}
						} else {
							lateralOffset = relativeX;
							steerRate = Math.abs(lateralOffset) / lateralLimit;
							diveSteps[1] = 0;
							diveSteps[2] = index - (int) Math.abs((1.55F - path[index].y) / (step * 5.0F));
							if (path[index].y > 1.55F) {
								decision = 5;
							} else {
								decision = 6;
							}

							return true;
						}
					} else {
						// Points inside the widened area but outside the goal get ±4 or ±3 when
						// more than 1 to the side, otherwise 5 or 6, and are never final.
						if (Math.abs(relativeX) > 1.0F) {
							if (relativeX < 0.0F) {
								if (path[index].y > 1.55F) {
									decision = -4;
								} else {
									decision = -3;
								}
							} else if (path[index].y > 1.55F) {
								decision = 4;
							} else {
								decision = 3;
							}
						} else if (path[index].y > 1.55F) {
							decision = 5;
						} else {
							decision = 6;
						}

						diveSteps[2] = (int) (0.05 / step);
						break;
					}
					break;
				default:
					break;
			}
		}

		steerInput = state[0];
		return false;
	}


	/**
	 * Returns a new array, so callers can't move the keeper through it.
	 */
	public final float[] getPosition() {
		float[] position = new float[3];
		position[0] = keeperPos.x;
		position[1] = keeperPos.y;
		position[2] = keeperPos.z;
		return position;
	}

	public final void advance(float amount) {
		keeperPos.x += amount;
		lookAhead.x = keeperPos.x;
		// lateralOffset holds only this call's shift, unlike the running trim, and steerRate is
		// reset to a fixed 0.2.
		lateralOffset = amount;
		// trim adds up every shift, so update() can put the keeper back at the same x when continuing
		// in phase 1 or 2.
		trim += amount;
		steerRate = 0.2F;
	}

}
