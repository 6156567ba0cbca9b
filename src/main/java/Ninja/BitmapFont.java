package Ninja;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A simple font implementation which uses a single bitmapped image.
public class BitmapFont {
	
	/** Height of every glyph in pixels. */
	private final static int GLYPH_HEIGHT = 8;

    /** List of Character Glyph sizes for the font */
    private static final int glyphWidths[] = { 5, 4, 5, 5, 6, 5, 5, 5, 5, 5, 2, 2, 5, 5, 5, 5, 2, 7, 6, 7, 6, 5, 5, 7, 6, 2, 5, 6, 6, 9, 6, 7, 6, 7, 7, 6, 6, 6, 7, 11, 6,
        6, 6, 6 };

    /** The size of this list must match the glyphWidths array*/
    private static final int GLYPH_COUNT = glyphWidths.length;
    
    /** Negative horizontal offset of each glyph inside the font image */
    private static int[] glyphOffsets = new int[GLYPH_COUNT];

    /** Vertical advance when the text wraps to a new line. */
    private final static int LINE_ALIGN = 6;

    static {
        int offset = 0;

        // Calculate where to draw each character
        for (int i = 0; i < GLYPH_COUNT; i++) {
            // Glyphs sit side by side in Font.png, so each offset is minus the sum of the earlier
            // widths: glyph 0 at 0, glyph 1 at -5, glyph 2 at -9. Drawing the image at x plus this
            // offset puts glyph i at x.
            glyphOffsets[i] = offset;
            offset -= glyphWidths[i];
        }
    }

    private static int clipWidth;
    private static int clipHeight;
    private static Image fontImage = loadImage("/Font.png");
    
    /**
     * The clip size is static, so the last font constructed sets what every drawText restores.
     */
    public BitmapFont(int defaultClipWidth, int defaultClipHeight ) {
        clipWidth = defaultClipWidth;
        clipHeight = defaultClipHeight;
    }
    
    private static Image loadImage(String name ){
		Image image = null;
		try
		{
			image = Image.createImage( name );
		}
		catch ( Exception e )
		{
			System.out.println( "[FONT] Error loading image: " + name );
			System.out.println( e );
		}
		return image;
	}

    /**
     * Draws the given string of text into the graphics object given, starting
     * at the top-left position passed in.
     * 
     * @param g
     * @param x
     * @param y
     * @param str
     */
    public static void drawText(Graphics g, int x, int y, String str) {
        if (str == null || str.equals("")) {
            return;
        }

        // Cache the starting point incase we line-wrap
        int startX = x;
        int startY = y;
        int length = str.length();
        int i = 0;
        while( i < length )
        {
            // The index is the character minus '0': digits are 0-9, 'A'-'Z' are 17-42 and '[' is
            // 43. Other characters outside 0-43, such as lowercase, are skipped without advancing.
            int c = str.charAt( i ) - '0';

            if( c >= 0 && c < GLYPH_COUNT )
            {
                // '[' still advances by its width plus one, which is 7 pixels.
                if( c != 43 ) // '[' is drawn as a blank space
                {
                    int glyphOffsetX = glyphOffsets[ c ] + startX;

                    // Set the clip rectangle to only draw the Glyph
                    g.setClip( startX, y, glyphWidths[ c ], GLYPH_HEIGHT );
                    g.drawImage( fontImage, glyphOffsetX, y,
                        Graphics.TOP | Graphics.LEFT );
                }
                // Increment the writing coordinate across the screen
                startX += glyphWidths[ c ] + 1;
            }
            
            // '/' is character 47, which gives -1.
            if( c == -1 ) // Wraps to a new line when it encounters /
            {
                y += LINE_ALIGN;
                startX = x;
            }
            i++;
        }
        // Replaces any clip the caller had set with the full screen.
        g.setClip( 0, 0, clipWidth, clipHeight );
    }
}
