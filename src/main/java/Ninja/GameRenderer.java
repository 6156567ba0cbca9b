/*
 * Paints whichever game screen the static GameCanvas.state selects, reading all game data from
 * GameCanvas's static fields. The loading state fills the shared sprites array one image per
 * paint, and the game screen later draws tiles and actors from that array by fixed index. The game
 * screen draws in layers: background tiles, then the other actors, then the player, then
 * foreground tiles, then the status bar, so foreground tiles cover actors. The painting flag makes
 * a nested call return at once, and dirty keeps static screens from being fully redrawn until a
 * caller sets it again. Every image goes through drawImage, which turns a non-zero facing into a
 * horizontal mirror.
 */
package Ninja;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class contains methods and properties for rendering every screen of the game.
 */
public class GameRenderer
{
	/** The loading screen's state. */
	final static byte STATE_LOADING = 0;
	/** The title screen's state. */
	final static byte STATE_TITLE = 10;
	/** The instruction screen's state. */
	final static byte STATE_INSTRUCTIONS = 20;
	private final static byte FRAME_THIRTY = 30;
	/** The state while a game is played. */
	final static byte STATE_GAME = 40;
	private final static byte FRAME_SIXTY = 60;
	/** The game over screen's state. */
	final static byte STATE_GAME_OVER = 70;

	private final static byte ANIM_36 = 36;
	private final static byte ANIM_37 = 37;
	private final static byte ANIM_38 = 38;
	private final static byte ANIM_39 = 39;
	private final static byte ANIM_40 = 40;
	private final static byte ANIM_41 = 41;
	/** The first tile image. */
	private final static byte TILE_IMAGE = 42;
	private final static byte ANIM_52 = 52;

	private final static byte ANIM_52_ALT = 52;
	private final static byte ANIM_52_SECOND = 52;

	private final static byte DIR_THREE = 3;
	private final static byte DIR_FIVE = 5;
	private final static byte DIR_ZERO = 0;
	private final static byte DIR_TWO = 2;
	private final static byte DIR_THREE_ALT = 3;
	private final static byte DIR_THIRTEEN = 13;

	/** The number of background tile images, which the foreground tile images follow. */
	public final static byte BACKGROUND_IMAGES = 8;
	public final static byte SPRITE_TEN = 10;
	/** Tile values from here count their images from the fourth tile image. */
	private final static byte SECOND_BACKGROUND = 16;
	/** Tile values below this, and above 0, are background tiles. */
	private final static byte BACKGROUND_END = 32;
	/** The first foreground tile value. */
	private final static byte FOREGROUND_START = 48;
	/** Tile values are below this. */
	private final static byte TILE_END = 64;

	private final static byte SIZE_TWENTY_ALT = 20;
	private final static byte SIZE_TWENTY = 20;
	private final static byte SIZE_FIVE = 5;
	private final static byte SIZE_FIVE_ALT = 5;
	private final static byte SPEED_FIFTYONE = 51;

	private final static byte KIND_ZERO = 0;
	private final static byte KIND_ONE = 1;
	private final static byte KIND_TWO = 2;
	private final static byte KIND_THREE = 3;
	private final static byte KIND_FOUR = 4;

	private final static byte KIND_FIVE = 5;
	private final static byte KIND_SIX = 6;
	private final static byte KIND_SEVEN = 7;

	private final static byte KIND_EIGHT = 8;

	private final static byte KIND_NINE = 9;

	private final static byte KIND_TEN = 10;

	/** The dart the ninja throws. */
	final static byte KIND_DART = 11;
	private final static byte KIND_TWELVE = 12;
	private final static byte KIND_THIRTEEN = 13;

	private final static byte MASK_EIGHT = 8;
	private final static byte MASK_FOUR = 4;
	private final static byte MASK_SIXTEEN = 16;

	private final static int WIDTH_1024 = 1024;
	private final static int WIDTH_128 = 128;

	private final static int OFFSET_46 = 46;
	private final static int OFFSET_174 = 174;
	private final static int OFFSET_176 = 176;

	private final static int OFFSET_208 = 208;
	private final static int OFFSET_88 = 88;

	private final static int OFFSET_140 = 140;

	/** The top of the play field. */
	private final static int FIELD_TOP = 34;
	
	/** Base width */
	private final int screenWidth;
	/** Base height */
	private final int screenHeight;
	/**
	 * Used to centre text and images, e.g. a width of 176 gives 88.
	 */
	private final int halfWidth;
	private final int halfHeight;

	/** The game canvas. */
	private final GameCanvas game;
	/** The font used by the game. */
	private final BitmapFont font;
	/**
	 * Set for the length of paint so a nested call returns at once; each return path in paint
	 * clears it again.
	 */
	private boolean painting;
	/**
	 * Callers set this to force the title, loading, game over and instructions screens to redraw
	 * their static parts; paint clears it when it finishes.
	 */
	public boolean dirty;
	/**
	 * Number of loading steps done, from 0 up to 52, and also the index of the next sprites slot
	 * to load.
	 */
	public int loadProgress;

	/**
	 * Filled by the loading state. Tiles start at slot 42, the loading logo is slot 41, the title
	 * logo slot 40, the bonus icon slot 39, and the extra actor images slots 36 and 37.
	 */
	public final static Image[] sprites = new Image[ 52 ];
	
	/**
	 * X position for each menu label, in the same order as menuLabels.
	 */
	private final static byte[] menuRows = new byte[] { 50, 52, 39, 57 };
	private final static String[] menuLabels = new String[] { "START[GAME", "INSTRUCTION", "TURN[MUSIC[", "EXIT[GAME" };
	private final static String[] toggleLabels = new String[] { "ON", "OFF" };
	
	private final static int[] screenSizes = new int[]{96, 264,264};
	/**
	 * Pairs of {dx, dy} offsets for the extra images drawn around an actor whose speed is
	 * negative, chosen by row as facing, facing plus 2, or 4 + 2i + facing.
	 */
	private final static byte[][] spriteOffsets =
	{
		new byte[] { 0, 12 },
		new byte[] { 16, 12 },
		new byte[] { 0, 15 },
		new byte[] { 16, 15 },
		new byte[] { 16, 6 },
		new byte[] { 16, 6 },
		new byte[] { 7, -3 },
		new byte[] { 25, -3 },
		new byte[] { 6, 7 },
		new byte[] { 26, 7 }, };

	private final static String[] instructionLines = new String[]
	{
		"<[INSTRUCTION[>", "UP=2:[MOVE[UP",
		"DOWN=8:[MOVE[DOWN", "LEFT=4:[MOVE[LEFT",
		"RIGHT=6:[MOVE[RIGHT", "5:[DART",
		"0:[SLASH", "L:[PAUSE", "R:[RETURN",
		"<[PRESS[TO[RETURN[>" };
	
	/**
	 * Running character counts: each entry is the previous one plus the length of the previous
	 * instruction line, e.g. 15 + 13 = 28. The 11 entries bound the 10 lines.
	 */
	private final static int[] lineStarts = new int[]
	{ 0, 15, 28, 45, 62, 81, 88, 96, 104, 113, 132 };
	
	static {
		// Loaded when the class loads so the loading screen can show this logo before the loading
		// loop runs; that loop skips slot 41.
		sprites[ 41 ] = loadImage( "/Image41.iil" );
	}

	/**
	 * @param game the canvas that owns this renderer
	 */
	GameRenderer(final GameCanvas game) {

		this.game = game;
		
		this.screenWidth = this.game.canvasWidth;
		this.screenHeight = this.game.canvasHeight;
		this.halfWidth = screenWidth >>1;
		this.halfHeight = screenHeight >>1;

		// The BitmapFont constructor stores this size in static fields, which drawText uses to
		// reset the clip after each string, so it has to run before any text is drawn.
		this.font = new BitmapFont( screenWidth, screenHeight );
		dirty = true;
		painting = false;
		loadProgress = 0;
	}

	/**
	 * Returns null instead of throwing when the resource can't be loaded, so that sprites slot
	 * stays null.
	 */
	private static Image loadImage(String name ){
		Image image = null;
		try
		{
			image = Image.createImage( name );
		}
		catch ( Exception e )
		{
			System.out.println( "[CANVAS] Error loading image: " + name );
			System.out.println( e );
		}
		return image;
	}
	
	/**
	 * Paints the screen for the current game state.
	 */
	public void paint(Graphics g) {
		int tileX;
		
		if (painting) {
			return;
		}
		painting = true;
		// Reset the clip, because drawText and the play-field clip below leave it changed.
		g.setClip(0, 0, screenWidth, screenHeight);
		final int state = GameCanvas.state;
		final int round = GameCanvas.round;
		

		if (state == STATE_GAME) {
			// Render map
			// Black bars above and below the play field
			g.setColor(0, 0, 0);
			// The play field spans y 34 to 174, so the bars are 0 to 34 and 174 to 208.
			g.fillRect(0, 0, screenWidth, FIELD_TOP);
			g.fillRect(0, 174, screenWidth, 34);

			// Clip to the play field
			g.setClip(0, FIELD_TOP, screenWidth, 140);
			// Returns before the map, actors and status bar, so none of them is drawn while
			// paused.
			if (GameCanvas.paused) {
				g.setColor(255, 255, 255);
				g.fillRect(0, halfHeight-5, screenWidth, 9);
				BitmapFont.drawText(g, 54, halfHeight-3, "PAUSE");
				dirty = false;
				painting = false;
				return;
			}
			// Paint round indicator
			else if (GameCanvas.stateTimer >= 20 && GameCanvas.stateTimer <= 35) {
				final int stage = GameCanvas.stage;

				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				// The round number counts three rounds per stage, e.g. stage 1, round 2 gives 1*3
				// + 2 + 1 = 6; drawText shows each '[' as a space.
				BitmapFont.drawText(g, 42, halfHeight-4, "ROUND[" + ((stage*3) + round + 1) + "[START");
				dirty = false;
				painting = false;
				return;
			}

			else {
				// Blue
				g.setColor(20, 14, 116);
				// Filling the field first makes tiles with value 0 show this colour.
				g.fillRect(0, FIELD_TOP, screenWidth, 140);
				// tileX is the screen x of the first visible column. Columns and the 8 rows are each
				// 16 pixels, with rows starting at y 46.
				tileX = GameCanvas.tileOffsetX - GameCanvas.scrollX;
				for (int u = GameCanvas.firstColumn; u < GameCanvas.lastColumn; u++) {
					int tileY = 46;
					for (int v = 0; v < 8; v++) {
						// The map is stored row by row with 64 columns, e.g. row 2, column 5 is at
						// 2*64 + 5 = 133.
						final byte tileValue = GameCanvas.tileMap[v * 64 + u];

						// Background tiles
						if ((tileValue != 0) && (tileValue < BACKGROUND_END)) {

							// Values 1 to 15 use image value - 1; values 16 to 31 use 3 + (value -
							// 16), so 16 shares its image with value 4.
							int t = 0;

							// Determine which background to draw
							if (tileValue < SECOND_BACKGROUND) {
								t = tileValue - 1;
							} else {
								t = 3 + (tileValue - SECOND_BACKGROUND);
							}

							if (tileValue < TILE_END) {
								// Moves to the tile images in sprites, e.g. value 1 draws
								// sprites[42] and value 17 draws sprites[46].
								t += TILE_IMAGE;
								drawImage(g, sprites[t], tileX, tileY, Graphics.TOP | Graphics.LEFT, 0);
							}
						}
						tileY += 16;
					}
					tileX += 16;
				}

				// Draw active enemies
				for (int loop = 1; loop < 50; loop++) {
					final Sprite enemy = GameCanvas.actors[loop];

					// Kind 0 marks an empty slot, and kind 10 is never drawn here.
					if ( (enemy.kind != 0) && (enemy.kind != GameRenderer.KIND_TEN) ) {
						// Only x is shifted by scrollX because the map scrolls horizontally only.
						final int x = GameCanvas.toPixels(enemy.x) - enemy.originX - GameCanvas.scrollX;
						final int y = GameCanvas.toPixels(enemy.y) - enemy.originY;
						// Alternate (flashing) frames for non-player characters and onscreen
						if (((enemy.speed & 1) == 0 &&
								(enemy.kind < 4)) || ( (enemy.kind >= 4)
										& ( (enemy.speed < 0) || ( (enemy.speed & 1) == 0) )) || (enemy.kind == KIND_DART)) {
							// Skips actors outside the 176-pixel window starting at the first
							// visible column, widened by the actor's range on each side.
							if ((x >= GameCanvas.tileOffsetX - GameCanvas.scrollX - enemy.range) && (x < GameCanvas.tileOffsetX - GameCanvas.scrollX + 176 + enemy.range)) {
								// Kinds 11 and up, darts included, are drawn 32 pixels lower than
								// their position.
								if (enemy.kind < KIND_TEN) {

									drawImage(g, sprites[enemy.imageIndex], x, y, Graphics.TOP | Graphics.LEFT, enemy.facing);

									// A negative speed adds copies of sprites[36] or sprites[37]
									// placed by spriteOffsets; they move further from the actor as
									// speed falls.
									if (enemy.speed < 0) {
										byte d1 = 10;
										byte d2 = -5;
										int sign = 1;
										int n = 0;
										if (enemy.facing == 1) {
											sign = -1;
										}

										// Speed below -5 switches this first group to sprites[37].
										if (enemy.speed < -5) {
											n = 1;
										}

										if ( (enemy.kind == 2) || (enemy.kind == 5) ) {
											// E.g. facing 0, speed -4: sign is 1, so the copy
											// lands at x + 0 - 4 and y + 12 - 5 - 4 = y + 3.
											drawImage(g, sprites[36 + n], x + spriteOffsets[enemy.facing][0] + sign * (enemy.speed), y + spriteOffsets[enemy.facing][1] + d2 + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
										}

										else if ( (enemy.kind == KIND_THREE) || (enemy.kind == KIND_FOUR) ) {
											drawImage(g, sprites[36 + n], x + spriteOffsets[enemy.facing + 2][0] + sign * (enemy.speed), y + spriteOffsets[enemy.facing + 2][1] + d2 + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
										} else {

											// Three copies from rows 4 + 2i + facing, e.g. facing
											// 1 and i = 2 use row 9, {26, 7}.
											for (int i = 0; i < 3; i++) {
												drawImage(g, sprites[36 + n], x + spriteOffsets[4 + (i << 1) + enemy.facing][0] + sign * (enemy.speed + d1), y + spriteOffsets[4 + (i << 1) + enemy.facing][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
											}
										}

										if (enemy.kind == KIND_FIVE) {
											drawImage(g, sprites[36 + n], x + spriteOffsets[enemy.facing][0] + sign * (enemy.speed + d1), y + spriteOffsets[enemy.facing][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);

										} else if (enemy.kind == KIND_FOUR) {
											drawImage(g, sprites[36 + n], x + spriteOffsets[enemy.facing + 2][0] + sign * (enemy.speed + d1), y + spriteOffsets[enemy.facing + 2][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
										}
										// The second group uses the row of the opposite facing,
										// and n now picks the image by facing rather than by
										// speed, with the shift mirrored.
										n = 0;
										sign = 1;
										if (enemy.facing == 0) {
											n = 1;
											sign = -1;
										}

										if (enemy.kind == KIND_FIVE) {
											// Kind 5 gets two copies on the opposite side, the
											// first raised by d2 and the second pushed further out
											// by d1.
											drawImage(g, sprites[36 + n], x + spriteOffsets[n][0] + sign * (enemy.speed), y + spriteOffsets[n][1] + d2 + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
											drawImage(g, sprites[36 + n], x + spriteOffsets[n][0] + sign * (enemy.speed + d1), y + spriteOffsets[n][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
										}

										else if (enemy.kind == KIND_FOUR) {
											drawImage(g, sprites[36 + n], x + spriteOffsets[n + 2][0] + sign * (enemy.speed), y + spriteOffsets[n + 2][1] + d2 + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
											drawImage(g, sprites[36 + n], x + spriteOffsets[n + 2][0] + sign * (enemy.speed + d1), y + spriteOffsets[n + 2][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
										} else if (enemy.kind == KIND_SIX) {
											// Kind 6 gets three copies from the opposite facing's
											// rows 4 + n, 6 + n and 8 + n.
											for (int i = 0; i < 3; i++) {
												drawImage(g, sprites[36 + n], x + spriteOffsets[n + 4 + (i << 1)][0] + sign * (enemy.speed), y + spriteOffsets[n + 4 + (i << 1)][1] + enemy.speed, Graphics.TOP | Graphics.LEFT, enemy.facing);
											}
										}
									}
								} else {

									drawImage(g, sprites[enemy.imageIndex], x, y + 32, Graphics.TOP | Graphics.LEFT, enemy.facing);
								}
							}
						}
					}
				}
				// Draw player
				Sprite player = GameCanvas.actors[0];
				final int x = GameCanvas.toPixels(player.x) - player.originX - GameCanvas.scrollX;
				final int y = GameCanvas.toPixels(player.y) - player.originY;
				// The player blinks the same way: it is drawn only on even speed.
				if ((player.speed & 1) == 0) {
					drawImage(g, sprites[player.imageIndex], x, y, Graphics.TOP | Graphics.LEFT, player.facing);
				}
				// Draw any foreground tiles
				tileX = GameCanvas.tileOffsetX - GameCanvas.scrollX;
				// A second pass after the actors, so foreground tiles are drawn over them.
				for (int u = GameCanvas.firstColumn; u < GameCanvas.lastColumn; u++) {
					int tileY = 46;
					for (int v = 0; v < 8; v++) {
						final byte tileValue = GameCanvas.tileMap[	v * 64 + u];
						// Draw foreground tiles only
						if ((tileValue >= FOREGROUND_START) && (tileValue < TILE_END)) {
							int t = tileValue - FOREGROUND_START;
							// Foreground images follow the 8 background images, e.g. value 48
							// draws sprites[42 + 8 + 0] = sprites[50].
							t = BACKGROUND_IMAGES + TILE_IMAGE + t;
							drawImage(g, sprites[t], tileX, tileY, Graphics.TOP | Graphics.LEFT, 0);
						}
						tileY += 16;
					}
					tileX += 16;
				}
				// Paint the status bar
				final int score = GameCanvas.score;
				// The status bar sits in the top black bar, above FIELD_TOP.
				BitmapFont.drawText(g, 4, FIELD_TOP - 30, "SCORE:[" + score);
				
				drawImage(g, sprites[39], 4, FIELD_TOP - 20, Graphics.TOP | Graphics.LEFT, 0);
				final int bonus = GameCanvas.bonus;
				BitmapFont.drawText(g, 18, FIELD_TOP - 18, "" + bonus);
				g.setColor(255, 255, 255);
				g.drawRect(112, FIELD_TOP - 30, 60, 6);
				// Scales health to a 60-pixel bar, e.g. health 30 of 50 gives 36 pixels, drawn
				// inside the outline one pixel in from each edge.
				final int energyWidth = (GameCanvas.energy.health * 60) / GameCanvas.energy.maxHealth;
				g.setColor(255, 220, 160);
				g.fillRect(113, FIELD_TOP - 29, energyWidth, 5);
				if (GameCanvas.stateTimer >= 100) {
					BitmapFont.drawText(g, 54, halfHeight, "GAME[OVER");
				}
				// Flash white when the round is cleared
				if ((GameCanvas.clearTimer == 20) || (GameCanvas.clearTimer == 22) || (GameCanvas.clearTimer == 24)) {
					// Flashes on three frames two apart while clearTimer counts, before the clear
					// message appears.
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, screenWidth, screenHeight);
				}
				if (GameCanvas.clearTimer >= 20) {
					BitmapFont.drawText(g, 47, halfHeight, "ROUND[CLEAR");

				}
			}

		} else if (state == STATE_TITLE) {
			// Static screen: drawn only when dirty.
			if (dirty) {
				// Paint white background on the title screen
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);

				// Paint the title logo
				drawImage(g, sprites[40], halfWidth, 38, Graphics.TOP | Graphics.HCENTER, 0);
				BitmapFont.drawText(g, 13, 157, "POWERED[BY[NORTHWIND;");
				BitmapFont.drawText(g, 13, 167, "LICENSED[BY[EXAMPLE[LTD;");
				BitmapFont.drawText(g, 20, 177, "ALL[RIGHTS[RESERVED;");

				// Highlight bar behind the selected menu row
				g.setColor(190, 255, 160);
				// Switches the highlight colour once menuBlink reaches 8.
				if (GameCanvas.menuBlink >= 8) {
					g.setColor(190, 160, 255);
				}
				
				// The bar spans y 128 to 138, behind the middle of the three rows drawn at 119,
				// 129 and 139.
				g.fillRect(0, 128, screenWidth, 10);
				

				int y = 119;
				for (int loop = 0; loop < 3; loop++) {
					// Shows the entry before, at and after menuIndex, so the selected one is the
					// middle row, e.g. menuIndex 0 gives 3, 0, 1. Adding 4 keeps the sum from
					// going negative.
					final int index = (4 + GameCanvas.menuIndex - 1 + loop) % menuRows.length;
					String option = menuLabels[index];
					// The music entry shows its current state appended.
					if (index == 2) {
						if (GameCanvas.musicOff) {
							option = option + toggleLabels[1];
						} else {
							option = option + toggleLabels[0];
						}
					}

					BitmapFont.drawText(g, menuRows[index], y, option);

					y += 10;
				}

				// Drops the loading logo once the title has been drawn.
				sprites[ 41 ] = null;
			}
		} 
		 else if (state == FRAME_SIXTY) {
			}
		 else if (state == STATE_LOADING) {
				// Each paint loads at most one image, so loading advances one step per repaint
				// until 52.
				if (loadProgress < 52) {
					String loading = "Image";
					// Pads to two digits, e.g. step 5 loads "/Image05.iil" and step 12 loads
					// "/Image12.iil".
					if (loadProgress < 10) {
						loading += "0";
					}
					loading = loading + loadProgress;
					
					// Slot 41 was filled by the static initializer, and slot 8 is not loaded in
					// this loop.
					if (( loadProgress != 41 ) && ( loadProgress != 8 ) )
						sprites[ loadProgress ] = loadImage( ("/" + loading + ".iil") );
					loadProgress++;

					// Only the frame, text and logo depend on dirty; the progress fill below is
					// drawn on every paint.
					if (dirty) 
					{
						// Paint white background on the loading screen
						g.setColor(255, 255, 255);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(4, 142, 60);
						g.fillRect(44, halfHeight + 4, 88, 6);
						BitmapFont.drawText(g, 36, halfHeight + 12, "JUST[A[MOMENT;;;");
						// The logo sits just above the bar.
						drawImage(g, sprites[41], halfWidth, halfHeight, Graphics.BOTTOM | Graphics.HCENTER, 0);
					}

					// Paint green to show the loading progress
					final int w = (loadProgress * 86) / 52;
					// Scales the 52 steps to 86 pixels inside the 88-pixel frame, e.g. 26 steps
					// give 43 pixels, starting one pixel in at x 45.
					g.setColor(212, 242, 148);
					g.fillRect(45, halfHeight + 5, w, 4);
					
				}
			} else if (state == STATE_GAME_OVER) {
				if (dirty) {
					BitmapFont.drawText(g, 54, halfHeight, "GAME[OVER");
				}
			} else if (state == STATE_INSTRUCTIONS) 
			// Paint instructions screen
		{
			if (dirty) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}

			// Lines start at y 20 and are 12 pixels apart, with 9 extra pixels after the heading.
			int y = FIELD_TOP - 14;
			for (int loop = 0; loop < instructionLines.length; loop++) {
				final String line = instructionLines[loop];
				// Reveal the current line character by character
				final int progress = GameCanvas.instructionProgress;
				if (progress > lineStarts[loop] && progress < lineStarts[loop + 1]) {
					BitmapFont.drawText(g, 20, y, line.substring(0, progress - lineStarts[loop] + 1));
					loop = 99;
				}
				y += 12;
				if (loop == 0) {
					y += 9;
				}
			}
		}
		// Cleared after any complete paint, so static screens are drawn once until a caller sets
		// dirty again.
		dirty = false;
		painting = false;
	}

	/**
	 * All images are drawn through the DirectGraphics extension so that sprites can be mirrored.
	 */
	private static void drawImage( Graphics g, Image img,
			int x, int y, int anchor, int transform )
	{
		// Any non-zero transform becomes FLIP_HORIZONTAL, so facing acts as a flip flag.
		if( transform != 0 )
			transform = DirectGraphics.FLIP_HORIZONTAL;
		DirectUtils.getDirectGraphics( g ).drawImage( img, x, y, anchor,
			transform );
	}
}
