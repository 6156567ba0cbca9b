package Ninja;

/**
 * Mutable actor record whose fields are read and written directly. The renderer converts x and y
 * with GameCanvas.toPixels before drawing.
 */
final class Sprite {
	boolean active;
	int kind;
	int originX;
	int originY;
	int width;
	int height;
	/** Position */
	int x, y;
	int velocityX;
	int velocityY;
	int phase;
	int gravity;
	int frame;
	int imageIndex;
	int count;
	int timer;
	/** Current value shown in the energy bar */
	int health;
	/** Maximum value of the energy bar */
	int maxHealth;
	/** Horizontal orientation */
	int facing;
	int range;
	int speed;
	int hits;
	int delay;
	int angle;
	Sprite next;

}
