import java.util.Vector;

/**
 * A character on a scene map, the player among them. Besides standing and
 * being talked to it can walk a route (MapEvent), wait (MAN_WAITING_EVENT),
 * show an emotion bubble (MOTION_EVENT, and while it speaks) and wander about
 * (@walk). An event that it carries out is released when it is done.
 */
class Building extends Creature {

	BattleScreen screen;

	/** -1 left, 0 up, 1 right, 2 down. */
	int direction;

	/** Counts the steps of a walk, for the walking frames; 0 while standing. */
	int stepCount;

	/** The emotion bubble shown over it, -1 for none; 3 while it speaks. */
	int emotion = -1;

	/** Counts the frames of the bubble. */
	int emotionFrame;

	/** 1 for a character that wanders about. */
	int walking;

	/** Pixels a step. */
	int walkSpeed;

	/** Steps that a wandering character goes one way before it turns. */
	int walkFrames;

	/** The rest of the route, each tile as "column&row". */
	Vector waypoints;

	/** The point it is walking to, in pixels, or null. */
	int[] path;

	/** The event that is released when the walk or the wait is over. */
	Screen target;

	/** Whether the view goes along with the walk. */
	boolean follow;

	/** Ticks left to wait. */
	int waitTicks;

	/** Steps left before a wandering character turns. */
	int wanderSteps;

	Building(BattleScreen screen, int x, int y, int walking, int direction, int kind, int id, int walkSpeed) {
		super(x, y, kind, id);
		this.screen = screen;
		this.walking = walking;
		this.direction = direction;
		this.walkSpeed = walkSpeed;
	}

	/** Takes a route of tiles {column, row} (MapGenerator.generate) as its waypoints. */
	void setRoute(int[][] route) {
		waypoints = new Vector();
		if (route == null) {
			return;
		}
		for (int i = 0; i < route.length; i++) {
			waypoints.addElement(route[i][0] + "&" + route[i][1]);
		}
	}

	/** Starts walking to (toX, toY); the waypoints left follow, then event is released. */
	void moveTo(int toX, int toY, Screen event, boolean follow) {
		path = new int[] {toX, toY};
		target = event;
		this.follow = follow;
	}

	/** Waits the given number of ticks, then releases event. */
	void handleAction(int ticks, Screen event) {
		target = event;
		waitTicks = ticks;
		if (waitTicks <= 0) {
			finish();
		}
	}

	void setState(int emotion) {
		this.emotion = emotion;
		emotionFrame = 0;
	}

	void tick() {
		if (emotion >= 0) {
			emotionFrame++;
			if (emotionFrame >= 1000) {
				emotionFrame = 4;
			}
		}
		if (waitTicks > 0) {
			waitTicks--;
			if (waitTicks == 0) {
				finish();
			}
		} else if (path != null) {
			walk();
		} else if (walking == 1) {
			wander();
		}
	}

	void walk() {
		int oldX = x;
		int oldY = y;
		int step = walkSpeed > 0 ? walkSpeed : 1;
		if (x != path[0]) {
			direction = x < path[0] ? 1 : -1;
			x += Math.min(step, Math.abs(path[0] - x)) * direction;
		} else if (y != path[1]) {
			direction = y < path[1] ? 2 : 0;
			y += Math.min(step, Math.abs(path[1] - y)) * (direction - 1);
		}
		stepCount++;
		if (stepCount > 1000) {
			stepCount = 1;
		}
		if (follow) {
			if (x > oldX) {
				screen.moveRight(x - oldX);
			} else if (x < oldX) {
				screen.moveLeft(oldX - x);
			}
			if (y > oldY) {
				screen.moveDown(y - oldY);
			} else if (y < oldY) {
				screen.moveUp(oldY - y);
			}
		}
		if (x == path[0] && y == path[1]) {
			if (waypoints != null && waypoints.size() > 0) {
				String tile = (String) waypoints.elementAt(0);
				waypoints.removeElementAt(0);
				int amp = tile.indexOf("&");
				path[0] = Integer.parseInt(tile.substring(0, amp)) * BattleScreen.tileWidth;
				path[1] = Integer.parseInt(tile.substring(amp + 1)) * BattleScreen.tileHeight;
			} else {
				finish();
			}
		}
	}

	void wander() {
		if (wanderSteps <= 0) {
			direction = GameMidlet.randomInt(BattleScreen.random, 4) - 1;
			wanderSteps = walkFrames;
		}
		wanderSteps--;
		int step = walkSpeed > 0 ? walkSpeed : 1;
		if (screen.tryMoveStep(direction, step, x, y, this) != 0) {
			wanderSteps = 0;
			stepCount = 0;
			return;
		}
		switch (direction) {
			case -1: x -= step; break;
			case 0: y -= step; break;
			case 1: x += step; break;
			default: y += step; break;
		}
		stepCount++;
		if (stepCount > 1000) {
			stepCount = 1;
		}
	}

	/** Stops walking or waiting and releases the event it was carrying out. */
	void finish() {
		path = null;
		waitTicks = 0;
		stepCount = 0;
		if (target != null) {
			Screen done = target;
			target = null;
			screen.releaseScreen(done);
			screen.advanceQueue();
		}
	}
}
