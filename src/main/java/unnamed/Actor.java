/*
 * Sprite that draws one frame of a BuildingRes and moves and animates it on each update. Position
 * is kept both in whole pixels (x, y) and in hundredths (subX, subY), and update carries the
 * fraction across ticks while still honouring direct writes to x and y. An animation is chosen
 * with startAnimation or playAnimation, advanced by update on a timer, and drawn with draw or
 * drawAt.
 */
package unnamed;

import engineBase.res.ResManager;

import java.util.Vector;

public class Actor {
	public int x, y;
	private int subX, subY, animIndex, frameIndex;
	BuildingRes map;
	private byte opacity = -1;
	private int loopCount, loopLimit, frameDelay = 16;
	long lastFrameTime = 0;
	private boolean visible = true;
	public byte stepX, stepY;
	public int pivotX, pivotY, offsetX, offsetY, speedX, speedY;
	public boolean enabled = true;
	public boolean playing = false;

	public Actor(BuildingRes map, int x, int y) {
		this.x = x;
		this.y = y;
		this.subX = this.x * 100;
		this.subY = this.y * 100;
		this.map = map;
	}

	public Actor(BuildingRes map, int x, int y, int opacity) {
		this(map, x, y);
		this.opacity = (byte) opacity;
	}

	public BuildingRes getMap() {
		return this.map;
	}


	/**
	 * A positive limit restarts the counted loops. Zero or a negative value is stored in loopCount
	 * as it is, and a negative loopCount makes update loop without end.
	 */
	public void setLoopCount(int limit) {
		if (limit > 0) {
			loopCount = 0;
			loopLimit = limit;
		} else
			loopCount = limit;
	}

	public void setOffset(int x, int y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setAnimation(int animIndex, int frameIndex, boolean keepPlaying) {
		if (animIndex >= 0 && animIndex < map.frames.size()) {
			if (frameIndex < 0 && frameIndex >= ((Vector) map.frames
					.elementAt(animIndex)).size())
				return;
			this.animIndex = animIndex;
			this.frameIndex = frameIndex;
			if (playing)
				playing = keepPlaying;
		}
	}
	
	public void draw(Painter painter, int animIndex) {
		if(enabled && visible)
			map.drawRegion(painter, x, y, opacity, this.animIndex, this.frameIndex, animIndex);
	}
	
	/**
	 * The given x and y are a view origin and are subtracted from the actor's position.
	 */
	public void drawAt(Painter painter, int x, int y ,int animIndex) {
		if(enabled && visible)
			map.drawRegion(painter, this.x - x, this.y - y, opacity, this.animIndex, this.frameIndex, animIndex);
	}

	/**
	 * Clamps the current animation and frame to the last ones the new map has.
	 */
	public void setMap(BuildingRes buildingMap) {
		map = buildingMap;
		if (animIndex >= buildingMap.frames.size())
			animIndex = (buildingMap.frames.size() - 1);
		if (frameIndex >= ((Vector) buildingMap.frames.elementAt(animIndex))
				.size())
			frameIndex = (((Vector) buildingMap.frames.elementAt(animIndex))
					.size() - 1);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setOpacity(int opacity) {
		this.opacity = (byte) opacity;
	}

	public void setSpeed(int x, int y) {
		this.speedX = x;
		this.speedY = y;
	}

	public boolean isVisible() {
		return visible;
	}

	public void dispose(boolean clearPivot) {
		if (map != null) {
			if (clearPivot)
				map.release();
			ResManager.clearRes(this.map.id);
		}
	}

	public int getAnimIndex() {
		return this.animIndex;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		this.subX = this.x * 100;
		this.subY = this.y * 100;
	}

	public int getFrameIndex() {
		return this.frameIndex;
	}

	public void playAnimation(int animIndex, int frameIndex) {
		setAnimation(animIndex, frameIndex, false);
	}

	/**
	 * subX is rebuilt from x but keeps its old fraction, so writes to x take effect. Speed is
	 * added to offset, and offset to the hundredths position. Example: x=3, subX=350, speedX=10
	 * and offsetX=0 give offsetX=10, subX=360 and x=3.
	 */
	public void update() {
		int frameRange;
		if (enabled) {
			frameRange = (subX % 100);
			this.subX = frameRange + x * 100;
			frameRange = (subY % 100);
			this.subY = frameRange + y * 100;
			offsetX += speedX;
			offsetY += speedY;
			subX += offsetX;
			subY += offsetY;
			x = subX / 100;
			y = subY / 100;
		}
		if (playing) {
			if (animIndex >= map.frames.size()) {
				animIndex = 0;
			}
			Vector vector = (Vector) map.frames.elementAt(animIndex);
			// frameDelay defaults to 16, so each frame lasts map.flags milliseconds; with flags
			// 100, a frame advances once more than 100 ms have passed.
			if (System.currentTimeMillis() - lastFrameTime > (map.flags * frameDelay / 16)) {
				frameIndex = (frameIndex + 1);
				lastFrameTime = System.currentTimeMillis();
			}
			if (frameIndex >= vector.size()) {
				frameIndex = 0;
				// A limit of 2 plays three passes: loopCount goes from 0 to 1, then to 2, and then
				// 2 is not below 2, so playing stops.
				if (loopCount >= 0) {
					if (loopCount < loopLimit)
						loopCount = (loopCount + 1);
					else
						playing = false;
				}
			}
		}
	}

	public boolean startAnimation(int animIndex, int loopCount) {
		if (loopCount > 0) {
			this.loopCount = 0;
			loopLimit = loopCount;
		} else {
			this.loopCount = loopCount;
		}
		// An animation that is already playing keeps its frame, and any other one restarts at
		// frame 0. playAnimation clears playing, which is why it is set again afterwards.
		if (this.animIndex == animIndex && playing)
			;
		else {
			frameIndex = 0;
			playAnimation(animIndex, frameIndex);
		}
		playing = true;
		return true;
	}

}
