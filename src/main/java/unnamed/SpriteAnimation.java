/*
 * Plays a frame animation cut from one image. load reads a packed short table: row 0 holds the
 * frame and sequence counts, rows 1 to 4 hold the source x, y, width and height of each image
 * piece, and the frame rows and then the sequence rows follow. A sequence lists frame indices;
 * draw looks up the frame at frameIndex in the current sequence and blits each of its pieces
 * relative to the offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 图片动画
 * 
 */
public final class SpriteAnimation {
    private Image image;
    
    private int frameIndex;
    
    private short[] sequence;
    
    private short[] srcX;
    
    private short[] srcY;
    
    private short[] srcW;
    
    private short[] srcH;
    
    private short[][] frames;
    
    private short[][] sprites;
    
    private int offsetX;
    
    private int offsetY;
    
    private boolean initialized;
    
    private boolean dirty = false;
    
	/**
	 * 显示动画
	 * @param spriteImage
	 * @param animationData
	 */
    public SpriteAnimation(Image spriteImage, short[][] animationData) {
        load(spriteImage, animationData);
        
        // use the first sprite by default
        if (0 < sprites.length) {
            sequence = sprites[0];
        }
        
        frameIndex = 0;
    }
    
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
    
    private void load(Image i, short[][] frame) {
        initialized = true;
        frameIndex = 0;
        
        image = i;
        
        // Example: a row 0 of {3, 2} takes rows 5 to 7 as frames and rows 8 to 9 as sequences.
        frames = new short[frame[0][0]][]; // 0: Frames
        
        sprites = new short[frame[0][1]][]; // 0: Sprites
        
        srcX = frame[1]; // 1: Src X
        
        srcY = frame[2]; // 2: Src Y
        
        srcW = frame[3]; // 3: Width
        
        srcH = frame[4]; // 4: Height
        
        int offset = 5;
        
        int i2;
        
        // Load frame
        for (i2 = 0; i2 < frames.length; i2++) {
            frames[i2] = frame[offset++];
        }
        
        // Load sprites
        for (i2 = 0; i2 < sprites.length; i2++) {
            sprites[i2] = frame[offset++];
        }
    }
    
    /**
     * 设置动画序列中的当前帧索引
     */
    public final void setFrame(int slot) {
        frameIndex = slot;
    }
    
    public final int getFrame() {
        return frameIndex;
    }
    
    public final void nextFrame() {
        // Wraps to 0 after the last entry, so the sequence loops.
        if (frameIndex == sequence.length - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }
    }
    
    public final void draw(Graphics g) {
        if (!initialized) {
            return;
        }
        
        short[] frameData = frames[sequence[frameIndex]];
        int framePieceSize = frameData.length;
        // Each frame row is a run of triples: x and y offsets added to offsetX and offsetY, then a
        // piece index into the source arrays.
        for (int i = 0; i < framePieceSize;) {
            int curX = offsetX + frameData[i++];
            int curY = offsetY + frameData[i++];
            short piece = frameData[i++];
            
            // Anchor 0 places the region's top-left corner at curX, curY.
            g.drawRegion(image,
                srcX[piece], srcY[piece], srcW[piece], srcH[piece],
                Sprite.TRANS_NONE,
                curX, curY,
                0);
        }
    }
    
}
