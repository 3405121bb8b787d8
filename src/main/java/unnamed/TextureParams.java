/*
 * Holds four GL texture parameters. copy returns a separate instance, so changing the copy leaves
 * the original alone.
 */
package unnamed;

/**
 * GL 纹理的过滤与环绕参数.
 */
public class TextureParams {
    public int minFilter;
    public int magFilter;
    public int wrapS;
    public int wrapT;

    public TextureParams(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public TextureParams copy() {
        return new TextureParams(minFilter, magFilter, wrapS, wrapT);
    }
}
