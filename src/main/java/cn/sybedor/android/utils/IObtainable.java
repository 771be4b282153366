package cn.sybedor.android.utils;

/**
 * An object taken from a pool; recycle() hands it back once the holder is done with it.
 */
public interface IObtainable {
    /**
     * After recycle the holder must not touch the object again, since the pool may hand it out.
     */
    void recycle();
}
