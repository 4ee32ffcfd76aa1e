package cn.selvenor.cbclient.thridpart.gif;

/**
 * Callback from gif parsing; receives the parse status and a frame index.
 */
public interface GifAction{
    /**
     * @param parseStatus the status of parsing gif file
     * if parseStatus is false,it represent that parsing
     * thread have problems leading to parsing fail
     */
    public void parseOk(boolean parseStatus ,int frameIndex);
}
