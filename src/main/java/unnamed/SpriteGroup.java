/*
 * Describes one composite sprite as parallel arrays with one entry per part: a resource id, an x
 * offset, a packed word holding the y offset and rotation, and a packed word holding the frame and
 * region selector. read fills the arrays from a stream and resolves each resource. draw retries
 * parts that are still unresolved, mirrors each offset and rotation for the requested flip mode,
 * and paints only PngRes parts. read must run before draw, because the arrays stay null until
 * then.
 */
package unnamed;

import engineBase.res.Res;

import java.io.DataInputStream;
import java.io.IOException;

final class SpriteGroup {
    /**
     * offsetYBits keeps the rotation in its top 3 bits and the y offset in its low 13; frameInfo
     * keeps the frame index in its low byte and the region selector in its high byte.
     */
    Res[] sprites;
    short[] resIds;
    short[] offsetX;
    short[] offsetYBits;
    short[] frameInfo;

    /**
     * The owner argument is not stored, and every array stays null until read is called.
     */
    SpriteGroup(BuildingRes owner) {
    }

    // transforms offsets based on rotation and flipping modes
    private static int[] transformOffset(short[] regionData, int relX, int relY, int width, int height, int rotation, int flipMode) {
        // regionData[2] and [3] give the part's width and height. flipMode 2 mirrors x across the
        // area width and swaps rotations 0↔2 and 1↔3; mode 1 mirrors y and swaps 0↔1 and 2↔3; mode
        // 3 mirrors both and swaps 0↔3 and 1↔2. Other modes return the inputs unchanged. For
        // example, width 100, relX 10 and regionWidth 20 under mode 2 give relX 70.
        int[] result = new int[3]; // x, y, transform
        short regionWidth = regionData[2];
        short regionHeight = regionData[3];
        if (flipMode == 2) {
            if (rotation == 0) rotation = 2;
            else if (rotation == 2) rotation = 0;
            else if (rotation == 1) rotation = 3;
            else if (rotation == 3) rotation = 1;
            relX = width - relX - regionWidth;
        } else if (flipMode == 1) {
            if (rotation == 0) rotation = 1;
            else if (rotation == 1) rotation = 0;
            else if (rotation == 2) rotation = 3;
            else if (rotation == 3) rotation = 2;
            relY = height - relY - regionHeight;
        } else if (flipMode == 3) {
            if (rotation == 0) rotation = 3;
            else if (rotation == 1) rotation = 2;
            else if (rotation == 2) rotation = 1;
            else if (rotation == 3) rotation = 0;
            relX = width - relX - regionWidth;
            relY = height - relY - regionHeight;
        }
        result[0] = relX;
        result[1] = relY;
        result[2] = rotation;
        return result;
    }

    private int getRotation(int i) {
        // The shift is arithmetic, so 0x4005 gives rotation 2, while a word with its sign bit set
        // gives a negative rotation that transformOffset passes through unchanged.
        return offsetYBits[i] >> 13;
    }

    private int getOffsetX(int i) {
        return offsetX[i];
    }

    private int getOffsetY(int i) {
        // Keeps the low 13 bits, so 0x4005 gives a y offset of 5 and offsets range from 0 to 8191.
        return offsetYBits[i] & 8191;
    }

    private int getFrameIndex(int i) {
        // The low byte is the frame index, and the value 63 is turned into -1. For example, 0x0203
        // gives frame 3 and selector 2.
        short frame = (short) (frameInfo[i] & 255);
        return frame == 63 ? -1 : (int) frame;
    }

    private int getPalette(int i) {
        // The high byte, sign-extended by the arithmetic shift, selects the region and is also
        // passed to drawFrameOrTile.
        return frameInfo[i] >> 8;
    }

    public final int getResId(int index) {
        return resIds[index];
    }

    public final void draw(Painter g, int screenX, int screenY, int areaWidth, int areaHeight, int forcedFrame, int flipMode) {
        for (int i = 0; i < sprites.length; i++) {
            // read already resolved each part, but a part left null is looked up again on every
            // draw until it resolves.
            if (this.sprites[i] == null) {
                this.sprites[i] = Res.getRes(this.getResId(i));
            }
            // Parts that are still null or are not PngRes are skipped entirely.
            if (this.sprites[i] != null && this.sprites[i] instanceof PngRes) {
                int frameIdx = this.getFrameIndex(i);
                int actualFrameIdx = frameIdx;
                // forcedFrame replaces the stored frame only for PngRes of kind 13, only when it
                // is not -1, and only when it is no greater than tileCount.
                if (((PngRes) this.sprites[i]).kind == 13 && forcedFrame != -1 && forcedFrame <= ((PngRes) this.sprites[i]).tileCount) {
                    actualFrameIdx = forcedFrame;
                }
                // The region chosen by the high byte supplies the size that transformOffset uses
                // to mirror the part.
                short[] regionData = ((PngRes) this.sprites[i]).getRegion(this.getPalette(i));
                int[] transformed = transformOffset(regionData, this.getOffsetX(i), this.getOffsetY(i), areaWidth, areaHeight, this.getRotation(i), flipMode);
                int drawX = transformed[0];
                int drawY = transformed[1];
                int transform = transformed[2];
                ((PngRes) this.sprites[i]).drawFrameOrTile(g, screenX + drawX, screenY + drawY, actualFrameIdx, this.getPalette(i), transform, true);
            }
        }
    }

    public final void read(DataInputStream data) throws IOException {
        data.readShort();
        // Reads an unsigned part count from 0 to 255 after discarding a leading short; at end of
        // stream read() returns -1 and the array allocation throws. Reallocating the arrays means
        // a second call replaces all parts.
        int i = data.read();
        this.sprites = new Res[i];
        this.resIds = new short[i];
        this.offsetX = new short[i];
        this.offsetYBits = new short[i];
        this.frameInfo = new short[i];
        for (int j = 0; j < i; j++) {
            this.resIds[j] = data.readShort();
            this.offsetX[j] = data.readShort();
            this.offsetYBits[j] = data.readShort();
            this.frameInfo[j] = data.readShort();
            this.sprites[j] = Res.getRes(this.getResId(j));
        }
    }
}
