package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 位图文本显示
 */
public final class BitmapFont {
	/**
	 * 字体图片
	 */
    private Image fontImage;
    
    /**
     * 字符（串）
     */
    private String charset;
    
    private int charWidth;
    
    private int charHeight;
    
    /**
     * 字符间隔
     */
    public int spacing;
    
    /**
     * 对齐方式
     */
    public int alignment; // 0 for left, 1 for center, 2 for right
    
    /**
     * 位图文本显示
     * @param i
     * @param chars
     * @param charW
     * @param charH
     */
    public BitmapFont(Image i, String chars, int charW, int charH) {
    	fontImage = i;
    	charset = chars;
        charWidth = charW;
        charHeight = charH;
    }
    
    /**
     * 显示文本
     * @param g
     * @param text
     * @param x
     * @param y
     */
    public final void drawText(Graphics g, String text, int x, int y) {
        // save the original clip information
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        
        int length = text.length();
        int charWidthWithSpacing = charWidth + spacing;
        // Spacing goes only between characters. Example: 3 chars, width 8, spacing 2 gives 3*10 -
        // 2 = 28, and centring shifts x left by 14.
        int textWidth = length * charWidthWithSpacing - spacing;
        switch (alignment) {
        case 1: // center
            x -= textWidth / 2;
            break;
        case 2: // right
            x -= textWidth;
            break;
        default: // left
            break;
        }
        
        char c;
        int drawX;
        int fontX;
        for (int i = 0; i < length; i++) {
            c = text.charAt(i);
            // Spaces draw nothing but still take their slot, since drawX is based on i.
            if (c == ' ') {
                continue;
            }
            
            // pre-clipping
            fontX = charset.indexOf(c) * charWidth; // the x offset in the font image
            drawX = x + i * charWidthWithSpacing;
            // The clip shows one glyph cell while the whole image is drawn shifted left. It
            // replaces the caller's clip, which is restored after the loop.
            g.setClip(drawX, y, charWidth, charHeight);
            g.drawImage(fontImage, drawX - fontX, y, 0);
        }
        
        // restore the original clip information
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
